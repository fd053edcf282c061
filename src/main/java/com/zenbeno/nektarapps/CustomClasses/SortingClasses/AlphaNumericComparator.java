/*
 * Orders strings in natural order. Each string is trimmed and split into chunks, where a chunk is
 * either a whole run of digits or one non-digit character. Chunks are then compared pairwise from
 * the left: digit runs compare by value and all other pairs go through the Collator, so "file9"
 * sorts before "file10". Null and blank strings sort before any non-blank string and tie with each
 * other.
 */
package com.zenbeno.nektarapps.CustomClasses.SortingClasses;

import java.math.BigInteger;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

public class AlphaNumericComparator implements Comparator<String> {
    /**
     * Shared by every compare call; its locale and strength decide how letters, case and accents
     * are ordered.
     */
    private final Collator collator;

    public AlphaNumericComparator() {
        this.collator = Collator.getInstance();
    }
    public AlphaNumericComparator(Locale locale) {
        // A null locale throws NullPointerException here rather than falling back to the default
        // locale.
        this.collator = Collator.getInstance(Objects.requireNonNull(locale));
    }
    public AlphaNumericComparator(Locale locale, int strength) {
        this.collator = Collator.getInstance(Objects.requireNonNull(locale));
        // Strength takes the Collator constants, e.g. PRIMARY makes "A" and "a" compare equal.
        this.collator.setStrength(strength);
    }

    @Override
    public int compare(String s1, String s2) {
        if ((s1 == null || s1.trim().isEmpty()) && !(s2 == null || s2.trim().isEmpty())) {
            return -1;
        }
        if ((s2 == null || s2.trim().isEmpty()) && !(s1 == null || s1.trim().isEmpty())) {
            return 1;
        }
        // Reached only when both strings are non-blank, so the null checks below cannot throw; two
        // null or blank strings go to the else branch and return 0.
        if ((!(s1 == null || s1.trim().isEmpty()) || !(s2 == null || s2.trim().isEmpty()))) {
            s1 = Objects.requireNonNull(s1).trim();
            s2 = Objects.requireNonNull(s2).trim();
            int thisMarker = 0;
            int thatMarker = 0;
            int s1Length = s1.length();
            int s2Length = s2.length();
            while (thisMarker < s1Length && thatMarker < s2Length) {
                String thisChunk = slice(s1, thisMarker);
                thisMarker += thisChunk.length();
                String thatChunk = slice(s2, thatMarker);
                thatMarker += thatChunk.length();
                long result = 0;
                // Digit runs compare by numeric value, whatever their length.
                if (Character.isDigit(thisChunk.charAt(0)) && Character.isDigit(thatChunk.charAt(0))) {
                    result = compareDigits(thisChunk, thatChunk);
                } else {
                    result = compareCollatedStrings(thisChunk, thatChunk);
                }

                if (result != 0) {
                    // Narrowing is harmless because BigInteger.compareTo yields only -1, 0 or 1.
                    return (int) result;
                }
            }
            // If every chunk ties, the string that still has chunks left sorts later.
            if (thisMarker < s1Length || thatMarker < s2Length) {
                return thisMarker < s1Length ? 1 : -1;
            }
            // If both run out together, the longer trimmed string sorts later, e.g. "a01" after
            // "a1" because 01 equals 1.
            return Integer.signum(s1Length - s2Length);
        } else {
            return 0;
        }
    }

    /**
     * Returns the chunk that starts at marker: the full digit run if it starts on a digit,
     * otherwise just that one character; marker must be below str.length().
     */
    private String slice(String str, int marker) {
        StringBuilder stringBuilder = new StringBuilder();
        if (Character.isDigit(str.charAt(marker))) {
            while (marker < str.length() && Character.isDigit(str.charAt(marker))) {
                stringBuilder.append(str.charAt(marker));
                marker++;
            }
        } else {
            stringBuilder.append(str.charAt(marker));
        }
        return stringBuilder.toString();
    }

    private long compareDigits(String thisChunk, String thatChunk) {
        // BigInteger puts no limit on the digit count and ignores leading zeros, so "007" equals
        // "7" and a 30-digit run cannot overflow.
        return new BigInteger(thisChunk).compareTo(new BigInteger(thatChunk));
    }

    private int compareCollatedStrings(String thisChunk, String thatChunk) {
        return this.collator.compare(thisChunk, thatChunk);

    }
}
