package app.regulator.calc;

import app.regulator.util.ResistorSettings;

/**
 * Snaps a resistance to the standard series chosen for resistor one.
 */
public abstract class ResistorMath {

    /**
     * The nearer of the series floor and the next series value; the lower one on a tie.
     */
    public static double nearestStandard(double value) {
        E12Calculator calc = new E12Calculator();
        ResistorSettings.ESeries series = ResistorSettings.getInstance().getResistorOne();
        double low = calc.nearest(series, value);
        double high = calc.adjacent(series, low);
        return (Math.abs(value - low) > Math.abs(value - high)) ? high : low;
    }
}
