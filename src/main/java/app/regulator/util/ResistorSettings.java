/*
 * Holds one E-series choice per resistor in a single shared instance. The int setters map a
 * selection index from 0 to 5 onto the series, and setResistorOneSeries assigns a series directly.
 */
package app.regulator.util;

/**
 * Singleton holding the user-selected E-series for three resistors.
 */
public class ResistorSettings {

    /**
     * The constant order matches the setter indices: 0 selects e192 and 5 selects e6.
     */
    public enum ESeries {e192, e96, e48, e24, e12, e6}

    /**
     * Created once when the class loads. With the constructor private, getInstance is the only way
     * in, so every caller reads and writes the same three fields, with no synchronization.
     */
    private static ResistorSettings INSTANCE = new ResistorSettings();

    String label = "";
    double minRatio = 1.0;
    double maxRatio = 10.0;
    /**
     * These fields are null until a setter runs, so the getters can return null.
     */
    private ESeries resistorOne;
    private ESeries resistorTwo;
    private ESeries resistorThree;

    private ResistorSettings() {
    }

    public static ResistorSettings getInstance() {
        return INSTANCE;
    }

    public ESeries getResistorOne() {
        return resistorOne;
    }

    public void setResistorOne(int n) {
        // An out-of-range index such as -1 or 6 returns without a change and keeps the previous
        // series.
        if (n < 0 || n >= 6) return;
        switch (n) {
            case 0:
                resistorOne = ESeries.e192;
                break;
            case 1:
                resistorOne = ESeries.e96;
                break;
            case 2:
                resistorOne = ESeries.e48;
                break;
            case 3:
                resistorOne = ESeries.e24;
                break;
            case 4:
                resistorOne = ESeries.e12;
                break;
            case 5:
                resistorOne = ESeries.e6;
                break;
        }
    }

    /**
     * Assigns the argument as given, including null.
     */
    public void setResistorOneSeries(ESeries es) {
        resistorOne = es;
    }

    public ESeries getResistorTwo() {
        return resistorTwo;
    }

    public void setResistorTwo(int n) {
        // Same index mapping and range rule as setResistorOne.
        if (n < 0 || n >= 6) return;
        switch (n) {
            case 0:
                resistorTwo = ESeries.e192;
                break;
            case 1:
                resistorTwo = ESeries.e96;
                break;
            case 2:
                resistorTwo = ESeries.e48;
                break;
            case 3:
                resistorTwo = ESeries.e24;
                break;
            case 4:
                resistorTwo = ESeries.e12;
                break;
            case 5:
                resistorTwo = ESeries.e6;
                break;
        }
    }

    public ESeries getResistorThree() {
        return resistorThree;
    }

    public void setResistorThree(int n) {
        // Same index mapping and range rule as setResistorOne.
        if (n < 0 || n >= 6) return;
        switch (n) {
            case 0:
                resistorThree = ESeries.e192;
                break;
            case 1:
                resistorThree = ESeries.e96;
                break;
            case 2:
                resistorThree = ESeries.e48;
                break;
            case 3:
                resistorThree = ESeries.e24;
                break;
            case 4:
                resistorThree = ESeries.e12;
                break;
            case 5:
                resistorThree = ESeries.e6;
                break;
        }
    }
}
