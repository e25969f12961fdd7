/*
 * Serves as the top menu screen of the voltage regulator section, turning button presses into
 * launches of other activities: the linear calculator tab, the manufacturer list, web pages from
 * assets, settings, and a file picker whose chosen file is then shared. onCreate records the
 * current language index, and onActivityResult compares it with the stored index after settings
 * returns, restarting the screen when they differ. onResume applies the locale from LanguageItem
 * through LocaleManager each time the screen comes to the front. A storage permission result
 * creates the app folder when granted, or shows a rationale or a settings prompt when denied.
 */
package com.norritec.act_linear;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.norritec.act_lang.LangPrefData;
import com.norritec.act_lang.LanguageItem;
import com.norritec.act_setting.Activity_setting;
import com.norritec.activity.Activity_webview;
import com.norritec.fm.fileManager_activity;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import java.util.Locale;

import base.BaseActivity;
import helper.AppLinkHelper;
import app.regulator.util.AlertHelper;
import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.LocaleManager;
import app.regulator.util.ScreenHelper;
import app.regulator.util.SettingsDialog;
import app.regulator.util.ShareUtil;
import app.regulator.util.StorageUtil;

public class Activity_top_linear extends BaseActivity implements View.OnClickListener {
    final String logTag = "regulator";
    final int requestCodeReserved = 1000;
    final int requestCodeFileManager = 1001;
    final int requestCodeSetting = 1002;
    final int requestCodeStoragePermission = 2000;
    Context context = this;
    ImageButton ibtn_setting, ibtn_info;

    int pending_request = 0;
    /**
     * Baseline language index, taken in onCreate; the settings branch of onActivityResult compares
     * the freshly stored index against it.
     */
    int old_locale_idx;

    Myapp myApp;


    @Override
    public void onClick(View v) {
        // Compares by identity with the bound buttons, so bindButtons must have run first or
        // neither branch can match.
        if (v == ibtn_setting) {
            Intent intent = new Intent(context, Activity_setting.class);
            // The result comes back to the requestCodeSetting branch of onActivityResult, which
            // detects a language change.
            startActivityForResult(intent, requestCodeSetting);
        }
        if (v == ibtn_info) {
            AppLinkHelper.openAbout(context);
        }
    }

    /**
     * Create Voltage_Regulator folder under external directory.
     */
    public void createAppFolder() {
        // When the card is not mounted, nothing is created and no message is shown.
        if (StorageUtil.isSdCardMounted()) {
            StorageUtil.ensureExternalFolder("Voltage_Regulator");
        }
    }

    public void OnBtnLinear_Click(View v) {
        openLinearTab();
    }

    /**
     * Share VReg file
     *
     * @param filename : file path
     */
    public void shareFile(String filename) {
        Log.v(logTag, "share pathname=" + filename);
        ShareUtil.shareFile(context, filename);
    }

    public void OnApplicationCircuit_Click(View view) {
        Bundle bundle = new Bundle();
        // Both a light and a dark page name are passed, leaving the choice between them to the web
        // view activity.
        bundle.putString(Activity_webview.EXTRA_HTML_IN_ASSET, "app_circuit_linear.html");
        bundle.putString(Activity_webview.EXTRA_HTML_IN_ASSET_DARK, "app_circuit_linear_dark.html");
        bundle.putString(Activity_webview.EXTRA_TITLE, getString(R.string.APP_CIRCUIT));
        bundle.putBoolean(Activity_webview.EXTRA_ASSET, true);

        Intent intent = new Intent(context, Activity_webview.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    public void OnBtnPinout_Click(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(Activity_webview.EXTRA_HTML_IN_ASSET, "pinout_linear.html");
        bundle.putString(Activity_webview.EXTRA_HTML_IN_ASSET_DARK, "pinout_linear_dark.html");
        bundle.putString(Activity_webview.EXTRA_TITLE, getString(R.string.PINOUT));
        bundle.putBoolean(Activity_webview.EXTRA_ASSET, true);

        Intent intent = new Intent(context, Activity_webview.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void OnBtnShare_Click(View view) {
        Intent intent = new Intent(context, fileManager_activity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 2);
        bundle.putString("FILTER", "*.*");
        bundle.putString("TITLE", "Select a file");
        // myApp is assigned in onCreate, so this handler depends on onCreate having run first.
        bundle.putString("DEF_FILE_OR_PATH", myApp.getSharePath());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "Voltage_Regulator");
        intent.putExtras(bundle);

        // The picked path returns through the requestCodeFileManager branch of onActivityResult,
        // which shares it.
        startActivityForResult(intent, requestCodeFileManager);
    }

    public void bindButtons() {
        ibtn_setting = findViewById(R.id.ibtn_setting);
        ibtn_info = findViewById(R.id.ibtn_info);
        ibtn_setting.setOnClickListener(this);
        ibtn_info.setOnClickListener(this);
    }

    public void OnBtnMfg_Click(View view) {
        Intent intent = new Intent(context, Activity_mfg_linear.class);
        startActivity(intent);
    }

    public void openLinearTab() {
        Intent intent = new Intent(context, Activity_linear_tab.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == requestCodeStoragePermission) {
            // An empty grantResults array, as with an interrupted request, counts as a denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                createAppFolder();
            } else {
                // The rationale check exists only from Android M on; below it a denial shows
                // nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // True here means a denial that may be asked again, so a plain alert explains
                    // it; false right after a denial means the dialog will not appear again, so
                    // the user is sent toward the system settings instead.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertHelper.showAlert(context, "", getString(R.string.PERMISSION_STORAGE_FIRST));
                    } else {
                        // User has checked "Never ask again".
                        SettingsDialog.showSettingsDialog(context, this, R.string.PERMISSION_STORAGE_POST_SETTING);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LangPrefData langPrefData;
        int new_locale_idx = 0;
        String filename = "";

        switch (requestCode) {
            case requestCodeFileManager: {
                // A null result returns before the result code is checked, so a cancelled picker
                // shares nothing.
                if (data == null) return;
                if (resultCode == RESULT_OK) {
                    filename = data.getStringExtra("FILENAME");
                    // A missing FILENAME extra becomes the empty string, so the length test below
                    // skips sharing instead of passing null on.
                    if (filename == null) filename = "";
                    if (filename.length() != 0) shareFile(filename);
                }
            }
            break;

            case requestCodeSetting: {
                langPrefData = new LangPrefData(context);
                // Read again from preferences because settings may have changed it while this
                // screen was hidden.
                new_locale_idx = langPrefData.getLocaleIndex();
                Log.d(logTag, "onActivityResult: old locale_idx = " + old_locale_idx);
                Log.d(logTag, "onActivityResult: cur locale_idx = " + new_locale_idx);
                // Example: baseline 0 and stored 2 relaunch the screen so the new language takes
                // effect; equal values leave it as it is.
                if (old_locale_idx != new_locale_idx) {
                    // language changed, restart the activity
                    finish();
                    // finish followed by starting this activity's own intent replaces the running
                    // instance with a fresh one.
                    startActivity(getIntent());
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);
        // Phones are fixed to portrait; tablets keep free rotation.
        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        myApp = (Myapp) (context.getApplicationContext());

        // Set early so that whenever this screen finishes, its caller receives RESULT_OK unless it
        // is changed later.
        setResult(RESULT_OK);
        // Must come before any click, because onClick compares against these fields.
        bindButtons();

        setTitle(getString(R.string.VOLTAGE_REG));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        toolbar.setTitle(R.string.VOLTAGE_REG);
        EdgeToEdgeHelper.applyEdgeToEdge(this);

        LangPrefData langPrefData = new LangPrefData(context);
        old_locale_idx = langPrefData.getLocaleIndex();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume: rebfore fix Locale=" + java.util.Locale.getDefault().toString());
        // Runs on every resume, returning from settings included, so the process default locale is
        // brought back in line with the saved language.
        Locale new_locale = LanguageItem.getLocale(context);
        LocaleManager localeManager;
        localeManager = new LocaleManager(context);
        localeManager.setLocale(new_locale.getLanguage(), new_locale.getCountry());
        Log.d(logTag, "onResume: fixed Locale=" + new_locale.toString());


    }

}
