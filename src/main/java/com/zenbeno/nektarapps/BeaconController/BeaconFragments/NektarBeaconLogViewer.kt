/*
 * Shows the beacon log file, either in a dialog or embedded, depending on the arguments that
 * newInstance stores and onCreate reads. onCreateView reads the whole file once on the calling
 * thread, so the screen shows a snapshot, and entries written later appear only when it is
 * reopened. After layout the text is scrolled to its end, where the newest entries are.
 */
package com.zenbeno.nektarapps.BeaconController.BeaconFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment
import com.zenbeno.nektarapps.R
import java.io.File

/**
 * Shows the beacon log (bluetooth_log.txt in the app's files), where the beacon controller writes
 * region entries and exits and the beacons it ranges. The newest entries are at the bottom.
 */
class NektarBeaconLogViewer : NektarAlertFragment<NektarBeaconLogViewer>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, or no key, it defaults to a dialog; only an explicit full-screen
        // false drops the title.
        showsDialog = arguments?.getBoolean(ARG_IS_DIALOG, true) ?: true
        if (arguments?.getBoolean(ARG_IS_FULL_SCREEN, true) == false) {
            setStyle(STYLE_NO_TITLE, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.nektar_beacon_log_viewer, container, false)

        // Every view lookup is null-safe, so if the layout lacks the toolbar, the text view or the
        // scroll view, the rest still works.
        view.findViewById<Toolbar>(R.id.beacon_log_toolbar)?.let { toolbar ->
            toolbar.title = getString(R.string.open_beacon_log_viewer_text)
            toolbar.setNavigationIcon(R.drawable.ic_close)
            toolbar.setNavigationOnClickListener { dismissAllowingStateLoss() }
        }

        val logText = readBeaconLog()
        // A missing file, an empty file and a file of whitespace alone all show the placeholder
        // text.
        view.findViewById<TextView>(R.id.beacon_log_text_view)?.text =
            if (logText.isBlank()) "No beacon activity has been logged yet." else logText

        view.findViewById<ScrollView>(R.id.beacon_log_scroll_view)?.let { scrollView ->
            scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
        }
        return view
    }

    private fun readBeaconLog(): String {
        val logFile = File(requireContext().filesDir, "bluetooth_log.txt")
        // A missing file gives an empty string; readText loads the whole file into memory as
        // UTF-8.
        return if (logFile.exists()) logFile.readText() else ""
    }

    companion object {
        private const val ARG_IS_DIALOG = "isDialog"
        private const val ARG_IS_FULL_SCREEN = "isFullScreen"

        fun newInstance(isDialog: Boolean, isFullScreen: Boolean) = NektarBeaconLogViewer().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_IS_DIALOG, isDialog)
                putBoolean(ARG_IS_FULL_SCREEN, isFullScreen)
            }
        }
    }
}
