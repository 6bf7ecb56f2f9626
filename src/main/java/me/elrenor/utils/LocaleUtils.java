/*
 * Picks miles or kilometres from a locale's country code and converts whole metres into that unit.
 */
package me.elrenor.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

    private static final List<String> milesCountries = Arrays.asList(new String[]{
            "US", "LR", "MM", "GB"
    });



    public enum DistanceUnits {
        MILES, KILOMETERS
    }

    /**
     * Only the four listed country codes give MILES; every other code gives KILOMETERS.
     */
    public static DistanceUnits getDistanceUnits(Locale locale) {
        String country = locale.getCountry();
        if (milesCountries.contains(country))
            return DistanceUnits.MILES;
        else
            return DistanceUnits.KILOMETERS;
    }

    /**
     * Integer division truncates, so 2500 m gives 2 km or 1 mile, and anything under 1000 m (or
     * 1609 m) gives 0.
     */
    public static int convertDistance(int distanceMeters, DistanceUnits requiredUnit) {
        if (requiredUnit.equals(DistanceUnits.KILOMETERS))
            return distanceMeters / 1000;
        else
            return distanceMeters / 1609;
    }

}
