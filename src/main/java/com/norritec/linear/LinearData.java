/*
 * Holds the inputs and results of an adjustable linear regulator calculation: voltages, the R1/R2
 * divider, currents, dissipation and thermal resistances. Values persist in the "pref"
 * SharedPreferences file under keys suffixed with a slot index, with doubles stored as their long
 * bit patterns. Instances also travel between components as a Parcelable. After the user edits one
 * field, recalcByField picks the update that derives the other values and ends in the heatsink
 * check. formatSummary and formatDisplayValue then render each field by the same index, 0 to 14.
 */
package com.norritec.linear;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Spinner;

import java.util.Locale;

public class LinearData implements Parcelable {
    /**
     * Units as formatted below are volts, ohms, amps, watts, °C and °C/W; delta is shown as a
     * percent by getDelta.
     */
    public double vin, vout, r1, r2, iAdj;
    public double vRef, vIoDiff, iOut, pDiss, tAmbient, rJA, rJC, rCHS, tMax, heatsinkR, delta;
    boolean basicMode = true;
    int emptyCount = 0;
    int fieldInput = 0;
    int findField = 0;
    /**
     * Zero means no error; checkVinHeadroom sets 2 when Vin is below Vout plus vIoDiff.
     * loadFromPref leaves it at its initial 0.
     */
    int calculationError = 0;

    /**
     * A slot with no stored keys gets the same values as setDefaults.
     */
    public LinearData(Context context, int idx) {
        loadFromPref(context, idx);
    }

    /**
     * Resets the values in memory only; nothing is written until saveToPref.
     */
    public void setDefaults(Context context) {
        vin = 7.0;
        vout = 3.3;
        r1 = 240;
        r2 = 390;
        iAdj = 50e-6;
        vRef = 1.250;
        vIoDiff = 3.0;
        iOut = .100;
        pDiss = 0.371;
        tAmbient = 25;
        rJA = 50.0;
        rJC = 5.0;
        rCHS = .5;
        tMax = 125;
        delta = 0.0;
        heatsinkR = 0.0;
        calculationError = 0;

        emptyCount = 0;
        fieldInput = 0;
        findField = 0;
        basicMode = true;
    }

    public void loadFromPref(Context context, int idx) {
        // Every key ends with idx, so several independent data sets share one preferences file;
        // each read falls back to the value used by setDefaults.
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

        vin = getDouble(prefs, "d_vin" + idx, 7.0);
        vout = getDouble(prefs, "d_vout" + idx, 3.3);
        r1 = getDouble(prefs, "d_r1" + idx, 240);
        r2 = getDouble(prefs, "d_r2" + idx, 390);
        iAdj = getDouble(prefs, "d_iadj" + idx, 50e-6);
        vRef = getDouble(prefs, "d_vref" + idx, 1.250);
        vIoDiff = getDouble(prefs, "d_viodiff" + idx, 3.0);
        iOut = getDouble(prefs, "d_iout" + idx, .100);
        pDiss = getDouble(prefs, "d_pdiss" + idx, 0.371);

        tAmbient = getDouble(prefs, "d_ambient" + idx, 25);
        rJA = getDouble(prefs, "d_r_JA" + idx, 50.0);
        rJC = getDouble(prefs, "d_r_JC" + idx, 5.0);
        rCHS = getDouble(prefs, "d_r_CHS" + idx, .5);
        tMax = getDouble(prefs, "d_T_max" + idx, 125);
        heatsinkR = getDouble(prefs, "d_heatsink" + idx, 0.0);
        delta = getDouble(prefs, "d_delta" + idx, 0.0);

        basicMode = prefs.getBoolean("bBasicMode" + idx, true);
        emptyCount = prefs.getInt("empty_count" + idx, 0);
        fieldInput = prefs.getInt("field_input" + idx, 0);
        findField = prefs.getInt("find_field" + idx, 0);
    }

    public void saveToPref(Context context, int idx) {
        // Writes only when a compared value differs from what is already stored for this slot;
        // commit writes synchronously.
        if (hasChanged(context, idx) == true) {
            SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
            editor.putBoolean("bBasicMode" + idx, basicMode);
            editor.putInt("empty_count" + idx, emptyCount);
            editor.putInt("field_input" + idx, fieldInput);
            editor.putInt("find_field" + idx, findField);
            // hasChanged does not compare calculationError, so a change in the error alone does
            // not cause a save.
            editor.putInt("calculation_error" + idx, calculationError);
            putDouble(editor, "d_vin" + idx, vin);
            putDouble(editor, "d_vout" + idx, vout);
            putDouble(editor, "d_r1" + idx, r1);
            putDouble(editor, "d_r2" + idx, r2);
            putDouble(editor, "d_iadj" + idx, iAdj);
            putDouble(editor, "d_vref" + idx, vRef);
            putDouble(editor, "d_iout" + idx, iOut);
            putDouble(editor, "d_pdiss" + idx, pDiss);
            putDouble(editor, "d_viodiff" + idx, vIoDiff);
            putDouble(editor, "d_ambient" + idx, tAmbient);
            putDouble(editor, "d_r_JA" + idx, rJA);
            putDouble(editor, "d_r_JC" + idx, rJC);
            putDouble(editor, "d_r_CHS" + idx, rCHS);
            putDouble(editor, "d_T_max" + idx, tMax);
            putDouble(editor, "d_heatsink" + idx, heatsinkR);
            putDouble(editor, "d_delta" + idx, delta);

            editor.commit();
            Log.d("regulator", "linearData set pref ");
        } else {
            Log.d("regulator", "linearData set pref : no change ");
        }

    }

    public void recalcR2FromVout() {
        // Solves Vout = vRef(1 + r2/r1) + iAdj·r2 for r2. Example with defaults: (3.3 − 1.25) /
        // (1.25/240 + 50e-6) = 2.05 / 0.0052583 ≈ 389.9 Ω. Vin is then raised to Vout + vIoDiff if
        // it is lower, before the dissipation and the heatsink are updated.
        r2 = (vout - vRef) / ((vRef / r1) + iAdj);
        double vin_min = vout + vIoDiff;
        vin = (vin < vin_min) ? vin_min : vin;
        pDiss = iOut * (vin - vout);
        calcHeatsinkRth();
    }

    public void checkVinHeadroom() {
        // Unlike the other updates this never raises Vin: a Vin below Vout + vIoDiff sets error 2
        // and leaves pDiss and heatsinkR at their old values.
        double vin_min = vout + vIoDiff;
        if (vin < vin_min) {
            calculationError = 2;                       // vin too low warning
            return;
        }
        pDiss = iOut * (vin - vout);
        calcHeatsinkRth();
    }

    public void recalcIoutFromPdiss() {
        // When Vin equals Vout the division is skipped and iOut keeps its old value.
        if (vin - vout != 0.0) iOut = pDiss / (vin - vout);
        calcHeatsinkRth();
    }

    public void recalcPdissFromIout() {
        pDiss = iOut * (vin - vout);
        calcHeatsinkRth();
    }

    /**
     * Iadj, Vref, R1 and R2 all feed the Vout formula, so these four updates share one path.
     */
    public void recalcFromIadj() {
        calcVout();
        calcHeatsinkRth();
    }

    public void recalcFromVref() {
        calcVout();
        calcHeatsinkRth();
    }

    public void recalcFromR1() {
        calcVout();
        calcHeatsinkRth();
    }

    public void recalcFromR2() {
        calcVout();
        calcHeatsinkRth();
    }

    private void calcVout() {
        // Forward formula. Example with defaults: 1.25 × (1 + 390/240) + 50e-6 × 390 = 3.28125 +
        // 0.0195 = 3.30075 V; Vin 7 is above the minimum of 6.30075 V so it stays, and pDiss = 0.1
        // × (7 − 3.30075) ≈ 0.370 W. The heatsink is not updated here; callers do that next.
        vout = vRef * (1.0 + (r2 / r1)) + (iAdj * r2);
        double vin_min = vout + vIoDiff;
        vin = (vin < vin_min) ? vin_min : vin;
        pDiss = iOut * (vin - vout);
    }

    private void calcHeatsinkRth() {
        // A heatsink is needed only when the junction would reach tMax through rJA alone; zero
        // means none. Example: pDiss 2 W, tAmbient 25 and rJA 50 give 125, not below tMax 125, so
        // heatsinkR = (125 − 25)/2 − (5 + 0.5) = 44.5 °C/W. The default 0.371 W gives 43.55 °C, so
        // no heatsink.
        if ((tAmbient + pDiss * rJA) < tMax) {
            heatsinkR = 0.0;
        } else {
            heatsinkR = ((tMax - tAmbient) / pDiss) - (rJC + rCHS);
        }
    }

    /**
     * Stores a chosen divider and its percent error as given; nothing is recomputed, so Vin, pDiss
     * and heatsinkR keep their previous values until a recalc runs.
     */
    public void setValues(double R1, double R2, double Vout, double err_perc) {
        r1 = R1;
        r2 = R2;
        vout = Vout;
        delta = err_perc;
    }

    //--------------------------------------------------------------
    // format display text for each summary section
    //--------------------------------------------------------------
    public String formatSummary(int idx) {
        // Gives a label line and a value per field, in the index order used by recalcByField and
        // formatDisplayValue. An unknown index returns an empty string. Field 13 has no label line
        // and shows "---" when no heatsink is needed.
        String s = "";
        switch (idx) {
            case 0:
                s = String.format(Locale.getDefault(), "Vout\r\n%.3f v", vout);
                break;
            case 1:
                s = String.format(Locale.getDefault(), "R1\r\n%s", formatResistance(r1));
                break;
            case 2:
                s = String.format(Locale.getDefault(), "R2\r\n%s", formatResistance(r2));
                break;
            case 3:
                s = String.format(Locale.getDefault(), "Vin\r\n%.3f v", vin);
                break;
            case 4:
                s = String.format(Locale.getDefault(), "Iout\r\n%.3f mA", iOut / 1e-3);
                break;
            case 5:
                s = String.format(Locale.getDefault(), "Iadj\r\n%.3f uA", iAdj / 1e-6);
                break;
            case 6:
                s = String.format(Locale.getDefault(), "Vref\r\n%.3f v", vRef);
                break;
            case 7:
                s = String.format(Locale.getDefault(), "Pdiss\r\n%.3f W", pDiss);
                break;
            case 8:
                s = String.format(Locale.getDefault(), "T amb\r\n%.0f \u00B0C", tAmbient);
                break;
            case 9:
                s = String.format(Locale.getDefault(), "T jmax\r\n%.0f \u00B0C", tMax);
                break;
            case 10:
                s = String.format(Locale.getDefault(), "R ja\r\n%.1f \u00B0C/W", rJA);
                break;
            case 11:
                s = String.format(Locale.getDefault(), "R jc\r\n%.1f \u00B0C/W", rJC);
                break;
            case 12:
                s = String.format(Locale.getDefault(), "R chs\r\n%.1f \u00B0C/W", rCHS);
                break;
            case 13:
                if (heatsinkR == 0.0) s = "---";
                else s = String.format(Locale.getDefault(), "%.1f \u00B0C/W", heatsinkR);
                break;
            case 14:
                s = String.format(Locale.getDefault(), "Viodiff (min)\r\n%.3f v", vIoDiff);
                break;
        }
        return s;
    }

    //---------------------------------------------------------------------
    //   format display text for each secton of the parameters view
    //---------------------------------------------------------------------
    public String formatDisplayValue(int idx) {
        // Same fields and units as formatSummary, without the label line.
        String s = "";
        switch (idx) {
            case 0:
                s = String.format(Locale.getDefault(), "%.3f v", vout);
                break;
            case 1:
                s = formatResistance(r1);
                break;
            case 2:
                s = formatResistance(r2);
                break;
            case 3:
                s = String.format(Locale.getDefault(), "%.3f v", vin);
                break;
            case 4:
                s = String.format(Locale.getDefault(), "%.3f mA", iOut / 1e-3);
                break;
            case 5:
                s = String.format(Locale.getDefault(), "%.3f uA", iAdj / 1e-6);
                break;
            case 6:
                s = String.format(Locale.getDefault(), "%.3f v", vRef);
                break;
            case 7:
                s = String.format(Locale.getDefault(), "%.3f W", pDiss);
                break;
            case 8:
                s = String.format(Locale.getDefault(), "%.0f \u00B0C", tAmbient);
                break;
            case 9:
                s = String.format(Locale.getDefault(), "%.0f \u00B0C", tMax);
                break;
            case 10:
                s = String.format(Locale.getDefault(), "%.1f \u00B0C/W", rJA);
                break;
            case 11:
                s = String.format(Locale.getDefault(), "%.1f \u00B0C/W", rJC);
                break;
            case 12:
                s = String.format(Locale.getDefault(), "%.1f \u00B0C/W", rCHS);
                break;
            case 13:
                if (heatsinkR == 0.0) s = "---";
                else s = String.format(Locale.getDefault(), "%.1f \u00B0C/W", heatsinkR);
                break;
            case 14:
                s = String.format(Locale.getDefault(), "%.3f v", vIoDiff);
                break;
        }
        return s;
    }

    //--------------------------------------------------------------
    // different formation for R1, R2  depending on value range (ohms, kohms, Mohms)
    //--------------------------------------------------------------
    public String formatResistance(double value) {
        // Example: 390 gives "390.000 Ω", 2200 gives "2.200 kΩ" and 1.5e6 gives "1.500 MΩ"; the
        // decimal separator follows the device locale.
        if (value >= 1e6) {
            return String.format(Locale.getDefault(), "%.3f M\u03A9", value / 1e6);
        } else if (value >= 1e3) {
            return String.format(Locale.getDefault(), "%.3f k\u03A9", value / 1e3);
        } else {
            return String.format(Locale.getDefault(), "%.3f \u03A9", value);
        }
    }

    public String formatResistanceWithSpinner(double value, Spinner spinner) {
        String s;
        // Returns only the number scaled to its unit and, as a side effect, selects that unit in
        // the spinner (0 Ω, 1 kΩ, 2 MΩ), so reading the text back needs the spinner's selection.
        // Example: 2200 gives "2.200" with selection 1; exactly 1000 already counts as kΩ.
        if (value < 1e3) {
            s = String.format(Locale.getDefault(), "%.3f", value);
            spinner.setSelection(0); // ohm
        } else if (value < 1e6) {
            s = String.format(Locale.getDefault(), "%.3f", value / 1e3);
            spinner.setSelection(1); // kohm
        } else {
            s = String.format(Locale.getDefault(), "%.3f", value / 1e6);
            spinner.setSelection(2); // Mohm
        }
        return s;
    }

    //--------------------------------------------------------------
    // different formation for IOUT, IADJ depending on value range (A, mA, uA)
    //--------------------------------------------------------------
    public String formatCurrentWithSpinner(double value, Spinner spinner) {
        String s;
        // Spinner positions run the other way from resistance: 0 A, 1 mA, 2 µA. Example: 50e-6
        // gives "50.000" with selection 2, 0.1 gives "100.000" with selection 1, and exactly 1.0
        // gives "1.000" in A.
        if (value < 1e-3) {
            s = String.format(Locale.getDefault(), "%.3f", value * 1e6);
            spinner.setSelection(2); // uA
        } else if (value < 1.0) {
            s = String.format(Locale.getDefault(), "%.3f", value * 1e3);
            spinner.setSelection(1); // mA
        } else {
            s = String.format(Locale.getDefault(), "%.3f", value);
            spinner.setSelection(0); // A
        }
        return s;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The read order in LinearData(Parcel) must match this write order exactly, including
        // vIoDiff after pDiss and basicMode as 1 or 0.
        parcel.writeDouble(vin);
        parcel.writeDouble(vout);
        parcel.writeDouble(r1);
        parcel.writeDouble(r2);
        parcel.writeDouble(iAdj);
        parcel.writeDouble(vRef);
        parcel.writeDouble(iOut);
        parcel.writeDouble(pDiss);
        parcel.writeDouble(vIoDiff);
        parcel.writeDouble(tAmbient);
        parcel.writeDouble(rJA);
        parcel.writeDouble(rJC);
        parcel.writeDouble(rCHS);
        parcel.writeDouble(tMax);
        parcel.writeDouble(heatsinkR);
        parcel.writeDouble(delta);
        parcel.writeInt(basicMode ? 1 : 0);
        parcel.writeInt(emptyCount);
        parcel.writeInt(fieldInput);
        parcel.writeInt(findField);
        parcel.writeInt(calculationError);

    }

    /**
     * Lets Android rebuild instances from a Parcel, for example when a LinearData is passed in a
     * Bundle.
     */
    public static final Creator<LinearData> CREATOR = new Creator<LinearData>() {
        @Override
        public LinearData createFromParcel(Parcel parcel) {
            return new LinearData(parcel);
        }

        @Override
        public LinearData[] newArray(int i) {
            return new LinearData[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * Save Double value to SharedPreferrences object
     * @param	editor		SharedPreferences object to store data
     * @param	Key			Unique Key string
     * @param	val			Double value to write
     * @return 	None
     */
    public void putDouble(SharedPreferences.Editor editor, final String key, double val) {
        // SharedPreferences has no double type, so the exact 64-bit pattern is stored as a long;
        // getDouble reverses it without loss.
        editor.putLong(key, Double.doubleToRawLongBits(val));
    }

    /*
     * Read Double value from SharedPreferrences object
     * @param	prefs	  	  SharedPreferences object to read data
     * @param	Key			  Unique Key string
     * @param	defaultValue  double value to return if Key is not found in prefs
     * @return 	double	  val	Double data
     */
    public double getDouble(final SharedPreferences prefs, final String key, double defaultValue) {
        // The default is converted to bits too, so a missing key returns defaultValue unchanged.
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    // Constructor to read from Parcel
    public LinearData(Parcel p) {
        vin = p.readDouble();
        vout = p.readDouble();
        r1 = p.readDouble();
        r2 = p.readDouble();
        iAdj = p.readDouble();
        vRef = p.readDouble();
        iOut = p.readDouble();
        pDiss = p.readDouble();
        vIoDiff = p.readDouble();
        tAmbient = p.readDouble();
        rJA = p.readDouble();
        rJC = p.readDouble();
        rCHS = p.readDouble();
        tMax = p.readDouble();
        heatsinkR = p.readDouble();
        delta = p.readDouble();
        // Any stored value other than 1 reads as false.
        basicMode = (p.readInt() == 1) ? true : false;
        emptyCount = p.readInt();
        fieldInput = p.readInt();
        findField = p.readInt();
        calculationError = p.readInt();
    }

    //Compare with the values stored in preferences
    public boolean hasChanged(Context context, int idx) {
        // Loads the stored slot into a temporary object and compares field by field with exact ==,
        // leaving calculationError out. A NaN field never equals itself, so it always counts as
        // changed.
        LinearData tmp = new LinearData(context, idx);
        return !((tmp.vin == vin) && (tmp.vout == vout) && (tmp.r1 == r1) && (tmp.r2 == r2)
                && (tmp.iAdj == iAdj) && (tmp.vRef == vRef) && (tmp.iOut == iOut) && (tmp.pDiss == pDiss)
                && (tmp.vIoDiff == vIoDiff) && (tmp.tAmbient == tAmbient) && (tmp.rJA == rJA) && (tmp.rJC == rJC)
                && (tmp.rCHS == rCHS) && (tmp.tMax == tMax) && (tmp.heatsinkR == heatsinkR) && (tmp.delta == delta)
                && (tmp.basicMode == basicMode) && (tmp.emptyCount == emptyCount) && (tmp.fieldInput == fieldInput) && (tmp.findField == findField)
        );
    }

    public boolean hasError() {
        // Only checkVinHeadroom sets a nonzero error, and recalcByField clears it before each
        // update.
        return (calculationError != 0);
    }

    public String getDelta() {
        // Example: delta 0.42 gives "0.4%".
        return String.format(Locale.getDefault(), "%.1f%%", delta);
    }


    // field index as used by formatSummary()
    public void recalcByField(int field) {
        // Fields 8 to 13 recompute Vout and the heatsink. An unknown field changes nothing but the
        // error, which only the Vin headroom check sets again.
        calculationError = 0;
        // Field 0 is Vout, so editing it solves for R2. Field 14 (vIoDiff) takes the same path so
        // that Vin is raised to the new minimum if needed. Field 3 (Vin) only checks the headroom.
        switch (field) {
            case 0:
                recalcR2FromVout();
                break;
            case 1:
                recalcFromR1();
                break;
            case 2:
                recalcFromR2();
                break;
            case 3:
                checkVinHeadroom();
                break;
            case 4:
                recalcPdissFromIout();
                break;
            case 5:
                recalcFromIadj();
                break;
            case 6:
                recalcFromVref();
                break;
            case 7:
                recalcIoutFromPdiss();
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                calcVout();
                calcHeatsinkRth();
                break;
            case 14:
                recalcR2FromVout();
                break;
        }
    }
}
