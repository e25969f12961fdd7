package app.regulator.calc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.regulator.util.ResistorSettings;
import app.regulator.util.ResistorSettings.ESeries;

public class E12CalculatorTest {
    @Test
    public void seriesStepsFloorNextTopBottomAndBadInputsEndTheSearches() {
        E12Calculator c = new E12Calculator();
        // first step of each series, a null series being e96
        assertEquals(1.01, c.adjacent(ESeries.e192, 1), 0);
        assertEquals(1.02, c.adjacent(null, 1), 0);
        assertEquals(1.05, c.adjacent(ESeries.e48, 1), 0);
        assertEquals(1.1, c.adjacent(ESeries.e24, 1), 0);
        assertEquals(1.2, c.adjacent(ESeries.e12, 1), 0);
        assertEquals(1.5, c.adjacent(ESeries.e6, 1), 0);
        // floor and next of a series value and between two
        assertEquals(4700, c.nearest(ESeries.e24, 4700), 0);
        assertEquals(4700, c.nearest(ESeries.e24, 5099), 0);
        assertEquals(5100, c.adjacent(ESeries.e24, 4700), 0);
        assertEquals(4300, c.previousValue(ESeries.e24, 4700), 0);
        assertEquals(1, c.previousValue(ESeries.e24, 1), 0);
        // exact steps: stepping up from 1 ohm until adjacent() returns its input (==) ends at the top
        double value = 1, next;
        int steps = 0;
        while ((next = c.adjacent(ESeries.e6, value)) != value) { value = next; steps++; }
        assertEquals(42, steps);
        assertEquals(E12Calculator.TOP, value, 0);
        // NaN and negative inputs give values that end those loops
        assertEquals(E12Calculator.TOP, c.adjacent(ESeries.e96, Double.NaN), 0);
        assertEquals(1, c.adjacent(ESeries.e96, -5), 0);
        assertEquals(1, c.nearest(ESeries.e96, Double.NaN), 0);
        // nearest standard value: the lower one on an exact tie
        ResistorSettings.getInstance().setResistorOneSeries(ESeries.e6);
        assertEquals(1.0, ResistorMath.nearestStandard(1.25), 0);
        assertEquals(1.5, ResistorMath.nearestStandard(1.26), 0);
    }
}
