/*
 * Calls createViewModel in onCreate, after super, so a subclass's view model exists before its
 * view is built; mViewModel stays null until the subclass assigns it there.
 */
package com.calvitia.ui.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * A fragment whose view model is made by createViewModel() when the fragment is created.
 */
abstract class BaseFragment<VM : ViewModel> : Fragment() {
    protected var mViewModel: VM? = null

    abstract fun createViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createViewModel()
    }
}
