/*
 * Fixes the order that AlphaNumericComparator gives under Locale.US. Runs of digits compare by
 * value, and blanks and null come first. Numbers of equal value but different digits, such as A1
 * and A01, are still put in an order.
 */
package com.zenbeno.nektarapps.CustomClasses.SortingClasses;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlphaNumericComparatorTest {

    @Test
    public void digitRunsSortByValueAndBlanksFirst() {
        List<String> names = new ArrayList<>(Arrays.asList("Pump 10", "Pump 9", " ", "Pump 2", "A01", "A1", null));
        names.sort(new AlphaNumericComparator(Locale.US));
        // Both A1 and A01 read as 1, yet A1 comes first. The blank string also sorts ahead of
        // null.
        assertEquals(Arrays.asList(" ", null, "A1", "A01", "Pump 2", "Pump 9", "Pump 10"), names);
    }

    @Test
    public void longSerialsAndLeadingZerosStillOrder() {
        List<String> names = new ArrayList<>(Arrays.asList("SN 123456789012345678901", "SN 99999999999999999999", "A1b", "A01"));
        names.sort(new AlphaNumericComparator(Locale.US));
        // Both digit runs are too large for a long, yet the 20-digit one still sorts before the
        // 21-digit one.
        assertEquals(Arrays.asList("A01", "A1b", "SN 99999999999999999999", "SN 123456789012345678901"), names);
    }
}
