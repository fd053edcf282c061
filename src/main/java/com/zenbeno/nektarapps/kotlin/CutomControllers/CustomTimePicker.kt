package com.zenbeno.nektarapps.kotlin.CutomControllers

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.databinding.CustomTimePickerLayoutBinding
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Time picker dialog whose minutes can step by an interval (e.g. every 15 minutes). The chosen
 * time goes to the OnDoneListener as text such as "8:15 PM".
 */
class CustomTimePicker : NektarDialogFragment<CustomTimePickerLayoutBinding>() {

    fun interface OnDoneListener {
        fun onDone(time: String)
    }

    private var defaultTime: String? = null
    private var dialogTitle: String? = null
    private var minuteInterval = 1
    private var onDoneListener: OnDoneListener? = null

    override fun getTAG(): String = CustomTimePicker::class.java.simpleName

    /**
     * The time the picker opens at, in the 12- or 24-hour form the elements hold ("8:15 PM" or
     * "20:15"). Empty or unreadable text opens at the current time.
     */
    fun setDefaultTime(time: String?) {
        defaultTime = time
    }

    fun setTitle(title: String?) {
        dialogTitle = title
    }

    /**
     * Minutes step by this many; a value that is not a whole divisor of 60 above 1 gives steps of
     * one minute.
     */
    fun setMinuteInterval(interval: Int) {
        minuteInterval = if (interval in 2..30 && 60 % interval == 0) interval else 1
    }

    fun setOnDoneListener(listener: OnDoneListener?) {
        onDoneListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = CustomTimePickerLayoutBinding.inflate(LayoutInflater.from(requireContext()))
        _binding = binding
        setupTimePicker(binding)

        val builder = AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .setPositiveButton(R.string.done_button_text) { _, _ -> onDoneListener?.onDone(getSelectedTime(binding)) }
            .setNegativeButton(R.string.negative_button_text, null)
        if (!dialogTitle.isNullOrEmpty())
            builder.setTitle(dialogTitle)
        return builder.create()
    }

    private fun setupTimePicker(binding: CustomTimePickerLayoutBinding) {
        val timePicker = binding.timePicker
        val calendar = Calendar.getInstance()
        parseTime(defaultTime)?.let { calendar.time = it }

        timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(requireContext()))
        timePicker.hour = calendar.get(Calendar.HOUR_OF_DAY)

        val minutePicker = getMinutePicker(binding)
        if (minuteInterval > 1 && minutePicker != null) {
            // The minute spinner shows 00, 15, 30, 45 for an interval of 15; its value is then the
            // step's index, not the minute.
            val steps = 60 / minuteInterval
            minutePicker.minValue = 0
            minutePicker.maxValue = steps - 1
            minutePicker.displayedValues = Array(steps) { String.format(Locale.ENGLISH, "%02d", it * minuteInterval) }
            timePicker.minute = calendar.get(Calendar.MINUTE) / minuteInterval
        } else {
            minuteInterval = 1
            timePicker.minute = calendar.get(Calendar.MINUTE)
        }
    }

    private fun getMinutePicker(binding: CustomTimePickerLayoutBinding): NumberPicker? {
        val minuteId = Resources.getSystem().getIdentifier("minute", "id", "android")
        // Only the spinner form of the picker has this minute spinner.
        return if (minuteId != 0) binding.timePicker.findViewById<View>(minuteId) as? NumberPicker else null
    }

    private fun getSelectedTime(binding: CustomTimePickerLayoutBinding): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, binding.timePicker.hour)
        calendar.set(Calendar.MINUTE, binding.timePicker.minute * minuteInterval)
        return SimpleDateFormat("h:mm a", Locale.ENGLISH).format(calendar.time)
    }

    private fun parseTime(time: String?): java.util.Date? {
        if (time.isNullOrBlank())
            return null
        for (pattern in arrayOf("h:mm a", "h:mma", "H:mm")) {
            try {
                return SimpleDateFormat(pattern, Locale.ENGLISH).parse(time.trim())
            } catch (e: Exception) {
            }
        }
        return null
    }

    companion object {
        fun newInstance(isDialog: Boolean, isFullScreen: Boolean, onDoneListener: OnDoneListener?) = CustomTimePicker().apply {
            init(isDialog, isFullScreen)
            setOnDoneListener(onDoneListener)
        }
    }
}
