/*
 * Shows a dimmed, transparent-backed popup of four tag actions and reports the tapped one to the
 * caller's callback. onCreateDialog inflates the layout and wires each row so it sends its
 * PopupOption and then dismisses. onStart then pins the window to the top-left corner and shifts
 * it by xOffset and yOffset, so the caller sets both offsets before showing the dialog.
 */
package com.calvitia.ui.map.tags

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.calvitia.ui.R
import com.calvitia.ui.databinding.SavedTagPopupMenuBinding

class SavedTagMenuDialog(private val onOptionSelected: (PopupOption) -> Unit = {}) : DialogFragment() {

    // Pixel shift from the left edge, read only in onStart. Changing it after the dialog has
    // started does not move the window until the next start.
    var xOffset = 0
    var yOffset = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        val binding: SavedTagPopupMenuBinding =   DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.saved_tag_popup_menu, null, false
        )
        dialog.setContentView(binding.root)

        // The transparent window background lets the inflated layout's own drawable form the
        // visible shape, while the 0.5 dim darkens the screen behind it by half.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setDimAmount(0.5f)

        // Each row sends its option before it dismisses, so the callback runs while the fragment
        // is still attached. With the default empty lambda, a tap only closes the menu.
        binding.editTagLocationLL.setOnClickListener {
            onOptionSelected(PopupOption.EDIT_TAG_LOCATION)
            dismiss()
        }
        binding.editTagNameLL.setOnClickListener {
            onOptionSelected(PopupOption.EDIT_TAG_NAME)
            dismiss()
        }
        binding.shareTagLL.setOnClickListener {
            onOptionSelected(PopupOption.SHARE_TAG)
            dismiss()
        }
        binding.deleteTagLL.setOnClickListener {
            onOptionSelected(PopupOption.DELETE_TAG)
            dismiss()
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            // With TOP or START gravity, x and y count from the top-left of the screen. For
            // example, x = 40 and y = 300 place the popup's corner 40 px right and 300 px down.
            params.gravity = Gravity.TOP or Gravity.START
            params.x = xOffset
            params.y = yOffset
            window.attributes = params
        }
    }

    enum class PopupOption {
        EDIT_TAG_LOCATION, EDIT_TAG_NAME, SHARE_TAG, DELETE_TAG
    }

}
