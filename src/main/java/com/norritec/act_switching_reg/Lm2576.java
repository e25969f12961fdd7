/*
 * Keeps one regulator channel's values: input and output voltage, the feedback resistor pair,
 * reference voltage, a percentage delta and a basic-mode flag. It also computes R2 from R1 and
 * formats the values for display. Values are loaded from the private "pref" SharedPreferences
 * under keys suffixed with the channel number. savePrefs writes them back only when hasChanged
 * finds a difference from what is stored. The Parcelable methods pass the object between
 * components, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.norritec.act_switching_reg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Locale;

public class Lm2576 implements Parcelable
{
    /**
     * Log tag used by savePrefs.
     */
    final String tag = "regulator";
    public double vin;          // Vin
    public double vout;         // Vout
    public double r1;           // R1
    public double r2;           // R2
    public double vref;         // reference voltage
    /**
     * Only formatted by getDeltaText, persisted, parcelled and compared; no calculation in this
     * class reads it.
     */
    public double delta;        // delta in percent
    /**
     * Defaults to true when nothing is stored; like delta, it is only persisted, parcelled and
     * compared here.
     */
    boolean basicMode;

    /**
     * Fills every field from the stored preferences for this channel, so a new object holds the
     * last saved state or the defaults.
     */
    public Lm2576(Context context, int channel)
    {
        loadPrefs(context, channel);
    }

    /**
     * Updates four fields in memory only; vin, vref and basicMode are left as they are, and
     * nothing is stored until savePrefs runs.
     */
    public void setValues(double _r1, double _r2, double _vout, double _delta)
    {
        r1=_r1;
        r2=_r2;
        vout=_vout;
        delta=_delta;
    }

    /**
     * SharedPreferences has no double type, so the value is kept as its 64-bit pattern in a long;
     * the default is encoded the same way so a missing key decodes back to def.
     */
    public double readDouble(SharedPreferences settings, String key, double def)
    {
        return Double.longBitsToDouble(settings.getLong(key, Double.doubleToLongBits(def)));
    }


    public String getDeltaText()
    {
        // One decimal plus a percent sign in the device locale, e.g. delta 2.5 gives "2.5%", or
        // "2,5%" where the comma is the decimal separator.
        return String.format(Locale.getDefault(), "%.1f%%", this.delta);
    }

    /**
     * Rearranges Vout = Vref(1 + R2/R1) for R2: with R1 = 1000, Vout = 3.3 and Vref = 1.23 this
     * gives 1000 × (2.683 − 1) ≈ 1682.9 Ω. A zero vref yields an infinite or NaN double rather
     * than an exception.
     */
    public double  calcR2(double new_r1)
    {
        return new_r1*(this.vout/this.vref -1);
    }

    /**
     * Picks the largest unit the value reaches, always with three decimals: 4700 gives "4.700 kΩ",
     * 1500000 gives "1.500 MΩ" and 820 gives "820.000 Ω".
     */
    public String formatOhms(double value)
    {
        if (value >= 1000000) {
            return String.format(Locale.getDefault(), "%.3f MΩ", value/1000000);
        }
        else if (value >= 1000) {
            return String.format(Locale.getDefault(), "%.3f kΩ", value/1000);
        } else {
            return String.format(Locale.getDefault(), "%.3f Ω", value);
        }
    }

    /**
     * Index 0–4 selects Vout, R1, R2, Vin or Vref, and the name and value are split by CR LF for a
     * two-line label. Any other index gives an empty string, and getValueText uses the same
     * indexes without the name.
     */
    public String getLabel(int i)
    {
        switch (i)
        {
            case 0: return String.format(Locale.getDefault(), "Vout\r\n%.3f v", this.vout);
            case 1: return  String.format(Locale.getDefault(), "R1\r\n%s", formatOhms(this.r1));
            case 2: return  String.format(Locale.getDefault(), "R2\r\n%s", formatOhms(this.r2));
            case 3: return String.format(Locale.getDefault(), "Vin\r\n%.3f v", this.vin);
            case 4: return String.format(Locale.getDefault(), "Vref\r\n%.3f v", this.vref);

            default:
                break;
        }
        return "";
    }

    public String getValueText(int i)
    {
        switch (i)
        {
            case 0: return String.format(Locale.getDefault(), "%.3f v", this.vout);
            case 1: return formatOhms(this.r1);
            case 2: return formatOhms(this.r2);
            case 3: return String.format(Locale.getDefault(), "%.3f v", this.vin);
            case 4: return String.format(Locale.getDefault(), "%.3f v", this.vref);

            default:
                break;
        }
        return "";
    }



    /**
     * Builds a fresh instance, which reloads the stored values for the channel, and compares all
     * seven fields exactly; any difference means the in-memory state has not been saved.
     */
    public boolean hasChanged(Context context, int channel)
    {
        Lm2576 lm = new Lm2576(context, channel);

        if (lm.vin != this.vin) return true;
        if (lm.vout != this.vout) return true;
        if (lm.r1 != this.r1) return true;
        if (lm.r2 != this.r2) return true;
        if (lm.vref !=this.vref) return true;
        if (lm.delta != this.delta) return true;
        if (lm.basicMode != this.basicMode) return true;

        return false;

    }

    /**
     * Each key falls back to its own default when nothing is stored: 7.0 V in, 3.3 V out, R1 1000
     * Ω, R2 4700 Ω, Vref 1.230 V, delta 0 and basic mode on. Keys are the name plus the channel,
     * e.g. "d_vin0" for channel 0.
     */
    public void loadPrefs(Context context, int channel)
    {
        String PREFS_NAME = "pref";
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        this.vin = readDouble(settings, "d_vin" + channel, 7.0);
        this.vout = readDouble(settings, "d_vout" + channel, 3.3);
        this.r1 = readDouble(settings, "d_r1" + channel, 1000);
        this.r2 = readDouble(settings, "d_r2" + channel, 4700);
        this.vref = readDouble(settings, "d_vref" + channel, 1.230);
        this.delta = readDouble(settings, "d_delta" + channel, 0);
        this.basicMode = settings.getBoolean("bBasicMode" + channel, true);

    }

    /**
     * Counterpart of readDouble: stores the double's raw bit pattern as a long under the given
     * key.
     */
    public void putDouble(SharedPreferences.Editor edit, String key, double value) {
        edit.putLong(key, Double.doubleToRawLongBits(value));
    }

    /**
     * These keys must match loadPrefs exactly, or hasChanged keeps reporting a change and the
     * saved values never load back.
     */
    public void savePrefs(Context context, int channel)
    {
        String PREFS_NAME = "pref";
        if (hasChanged(context, channel)==true)
        {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit();

            putDouble(edit, "d_vin" + channel, this.vin);
            putDouble(edit, "d_vout" + channel, this.vout);
            putDouble(edit, "d_r1" + channel, this.r1);
            putDouble(edit, "d_r2" + channel, this.r2);
            putDouble(edit, "d_vref" + channel, this.vref);
            putDouble(edit, "d_delta" + channel, this.delta);
            edit.putBoolean("bBasicMode" + channel, this.basicMode);

            // commit writes synchronously before returning.
            edit.commit();
            Log.d(tag, "Lm2576 set pref ");
        }
        else
        {
            Log.d(tag, "Lm2576 set pref : no change ");
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Six doubles, then basicMode as 1 or 0; the Parcel constructor reads them back in this exact
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.vin);
        dest.writeDouble(this.vout);
        dest.writeDouble(this.r1);
        dest.writeDouble(this.r2);
        dest.writeDouble(this.vref);
        dest.writeDouble(this.delta);
        dest.writeInt(this.basicMode?1:0);
    }

    /**
     * The framework rebuilds instances from a Parcel through this, via the Parcel constructor.
     */
    public static final Creator<Lm2576> CREATOR = new Creator<Lm2576>() {
        public Lm2576 createFromParcel(Parcel in) {
            return new Lm2576(in);
        }
        public Lm2576[] newArray(int size) {
            return new Lm2576[size];
        }
    };

    /**
     * Reads in the order writeToParcel wrote; any int other than 1 restores basicMode as false.
     */
    public Lm2576(Parcel in)
    {
        this.vin = in.readDouble();
        this.vout = in.readDouble();
        this.r1 = in.readDouble();
        this.r2 = in.readDouble();
        this.vref = in.readDouble();
        this.delta = in.readDouble();
        this.basicMode = in.readInt()==1?true:false;
    }

}
