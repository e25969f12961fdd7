package app.regulator.util;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Static helper for parsing user-entered numeric strings with locale-aware decimal separators.
 */
public abstract class NumberParser {

    public static double parseDoubleOrDefault(String input, double defaultValue) {
        try {
            return NumberFormat.getInstance().parse(input).doubleValue();
        } catch (ParseException e) {
            return defaultValue;
        }
    }
}
