/*
 * Hosts three tabbed fragments in a ViewPager (circuit, component value and calculator) and routes
 * toolbar, button and activity results to them. onCreate builds a FragmentListAdapter in tab
 * order, either from new fragments or from those onSaveInstanceState stored under the keys
 * "fragment0" to "fragment2". The TAB_ indexes must therefore match the add order. Button handlers
 * reach the fragments through tabAdapter.getItem. File-picker results come back through
 * onActivityResult, which reapplies the saved locale and then dispatches by request code.
 * Preference data loaded here is saved again in onDestroy, which also clears the share files.
 */
package com.norritec.act_431;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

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

import app.regulator.tl431ui.CalculatorFragment;
import app.regulator.tl431ui.CircuitFragment;
import app.regulator.tl431ui.CompFragment;
import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.LocaleManager;
import app.regulator.util.ScreenHelper;
import app.regulator.util.ShareUtil;

import dialog.FragmentListAdapter;

import base.BaseActivity;
import helper.AppLinkHelper;
import app.regulator.util.DarkModeHelper;

import java.util.Locale;

public class Activity_431_tab extends BaseActivity {
    Myapp app;
    public PreferenceData preferenceData;
    final String TAG = "regulator";

    Context context = this;
    TabLayout tabLayout;
    FragmentListAdapter tabAdapter;

    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult; each
     * case there must use the same constant that launched the request.
     */
    final int REQUEST_SHARE_FILE = 1000;
    final int REQUEST_COMPONENT_FILE = 1001;
    final int REQUEST_SHUNT_FILE = 1002;
    final int REQUEST_PREFERENCES = 1003;
    /**
     * Positions of the fragments in tabAdapter; they hold only while onCreate adds the circuit,
     * component and calculator fragments in that order, in both the fresh and the restored branch.
     */
    final int TAB_CIRCUIT = 0;
    final int TAB_COMPONENT = 1;
    final int TAB_SHUNT = 2;

    /**
     * Opens the file manager activity to pick a file to share, starting in the app's share path;
     * the chosen name comes back as the "FILENAME" extra under REQUEST_SHARE_FILE and is passed to
     * shareFile.
     */
    public void OnBtnShare_Click(View v) {
        Intent intent = new Intent(context, fileManager_activity.class);


        Bundle b = new Bundle();
        b.putInt("TYPE", 2);
        b.putString("FILTER", "*.*");
        b.putString("TITLE", "Select a file");

        b.putString("DEF_FILE_OR_PATH", app.getSharePath());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Voltage_Regulator");

        intent.putExtras(b);
        startActivityForResult(intent, REQUEST_SHARE_FILE);

    }

    /**
     * Reads the radio group straight from the fragment at TAB_SHUNT and stores "rad_adv is
     * checked" as the advanced flag in the application object, then asks that fragment to refresh
     * its advanced buttons to match.
     */
    public void OnRadMode_Click(View v) {
        CalculatorFragment shuntFr = (CalculatorFragment) tabAdapter.getItem(TAB_SHUNT);
        RadioGroup radModeGroup = shuntFr.rg_mode;
        int id = radModeGroup.getCheckedRadioButtonId();
        app.setTl431Advanced(id == R.id.rad_adv);
        shuntFr.updateAdvancedButtons();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key down event finishes the activity at once and is consumed, so it never reaches
        // the default handling; every other key event goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reached from onActivityResult only with a non-empty path, which goes to the component
     * fragment's saveCsv.
     */
    public void onComponentFileSelected(String pathname) {
        CompFragment compFr = (CompFragment) tabAdapter.getItem(TAB_COMPONENT);
        compFr.saveCsv(pathname);
    }

    public void onShuntFileSelected(String pathname) {
        CalculatorFragment shuntFr = (CalculatorFragment) tabAdapter.getItem(TAB_SHUNT);
        shuntFr.saveToFile(pathname);
    }

    public void shareFile(String pathname) {
        Log.v(TAG, "share pathname=" + pathname);
        ShareUtil.shareFile(context, pathname);
    }

    /**
     * Passes the preference data, loaded fresh through context, to the preference screen as a
     * Parcelable; the edited copy comes back under the same "m_preferenceData" key in
     * onActivityResult.
     */
    public void openPreferences() {
        Bundle b = new Bundle();
        b.putParcelable("m_preferenceData", preferenceData.load(context));
        Intent intent = new Intent(context, Activity_preference.class);
        intent.putExtras(b);
        startActivityForResult(intent, REQUEST_PREFERENCES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The locale from LanguageItem is reapplied before any result is handled, so whatever is
        // shown afterwards uses it.
        Locale lang = LanguageItem.getLocale(context);
        LocaleManager lang_manager = new LocaleManager(context);
        lang_manager.setLocale(lang.getLanguage(), lang.getCountry());
        Log.d(TAG, "onActivityResult: fixed Locale=" + lang.toString());

        String filename = "";
        // Each file case ends on a cancelled result or a null Intent, and turns a missing
        // "FILENAME" into an empty string and stops there, so only a non-empty path reaches a
        // handler.
        switch (requestCode) {
            case REQUEST_SHARE_FILE:
                if (data == null || resultCode != RESULT_OK) {
                    break;
                }
                filename = data.getStringExtra("FILENAME");
                if (filename == null) {
                    filename = "";
                }
                if (filename.length() == 0) break;
                shareFile(filename);
                break;

            case REQUEST_COMPONENT_FILE:
                if (data == null || resultCode != RESULT_OK) {
                    break;
                }
                filename = data.getStringExtra("FILENAME");
                if (filename == null) {
                    filename = "";
                }
                if (filename.length() == 0) break;
                onComponentFileSelected(filename);
                break;
            case REQUEST_SHUNT_FILE:
                if (data == null || resultCode != RESULT_OK) {
                    break;
                }
                filename = data.getStringExtra("FILENAME");
                if (filename == null) {
                    filename = "";
                }
                if (filename.length() == 0) break;
                onShuntFileSelected(filename);
                break;

            case REQUEST_PREFERENCES:
                if (data == null || resultCode != RESULT_OK) {
                    break;
                }
                if (data.getExtras() == null) break;
                // The returned copy replaces the loaded one, and this is the object that onDestroy
                // later saves.
                preferenceData = data.getExtras().getParcelable("m_preferenceData");
                Log.d(TAG, "onActivityResult: idx=" + preferenceData.idx);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_431_tab);
        app = (Myapp) getApplication();
        // Phones are locked to portrait; tablets keep free rotation.
        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Reports success to the activity that started this one, whatever the user does here.
        setResult(RESULT_OK);
        setTitle(getString(R.string.adj_shunt_reg));


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.adj_shunt_reg);
        EdgeToEdgeHelper.applyEdgeToEdge(this);


        ViewPager viewPager = findViewById(R.id.pager);
        // On a fresh start new fragments are created. After recreation the fragment manager has
        // already restored the old ones, so they are fetched by key instead of adding duplicates.
        if (savedInstanceState == null) {
            tabAdapter = new FragmentListAdapter(getSupportFragmentManager());

            final CircuitFragment circuit = new CircuitFragment();
            tabAdapter.addFragment(circuit);

            final CompFragment compFragment = new CompFragment();
            tabAdapter.addFragment(compFragment);

            final CalculatorFragment calculatorFragment = new CalculatorFragment();
            tabAdapter.addFragment(calculatorFragment);


            viewPager.setAdapter(tabAdapter);

            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.getTabAt(TAB_CIRCUIT).setText(getString(R.string.CIRCUIT));
            tabLayout.getTabAt(TAB_COMPONENT).setText(getString(R.string.COMPONENT_VALUE));
            tabLayout.getTabAt(TAB_SHUNT).setText(getString(R.string.shunt_regulator));
            if (!DarkModeHelper.isDarkMode(this)) {
                tabLayout.setBackgroundColor(getResources().getColor(R.color.btn_color_light));
            } else {
                tabLayout.setBackgroundColor(getResources().getColor(R.color.btn_color_dark));
            }
        } else {
            // restore the fragments saved in onSaveInstanceState
            Log.d(TAG, "onSaveInstanceState: restore ");

            tabAdapter = new FragmentListAdapter(getSupportFragmentManager());

            // Must equal the number of tabs that onSaveInstanceState writes. Keys "fragment0" to
            // "fragment2" are read, and a missing one (a tab that was never added) is replaced by
            // a new fragment of the type its index stands for, so the order stays the same.
            final int total_tab = 3;
            Fragment[] fr_arr = new Fragment[total_tab];
            for (int i = 0; i < total_tab; i++) {
                fr_arr[i] = getSupportFragmentManager().getFragment(savedInstanceState, "fragment" + i);
                Log.d(TAG, "restore instance bundle: fragment" + i + " " + fr_arr[i]);
                if (fr_arr[i] != null) {
                    tabAdapter.addFragment(fr_arr[i]);
                } else {
                    if (i == TAB_CIRCUIT) {
                        tabAdapter.addFragment(new CircuitFragment());
                    }
                    if (i == TAB_COMPONENT) {
                        tabAdapter.addFragment(new CompFragment());
                    }
                    if (i == TAB_SHUNT) {
                        tabAdapter.addFragment(new CalculatorFragment());
                    }
                }
            }

            viewPager.setAdapter(tabAdapter);
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            tabLayout.getTabAt(TAB_CIRCUIT).setText(getString(R.string.CIRCUIT));
            tabLayout.getTabAt(TAB_COMPONENT).setText(getString(R.string.COMPONENT_VALUE));
            tabLayout.getTabAt(TAB_SHUNT).setText(getString(R.string.shunt_regulator));
            // Same light or dark tab colour choice as the fresh branch, written as one expression.
            tabLayout.setBackgroundColor(getResources().getColor(DarkModeHelper.isDarkMode(this) ? R.color.btn_color_dark : R.color.btn_color_light));
        }

        // Created after the tabs; openPreferences and onDestroy use it, and a preference result
        // that returns later replaces it.
        preferenceData = new PreferenceData(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Licensed installs get the full menu resource and others the lite one;
        // onOptionsItemSelected handles both by item id.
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
        // Persists the current preference data and clears the files left in the share folder when
        // the activity goes away.
        preferenceData.save(context);
        Log.d(TAG, "onDestroy: clean folder");
        app.clearShareFiles();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_about) {
            AppLinkHelper.openAbout(context);
            return true;
        }

        if (id == R.id.menu_setting) {
            AppLinkHelper.openSettings(context);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: save Activity_linear_tab savedInstanceState ");
        // Only fragments attached to the fragment manager can be stored with putFragment, so
        // unattached ones are skipped and onCreate recreates them from their index. The key is
        // "fragment" plus the tab index, for example "fragment2" for the calculator tab.
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            Fragment fr = tabAdapter.getItem(i);
            if (fr.isAdded()) {
                getSupportFragmentManager().putFragment(outState, "fragment" + i, fr);
                Log.d(TAG, "onSaveInstanceState: fragment" + i + " -> added ");
            } else {
                Log.d(TAG, "onSaveInstanceState: fragment" + i + " -> not added ");
            }
        }
    }
}
