/*
 * Shows the fixed list of languages with the stored choice marked, and when the done item is
 * tapped it saves the marked entry and applies its locale. onCreate builds the rows with
 * LanguageItem.createLanguageList, binds them to an adapter, then loads LangPrefData and marks its
 * stored index. Tapping a row calls selectLanguage, which moves the single selection flag. The
 * done menu item calls applyLanguage, which persists the index, reads the matching Locale back and
 * passes it to LocaleManager before closing.
 */
package com.norritec.act_lang;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import java.util.ArrayList;
import java.util.Locale;

import adapter.LangListAdapter;
import base.BaseActivity;
import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.LocaleManager;
import app.regulator.util.ScreenHelper;

public class Activity_lang extends BaseActivity {
    final String logTag = "regulator";
    Context context = this;
    ListView listView;
    Myapp app;
    LangListAdapter adapter;
    ArrayList<LanguageItem> languageItems;
    LangPrefData prefData;
    LocaleManager localeManager;

    /**
     * Must run after setContentView, because findViewById only searches the layout inflated there.
     */
    public void initViews() {
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * The position comes straight from the list click, so it always matches an entry built in
     * onCreate. Clearing every flag first keeps exactly one row selected. notifyDataSetChanged
     * makes the adapter redraw the rows so the new mark shows.
     */
    public void selectLanguage(int index) {
        LanguageItem.clearSelection(languageItems);

        LanguageItem item = languageItems.get(index);
        item.selected = true;
        languageItems.set(index, item);
        adapter.notifyDataSetChanged();
    }

    /**
     * indexOfSelected yields 0, the system-language entry, when no row is marked. The index must
     * be saved before getLocale runs. getLocale reads the index from preferences through a new
     * LangPrefData, not from this object, so reversing the two steps would apply the previous
     * choice.
     */
    public void applyLanguage() {
        prefData.localeIndex = LanguageItem.indexOfSelected(languageItems);
        prefData.savePreference(context);
        Log.d(logTag, "Activity_lang : menu_done : locale_idx = " + prefData.getLocaleIndex());
        Locale l = LanguageItem.getLocale(context);
        Log.d(logTag, "menu_done: locale=" + l.getLanguage() + "," + l.getCountry());
        localeManager.setLocale(l.getLanguage(),l.getCountry());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang);

        // Phones are locked to portrait; tablets may rotate.
        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initViews();
        app = (Myapp) context.getApplicationContext();

        setTitle(getString(R.string.LANGUAGE));
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setTitle(R.string.LANGUAGE);

        EdgeToEdgeHelper.applyEdgeToEdge(this);

        // List positions are the indices that LangPrefData stores, so the order built here must
        // match the one used when reading the preference back.
        languageItems = LanguageItem.createLanguageList(context);
        adapter = new LangListAdapter(context, languageItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                selectLanguage(position);
            }
        });

        prefData = new LangPrefData(context);
        // The constructor has already clamped the stored index into the list's range, so one row
        // is always marked here.
        LanguageItem.setSelectedIndex(languageItems, prefData.getLocaleIndex());
        Log.d(logTag, "onCreate: lang_idx=" + prefData.getLocaleIndex());

        localeManager=new LocaleManager(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu item selection

        if (item.getItemId() == R.id.menu_done) {
            // applyLanguage finishes the activity, so the event is reported as handled.
            applyLanguage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
