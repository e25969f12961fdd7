/*
 * Hosts the switching-regulator calculator as a ViewPager with one SwitchingRegFragment tab, plus
 * a toolbar menu, a file picker for sharing and a preferences screen. Every result from a started
 * screen comes to onActivityResult, which first applies the stored locale again and then acts on
 * the request code. preferenceData is built in onCreate, replaced by whatever the preferences
 * screen returns, and saved in onDestroy, where the shared files are also cleared. The page
 * fragment is saved under "fragment0" and reused after the screen is recreated.
 */
package com.norritec.act_switching_reg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norritec.act_lang.LanguageItem;
import com.norritec.activity.Activity_preference;
import com.norritec.data.PreferenceData;
import com.norritec.fm.fileManager_activity;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import java.util.Locale;

import dialog.FragmentListAdapter;

import app.switching.ui.SwitchingRegFragment;
import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.LocaleManager;
import app.regulator.util.ScreenHelper;
import app.regulator.util.ShareUtil;
import app.regulator.util.DarkModeHelper;
import helper.AppLinkHelper;

public class Activity_sw_reg_tab extends base.BaseActivity {
    final String logTag = "regulator";
    Context context = this;
    TabLayout tabLayout;
    FragmentListAdapter pagerAdapter;
    Myapp app;
    /**
     * The request codes are distinct, so onActivityResult can tell which started screen has
     * returned.
     */
    final int requestShare = 1000;
    final int requestOpenFile = 1001;
    final int requestOther = 1002;
    final int requestPreferences = 1003;
    public PreferenceData preferenceData;
    /**
     * zeroValue is the position of the only page in pagerAdapter.
     */
    final int zeroValue = 0;
    final int oneValue = 1;

    public void loadFileInFragment(String filename) {
        // The cast takes for granted that page 0 is a SwitchingRegFragment. After a restore, page
        // 0 is whatever fragment was saved under "fragment0".
        SwitchingRegFragment fragment = (SwitchingRegFragment) pagerAdapter.getItem(zeroValue);
        fragment.SaveToCsv(filename);
    }

    public void handleOtherFile(String filename) {

    }

    public void shareFile(String filename) {
        Log.v(logTag, "share pathname=" + filename);
        ShareUtil.shareFile(context ,filename);
    }

    public void openPreferences() {
        Bundle b = new Bundle();
        // The data passed on comes from load rather than the field, and it travels under
        // "m_preferenceData", the same key read back in the requestPreferences case.
        PreferenceData mydata = preferenceData.load(context);

        b.putParcelable("m_preferenceData", mydata);

        Intent it = new Intent(context, Activity_preference.class);
        it.putExtras(b);
        startActivityForResult(it, requestPreferences);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stored locale is applied again for every returning screen, before the request code
        // is checked and whatever the result code is.
        Locale locale = LanguageItem.getLocale(context);
        LocaleManager localeManager = new LocaleManager(context);
        localeManager.setLocale(locale.getLanguage(), locale.getCountry());
        Log.d(logTag, "onActivityResult: fixed Locale=" + locale.toString());

        String filepath = "";
        // Each file case acts only when data is non-null and the result is RESULT_OK. A missing or
        // empty FILENAME returns at once, which has the same effect as break because nothing
        // follows the switch.
        switch (requestCode) {
            case requestShare:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        filepath = data.getStringExtra("FILENAME");
                        if (filepath == null) filepath = "";
                        if (filepath.length() == 0) return;
                        shareFile(filepath);
                    }
                }
                break;
            case requestOpenFile:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        filepath = data.getStringExtra("FILENAME");
                        if (filepath == null) filepath = "";
                        if (filepath.length() == 0) return;
                        loadFileInFragment(filepath);
                    }
                }
                break;
            case requestOther:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        filepath = data.getStringExtra("FILENAME");
                        if (filepath == null) filepath = "";
                        if (filepath.length() == 0) return;
                        handleOtherFile(filepath);
                    }
                }
                break;
            case requestPreferences:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        if (data.getExtras() == null) return;
                        // The returned object takes the place of the whole preferenceData field,
                        // so this object is what onDestroy saves.
                        preferenceData = data.getExtras().getParcelable("m_preferenceData");
                        Log.d(logTag, "onActivityResult: idx=" + preferenceData.idx);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void OnRadMode_Click(View view) {
    }

    /**
     * Opens the file manager at app.getSharePath(). The chosen path comes back as FILENAME under
     * requestShare and is then passed to shareFile.
     */
    public void OnBtnShare_Click(View view) {
        Intent it = new Intent(context, fileManager_activity.class);
        Bundle b = new Bundle();
        b.putInt("TYPE", 2);
        b.putString("FILTER", "*.*");
        b.putString("TITLE", "Select a file");
        b.putString("DEF_FILE_OR_PATH", app.getSharePath());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Voltage_Regulator");
        it.putExtras(b);

        startActivityForResult(it, requestShare);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Only the back key's ACTION_DOWN is consumed, and it finishes the screen at once. All
        // other key events go to the default dispatch.
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sw_reg_tab);

        app = (Myapp) context.getApplicationContext();
        if (!ScreenHelper.isTablet(this)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The result is set to RESULT_OK up front, so the calling screen receives OK however this
        // screen is closed.
        setResult(RESULT_OK);
        setTitle(getString(R.string.switching_reg));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.switching_reg);
        EdgeToEdgeHelper.applyEdgeToEdge(this);

        // Setup viewpager and tab layout
        ViewPager viewPager = findViewById(R.id.pager);
        // A fresh start builds a new fragment. A restart takes the fragment the FragmentManager
        // restored from the bundle, if one was saved.
        if (savedInstanceState == null) {
            pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
            pagerAdapter.addFragment(new SwitchingRegFragment());
            viewPager.setAdapter(pagerAdapter);

            TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
            tabs.setupWithViewPager(viewPager);
            // getTabAt(0) relies on setupWithViewPager having made one tab for each page, which
            // here means exactly one tab.
            tabs.getTabAt(0).setText(getString(R.string.COMPONENT_VALUE));
            // The tab strip color follows dark mode at creation time only.
            if (DarkModeHelper.isDarkMode(this)) {
                tabs.setBackgroundColor(getResources().getColor(R.color.btn_color_dark));
            } else {
                tabs.setBackgroundColor(getResources().getColor(R.color.btn_color_light));
            }
        } else {
            Log.d(logTag, "onSaveInstanceState: restore ");
            pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());

            // getFragment returns the instance the FragmentManager recreated for "fragment0". When
            // nothing was stored under that key, the else branch below adds a new fragment
            // instead.
            Fragment[] frag = new Fragment[]{
                    getSupportFragmentManager().getFragment(savedInstanceState, "fragment0")
            };
            Log.d(logTag, "restore instance bundle: fragment0 " + frag[0]);

            if (frag[0] != null) {
                pagerAdapter.addFragment(frag[0]);
            } else {
                pagerAdapter.addFragment(new SwitchingRegFragment());

            }
            viewPager.setAdapter(pagerAdapter);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.getTabAt(0).setText(getString(R.string.COMPONENT_VALUE));
            tabLayout.setBackgroundColor(getResources().getColor(DarkModeHelper.isDarkMode(this) ? R.color.btn_color_dark : R.color.btn_color_light));
        }
        // preferenceData is built on both paths, so onDestroy and openPreferences always find it
        // set.
        preferenceData = new PreferenceData(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Licensed apps inflate the full menu and others the lite one. onOptionsItemSelected
        // handles menu_about and menu_setting by id, whichever menu is in use.
        if (app.isLicensed()) {
            getMenuInflater().inflate(R.menu.menu_linear_reg, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_linear_reg_lite, menu);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Preferences are saved before the shared files are cleared.
        preferenceData.save(context);
        Log.d(logTag, "onDestroy: clean folder");
        app.clearShareFiles();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_about) {
            AppLinkHelper.openAbout(context);
        } else if (id == R.id.menu_setting) {
            AppLinkHelper.openSettings(context);
        } else {
            // Ids not handled here go to the default handling, and their result is returned as is.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(logTag, "onSaveInstanceState: save Activity_linear_tab savedInstanceState ");
        // Each page is stored under "fragment" + position, which matches the "fragment0" key read
        // in onCreate. Pages that are not added are not stored. onCreate then falls back to a
        // new fragment for them.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment f = pagerAdapter.getItem(i);
            String fragment_name = "fragment" + i;

            // FragmentManager.putFragment accepts only a fragment that is in the manager, so pages
            // not yet added are skipped.
            if (f.isAdded()) {
                getSupportFragmentManager().putFragment(outState, fragment_name, f);
                Log.d(logTag, "onSaveInstanceState: " + fragment_name + " -> added ");
            } else {
                Log.d(logTag, "onSaveInstanceState: " + fragment_name + " -> not added ");
            }
        }
    }
}
