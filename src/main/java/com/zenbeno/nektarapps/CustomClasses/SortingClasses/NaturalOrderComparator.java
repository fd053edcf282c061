package com.zenbeno.nektarapps.CustomClasses.SortingClasses;

import java.util.Comparator;
import java.util.Set;

/**
 * Sorts objects by a string taken from each, in natural order (see AlphaNumericComparator). Objects
 * whose string equals one of the values to skip, ignoring case, are left out of the ordering and
 * come first.
 */
public abstract class NaturalOrderComparator<T> implements Comparator<T> {
    private final Set<String> valuesToSkip;
    private final AlphaNumericComparator alphaNumericComparator = new AlphaNumericComparator();

    public NaturalOrderComparator(Set<String> valuesToSkip) {
        this.valuesToSkip = valuesToSkip;
    }

    public abstract String getStringToCompare(T o);

    @Override
    public int compare(T o1, T o2) {
        String s1 = getStringToCompare(o1);
        String s2 = getStringToCompare(o2);
        boolean skip1 = isSkipped(s1);
        boolean skip2 = isSkipped(s2);
        if (skip1 || skip2) {
            return Boolean.compare(skip2, skip1);
        }
        return alphaNumericComparator.compare(s1, s2);
    }

    private boolean isSkipped(String value) {
        for (String skip : valuesToSkip) {
            if (skip.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
