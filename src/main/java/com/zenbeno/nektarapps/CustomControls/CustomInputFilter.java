/*
 * Limits a text field to text matching a regex. Android calls filter for each edit: returning
 * source keeps the typed text, and returning an empty string drops it.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class CustomInputFilter {
    public static class NumericFilter implements InputFilter {

        private  Pattern mPattern;

        public  NumericFilter( Pattern mPattern) {
            this.mPattern = mPattern;
        }

        @Override
        public CharSequence filter( CharSequence source,  int start,  int end, Spanned dest, int dstart, int dend) {
            String  result = dest.toString();

            // Empty field: anything but a leading "." is let through
            if (result.isEmpty() && (!source.toString().equals("."))) {
                return source;
            }

            // Accept if appending or prepending the input still matches the pattern
            if (mPattern.matcher(result+ source).matches() || mPattern.matcher(source + result).matches()) {
                return source;
            }

            // Accepts a first decimal point when the current text already matches, so a user can
            // type "12." even if the pattern needs digits after the point.
            if (!(result.isEmpty()) && (source.toString().equals(".")) && !(result.contains(".")) && mPattern.matcher(result).matches()) {
                return source;
            }

            // Checks only the text before the cursor, so an insert in the middle passes whenever
            // that prefix still matches.
            if (mPattern.matcher(result.substring(0, dstart)).matches()) {
                return source;
            }

            return ""; // Reject the input
        }
    }
}
