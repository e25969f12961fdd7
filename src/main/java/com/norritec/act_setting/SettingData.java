/*
 * Supplies the text for the settings list: one row whose label is the LANGUAGE string and whose
 * value is the name of the stored language. The value comes from LangPrefData's locale index, used
 * as a position in LanguageItem's list of language names. Only the LangPrefData object is written
 * to a Parcel and read back.
 */
package com.norritec.act_setting;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.act_lang.LangPrefData;
import com.norritec.act_lang.LanguageItem;
import com.norritec.regulator.R;

import java.util.ArrayList;

public class SettingData implements Parcelable {
    LangPrefData languagePrefs;

    public SettingData(Context ctx) {
        languagePrefs = new LangPrefData(ctx);
    }

    /**
     * There is a fixed count of one row, and index 0 is the language row.
     */
    public int getCount() {
        return 1;
    }

    /**
     * For index 0 the stored locale index picks the name; for example, stored index 1 returns the
     * second entry of the list. Any other index returns "". A stored index outside the list makes
     * ArrayList.get throw IndexOutOfBoundsException.
     */
    public String getLanguageName(Context ctx, int index) {
        ArrayList<String> language_list = LanguageItem.getLanguageNames(ctx);
        String s = "";

        switch (index) {
            case 0:
                s = language_list.get(languagePrefs.getLocaleIndex());
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * Only index 0 keeps the LANGUAGE label; every other index gets "", to match getLanguageName.
     */
    public String getLanguageLabel(Context ctx, final int index) {
        String s = ctx.getString(R.string.LANGUAGE);
        switch (index) {
            case 0:
                break;
            default:
                s = "";
                break;
        }
        return s;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(languagePrefs, flags);
    }

    /**
     * Reads back the single Parcelable written by writeToParcel, using LangPrefData's class
     * loader.
     */
    public SettingData(Parcel in) {
        languagePrefs = in.readParcelable(LangPrefData.class.getClassLoader());
    }

    public static final Parcelable.Creator<SettingData> CREATOR = new Creator<SettingData>() {
        @Override
        public SettingData createFromParcel(Parcel source) {
            return new SettingData(source);
        }

        @Override
        public SettingData[] newArray(int size) {
            return new SettingData[size];
        }
    };
}
