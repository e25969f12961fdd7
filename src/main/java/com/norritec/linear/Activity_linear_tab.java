/*
 * Hosts three tabbed pages (CircuitFragment, ComponentValueFragment, VoltageRegFragment) in a
 * ViewPager and routes file-picker and preference results to them. Actions that need a file start
 * fileManager_activity with a Bundle of options and a request code from 1000 to 1002.
 * onActivityResult matches that code to share the chosen path or to hand it to page 1 or page 2 by
 * casting the adapter's items, so the page order set in onCreate must stay fixed.
 * onSaveInstanceState stores the attached fragments under keys fragment0 to fragment2, and
 * onCreate rebuilds the adapter from them in the same order. preferenceData is created in
 * onCreate, replaced by the preferences screen's result and saved in onDestroy.
 */
package com.norritec.linear;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norritec.activity.Activity_preference;
import com.norritec.data.PreferenceData;
import com.norritec.fm.ThemeUtil;
import com.norritec.fm.fileManager_activity;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;
import common.lib.adapter.FragmentPageAdapter;
import common.lib.navigation.NavigationUtil;
import common.lib.util.DeviceUtil;
import common.lib.util.ShareUtil;

public class Activity_linear_tab extends AppCompatActivity {
    /**
     * Application object, set in onCreate; the file-picker methods read the default and last paths
     * from it, so they must not run before onCreate.
     */
    Myapp app;
    Context context = this;
    /**
     * Holds the pages in the fixed order 0 CircuitFragment, 1 ComponentValueFragment, 2
     * VoltageRegFragment; the getItem casts in this class rely on that order.
     */
    FragmentPageAdapter fragmentAdapter;
    TabLayout tabLayout;
    /**
     * Created in onCreate, replaced when the preferences screen returns under request 1003, and
     * saved in onDestroy.
     */
    public PreferenceData preferenceData;	//general data

    /**
     * Opens the file manager in TYPE 2 mode, starting at the app's default path, and expects the
     * chosen path back under request code 1000, which onActivityResult passes to shareFile.
     */
    public void OnBtnShare_Click(View v) {
        Intent myIntent = new Intent(context, fileManager_activity.class);
        Bundle dataBundle = new Bundle();

        //set parameters
        dataBundle.putInt("TYPE", 2);
        dataBundle.putString("FILTER", "*.*");                              // only allow .*
        dataBundle.putString("TITLE", "Select a file");                     // title

        String filename = app.getDefaultPath();
        dataBundle.putString("DEF_FILE_OR_PATH", filename);                 // default file name
        dataBundle.putInt("FLAG", 1);                                       // FLAG=1 -> full path avail.

        dataBundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);           // icon
        dataBundle.putString("APP_NAME", getString(R.string.app_name));     // app name
        dataBundle.putString("SDCARD_FOLDER", "Voltage_Regulator");                  // sdcard folder name
        myIntent.putExtras(dataBundle);
        startActivityForResult(myIntent, 1000);
    }

    public void OnRadMode_Click(View v) {
        // Page 2 is the VoltageRegFragment added in onCreate; this cast fails if that order
        // changes.
        VoltageRegFragment voltageRegFragment = (VoltageRegFragment) fragmentAdapter.getItem(2);
        // Advanced mode is on only when the checked radio button is rad_adv; the setting is stored
        // first and the fragment's layout is refreshed after.
        boolean adv_mode = (voltageRegFragment.modeRadioGroup.getCheckedRadioButtonId() == R.id.rad_adv);
        app.modeSetting.setAdvancedMode(context, adv_mode);
        voltageRegFragment.updateLayout();
    }

    /**
     * Called from onActivityResult for request 1001 with a non-empty path; page 1 is the
     * ComponentValueFragment.
     */
    public void sendFileToComponentTab(String fullpath) {
        ComponentValueFragment valueFragment = (ComponentValueFragment) fragmentAdapter.getItem(1);
        valueFragment.loadFile(fullpath);
    }

    /**
     * Called for request 1002 with a non-empty path; hands it to page 2.
     */
    public void sendFileToVoltageTab(String fullpath) {
        VoltageRegFragment voltageRegFragment = (VoltageRegFragment) fragmentAdapter.getItem(2);
        voltageRegFragment.loadFile(fullpath);
    }

    public void shareFile(String pathname) {
        Log.v("regulator", "share pathname=" + pathname);
        ShareUtil.shareFile(context, pathname);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on key down and closes this activity directly; key up and every other
        // key go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    //open load csv by file manager
    public void openLoadFileManager() {
        Intent myIntent = new Intent(context, fileManager_activity.class);
        Bundle dataBundle = new Bundle();

        //set parameters
        dataBundle.putInt("TYPE", 1);
        dataBundle.putString("FILTER", "csv");        	// only allow .csv
        String pathname = app.getLastFile();         	// load last file name
        // Picks the start location: with no remembered last file the default folder is sent with
        // FLAG 1, otherwise the last file itself with FLAG 0. Example: an empty last file gives
        // DEF_FILE_OR_PATH set to the default path and FLAG 1.
        if (pathname.length() == 0) {
            String filename = app.getDefaultPath();
            dataBundle.putString("DEF_FILE_OR_PATH", filename);
            dataBundle.putInt("FLAG", 1);                                       // FLAG=1 -> full path avail.
        } else {
            dataBundle.putString("DEF_FILE_OR_PATH", pathname);   // pathname to csv
            dataBundle.putInt("FLAG", 0);                                   // FLAG=0 -> use full file name
        }
        dataBundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);                       // icon
        dataBundle.putString("APP_NAME", getString(R.string.app_name));   	// app name
        dataBundle.putString("SDCARD_FOLDER", "Voltage_Regulator");           	// sdcard folder name
        myIntent.putExtras(dataBundle);
        // Result 1001 routes the chosen file to the component value page.
        startActivityForResult(myIntent, 1001);
    }

    //open csv by file manager for the voltage regulator tab
    public void openSaveFileManager() {
        // Same start options as openLoadFileManager; only the request code 1002 differs, so the
        // chosen file goes to the voltage regulator page.
        Intent myIntent = new Intent(context, fileManager_activity.class);
        Bundle dataBundle = new Bundle();

        //set parameters
        dataBundle.putInt("TYPE", 1);
        dataBundle.putString("FILTER", "csv");        	// only allow .csv
        String pathname = app.getLastFile();         	// load last file name
        if (pathname.length() == 0) {
            String filename = app.getDefaultPath();
            dataBundle.putString("DEF_FILE_OR_PATH", filename);
            dataBundle.putInt("FLAG", 1);                                       // FLAG=1 -> full path avail.
        } else {
            dataBundle.putString("DEF_FILE_OR_PATH", pathname);   // pathname to csv
            dataBundle.putInt("FLAG", 0);                                   // FLAG=0 -> use full file name
        }
        dataBundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);                       // icon
        dataBundle.putString("APP_NAME", getString(R.string.app_name));   	// app name
        dataBundle.putString("SDCARD_FOLDER", "Voltage_Regulator");           	// sdcard folder name
        myIntent.putExtras(dataBundle);
        startActivityForResult(myIntent, 1002);
    }

    public void openPreferences() {
        Bundle dataBundle = new Bundle();
        // The current preferences are loaded and sent as a Parcelable; onActivityResult reads the
        // edited copy back under the same key.
        dataBundle.putParcelable("m_preferenceData", preferenceData.load(context));
        Intent intent = new Intent(context, Activity_preference.class);
        intent.putExtras(dataBundle);
        startActivityForResult(intent, 1003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String pathname = "";

        // Each branch acts only when data is present and the result is RESULT_OK, so a cancelled
        // screen does nothing. A null FILENAME is turned into an empty string so that one length
        // check covers both cases.
        switch (requestCode) {
            case 1000:  // file manager for sharing
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        pathname = data.getStringExtra("FILENAME");
                        if (pathname == null) pathname = "";
                        if (pathname.length() == 0) return;         // no file
                        shareFile(pathname);
                    }
                }
                break;
            case 1001: // file manager for loading
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        pathname = data.getStringExtra("FILENAME");
                        if (pathname == null) pathname = "";
                        if (pathname.length() == 0) return;         // no file
                        sendFileToComponentTab(pathname);
                    }
                }
                break;
            case 1002: // file manager for loading into the voltage regulator tab
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        pathname = data.getStringExtra("FILENAME");
                        if (pathname == null) pathname = "";
                        if (pathname.length() == 0) return;         // no file
                        sendFileToVoltageTab(pathname);
                    }
                }
                break;
            case 1003: // preferences
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        Bundle b = data.getExtras();
                        if (b == null) return;
                        // The returned parcel replaces the whole object, so onDestroy saves the
                        // edited values rather than the ones loaded in onCreate.
                        preferenceData = b.getParcelable("m_preferenceData");
                        Log.d("regulator", "onActivityResult: idx=" + preferenceData.index);
                    }
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linear_tab);
        app = (Myapp) context.getApplicationContext();


        // Phones are locked to portrait; tablets keep the default orientation.
        if (DeviceUtil.isTablet(this) == false) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The caller of this activity receives RESULT_OK when it finishes, unless a later
        // setResult changes it.
        setResult(RESULT_OK);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);

        // A fresh start builds three new fragments; a restore reuses the fragments the
        // FragmentManager saved.
        if (savedInstanceState == null) {
            fragmentAdapter = new FragmentPageAdapter(getSupportFragmentManager());
            fragmentAdapter.addFragment(new CircuitFragment());           // page 0
            fragmentAdapter.addFragment(new ComponentValueFragment());    // page 1
            fragmentAdapter.addFragment(new VoltageRegFragment());        // page 2

            pager.setAdapter(fragmentAdapter);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(pager);

            // Titles are set after setupWithViewPager, which creates one tab per adapter page, so
            // getTabAt(2) needs all three pages present.
            tabLayout.getTabAt(0).setText(getString(R.string.CIRCUIT));
            tabLayout.getTabAt(1).setText(getString(R.string.COMPONENT_VALUE));
            tabLayout.getTabAt(2).setText(getString(R.string.VOLTAGE_REG));
        } else {
            Log.d("regulator", "onSaveInstanceState: restore ");
            fragmentAdapter = new FragmentPageAdapter(getSupportFragmentManager());
            Fragment[] fragment = new Fragment[3];
            // Each slot gets either the saved fragment or a new one of the matching type, so the
            // adapter always has three pages in the original order, even when a page was never
            // attached before saving.
            for (int i = 0; i < 3; i++) {
                fragment[i] = getSupportFragmentManager().getFragment(savedInstanceState, "fragment" + i);
                Log.d("regulator", "restore instance bundle: fragment" + i + " " + fragment[i]);
                if (fragment[i] != null) fragmentAdapter.addFragment(fragment[i]);
                else {
                    if (i == 0) fragmentAdapter.addFragment(new CircuitFragment());
                    if (i == 1) fragmentAdapter.addFragment(new ComponentValueFragment());
                    if (i == 2) fragmentAdapter.addFragment(new VoltageRegFragment());
                }
            }
            pager.setAdapter(fragmentAdapter);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(pager);

            tabLayout.getTabAt(0).setText(getString(R.string.CIRCUIT));
            tabLayout.getTabAt(1).setText(getString(R.string.COMPONENT_VALUE));
            tabLayout.getTabAt(2).setText(getString(R.string.VOLTAGE_REG));
        }

        //Load general parameters
        preferenceData = new PreferenceData(context);
        // The tab strip colour follows the light or dark theme.
        if (ThemeUtil.isDarkTheme(this) == false) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.btn_color_light));
        } else {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.btn_color_dark));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_linear_reg_lite, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves whichever preferenceData object is current, including one returned by the
        // preferences screen.
        preferenceData.save(context);   //save general data
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_about:
                NavigationUtil.openAbout(context);
                return true;
            case R.id.menu_setting:
                NavigationUtil.openSettings(context);
                return true;
            case R.id.menu_filemanager:
                NavigationUtil.openFileManager(context);
                return true;
            case R.id.menu_share:
                // Reuses the button handler with a null view, which that handler never reads.
                OnBtnShare_Click(null);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("regulator", "onSaveInstanceState: save Activity_linear_tab savedInstanceState ");

        // Only fragments attached to the FragmentManager can be stored with putFragment;
        // unattached pages are skipped, and onCreate creates new ones for their missing keys. The
        // key fragment plus the index matches the lookup in onCreate.
        for (int i = 0; i < fragmentAdapter.getCount(); i++) {
            Fragment fragment = fragmentAdapter.getItem(i);
            if (fragment.isAdded()) {
                getSupportFragmentManager().putFragment(outState, "fragment" + i, fragment);
                Log.d("regulator", "onSaveInstanceState: fragment" + i + " -> added ");
            } else Log.d("regulator", "onSaveInstanceState: fragment" + i + " -> not added ");
        }

    }
}
