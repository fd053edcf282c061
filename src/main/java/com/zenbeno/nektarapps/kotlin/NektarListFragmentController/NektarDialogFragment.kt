package com.zenbeno.nektarapps.kotlin.NektarListFragmentController

import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.viewbinding.ViewBinding
import com.zenbeno.nektarapps.R

/**
 * Base of the view-binding fragments that can be shown either as a dialog or inside a screen.
 * T is the binding of the fragment's layout; subclasses fill _binding in onCreateView.
 */
abstract class NektarDialogFragment<T : ViewBinding> : AppCompatDialogFragment() {

    protected var _binding: T? = null

    abstract fun getTAG(): String

    /**
     * isDialog shows the fragment as a dialog; isFullScreen gives the dialog the whole screen. Kept
     * in the arguments, so they survive the fragment being re-created.
     */
    fun init(isDialog: Boolean, isFullScreen: Boolean) {
        val args = arguments ?: Bundle()
        args.putBoolean(ARG_IS_DIALOG, isDialog)
        args.putBoolean(ARG_IS_FULL_SCREEN, isFullScreen)
        arguments = args
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            showsDialog = args.getBoolean(ARG_IS_DIALOG, showsDialog)
            if (args.getBoolean(ARG_IS_FULL_SCREEN, false))
                setStyle(STYLE_NO_TITLE, R.style.AppTheme)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding holds the views, which must not outlive them.
        _binding = null
    }

    companion object {
        private const val ARG_IS_DIALOG = "isDialog"
        private const val ARG_IS_FULL_SCREEN = "isFullScreen"
    }
}
