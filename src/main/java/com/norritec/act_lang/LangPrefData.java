/*
 * Holds the position of the chosen language in LanguageItem.createLanguageList and persists it as
 * an int under "PREF_LOCALE" in the private "pref" preferences, with 0 meaning the system
 * language. Constructing it from a Context loads the stored value at once. Both loading and saving
 * reset any out-of-range value to 0. It can also travel in a Parcel, which carries only this one
 * int.
 */
package com.norritec.act_lang;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Locale;

public class LangPrefData implements Parcelable {
    int localeIndex = 0;  // selected index  0 = system language

    public LangPrefData(Context context) {
        loadPreference(context);
    }

    /**
     * On API 24 and above the first entry of the configuration's locale list is taken; older
     * versions read the single locale field.
     */
    public static Locale getSystemLocale(Context context) {
        Resources res = context.getResources();
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = res.getConfiguration().getLocales().get(0);
        } else {
            locale = res.getConfiguration().locale;
        }
        return locale;

    }

    /**
     * A missing key reads as 0. The full list is built only to learn its size: with 13 entries, a
     * stored 13 or -1 falls back to 0.
     */
    public void loadPreference(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        localeIndex = pref.getInt("PREF_LOCALE", 0);
        ArrayList<LanguageItem> localeList = LanguageItem.createLanguageList(context);
        if (localeIndex < 0 || localeIndex >= localeList.size())
            localeIndex = 0;
    }

    /**
     * The same clamp runs before writing, so an out-of-range index is never persisted. commit
     * writes synchronously before returning.
     */
    public void savePreference(Context context) {
        ArrayList<LanguageItem> localeList = LanguageItem.createLanguageList(context);
        if (localeIndex < 0 || localeIndex >= localeList.size())
            localeIndex = 0;

        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putInt("PREF_LOCALE", localeIndex);
        ed.commit();

    }

    public int getLocaleIndex() {
        return localeIndex;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the index; the Parcel constructor must read the same single int back in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(localeIndex);
    }

    /**
     * Restores the index as written, without the range check that loadPreference applies.
     */
    public LangPrefData(Parcel in) {
        localeIndex = in.readInt();
    }

    public static final Parcelable.Creator<LangPrefData> CREATOR = new Parcelable.Creator<LangPrefData>() {
        public LangPrefData createFromParcel(Parcel in) {
            return new LangPrefData(in);
        }

        public LangPrefData[] newArray(int size) {
            return new LangPrefData[size];
        }
    };


}
