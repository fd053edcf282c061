package com.zenbeno.nektarapps.CustomUtils;

import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every format uses Locale.ENGLISH so "AM"/"PM" and the digits do not change with the device
 * language.
 */
public class DateTimeNow {

    private static final String TAG = DateTimeNow.class.getSimpleName();

    /**
     * Get the current date e.g. 11/21/2019
     * @return Date e.g. 11/21/2019
     */
    public static String getDateToday() {
        // "M" leaves the month unpadded and "dd" pads the day, e.g. 1/05/2020.
        SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy", Locale.ENGLISH);
        return ft.format(new Date());
    }

    /**
     * Get the current time 23:58
     * @return String e.g. 23:58 or 11:58 PM
     */
    public static String getTimeNow() {
        SimpleDateFormat ft;
        // Follows the device's 12/24-hour setting, so the output shape differs between devices:
        // "20:20" or "8:20 PM".
        if (android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext())){
            ft = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        }else {
            ft = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
        }
        return ft.format(new Date());
    }

    /**
     * Get Formatted Date with hours e.g. 11/20/2019 23:58
     * @return String e.g. 11/20/2019 23:58
     */
    public static String getFormattedDateTime() {
        if (android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext())){
            SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy HH:mm", Locale.ENGLISH);
            return ft.format(new Date());
        }else {
            // "hh" pads the hour, e.g. 08:20 PM, unlike the "h" in getTimeNow.
            SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy hh:mm aa", Locale.ENGLISH);
            return ft.format(new Date());
        }
    }

    /**
     * Get Formatted Date Time In UTC e.g. 11/20/2019 23:58
     * @return String e.g. 11/20/2019 23:58
     */
    public static String getFormattedDateTimeUTC() {
        SimpleDateFormat ft;
        if (android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext())){
            ft = new SimpleDateFormat("M/dd/yyyy HH:mm", Locale.ENGLISH);
        }else {
            ft = new SimpleDateFormat("M/dd/yyyy hh:mm aa", Locale.ENGLISH);
        }
        // Only this formatter switches to UTC. The other methods use the default zone.
        ft.setTimeZone(TimeZone.getTimeZone("UTC"));
        return ft.format(new Date());
    }

    /**
     * Get Formatted Date Object with hours
     * @param dateStr The string date object to parse, e.g. 11/20/2019 11:58 PM
     * @return Date, or null if the string cannot be parsed
     */
    public static Date getFormattedDateTime(String dateStr) {
        // Always expects the 12-hour form with a meridian, so a 24-hour string such as "11/20/2019
        // 23:58" gives null.
        SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy hh:mm aa", Locale.ENGLISH);
        Date date = null;
        try {
            date = ft.parse(dateStr);
        } catch (ParseException ignored) {
            // If the date sent not match the specified format, null will be returned
        }
        return date;
    }

    /**
     * Get Current Time with timezone e.g. 1/27/2018 17:20 GMT+00:00
     * @return String e.g. 1/27/2018 17:20 GMT+00:00
     */
    public static String getFormattedDateTimeWithZone() {
        SimpleDateFormat ft;
        if (android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext())){
            ft = new SimpleDateFormat("M/dd/yyyy HH:mm zz", Locale.ENGLISH);
        }else {
            ft = new SimpleDateFormat("M/dd/yyyy hh:mm aa zz", Locale.ENGLISH);
        }
        return ft.format(new Date());
    }

    /**
     * Parses a date string with timezone
     * @param dateStr The string to convert to the Date object, e.g. 11/20/2019 11:58 PM GMT
     * @return Date, or null if the string cannot be parsed
     */
    public static Date getFormattedDateTimeWithZone(String dateStr) {
        SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy hh:mm aa zz", Locale.ENGLISH);
        Date date = null;
        try {
            date = ft.parse(dateStr);
        } catch (ParseException ignored) {
            // If the date sent not match the specified format, null will be returned
        }
        return date;
    }

    /**
     * Get Formatted Date Time e.g. 11/20/2019
     * @return String object
     */
    public static String getFormattedDate() {
        SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy", Locale.ENGLISH);
        return ft.format(new Date());
    }
    /**
     * Instance method, unlike the rest, so it needs a DateTimeNow object.
     */
    public Date getFormattedDate(String dateStr) {
        SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy", Locale.ENGLISH);
        Date date = null;
        try {
            date = ft.parse(dateStr);
        } catch (ParseException ignored) {
            // If the date sent not match the specified format, null will be returned
        }
        return date;
    }

    /**
     * Get Current Date Time with meridian e.g. 1/27/2018 08:20 AM
     * @return String e.g. 1/27/2018 08:20 AM
     */
    public static String getFormattedDateTimeWithMeridian() {
        if (android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext())){
            SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy HH:mm", Locale.ENGLISH);
            return ft.format(new Date());
        }else {
            SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy hh:mm aa", Locale.ENGLISH);
            return ft.format(new Date());
        }
    }

    /**
     * Return the Date of String object sent with meridian
     * @param dateStr String to convert to Date, e.g. 1/22/2018 10:20 AM
     * @return Date, or null if the string cannot be parsed
     */
    public static Date getFormattedDateTimeWithMeridian(String dateStr) {
        SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy hh:mm aa", Locale.ENGLISH);
        Date date = null;
        try {
            date = ft.parse(dateStr);
        } catch (ParseException ignored) {
            // If the date sent not match the specified format, null will be returned
        }
        return date;
    }

    public static String getFormattedDateTimeWithSecondsAndMeridian() {
        if (android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext())){
            SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy HH:mm:ss", Locale.ENGLISH);
            return ft.format(new Date());
        }else {
            SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);
            return ft.format(new Date());
        }
    }

    public static Date getFormattedDateTimeWithSecondsAndMeridian(String dateStr) {
        // This is our date format.

        SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);
        Date date = null;
        try {
            date = ft.parse(dateStr);
        } catch (Exception e) {
            Log.v(TAG, "An exception occurred while parsing date time. The exception is as follows: " + e);
        }
        return date;
    }

    public static String get24HrDateTimeWithSecondsAndMeridian(String dateStr) {
        // On 12-hour devices the input is returned as is. On 24-hour devices "1/27/2018 08:20:05
        // PM" becomes "1/27/2018 20:20:05".
        if (!android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext())){
            return dateStr;
        }
        // Format date
        SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy HH:mm:ss", Locale.ENGLISH);

        Date date = getFormattedDateTimeWithSecondsAndMeridian(dateStr);
        if (date != null) {
            return ft.format(date);
        } else {
            return dateStr;
        }
    }

    public static String getFormattedDateTimeWithoutSeconds(String dateStr) {
        // Input must carry seconds and a meridian or it is returned unchanged. "1/27/2018 08:20:05
        // PM" gives "1/27/2018 20:20" or "1/27/2018 08:20 PM".
        SimpleDateFormat ft = new SimpleDateFormat("M/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);

        String formattedDate = dateStr;

        try {
            Date date = ft.parse(dateStr);
            SimpleDateFormat outputFormat;
            if (android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext())){
                outputFormat = new SimpleDateFormat("M/dd/yyyy HH:mm", Locale.ENGLISH);
            }else {
                outputFormat = new SimpleDateFormat("M/dd/yyyy hh:mm aa", Locale.ENGLISH);
            }
            formattedDate = outputFormat.format(date);

        } catch (ParseException ignored) {
            // If the date sent not match the specified format, the input is returned unchanged
        }
        return formattedDate;
    }

    /**
     * The meridian is picked before the hour is remapped. (0,5) gives "12:05 AM", (12,0) gives
     * "12:00 PM" and (13,30) gives "1:30 PM".
     */
    public static String getConvertedTimeFrom24Hours(int hourOfDay, int minute){
        // pick the meridian for the given hour
        String meridian = (hourOfDay < 12)? "AM":"PM";
        // Converting 0 to 12
        if (hourOfDay == 0){
            hourOfDay = 12;
        }
        // Hours 13 to 23 drop by 12, while 1 to 12 stay as they are.
        Integer hourToDisplay12Hr = (hourOfDay > 12)?(hourOfDay-12):hourOfDay;

        String selectedMinute = (minute < 10)? ("0" + Integer.toString(minute)):Integer.toString(minute);

        // builds hours and minutes into a 12-hour time string
        return hourToDisplay12Hr.toString() + ":" + selectedMinute + " " + meridian;
    }

    public static String getConvertedTimeFrom12To24Hrs(String dateString){

        if (dateString==null){
            return "";
        }
        if (dateString.isEmpty() ){
            return "";
        }
        // "8:20PM" gets a space inserted to become "8:20 PM". Text with no meridian is returned
        // unchanged.
        if (dateString.contains(" AM") || dateString.contains(" PM")){
            // already has a space before the meridian
        }else {
            if (dateString.endsWith("AM")){
                //Insert space
                dateString = dateString.replace("AM", " AM");
            }

            else if (dateString.endsWith("PM")){
                //Insert space
                dateString = dateString.replace("PM", " PM");
            }else {
                return dateString;
            }
        }
           

        //Define 2 SimpleDateFormat pattern, one for input and the other for output:

        SimpleDateFormat inSdf = new SimpleDateFormat("hh:mm aa",Locale.ENGLISH);
        SimpleDateFormat opSdf = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
        //Use SimpleDateFormat.parse to parse the input and get a Date object, and then use SimpleDateFormat.format to convert the Date to a String, storing the result you want:
        String  opStr = dateString;
        try {
            // "08:20 PM" becomes "20:20". Only the time of day is kept.
            opStr=  opSdf.format(inSdf.parse(dateString));

        } catch (ParseException ignored) {
            // If the time sent not match the specified format, the input is returned unchanged
        }
        return opStr;
    }


    public static boolean checkIfDateHasPassed(String dateString){
        boolean hasPassed;
        Date dateToCompareWith = new Date();
        Date date = getFormattedDateTimeWithSecondsAndMeridian(dateString);
        // An unparsable string counts as not passed.
        hasPassed = (date != null) && dateToCompareWith.after(date);
        return hasPassed;
    }

}
