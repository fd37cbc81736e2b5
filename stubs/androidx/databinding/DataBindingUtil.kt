// Stand-in for androidx.databinding's runtime (databinding-runtime is not served): a binding is the
// root view with its views, and inflate finds the binding class that is named after the layout.
package androidx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

abstract class ViewDataBinding(val root: View) {
    /**
     * This stub only stores the owner. In the library, setting it also makes bound LiveData update
     * the views.
     */
    var lifecycleOwner: LifecycleOwner? = null
}

object DataBindingUtil {
    /** Inflates layout/a_b.xml and binds it with <package>.databinding.ABBinding.bind(view). */
    @JvmStatic
    fun <T : ViewDataBinding> inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean): T {
        val root = inflater.inflate(layoutId, parent, false)
        if (attachToParent) parent?.addView(root)
        val resources = inflater.context.resources
        val name = resources.getResourceEntryName(layoutId).split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
        @Suppress("UNCHECKED_CAST")
        return Class.forName("${resources.getResourcePackageName(layoutId)}.databinding.${name}Binding")
            .getMethod("bind", View::class.java).invoke(null, root) as T
    }
}
