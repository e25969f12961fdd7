/*
 * Hosts three calculator fragments (circuit, component value, regulator) as tabs in a ViewPager
 * through FragmentListAdapter. It routes file-picker and preference-screen results back into them.
 * The TAB_ constants are adapter positions, so the fragment types must be added in that order.
 * Casts such as the one in applyComponentFile depend on that order. Across recreation, each
 * attached fragment is saved under "fragment" plus its position and restored into the same slot.
 * Every activity result first re-applies the stored locale. Destroying the activity saves
 * preferences and clears the share folder.
 */
package com.norritec.act_linear;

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

import base.BaseActivity;
import dialog.FragmentListAdapter;
import helper.AppLinkHelper;
import app.linear.CircuitFragment;
import app.linear.LinearCalFragment;
import app.linear.RegulatorCalcFragment;
import app.regulator.util.DarkModeHelper;
import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.LocaleManager;
import app.regulator.util.ScreenHelper;
import app.regulator.util.ShareUtil;

public class Activity_linear_tab extends BaseActivity {
    final String logTag = "regulator";
    Context context = this;
    public PreferenceData preferenceData;
    Myapp app;
    /**
     * Request codes must stay distinct; onActivityResult dispatches on them.
     */
    final int REQUEST_SHARE_FILE = 1000;

    final int REQUEST_COMPONENT_FILE = 1001;

    final int REQUEST_REGULATOR_FILE = 1002;
    final int REQUEST_PREFERENCES = 1003;

    /**
     * Adapter positions, also used as the suffix of the keys under which fragments are saved and
     * restored.
     */
    final int TAB_CIRCUIT = 0;

    final int TAB_COMPONENT = 1;

    final int TAB_REGULATOR = 2;

    FragmentListAdapter pagerAdapter;
    TabLayout tabLayout;

    /**
     * Opens the file manager with a bundle of options, starting in the app's share path. The
     * picked name returns in the "FILENAME" extra under REQUEST_SHARE_FILE and is shared from
     * onActivityResult.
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
     * Relies on position TAB_REGULATOR holding a LinearCalFragment whose view exists, since its
     * radio group is read directly. The checked button decides the mode: rad_adv means advanced.
     * The mode is stored in the application before the fragment refreshes its buttons.
     */
    public void OnRadMode_Click(View view) {
        LinearCalFragment linearCalFragment = (LinearCalFragment) pagerAdapter.getItem(TAB_REGULATOR);
        boolean advanced_mode = ((linearCalFragment.modeGroup.getCheckedRadioButtonId() == R.id.rad_adv) ? true : false);
        app.setLm317Advanced(advanced_mode);
        linearCalFragment.updateAdvButtons();
    }


    /**
     * Back on key-down closes the activity directly and consumes the event, so the default back
     * handling never runs. Other keys and actions pass through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The cast holds only while position TAB_COMPONENT is a RegulatorCalcFragment.
     */
    public void applyComponentFile(String pathname) {
        RegulatorCalcFragment componentFragment = (RegulatorCalcFragment) pagerAdapter.getItem(TAB_COMPONENT);
        componentFragment.onCallBack_OkClicked(pathname);
    }

    public void applyRegulatorFile(String pathname) {
        LinearCalFragment linearCalFragment = (LinearCalFragment) pagerAdapter.getItem(TAB_REGULATOR);
        linearCalFragment.writeCsv(pathname);
    }

    public void shareFile(String pathname) {
        Log.v(logTag, "share pathname=" + pathname);
        ShareUtil.shareFile(context, pathname);
    }


    /**
     * Sends freshly loaded preferences under "m_preferenceData". The preference screen returns
     * them under the same key, which REQUEST_PREFERENCES reads back.
     */
    public void openPreferences() {
        Bundle b = new Bundle();
        b.putParcelable("m_preferenceData", preferenceData.load(context));
        Intent intent = new Intent(context, Activity_preference.class);
        intent.putExtras(b);
        startActivityForResult(intent, REQUEST_PREFERENCES);
    }

    /**
     * The locale is re-applied from the saved language index before any request is examined,
     * whatever the request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // re-apply the selected locale
        Locale locale = LanguageItem.getLocale(context);
        LocaleManager localeManager=new LocaleManager(context);
        localeManager.setLocale(locale.getLanguage(),locale.getCountry());
        Log.d(logTag,"onActivityResult: fixed Locale=" + locale.toString() );

        // A missing "FILENAME" extra becomes "", and an empty name leaves the whole method at
        // once, so nothing is shared or applied.
        String filename = "";
        switch (requestCode) {
            case REQUEST_SHARE_FILE:
                if ((data != null) && (resultCode == RESULT_OK)) {
                    filename = data.getStringExtra("FILENAME");
                    if (filename == null) filename = "";
                    if (filename.length() == 0) return;
                    shareFile(filename);
                }
                break;
            case REQUEST_COMPONENT_FILE:
                if ((data != null) && (resultCode == RESULT_OK)) {
                    filename = data.getStringExtra("FILENAME");
                    if (filename == null) filename = "";
                    if (filename.length() == 0) return;
                    applyComponentFile(filename);
                }
                break;
            case REQUEST_REGULATOR_FILE:
                if ((data != null) && (resultCode == RESULT_OK)) {
                    filename = data.getStringExtra("FILENAME");
                    if (filename == null) filename = "";
                    if (filename.length() == 0) return;
                    applyRegulatorFile(filename);
                }
                break;
            case REQUEST_PREFERENCES:
                if ((data != null) && (resultCode == RESULT_OK)) {
                    if (data.getExtras() != null) {
                        // Replaces the held preferences with the edited copy; onDestroy persists
                        // whichever object is held then.
                        preferenceData = data.getExtras().getParcelable("m_preferenceData");
                        Log.d(logTag, "onActivityResult: idx=" + preferenceData.idx);
                    }
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_tab);
        app = (Myapp) context.getApplicationContext();
        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Setting the result here means the caller sees RESULT_OK however this screen is closed.
        setResult(RESULT_OK);
        setTitle(getString(R.string.VOLTAGE_REG));
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setTitle(R.string.VOLTAGE_REG);
        EdgeToEdgeHelper.applyEdgeToEdge(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        // On a fresh start the three fragments are created in tab order, so the TAB_ constants
        // index the right types.
        if (savedInstanceState==null) {
            pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
            pagerAdapter.addFragment(new CircuitFragment());
            pagerAdapter.addFragment(new RegulatorCalcFragment());
            pagerAdapter.addFragment(new LinearCalFragment());

            viewPager.setAdapter(pagerAdapter);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.getTabAt(TAB_CIRCUIT).setText(getString(R.string.CIRCUIT));
            tabLayout.getTabAt(TAB_COMPONENT).setText(getString(R.string.COMPONENT_VALUE));
            tabLayout.getTabAt(TAB_REGULATOR).setText(getString(R.string.VOLTAGE_REG));
            if (!DarkModeHelper.isDarkMode(this))
                tabLayout.setBackgroundColor(getResources().getColor(R.color.btn_color_light));
            else
                tabLayout.setBackgroundColor(getResources().getColor(R.color.btn_color_dark));
        } else {
            Log.d(logTag, "onSaveInstanceState: restore ");
            // On recreation each slot takes the fragment saved under its key. A slot that was not
            // attached at save time gets a new instance of the same type. If only fragment0 and
            // fragment1 were saved, slot 2 becomes a new LinearCalFragment, so positions still
            // match the TAB_ constants.
            pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
            Fragment[] frag=new Fragment[3];
            for (int i=0;i<3;i++) {
                frag[i]=getSupportFragmentManager().getFragment(savedInstanceState,"fragment"+i);
                Log.d(logTag, "restore instance bundle: fragment"+i+" "+frag[i]);
                if (frag[i]!=null) {
                    pagerAdapter.addFragment(frag[i]);
                } else {
                    if (i==TAB_CIRCUIT) pagerAdapter.addFragment(new CircuitFragment());
                    if (i==TAB_COMPONENT) pagerAdapter.addFragment(new RegulatorCalcFragment());
                    if (i==TAB_REGULATOR) pagerAdapter.addFragment(new LinearCalFragment());
                }
            }
            viewPager.setAdapter(pagerAdapter);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.getTabAt(TAB_CIRCUIT).setText(getString(R.string.CIRCUIT));
            tabLayout.getTabAt(TAB_COMPONENT).setText(getString(R.string.COMPONENT_VALUE));
            tabLayout.getTabAt(TAB_REGULATOR).setText(getString(R.string.VOLTAGE_REG));
            tabLayout.setBackgroundColor(getResources().getColor(DarkModeHelper.isDarkMode(this) ? R.color.btn_color_dark : R.color.btn_color_light));
        }

        preferenceData = new PreferenceData(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Licensed users get the full menu; others get the lite menu.
        if (app.isLicensed())
            getMenuInflater().inflate(R.menu.menu_linear_reg, menu);
        else
            getMenuInflater().inflate(R.menu.menu_linear_reg_lite, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Runs on every destruction, including recreation after a configuration change, so the
        // share folder is also cleared then.
        super.onDestroy();
        // Save preference
        preferenceData.save(context);
        Log.d(logTag, "onDestroy: clean folder");
        app.clearShareFiles();      // clear folder when activity exit
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Context context = this;
        switch (item.getItemId()) {
            case R.id.menu_setting:
                AppLinkHelper.openSettings(context);
                break;
            case R.id.menu_about:
                AppLinkHelper.openAbout(context);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * FragmentManager.putFragment rejects fragments it does not hold, so only attached fragments
     * are saved. The others come back as null in onCreate and are rebuilt there.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(logTag, "onSaveInstanceState: save Activity_linear_tab savedInstanceState ");
        for (int i=0;i<pagerAdapter.getCount();i++) {
            Fragment frag=pagerAdapter.getItem(i);
            if (frag.isAdded()==true) {
                getSupportFragmentManager().putFragment(outState, "fragment"+i, frag);
                Log.d(logTag, "onSaveInstanceState: fragment"+i+" -> added ");
            } else
                Log.d(logTag, "onSaveInstanceState: fragment"+i+" -> not added ");
        }
    }
}
