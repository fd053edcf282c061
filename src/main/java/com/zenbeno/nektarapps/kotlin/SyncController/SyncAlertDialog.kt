package com.zenbeno.nektarapps.kotlin.SyncController

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewbinding.ViewBinding
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.Functions.CoreDataFunctions
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment

/**
 * Runs the definition sync of one SyncType (All unless set) behind a progress dialog. With
 * shouldCheckSync it first asks the server whether a sync is needed and lets the user choose;
 * otherwise it syncs straight away. The OnSyncCompleteListener hears true when the caller should
 * stop (no network, or items waiting in the offline cache) and false once the definitions are
 * ready, synced or not needed.
 */
class SyncAlertDialog : NektarDialogFragment<ViewBinding>() {

    fun interface OnSyncCompleteListener {
        fun onSyncComplete(shouldStop: Boolean)
    }

    private var shouldCheckSync = true
    private var syncType = SyncOperations.SyncType.All
    private var onSyncCompleteListener: OnSyncCompleteListener? = null
    private var started = false
    private var finished = false

    private var messageView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var workThread: HandlerThread? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Button action of the state shown; null hides the button. */
    private var positiveAction: (() -> Unit)? = null
    private var negativeAction: (() -> Unit)? = null

    override fun getTAG(): String = SyncAlertDialog::class.java.simpleName

    fun setShouldCheckSync(shouldCheckSync: Boolean) {
        this.shouldCheckSync = shouldCheckSync
    }

    fun setSyncType(syncType: SyncOperations.SyncType) {
        this.syncType = syncType
    }

    fun setOnSyncCompleteListener(listener: OnSyncCompleteListener?) {
        onSyncCompleteListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.sync_alert_dialog, null)
        _binding = ViewBinding { view }
        messageView = view.findViewById(R.id.sync_message_text)
        progressBar = view.findViewById(R.id.sync_progress_bar)

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.synchronize_title_text)
            .setView(view)
            .setPositiveButton(R.string.sync_button_text, null)
            .setNegativeButton(R.string.later_button_text, null)
            .create()
        // Back and outside taps are ignored; the dialog ends only through finish.
        isCancelable = false
        // The buttons are wired after show so that a tap does not close the dialog by itself.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { positiveAction?.invoke() }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { negativeAction?.invoke() }
            updateButtons()
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        if (started)
            return
        started = true
        workThread = HandlerThread(getTAG()).also { it.start() }
        if (shouldCheckSync) checkForSync() else startSync()
    }

    override fun onDestroy() {
        workThread?.quitSafely()
        super.onDestroy()
    }

    /**
     * checkForSyncNeeded may show a toast from its own thread, so it runs on a thread with a
     * looper.
     */
    private fun checkForSync() {
        showState(getString(R.string.sync_checking_msg), null, null, null)
        runInBackground {
            val result = CoreDataFunctions.checkForSyncNeeded()
            mainHandler.post {
                if (!isAdded) {
                    finish(false)
                } else if (result != null && "true".equals(result["SyncNeeded"], ignoreCase = true)) {
                    showState(result["Message"] ?: getString(R.string.synchronize_defs_message), null,
                        getString(R.string.sync_button_text) to { startSync() },
                        getString(R.string.later_button_text) to { finish(false) })
                } else {
                    finish(false)
                }
            }
        }
    }

    private fun startSync() {
        requireDialog().setTitle(R.string.syncing_definitions_title_text)
        showState(getString(R.string.sync_in_progress_msg), 0, null, null)
        runInBackground {
            val result = try {
                SyncOperations(syncType).sync { message, progress ->
                    Log.i(getTAG(), message)
                    mainHandler.post { progressBar?.progress = progress }
                }
            } catch (e: Exception) {
                Log.e(getTAG(), "An error occurred while syncing the definitions. The error is: $e", e)
                null
            }
            mainHandler.post {
                if (!isAdded) {
                    finish(result != SyncOperations.SyncResult.Success)
                    return@post
                }
                when (result) {
                    SyncOperations.SyncResult.Success -> finish(false)
                    SyncOperations.SyncResult.Offline -> showStop(R.string.network_status_text, getString(R.string.error_active_internet_msg))
                    SyncOperations.SyncResult.CachedItems -> showStop(R.string.unable_to_sync_text, getString(R.string.unable_to_sync_msg))
                    null -> showStop(R.string.unable_to_sync_text, getString(R.string.sync_failed_msg))
                }
            }
        }
    }

    private fun showStop(titleResId: Int, message: String) {
        requireDialog().setTitle(titleResId)
        showState(message, null, getString(R.string.positive_button_text) to { finish(true) }, null)
    }

    /**
     * While no button is offered the bar shows the work going on: running without an end while
     * progress is null, else filled to progress (0 to 100).
     */
    private fun showState(message: String, progress: Int?, positive: Pair<String, () -> Unit>?, negative: Pair<String, () -> Unit>?) {
        messageView?.text = message
        progressBar?.visibility = if (positive == null && negative == null) View.VISIBLE else View.GONE
        progressBar?.isIndeterminate = progress == null
        if (progress != null)
            progressBar?.progress = progress
        val alertDialog = dialog as? AlertDialog
        positive?.let { alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.text = it.first }
        negative?.let { alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.text = it.first }
        positiveAction = positive?.second
        negativeAction = negative?.second
        updateButtons()
    }

    private fun updateButtons() {
        val alertDialog = dialog as? AlertDialog ?: return
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)?.visibility = if (positiveAction != null) View.VISIBLE else View.GONE
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.visibility = if (negativeAction != null) View.VISIBLE else View.GONE
    }

    private fun runInBackground(work: () -> Unit) {
        val thread = workThread ?: return
        Handler(thread.looper).post(work)
    }

    private fun finish(shouldStop: Boolean) {
        if (finished)
            return
        finished = true
        if (isAdded)
            dismissAllowingStateLoss()
        onSyncCompleteListener?.onSyncComplete(shouldStop)
    }

    companion object {
        fun newInstance(isDialog: Boolean, isFullScreen: Boolean) = SyncAlertDialog().apply {
            init(isDialog, isFullScreen)
        }
    }
}
