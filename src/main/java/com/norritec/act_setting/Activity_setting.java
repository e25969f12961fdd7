/*
 * Shows a settings list with one row and sends every row tap to the language picker. When the
 * picker returns, this screen finishes and starts again from its own intent, so its strings
 * reload. onResume builds a fresh SettingData and hands it to the adapter, so the row shows the
 * language now stored. onCreate also reads the stored locale index into localeIndex.
 */
package com.norritec.act_setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.settings.list.SettingListAdapter;
import com.norritec.act_lang.Activity_lang;
import com.norritec.act_lang.LangPrefData;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.ScreenHelper;

public class Activity_setting extends base.BaseActivity {
    final String logTag = "regulator";
    Context context = this;
    ListView listView;
    SettingData settingData;
    SettingListAdapter adapter;
    Myapp app;
    int localeIndex;
    final int requestLanguage = 1000;

    public void findViews() {
        listView = findViewById(R.id.lv);
    }

    /**
     * The index is ignored, so every row opens the same language screen under requestLanguage.
     */
    public void openLanguageSettings(int index) {
        Intent it = new Intent(context, Activity_lang.class);
        startActivityForResult(it, requestLanguage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestLanguage is handled, and resultCode is not checked, so a cancelled picker
        // also causes the restart.
        switch (requestCode) {
            case requestLanguage: {
                finish();
                // Finishing and then starting getIntent() rebuilds this screen with the same
                // intent, so text set in onCreate comes out in the current language.
                startActivity(getIntent());
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Phones are locked to portrait, while tablets keep free rotation.
        if (!ScreenHelper.isTablet(this)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViews();
        app = (Myapp) context.getApplicationContext();
        this.setTitle(getString(R.string.SETTING));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.SETTING);
        EdgeToEdgeHelper.applyEdgeToEdge(this);

        settingData = new SettingData(context);
        adapter = new SettingListAdapter(context, settingData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLanguageSettings(position);
            }
        });
        // LangPrefData gives the locale index as stored when the screen was created.
        LangPrefData langPrefData = new LangPrefData(context);
        localeIndex = langPrefData.getLocaleIndex();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new SettingData makes a fresh LangPrefData, so the row label picks up a language
        // change made while this screen was hidden.
        settingData = new SettingData(context);
        adapter.setListData(settingData);
        adapter.notifyDataSetChanged();

        this.setTitle(getString(R.string.SETTING));
    }
}
