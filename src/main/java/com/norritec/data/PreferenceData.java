/*
 * Holds two indexes into a fixed table of voltage limits, loads and saves them in the private
 * "pref" SharedPreferences, and carries them plus idx between screens as a Parcelable. The Context
 * constructor reads the saved indexes and save() writes them back; idx is never stored, only
 * parcelled. The Parcel constructor reads the three ints in the same order writeToParcel writes
 * them, so both must change together.
 */
package com.norritec.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * Search limits chosen on the preference screen, stored in "pref" and passed between screens under
 * "m_preferenceData". Each index points into getToleranceList().
 */
public class PreferenceData implements Parcelable {
    /**
     * Stored indexes must lie in 0..6 because getMaxAllowed and getMaxIref index this array
     * directly; DEFAULT_INDEX 3 selects 0.1 V.
     */
    static final double[] TOLERANCE_VOLTS = {0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1.0};
    static final int DEFAULT_INDEX = 3;

    public int toleranceIndex = DEFAULT_INDEX;     // LM317: Iadj*R2 limit
    public int tolerance431Index = DEFAULT_INDEX;  // TL431: Iref*R1 limit
    public int idx = 0;

    public PreferenceData(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        toleranceIndex = pref.getInt("tolerance_index", DEFAULT_INDEX);
        tolerance431Index = pref.getInt("tolerance431_index", DEFAULT_INDEX);
    }

    public PreferenceData load(Context context) {
        // The new object first reads the saved values, which are then overwritten by this object's
        // three fields, so the result is a copy of this object.
        PreferenceData d = new PreferenceData(context);
        d.toleranceIndex = toleranceIndex;
        d.tolerance431Index = tolerance431Index;
        d.idx = idx;
        return d;
    }

    public void save(Context context) {
        SharedPreferences.Editor ed = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        ed.putInt("tolerance_index", toleranceIndex);
        ed.putInt("tolerance431_index", tolerance431Index);
        // commit writes synchronously before returning.
        ed.commit();
    }

    public String[] getToleranceList() {
        String[] list = new String[TOLERANCE_VOLTS.length];
        for (int i = 0; i < list.length; i++) {
            // E.g. 0.05 gives "0.05 v"; a locale with a decimal comma gives "0,05 v".
            list[i] = String.format(Locale.getDefault(), "%.2f v", TOLERANCE_VOLTS[i]);
        }
        return list;
    }

    public double getMaxAllowed() {
        return TOLERANCE_VOLTS[toleranceIndex];
    }

    public double getMaxIref() {
        return TOLERANCE_VOLTS[tolerance431Index];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(toleranceIndex);
        dest.writeInt(tolerance431Index);
        dest.writeInt(idx);
    }

    public PreferenceData(Parcel in) {
        toleranceIndex = in.readInt();
        tolerance431Index = in.readInt();
        idx = in.readInt();
    }

    public static final Parcelable.Creator<PreferenceData> CREATOR = new Parcelable.Creator<PreferenceData>() {
        public PreferenceData createFromParcel(Parcel in) {
            return new PreferenceData(in);
        }

        public PreferenceData[] newArray(int size) {
            return new PreferenceData[size];
        }
    };
}
