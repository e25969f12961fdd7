/*
 * Describes one row of the language picker: display name, a selection flag, and language and
 * country codes. Static helpers build the fixed 13-entry list whose positions are the indices
 * stored by LangPrefData, and move the selection flag within a list. They also turn the stored
 * index into a code string or a Locale. Index 0 is the system-language entry with empty codes. For
 * that entry, getLanguageCode and getLocale match the app locale's language against the list and
 * fall back to English when nothing matches.
 */
package com.norritec.act_lang;

import android.content.Context;

import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageItem {
    public String name;
    public boolean selected;
    public String languageCode;
    public String countryCode;

    public LanguageItem(String name, String languageCode, String countryCode) {
        this.name = name;
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        this.selected = false;
    }


    /**
     * Scans the whole list, so if several rows are flagged the last one wins: flags at 3 and 5
     * give 5. With no flag set the result is 0, the system-language entry.
     */
    public static int indexOfSelected(ArrayList<LanguageItem> lst) {
        int selected_idx = 0;

        for (int i = 0; i < lst.size(); i++) {
            LanguageItem item = lst.get(i);
            if (item.selected)
                selected_idx = i;
        }
        return selected_idx;
    }

    /**
     * The order is the stored preference index, so inserting an entry shifts every saved choice
     * after it. Entries 9 and 10 share language "zh" and differ only in country code. Names come
     * from string resources, so they follow the resources of the context passed in.
     */
    public static ArrayList<LanguageItem> createLanguageList(Context context) {
        ArrayList<LanguageItem> lst = new ArrayList<>();
        lst.add(new LanguageItem(context.getString(R.string.LANG_SYS), "", ""));
        lst.add(new LanguageItem(context.getString(R.string.LANG_EN), "en", ""));
        lst.add(new LanguageItem(context.getString(R.string.LANG_DE), "de", ""));
        lst.add(new LanguageItem(context.getString(R.string.LANG_FR), "fr", ""));
        lst.add(new LanguageItem(context.getString(R.string.LANG_IT), "it", ""));
        lst.add(new LanguageItem(context.getString(R.string.LANG_ES), "es", ""));
        lst.add(new LanguageItem(context.getString(R.string.LANG_PT), "pt", ""));
        lst.add(new LanguageItem(context.getString(R.string.LANG_JA), "ja", ""));
        lst.add(new LanguageItem(context.getString(R.string.LANG_KO), "ko", ""));
        lst.add(new LanguageItem(context.getString(R.string.LANG_TW), "zh", "tw"));
        lst.add(new LanguageItem(context.getString(R.string.LANG_CN), "zh", "cn"));
        lst.add(new LanguageItem(context.getString(R.string.LANG_RU), "ru", ""));
        lst.add(new LanguageItem(context.getString(R.string.LANG_HI), "hi", ""));
        return lst;
    }

    /**
     * Returns the display names in the same order as the list, so a name's position is also its
     * preference index.
     */
    public static ArrayList<String> getLanguageNames(Context context) {

        ArrayList<LanguageItem> localeList = LanguageItem.createLanguageList(context);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < localeList.size(); i++) {
            LanguageItem item = localeList.get(i);
            names.add(item.name);
        }
        return names;
    }


    /**
     * Returns the language code of the stored choice, except that Chinese yields the country code
     * "tw" or "cn" instead. For index 0, the app locale's language is compared case-insensitively
     * with each entry; the last match wins. Because both Chinese entries share "zh", the country
     * of the app locale then decides between them. A system locale of zh_HK gives "tw", zh_SG
     * gives "cn", and sv matches nothing and gives "en".
     */
    public static String getLanguageCode(Context context) {
        ArrayList<LanguageItem> localeList = LanguageItem.createLanguageList(context);
        Myapp myapp = (Myapp) context.getApplicationContext();

        LangPrefData prefData = new LangPrefData(context);
        int idx = prefData.getLocaleIndex();
        String c;
        if (idx == 0) {
            // get system language
            c = myapp.locale.getLanguage();
            int select_idx = -1;
            for (int i = 0; i < localeList.size(); i++) {
                LanguageItem item = localeList.get(i);
                if (c.compareToIgnoreCase(item.languageCode) == 0)
                    select_idx = i;
            }
            if (select_idx == -1) {
                // cannot find selected system language, set it to english
                return "en";
            } else {
                LanguageItem item = localeList.get(select_idx);
                c = item.languageCode;
                if (c.compareToIgnoreCase("zh") == 0) {
                    // special for chinese
                    c = myapp.locale.getCountry();
                    // Hong Kong, Macau and Taiwan map to the "tw" entry; every other Chinese
                    // country maps to "cn".
                    if ((c.compareToIgnoreCase("HK") == 0) || (c.compareToIgnoreCase("MO") == 0) || (c.compareToIgnoreCase("TW") == 0))
                        c = "tw";
                    else
                        c = "cn";
                }
                return c;
            }
        } else {
            // The index was clamped by LangPrefData on load, so this lookup stays in bounds.
            LanguageItem languageItem = localeList.get(idx);
            c = languageItem.languageCode;
            if (c.compareToIgnoreCase("zh") == 0) {
                // special for chinese
                return languageItem.countryCode;
            } else
                return c;
        }
    }

    /**
     * Follows the same steps as getLanguageCode but returns a Locale. Chinese keeps language "zh"
     * with the chosen country. An unmatched system language yields English. Locale normalises the
     * country to upper case, so new Locale("zh", "tw") reports country "TW".
     */
    public static Locale getLocale(Context context) {
        ArrayList<LanguageItem> localeList = LanguageItem.createLanguageList(context);
        Myapp myapp = (Myapp) context.getApplicationContext();

        LangPrefData prefData = new LangPrefData(context);
        int idx = prefData.getLocaleIndex();
        String c;
        if (idx == 0) {
            // get system language
            c = myapp.locale.getLanguage();
            int select_idx = -1;
            for (int i = 0; i < localeList.size(); i++) {
                LanguageItem item = localeList.get(i);
                if (c.compareToIgnoreCase(item.languageCode) == 0)
                    select_idx = i;
            }
            if (select_idx == -1) {
                // cannot find selected system language, set it to english
                return new Locale("en");
            } else {
                LanguageItem item = localeList.get(select_idx);
                c = item.languageCode;
                if (c.compareToIgnoreCase("zh") == 0) {
                    // special for chinese
                    c = myapp.locale.getCountry();
                    if ((c.compareToIgnoreCase("HK") == 0) || (c.compareToIgnoreCase("MO") == 0) || (c.compareToIgnoreCase("TW") == 0))
                        return new Locale("zh", "tw");
                    else
                        return new Locale("zh", "cn");
                }
                return new Locale(c);
            }
        } else {
            LanguageItem languageItem = localeList.get(idx);
            c = languageItem.languageCode;
            if (c.compareToIgnoreCase("zh") == 0) {
                // special for chinese
                return new Locale("zh", languageItem.countryCode);
            } else
                return new Locale(c);
        }
    }

    /**
     * Resets every flag so that the caller can then set exactly one.
     */
    public static void clearSelection(ArrayList<LanguageItem> lst) {
        for (int i = 0; i < lst.size(); i++) {
            LanguageItem item = lst.get(i);
            item.selected = false;
            lst.set(i, item);
        }
    }

    /**
     * Flags only the row at index and clears the rest. An index outside the list leaves no row
     * flagged.
     */
    public static void setSelectedIndex(ArrayList<LanguageItem> lst, int index) {
        for (int i = 0; i < lst.size(); i++) {
            LanguageItem item = lst.get(i);
            if (i != index)
                item.selected = false;
            else
                item.selected = true;
            lst.set(i, item);

        }
    }
}
