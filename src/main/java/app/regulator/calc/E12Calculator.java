package app.regulator.calc;

import java.util.Arrays;
import java.util.EnumMap;

import app.regulator.util.ResistorSettings;

/**
 * Standard resistor values of the IEC 60063 series (E192 down to E6), decade by decade from 1 Ω up
 * to TOP. Every value comes from one table, so stepping with adjacent() returns the same doubles
 * and loops may compare them with ==.
 */
public class E12Calculator {

    /** Highest value in every table: 10 MΩ. */
    public static final double TOP = 1e7;

    // E192 mantissas; E96 and E48 are every 2nd and 4th of them.
    static final int[] E192 = {
            100, 101, 102, 104, 105, 106, 107, 109, 110, 111, 113, 114, 115, 117, 118, 120,
            121, 123, 124, 126, 127, 129, 130, 132, 133, 135, 137, 138, 140, 142, 143, 145,
            147, 149, 150, 152, 154, 156, 158, 160, 162, 164, 165, 167, 169, 172, 174, 176,
            178, 180, 182, 184, 187, 189, 191, 193, 196, 198, 200, 203, 205, 208, 210, 213,
            215, 218, 221, 223, 226, 229, 232, 234, 237, 240, 243, 246, 249, 252, 255, 258,
            261, 264, 267, 271, 274, 277, 280, 284, 287, 291, 294, 298, 301, 305, 309, 312,
            316, 320, 324, 328, 332, 336, 340, 344, 348, 352, 357, 361, 365, 370, 374, 379,
            383, 388, 392, 397, 402, 407, 412, 417, 422, 427, 432, 437, 442, 448, 453, 459,
            464, 470, 475, 481, 487, 493, 499, 505, 511, 517, 523, 530, 536, 542, 549, 556,
            562, 569, 576, 583, 590, 597, 604, 612, 619, 626, 634, 642, 649, 657, 665, 673,
            681, 690, 698, 706, 715, 723, 732, 741, 750, 759, 768, 777, 787, 796, 806, 816,
            825, 835, 845, 856, 866, 876, 887, 898, 909, 920, 931, 942, 953, 965, 976, 988};

    // E24 mantissas; E12 and E6 are every 2nd and 4th of them.
    static final int[] E24 = {
            10, 11, 12, 13, 15, 16, 18, 20, 22, 24, 27, 30, 33, 36, 39, 43, 47, 51, 56, 62, 68, 75, 82, 91};

    private static final EnumMap<ResistorSettings.ESeries, double[]> tables = new EnumMap<>(ResistorSettings.ESeries.class);

    static synchronized double[] table(ResistorSettings.ESeries series) {
        if (series == null) series = ResistorSettings.ESeries.e96;
        double[] t = tables.get(series);
        if (t != null) return t;
        int[] base;
        int step;
        switch (series) {
            case e192: base = E192; step = 1; break;
            case e96: base = E192; step = 2; break;
            case e48: base = E192; step = 4; break;
            case e24: base = E24; step = 1; break;
            case e12: base = E24; step = 2; break;
            default: base = E24; step = 4; break;
        }
        int digits = (base == E192) ? 3 : 2;
        int perDecade = base.length / step;
        t = new double[7 * perDecade + 1];
        int n = 0;
        for (int decade = 0; decade < 7; decade++) {
            for (int i = 0; i < base.length; i += step) {
                // parsed from decimal text, so 4.7 kΩ is exactly the double nearest 4700
                t[n++] = Double.parseDouble(base[i] + "E" + (decade - digits + 1));
            }
        }
        t[n] = TOP;
        tables.put(series, t);
        return t;
    }

    /**
     * Largest series value not above x; the lowest value (1 Ω) when x is below it, negative or NaN.
     */
    public double nearest(ResistorSettings.ESeries series, double x) {
        double[] t = table(series);
        if (!(x >= t[0])) return t[0];
        int i = Arrays.binarySearch(t, x);
        return (i >= 0) ? t[i] : t[-i - 2];
    }

    /**
     * Smallest series value above x. At or above TOP, x comes back unchanged, which is how the
     * search loops end; NaN gives TOP so such a loop ends one step later.
     */
    public double adjacent(ResistorSettings.ESeries series, double x) {
        double[] t = table(series);
        if (Double.isNaN(x)) return TOP;
        if (x >= TOP) return x;
        int i = Arrays.binarySearch(t, x);
        return (i >= 0) ? t[i + 1] : t[-i - 1];
    }

    /**
     * Largest series value below x; x unchanged at or below the lowest value (and when NaN).
     */
    public double previousValue(ResistorSettings.ESeries series, double x) {
        double[] t = table(series);
        if (!(x > t[0])) return x;
        int i = Arrays.binarySearch(t, x);
        return (i >= 0) ? t[i - 1] : t[-i - 2];
    }
}
