package com.zenbeno.nektarapps.CustomUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomRegex {
    public static final String TAG = CustomRegex.class.getCanonicalName();

    /**
     * check numeric pattern and
     * return matched pattern
     * @return pattern
     * @see Pattern
     */
    public static Pattern numericRegex() {
        // Optional minus, digits, and an optional fraction with at least one digit after the dot.
        // "-12.5", "0.75" and "7" match, but "12." does not.
        String numericPattern = "(^-?0\\.[0-9]*[0-9]+[0-9]*$)|(^-?[0-9]+[0-9]*((\\.[0-9]*[0-9]+[0-9]*$)|(\\.[0-9]+)))|(^-?[0-9]+[0-9]*$)|(^0$){1}";

        return Pattern.compile(numericPattern);
    }

    /**
     * check numeric pattern
     * and return pattern provided
     * @param pattern pattern to match
     * @return pattern
     * @see Pattern
     */
    public static Pattern numericRegex(String pattern){
         return Pattern.compile(pattern);
    }

    public static String validateNumericValue(String value){
        // Check if string is empty. return empty
        if (value.isEmpty()){
            return value;
        }
        
        // The following code checks if String ends with a '.'
        // and adds a 0 at the end
        if (value.endsWith(".")){
            // "12." becomes "12.0" so it passes the pattern.
            value = value + "0";
        }
        else if (value.endsWith("-")){
            // A trailing minus clears the value. The empty string then fails the pattern and "" is
            // returned.
            value = "";
        }
        // Check if entered value is numeric
        Matcher matcher = CustomRegex.numericRegex().matcher(value);
        if (!matcher.matches()){
            Log.v(TAG, String.format("Invalid numeric value (%s). Returning empty string", String.valueOf(value)));
            return "";
        }else {
            return value;
        }
    }
}
