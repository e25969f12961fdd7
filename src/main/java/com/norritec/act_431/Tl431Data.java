/*
 * Holds one adjustable shunt-regulator design (input voltage, resistor divider, reference voltage
 * and current, cathode current and limits) and derives output voltage, input resistor and cathode
 * current from it using Vout = Vref·(1 + R1/R2) + Iref·R1. The context constructor loads every
 * value from the "pref" SharedPreferences file and then recomputes Vout, and savePrefs writes the
 * same keys back. buildCandidates walks R1 through a resistor series, snaps each matching R2 to
 * that series and returns one new instance per design close enough to the target. The Parcel
 * constructor and writeToParcel must list the same thirteen doubles in the same order. The format
 * and text methods turn fields into UI strings and move unit spinners to match.
 */
package com.norritec.act_431;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Spinner;

import app.regulator.tl431ui.ErrorState;

import java.util.ArrayList;
import java.util.Locale;

import app.regulator.calc.E12Calculator;

import app.regulator.util.ResistorSettings;

public class Tl431Data implements android.os.Parcelable {
    /**
     * Values are in base SI units (volts, ohms, amperes); the text methods scale them to uA and mA
     * for display.
     */
    public double vin, vout, r1, r2, rin, iref, vref, ika, voutMax, ikaMax, ikaMin;
    /**
     * Set to 1 by recomputeVout and updateStatus when Vout is not below Vin; it is neither
     * parcelled nor saved to preferences.
     */
    int status = 0;  // 0=ok, 1=error
    /**
     * Written only by setDesign and shown by getValueText rows 7 and 8; parcelled but not stored
     * in preferences.
     */
    public double voutCalc, errorPercent;

    /**
     * The loaded vout is overwritten here, and when the recomputed Vout is below Vin the loaded
     * ika and rin are replaced too (Ika becomes 2 mA).
     */
    public Tl431Data(Context ctx) {
        loadPrefs(ctx);
        recomputeVout();
    }

    /**
     * With these defaults, Vout = 2.5·(1 + 1800/1300) + 2e-6·1800 ≈ 5.965 V, which is below 9 V,
     * so Ika becomes 2 mA and Rin ≈ (9 − 5.965)/0.002 ≈ 1517 Ω; vout, ika and rin get no defaults
     * of their own.
     */
    public void resetDefaults(Context ctx) {
        vin = 9.0;
        r1 = 1800;
        r2 = 1300;
        iref = 2e-6;
        vref = 2.5;
        voutMax = 36.0;
        ikaMax = 0.1;
        ikaMin = 0.001;
        recomputeVout();
    }

    /**
     * Pick the series value closest to the target.
     */
    public static double solveResistor(ResistorSettings.ESeries series, double target) {
        // Both the nearest value and its adjacent() neighbour are compared against the target; a
        // tie keeps the nearest value.
        E12Calculator calc = new E12Calculator();
        double dn = calc.nearest(series, target);
        double dnext = calc.adjacent(series, dn);
        return (Math.abs(target - dn) > Math.abs(target - dnext)) ? dnext : dn;
    }

    /**
     * Step R1 through the series values and keep designs whose Vout is within 1% of the target.
     */
    public static ArrayList buildCandidates(Context ctx, Activity act, ResistorSettings.ESeries eseries, Tl431Data ideal, ErrorState err) {
        ArrayList<Tl431Data> list = new ArrayList<>();
        // The ideal design is checked first; any limit error is copied into err and an empty list
        // is returned.
        ErrorState idealState = ideal.checkLimits();
        if (idealState.hasError() == true) {
            err.setErrorCode(idealState.errorCode);
            return list;
        }
        double vref = ideal.vref;
        double iref = ideal.iref;
        double targetVout = ideal.vout;
        E12Calculator e12 = new E12Calculator();
        // act must be an Activity_431_tab, otherwise the cast throws ClassCastException.
        Activity_431_tab tabActivity = (Activity_431_tab) act;
        double maxIref = tabActivity.preferenceData.getMaxIref();

        // R1 starts at 1.0 and then follows adjacent() through the series.
        double nextR1 = 1.0;
        double r1;
        // The loop ends only once adjacent() returns the same value it was given, so it depends on
        // that behaviour at the end of the series.
        while (true) {
            r1 = nextR1;
            double irefDrop = iref * r1;
            // Solves the Vout formula for R2; e.g. target 6 V, Vref 2.5 V, Iref 2 µA, R1 1800 Ω
            // gives R2 = 4500/3.4964 ≈ 1287 Ω, and a target at or below Vref + Iref·R1 makes the
            // divisor zero or negative.
            double r2 = (vref * r1) / (targetVout - vref - irefDrop);  // R2
            r2 = solveResistor(eseries, r2);
            // Vout is recomputed with the snapped R2, so the error below reflects real series
            // values.
            double voutReal = (r1 / r2 + 1.0) * vref + irefDrop;
            // Signed percentage error; positive means the real output is above the target.
            double diffPercent = (voutReal - targetVout) / targetVout * 100.0;

            // A design is kept only if it stays within voutMax, is within ±1% of the target and
            // its Iref·R1 is below the activity's maxIref preference.
            if (voutReal <= ideal.voutMax && Math.abs(diffPercent) < 1.0 && (ideal.iref * r1) < maxIref) {
                // The new instance starts from stored preferences, so its limit fields come from
                // there and the fields set below override the rest.
                Tl431Data candidate = new Tl431Data(ctx);
                // Vin is placed 1 V above the target so the 2 mA Rin calculation has headroom.
                candidate.vin = ideal.vout + 1.0;
                candidate.vout = voutReal;
                candidate.rin = (candidate.vin - candidate.vout) / 0.002;
                candidate.vref = ideal.vref;
                candidate.iref = ideal.iref;
                candidate.ika = 0.002;
                candidate.setDesign(r1, r2, voutReal, diffPercent);
                // Recomputes vout and rin from the just-stored R1 and R2 against this candidate's
                // own Vin.
                candidate.recomputeVout();
                list.add(candidate);
            }
            nextR1 = e12.adjacent(eseries, r1);
            if (r1 == nextR1)
                break;
        }
        return list;
    }

    /**
     * Recompute Vout from Vref, Iref, R1, R2; if Vout is below Vin, set Ika to 2 mA and recompute Rin.
     */
    public void recomputeVout() {
        // When Vout reaches Vin, status becomes 1 and ika and rin keep their previous values.
        status = 0;
        vout = vref * (1.0 + r1 / r2) + iref * r1;
        if (vout >= vin) {
            status = 1;
            return;
        }
        ika = 0.002;
        rin = (vin - vout) / ika;
    }

    /**
     * Recompute Vout and flag when it is not below Vin.
     */
    public void updateStatus() {
        // Same Vout calculation as recomputeVout but never changes ika or rin.
        status = 0;
        vout = vref * (1 + r1 / r2) + iref * r1;
        if (vout >= vin) {
            status = 1;
        }
    }

    /**
     * Rin = (Vin - Vout) / Ika
     */
    public void computeRin() {
        // Doubles are used, so Ika of zero yields Infinity or NaN rather than an exception.
        rin = (this.vin - this.vout) / this.ika;
    }

    /**
     * Vin = Ika*Rin + Vout
     */
    public void computeVin() {
        // Inverse of computeRin; it relies on ika, rin and vout being current.
        vin = ika * rin + vout;
    }

    /**
     * Ika = (Vin - Vout)/Rin
     */
    public void computeIka() {
        // Rin of zero yields Infinity or NaN.
        ika = (this.vin - this.vout) / this.rin;
    }

    public void recalcVin() {
        vin = ika * rin + vout;
    }

    public void recalcIka() {
        ika = (vin - vout) / rin;
    }

    public void recalcRin() {
        rin = (vin - vout) / ika;
    }

    /**
     * check whether any parameters are out of range.
     */
    public ErrorState checkLimits() {
        // Checks run in order and the first failure wins: 1 for Vout above Vin, 2 for Vout below
        // Vref or above voutMax, 3 for Ika outside ikaMin..ikaMax, and 0 when all pass; Vout equal
        // to Vin passes here although recomputeVout flags it.
        ErrorState rval = new ErrorState();
        rval.setErrorCode(0);
        if (vout > vin) {
            rval.setErrorCode(1);
            return rval; // Vout must < Vin
        }
        if (vout < vref) {
            rval.setErrorCode(2);
            return rval; // Vout must > Vref
        }
        if (vout > voutMax) {
            rval.setErrorCode(2);
            return rval; // Vout must < Vout MAX
        }
        if ((ika > ikaMax) || (ika < ikaMin)) {
            rval.setErrorCode(3);
            return rval; // Check Ika too big or too small
        }
        return rval;
    }

    public void loadPrefs(Context ctx) {
        // Each key holds a double stored as long bits; the defaults apply only when a key is
        // absent.
        SharedPreferences pref = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        vin = readPrefDouble(pref, "d_vin", 9.0);
        vout = readPrefDouble(pref, "d_vout", 6.0);
        r1 = readPrefDouble(pref, "d_r1", 1800);
        r2 = readPrefDouble(pref, "d_r2", 1300);
        rin = readPrefDouble(pref, "d_rin", 100);
        iref = readPrefDouble(pref, "d_iref", 2e-6);
        vref = readPrefDouble(pref, "d_vref", 2.5);
        ika = readPrefDouble(pref, "d_ika", 0.1);

        voutMax = readPrefDouble(pref, "d_vout_max", 36.0);
        ikaMax = readPrefDouble(pref, "d_ika_max", 0.100);
        ikaMin = readPrefDouble(pref, "d_ika_min", 0.001);
    }

    public void savePrefs(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        putPrefDouble(editor, "d_vin", vin);
        putPrefDouble(editor, "d_vout", vout);
        putPrefDouble(editor, "d_r1", r1);
        putPrefDouble(editor, "d_r2", r2);
        putPrefDouble(editor, "d_rin", rin);
        putPrefDouble(editor, "d_iref", iref);
        putPrefDouble(editor, "d_vref", vref);
        putPrefDouble(editor, "d_ika", ika);

        putPrefDouble(editor, "d_vout_max", voutMax);
        putPrefDouble(editor, "d_ika_max", ikaMax);
        putPrefDouble(editor, "d_ika_min", ikaMin);

        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
        Log.d("regulator", "TL431Data set pref ");
    }

    /**
     * Stores the design only; vout is not recomputed, so callers run recomputeVout afterwards as
     * buildCandidates does.
     */
    public void setDesign(double dr1, double dr2, double dvout, double d_error_percent) {
        r1 = dr1;
        r2 = dr2;
        voutCalc = dvout;
        errorPercent = d_error_percent;
    }

    /**
     * Uses the default locale, so the decimal separator may be a comma; e.g. 1517.4 gives "1.517
     * kΩ".
     */
    public String formatOhms(double value) {
        if (value >= 1_000_000) {
            return String.format(Locale.getDefault(), "%.3f MΩ", value / 1_000_000.0);
        } else if (value >= 1000) {
            return String.format(Locale.getDefault(), "%.3f kΩ", value / 1000.0);
        } else {
            return String.format(Locale.getDefault(), "%.3f Ω", value);
        }
    }

    /**
     * Spinner position 0 is A, 1 is mA and 2 is µA, matching the scaling; e.g. 0.002 returns
     * "2.000" with position 1, and negative values fall into the µA branch.
     */
    public String formatCurrentWithUnit(double value, Spinner spinner) {
        if (value < 0.001) {
            String f = String.format(Locale.getDefault(), "%.3f", value * 1e6);
            spinner.setSelection(2);
            return f;
        } else if (value < 1) {
            String f = String.format(Locale.getDefault(), "%.3f", value * 1e3);
            spinner.setSelection(1);
            return f;
        } else {
            String f = String.format(Locale.getDefault(), "%.3f", value);
            spinner.setSelection(0);
            return f;
        }
    }

    /**
     * Spinner position 0 is Ω, 1 is kΩ and 2 is MΩ; e.g. 1517.4 returns "1.517" with position 1.
     */
    public String formatResistanceWithUnit(double ohm, Spinner spinner) {
        if (ohm < 1000) {
            String f = String.format(Locale.getDefault(), "%.3f", ohm);
            spinner.setSelection(0);
            return f;
        } else if (ohm < 1_000_000) {
            String f = String.format(Locale.getDefault(), "%.3f", ohm / 1000);
            spinner.setSelection(1);
            return f;
        } else {
            String f = String.format(Locale.getDefault(), "%.3f", ohm / 1_000_000);
            spinner.setSelection(2);
            return f;
        }
    }

    /**
     * Rows 0–8 give a two-line label and value; any other row returns an empty string.
     */
    public String getInfoText(int row) {
        String result = "";
        switch (row) {
            case 0:
                result = String.format(Locale.getDefault(), "Vin\r\n%.3f v", vin);
                break;
            case 1:
                result = String.format(Locale.getDefault(), "Vout\r\n%.3f v", vout);
                break;
            case 2:
                result = String.format(Locale.getDefault(), "R1\r\n%s", formatOhms(r1));
                break;
            case 3:
                result = String.format(Locale.getDefault(), "R2\r\n%s", formatOhms(r2));
                break;
            case 4:
                result = String.format(Locale.getDefault(), "Iref\r\n%.3f uA", iref / 1e-6);
                break;
            case 5:
                result = String.format(Locale.getDefault(), "Vref\r\n%.3f v", vref);
                break;
            case 6:
                result = String.format(Locale.getDefault(), "Ika\r\n%.3f mA", ika * 1000);
                break;
            case 7:
                result = String.format(Locale.getDefault(), "Rin\r\n%s", formatOhms(rin));
                break;
            case 8:
                // Power is Ika times the cathode voltage, Vout.
                result = String.format(Locale.getDefault(), "Pdiss\r\n%.3f W", ika * vout);
                break;
        }
        return result;
    }

    /**
     * Only rows 2, 3, 4, 5, 7 and 8 have text; row 7 shows the candidate's voutCalc, not vout.
     */
    public String getValueText(int row) {
        String result = "";
        switch (row) {
            case 2:
                result = formatOhms(r1);
                break;
            case 3:
                result = formatOhms(r2);
                break;
            case 4:
                result = String.format(Locale.getDefault(), "%.3f uA", iref / 1e-6);
                break;
            case 5:
                result = String.format(Locale.getDefault(), "%.3f v", vref);
                break;
            case 7:
                result = String.format(Locale.getDefault(), "%.3f v", voutCalc);
                break;
            case 8:
                result = String.format(Locale.getDefault(), "%.1f%%", errorPercent);
                break;
        }
        return result;
    }

    /**
     * Same as getInfoText for rows 0–5, but row 6 is dissipation, and Ika and Rin are not shown.
     */
    public String getSummaryText(int row) {
        String result = "";
        switch (row) {
            case 0:
                result = String.format(Locale.getDefault(), "Vin\r\n%.3f v", vin);
                break;
            case 1:
                result = String.format(Locale.getDefault(), "Vout\r\n%.3f v", vout);
                break;
            case 2:
                result = String.format(Locale.getDefault(), "R1\r\n%s", formatOhms(r1));
                break;
            case 3:
                result = String.format(Locale.getDefault(), "R2\r\n%s", formatOhms(r2));
                break;
            case 4:
                result = String.format(Locale.getDefault(), "Iref\r\n%.3f uA", iref / 1e-6);
                break;
            case 5:
                result = String.format(Locale.getDefault(), "Vref\r\n%.3f v", vref);
                break;
            case 6:
                result = String.format(Locale.getDefault(), "Pdiss\r\n%.3f W", ika * vout);
                break;
        }
        return result;
    }

    /**
     * Single-line, tab-separated form of the getInfoText rows.
     */
    public String getTabText(int row) {
        String result = "";
        switch (row) {
            case 0:
                result = String.format(Locale.getDefault(), "Vin\t%.3f v", vin);
                break;
            case 1:
                result = String.format(Locale.getDefault(), "Vout\t%.3f v", vout);
                break;
            case 2:
                result = String.format(Locale.getDefault(), "R1\t%s", formatOhms(r1));
                break;
            case 3:
                result = String.format(Locale.getDefault(), "R2\t%s", formatOhms(r2));
                break;
            case 4:
                result = String.format(Locale.getDefault(), "Iref\t%.3f uA", iref / 1e-6);
                break;
            case 5:
                result = String.format(Locale.getDefault(), "Vref\t%.3f v", vref);
                break;
            case 6:
                result = String.format(Locale.getDefault(), "Ika\t%.3f mA", ika * 1000);
                break;
            case 7:
                result = String.format(Locale.getDefault(), "Rin\t%s", formatOhms(rin));
                break;
            case 8:
                result = String.format(Locale.getDefault(), "Pdiss\t%.3f W", ika * vout);
                break;
        }
        return result;
    }

    /*------------ support function ---------------*/
    public double readPrefDouble(SharedPreferences pref, String name, double default_value) {
        // SharedPreferences has no double type, so the default is encoded the same way the stored
        // value was.
        long l = Double.doubleToLongBits(default_value);
        return Double.longBitsToDouble(pref.getLong(name, l));
    }

    public void putPrefDouble(SharedPreferences.Editor ed, String name, double v) {
        ed.putLong(name, Double.doubleToRawLongBits(v));
    }

    // --------------- Parcelable ---------------

    public Tl431Data(Parcel in) {
        // Must read in exactly the order writeToParcel writes; status is not carried, so a
        // restored object has status 0.
        vin = in.readDouble();
        vout = in.readDouble();
        r1 = in.readDouble();
        r2 = in.readDouble();
        rin = in.readDouble();
        iref = in.readDouble();
        vref = in.readDouble();
        ika = in.readDouble();
        voutMax = in.readDouble();
        ikaMax = in.readDouble();
        ikaMin = in.readDouble();
        voutCalc = in.readDouble();
        errorPercent = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(vin);
        out.writeDouble(vout);
        out.writeDouble(r1);
        out.writeDouble(r2);
        out.writeDouble(rin);
        out.writeDouble(iref);
        out.writeDouble(vref);
        out.writeDouble(ika);
        out.writeDouble(voutMax);
        out.writeDouble(ikaMax);
        out.writeDouble(ikaMin);
        out.writeDouble(voutCalc);
        out.writeDouble(errorPercent);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<Tl431Data> CREATOR = new Creator<Tl431Data>() {
        @Override
        public Tl431Data createFromParcel(Parcel in) {
            return new Tl431Data(in);
        }

        @Override
        public Tl431Data[] newArray(int size) {
            return new Tl431Data[size];
        }
    };
}
