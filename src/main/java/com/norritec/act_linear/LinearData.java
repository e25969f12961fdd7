/*
 * Holds the inputs and results of an adjustable regulator calculation: divider resistors R1 and
 * R2, reference voltage, adjust-pin current, minimum input-output difference, output current,
 * dissipated power, thermal resistances, and the heatsink rating required. The values travel three
 * ways: to and from SharedPreferences under keys ending in a slot index, through a Parcel in one
 * fixed field order, and through formulas chosen by applyField from the index of the field the
 * user edited. The same index numbers select the value texts and labels. Helper methods format
 * values with units and set the unit spinner that belongs to each value.
 */
package com.norritec.act_linear;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Spinner;

import java.util.Locale;

public class LinearData implements Parcelable {

    public double vin;
    public double vout;
    public double r1;
    public double r2;
    public double iadj;
    public double vref;
    public double iout;
    public double pdiss;
    public double viodiff;
    public double tAmbient;
    public double rJA;
    public double rJC;
    public double rCHS;
    public double tJMax;
    /**
     * Required heatsink thermal resistance in °C/W, written by computeHeatsink; 0.0 means none is
     * needed and is shown as "---".
     */
    public double heatsink;
    /**
     * Changed only through setParameters here and shown as a percentage with one decimal.
     */
    public double delta;
    boolean basicMode;
    int emptyCount;
    int fieldInput;
    int findField;
    /**
     * checkDropout sets this to 2 when the input is too low; hasCalculationError treats any
     * nonzero value as an error.
     */
    int calculationError; // 0=ok, !0=error

    /**
     * Loads the slot idx; keys that are missing fall back to the same defaults that reset uses.
     */
    public LinearData(Context context, int idx) {
        load(context, idx);
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; swapping any two on one
     * side shifts every later value. The boolean travels as the int 1 or 0.
     */
    public LinearData(Parcel in) {
        vin = in.readDouble();
        vout = in.readDouble();
        r1 = in.readDouble();
        r2 = in.readDouble();
        iadj = in.readDouble();
        vref = in.readDouble();
        iout = in.readDouble();
        pdiss = in.readDouble();
        viodiff = in.readDouble();
        tAmbient = in.readDouble();
        rJA = in.readDouble();
        rJC = in.readDouble();
        rCHS = in.readDouble();
        tJMax = in.readDouble();
        heatsink = in.readDouble();
        delta = in.readDouble();
        basicMode = (in.readInt() == 1);
        emptyCount = in.readInt();
        fieldInput = in.readInt();
        findField = in.readInt();
        calculationError = in.readInt();
    }

    public static final Creator<LinearData> CREATOR = new Creator<LinearData>() {
        @Override
        public LinearData createFromParcel(Parcel in) {
            return new LinearData(in);
        }

        @Override
        public LinearData[] newArray(int size) {
            return new LinearData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(vin);
        dest.writeDouble(vout);
        dest.writeDouble(r1);
        dest.writeDouble(r2);
        dest.writeDouble(iadj);
        dest.writeDouble(vref);
        dest.writeDouble(iout);
        dest.writeDouble(pdiss);
        dest.writeDouble(viodiff);
        dest.writeDouble(tAmbient);
        dest.writeDouble(rJA);
        dest.writeDouble(rJC);
        dest.writeDouble(rCHS);
        dest.writeDouble(tJMax);
        dest.writeDouble(heatsink);
        dest.writeDouble(delta);
        dest.writeInt(basicMode ? 1 : 0);
        dest.writeInt(emptyCount);
        dest.writeInt(fieldInput);
        dest.writeInt(findField);
        dest.writeInt(calculationError);
    }

    /**
     * Default circuit: 1.25 V reference with 240 Ω and 390 Ω gives about 3.30 V out, matching
     * vout.
     */
    public void reset(Context context) {
        vin = 7;
        vout = 3.3;
        r1 = 240;
        r2 = 390;
        iadj=50e-6;
        vref=1.25;
        viodiff=3.0;
        iout = 0.1;
        pdiss = 0.371;
        tAmbient = 25;
        rJA = 50;
        rJC = 5;
        rCHS = 0.5;
        tJMax = 125;
        delta = 0;
        emptyCount = 0;
        fieldInput = 0;
        findField = 0;
        basicMode = true;
    }

    public double getDouble(SharedPreferences pref, String key, double defvalue) {
        // SharedPreferences has no double type, so a double is kept as the long holding its bit
        // pattern; the default is converted to bits too, so a missing key returns defvalue
        // exactly.
        return Double.longBitsToDouble(pref.getLong(key, Double.doubleToLongBits(defvalue)));
    }

    public void load(Context context, int idx) {
        // Every slot shares the private file "pref"; the index is appended to each key, so slot 0
        // uses "d_vin0" and slot 1 uses "d_vin1".
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

        vin = getDouble(pref, "d_vin" + idx, 7);
        vout =getDouble(pref, "d_vout"+idx, 3.3);
        r1 = getDouble(pref, "d_r1"+idx, 240);
        r2 = getDouble(pref, "d_r2"+idx, 390);
        iadj=getDouble(pref, "d_iadj"+idx, 50e-6);
        vref=getDouble(pref, "d_vref"+idx, 1.25);
        viodiff=getDouble(pref, "d_viodiff"+idx, 3.0);
        iout = getDouble(pref, "d_iout"+idx, 0.1);
        pdiss =getDouble(pref, "d_pdiss"+idx, 0.371);
        tAmbient =getDouble(pref, "d_ambient"+idx, 25);
        rJA =getDouble(pref, "d_r_JA" + idx, 50);
        rJC = getDouble(pref, "d_r_JC"+idx, 5);
        rCHS = getDouble(pref, "d_r_CHS"+idx, 0.5);
        tJMax = getDouble(pref, "d_T_max"+idx, 125);
        heatsink = getDouble(pref, "d_heatsink"+idx, 0);
        delta = getDouble(pref, "d_delta"+idx, 0);
        basicMode = pref.getBoolean("bBasicMode" + idx, true);
        emptyCount = pref.getInt("empty_count" + idx, 0);
        fieldInput = pref.getInt("field_input" + idx, 0);
        findField = pref.getInt("find_field" + idx, 0);
    }

    public void putDouble(SharedPreferences.Editor edit, String key, double value) {
        // Writes the raw bit pattern, which getDouble turns back into the same double through
        // longBitsToDouble.
        edit.putLong(key, Double.doubleToRawLongBits(value));
    }

    public void save(Context context, int idx) {
        // if data has changed, do save
        if (isChanged(context, idx)) {
            SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("bBasicMode" + idx, basicMode);
            editor.putInt("empty_count" + idx, emptyCount);
            editor.putInt("field_input" + idx, fieldInput);
            editor.putInt("find_field" + idx, findField);
            editor.putInt("calculation_error"+idx, calculationError);

            putDouble(editor, "d_vin" + idx, vin);
            putDouble(editor, "d_vout" + idx, vout);
            putDouble(editor, "d_r1"+idx, r1);
            putDouble(editor, "d_r2"+idx, r2);
            putDouble(editor, "d_iadj"+idx, iadj);
            putDouble(editor, "d_vref"+idx, vref);
            putDouble(editor, "d_iout"+idx, iout);
            putDouble(editor, "d_pdiss"+idx, pdiss);
            putDouble(editor, "d_viodiff"+idx, viodiff);
            putDouble(editor, "d_ambient"+idx, tAmbient);
            putDouble(editor, "d_r_JA"+idx, rJA);
            putDouble(editor, "d_r_JC"+idx, rJC);
            putDouble(editor, "d_r_CHS"+idx, rCHS);
            putDouble(editor, "d_T_max"+idx, tJMax);
            putDouble(editor,"d_heatsink"+idx, heatsink);
            putDouble(editor,"d_delta"+idx, delta);
            // commit writes synchronously, so the values are stored before save returns.
            editor.commit();
            Log.d("regulator", "linearData set pref ");
        } else {
            Log.d("regulator", "linearData set pref : no change " );
        }
    }

    public boolean isChanged(Context context, int idx) {
        // Builds a second instance from the stored values and compares field by field with exact
        // equality, so even a difference in the last bit counts as a change.
        LinearData another = new LinearData(context,idx);
        if (another.vin != vin) return true;
        if(another.vout!=vout) return true;
        if(another.r1!=r1) return true;
        if(another.r2!=r2) return true;
        if(another.iadj!=iadj) return true;
        if(another.vref!=vref) return true;
        if(another.iout!=iout) return true;
        if(another.pdiss!=pdiss) return true;
        if(another.viodiff!=viodiff) return true;
        if(another.tAmbient!=tAmbient) return true;
        if(another.rJA!=rJA) return true;
        if(another.rJC!=rJC) return true;
        if(another.rCHS!=rCHS) return true;
        if(another.tJMax!=tJMax) return true;
        if(another.heatsink!=heatsink) return true;
        if(another.delta!=delta) return true;
        if(another.basicMode!=basicMode) return true;
        if(another.emptyCount!=emptyCount) return true;
        if(another.fieldInput!=fieldInput) return true;
        if(another.findField!=findField) return true;
        return false;
    }

    public boolean hasCalculationError() {
        return calculationError != 0;
    }

    public String formatScaledSpinner(double value, Spinner sp) {
        // Value is in base units; spinner position 0, 1 or 2 selects ×1, ×1e3 or ×1e6. Example:
        // 4700 selects 1 and gives "4.700", with the locale's decimal separator.
        if (value < 1e3) {
            sp.setSelection(0);
            return String.format(Locale.getDefault(), "%.3f", value);
        } else if (value < 1e6) {
            sp.setSelection(1);
            return String.format(Locale.getDefault(), "%.3f", value / 1e3);
        } else {
            sp.setSelection(2);
            return String.format(Locale.getDefault(), "%.3f", value / 1e6);
        }
    }

    public String formatCurrentSpinner(double value, Spinner sp) {
        // Positions run the other way for currents: 2 is micro, 1 milli, 0 amps. Example: 0.05 A
        // selects 1 and gives "50.000".
        if (value < 1e-3) {
            sp.setSelection(2);
            return String.format(Locale.getDefault(), "%.3f", value * 1e6);
        } else if (value < 1) {
            sp.setSelection(1);
            return String.format(Locale.getDefault(), "%.3f", value * 1e3);
        } else {
            sp.setSelection(0);
            return String.format(Locale.getDefault(), "%.3f", value);
        }
    }

    public String formatOhms(double value) {
        // Thresholds are inclusive, so 1000 Ω is shown as "1.000 kΩ" and 999.9 Ω stays in Ω.
        if (value >= 1e6) {
            return String.format(Locale.getDefault(), "%.3f M\u03a9", value / 1e6);
        } else if (value >= 1e3) {
            return String.format(Locale.getDefault(), "%.3f k\u03a9", value / 1e3);
        } else {
            return String.format(Locale.getDefault(), "%.3f \u03a9", value);
        }
    }

    public String formatDeltaPercent() {
        return String.format(Locale.getDefault(), "%.1f%%", delta);
    }

    /**
     * Indices match applyField: 0 Vout, 1 R1, 2 R2, 3 Vin, 4 Iout, 5 Iadj, 6 Vref, 7 Pdiss, 8 to
     * 13 thermal values, 14 the minimum input-output difference; any other index gives an empty
     * string.
     */
    public String getValueText(int result_index) {
        switch (result_index) {
            case 0:
                return String.format(Locale.getDefault(), "%.3f v", vout);
            case 1:
                return formatOhms(r1);
            case 2:
                return formatOhms(r2);
            case 3:
                return String.format(Locale.getDefault(), "%.3f v", vin);
            case 4:
                // Dividing by 1e-3 turns amps into milliamps: 0.1 A becomes "100.000 mA".
                return String.format(Locale.getDefault(), "%.3f mA", iout / 1e-3);
            case 5:
                return String.format(Locale.getDefault(), "%.3f uA", iadj / 1e-6);
            case 6:
                return String.format(Locale.getDefault(), "%.3f v", vref);
            case 7:
                return String.format(Locale.getDefault(), "%.3f W", pdiss);
            case 8:
                return String.format(Locale.getDefault(), "%.0f \u00B0C", tAmbient);
            case 9:
                return String.format(Locale.getDefault(), "%.0f \u00B0C", tJMax);
            case 10:
                return String.format(Locale.getDefault(), "%.1f \u00B0C/W", rJA);
            case 11:
                return String.format(Locale.getDefault(), "%.1f \u00B0C/W", rJC);
            case 12:
                return String.format(Locale.getDefault(), "%.1f \u00B0C/W", rCHS);
            case 13:
                if (heatsink == 0.0) {
                    return "---";
                }
                return String.format(Locale.getDefault(), "%.1f \u00B0C/W", heatsink);
            case 14:
                return String.format(Locale.getDefault(), "%.3f v", viodiff);
            default:
                return "";
        }
    }

    public String getLabel(int result_index) {
        switch (result_index) {
            case 0:
                // Same values as getValueText, preceded by a name and a CRLF, so the name and the
                // value sit on separate lines.
                return String.format(Locale.getDefault(), "Vout\r\n%.3f v", vout);
            case 1:
                return String.format(Locale.getDefault(), "R1\r\n%s", formatOhms(r1));
            case 2:
                return String.format(Locale.getDefault(), "R2\r\n%s", formatOhms(r2));
            case 3:
                return String.format(Locale.getDefault(), "Vin\r\n%.3f v", vin);
            case 4:
                return String.format(Locale.getDefault(), "Iout\r\n%.3f mA", iout / 1e-3);
            case 5:
                return String.format(Locale.getDefault(), "Iadj\r\n%.3f uA", iadj / 1e-6);
            case 6:
                return String.format(Locale.getDefault(), "Vref\r\n%.3f v", vref);
            case 7:
                return String.format(Locale.getDefault(), "Pdiss\r\n%.3f W", pdiss);
            case 8:
                return String.format(Locale.getDefault(), "T amb\r\n%.0f \u00B0C", tAmbient);
            case 9:
                return String.format(Locale.getDefault(), "T jmax\r\n%.0f \u00B0C", tJMax);
            case 10:
                return String.format(Locale.getDefault(), "R ja\r\n%.1f \u00B0C/W", rJA);
            case 11:
                return String.format(Locale.getDefault(), "R jc\r\n%.1f \u00B0C/W", rJC);
            case 12:
                return String.format(Locale.getDefault(), "R chs\r\n%.1f \u00B0C/W", rCHS);
            case 13:
                if (heatsink == 0.0) {
                    return "---";
                }
                return String.format(Locale.getDefault(), "%.1f \u00B0C/W", heatsink);
            case 14:
                return String.format(Locale.getDefault(), "Viodiff (min)\r\n%.3f v", viodiff);
            default:
                return "";
        }
    }

    // ---- Formulas ----

    public void recalcFromVref() {
        // Output from the divider plus the adjust current through R2. With defaults: 1.25 × (1 +
        // 390/240) + 50e-6 × 390 = 3.28125 + 0.0195 = 3.30075 V. Vin is then raised, if needed, to
        // at least vout + viodiff, and pdiss = 0.1 × (7 − 3.30075) ≈ 0.370 W.
        vout = vref * (1 + r2 / r1) + iadj * r2;
        if (vin < vout + viodiff) {
            vin = vout + viodiff;
        }
        pdiss = iout * (vin - vout);
        computeHeatsink();
    }

    public void solveR2() {
        // Divider formula solved for R2. Example: vout 5, vref 1.25, r1 240, iadj 50e-6 gives 3.75
        // / (0.0052083 + 0.00005) ≈ 713.2 Ω.
        r2 = (vout - vref) / (vref / r1 + iadj);
        if (vin < vout + viodiff) {
            vin = vout + viodiff;
        }
        pdiss = iout * (vin - vout);
        computeHeatsink();
    }

    public void checkDropout() {
        // Unlike the recalc methods, this one does not raise vin; it flags error 2 and returns, so
        // pdiss and heatsink keep their earlier values.
        if (vin < vout + viodiff) {
            calculationError = 2;
            return;
        }
        pdiss = iout * (vin - vout);
        computeHeatsink();
    }

    public void calcPowerFromCurrent() {
        pdiss = iout * (vin - vout);
        computeHeatsink();
    }

    public void calcCurrentFromPower() {
        // With zero headroom the division is skipped and iout keeps its old value, though the
        // heatsink is still recomputed.
        if (vin - vout != 0) {
            iout = pdiss / (vin - vout);
        }
        computeHeatsink();
    }

    public void recalcFromR1() {
        // Same steps as recalcFromVref: new vout, vin raised to vout + viodiff if needed, then
        // power and heatsink.
        vout = vref * (1 + r2 / r1) + iadj * r2;
        if (vin < vout + viodiff) {
            vin = vout + viodiff;
        }
        pdiss = iout * (vin - vout);
        computeHeatsink();
    }

    public void recalcFromR2() {
        vout = vref * (1 + r2 / r1) + iadj * r2;
        if (vin < vout + viodiff) {
            vin = vout + viodiff;
        }
        pdiss = iout * (vin - vout);
        computeHeatsink();
    }

    public void recalcFromIadj() {
        vout = vref * (1 + r2 / r1) + iadj * r2;
        if (vin < vout + viodiff) {
            vin = vout + viodiff;
        }
        pdiss = iout * (vin - vout);
        computeHeatsink();
    }

    public void setParameters(double r1_val,  double r2_val, double vout_val, double delta_val) {
        // Assigns the values without recomputing pdiss or heatsink; applyField or a formula method
        // has to run afterward for those to follow.
        r1 = r1_val;
        r2 = r2_val;
        vout = vout_val;
        delta = delta_val;
    }

    public void applyField( int inputField) {
        // inputField is the index of the value the user entered, numbered as in getValueText;
        // indices outside 0 to 14 change nothing.
        switch (inputField) {
            // Vout was entered, so R2 is solved to reach it rather than vout being recomputed.
            case 0: solveR2(); break;
            case 1: recalcFromR1(); break;
            case 2: recalcFromR2(); break;
            case 3: checkDropout(); break;
            case 4: calcPowerFromCurrent(); break;
            case 5: recalcFromIadj(); break;
            case 6: recalcFromVref(); break;
            case 7: calcCurrentFromPower(); break;
            // Thermal inputs run the full chain, even though only the heatsink step reads them.
            case 8: case 9: case 10: case 11: case 12: case 13:
                vout = vref * (1 + r2 / r1) + iadj * r2;
                if (vin < vout + viodiff) {
                    vin = vout + viodiff;
                }
                pdiss = iout * (vin - vout);
                computeHeatsink(); break;
            // A new minimum difference keeps vout, solves R2 again, and lifts vin if it now falls
            // short.
            case 14: solveR2(); break;
        }
    }

    // required heatsink thermal resistance, 0 when no heatsink is needed
    private void computeHeatsink() {
        // Estimates junction temperature with no heatsink as ambient plus rJA × pdiss. Defaults:
        // 25 + 50 × 0.371 ≈ 43.6 °C, below 125, so heatsink becomes 0.
        if (tAmbient + rJA * pdiss < tJMax) {
            heatsink = 0.0;

            return;
        }
        // Heatsink allowance left over from the total budget. Example: pdiss 2 W gives (125 − 25)
        // / 2 − (5 + 0.5) = 44.5 °C/W.
        heatsink = (tJMax - tAmbient) / pdiss - (rJC + rCHS);

    }
}
