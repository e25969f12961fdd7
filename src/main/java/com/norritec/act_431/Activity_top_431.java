/*
 * Acts as the start screen for the regulator tools. Buttons open the tab calculator, the pinout
 * and circuit pages (bundled HTML shown by Activity_webview), the manufacturer screen, settings
 * and an about page, all through the single onClick. onCreate records the locale index from
 * LangPrefData; when settings returns with a different index, the activity finishes and starts
 * itself again. onResume reapplies the locale from LanguageItem each time the screen comes back.
 * It also shares a picked file and, when a storage permission request is granted, creates the
 * app's folder on external storage.
 */
package com.norritec.act_431;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import app.regulator.util.AlertHelper;
import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.LocaleManager;
import app.regulator.util.ScreenHelper;
import app.regulator.util.SettingsDialog;
import app.regulator.util.ShareUtil;
import app.regulator.util.StorageUtil;

import base.BaseActivity;
import helper.AppLinkHelper;

public class Activity_top_431 extends BaseActivity implements View.OnClickListener {
    Myapp app;
    final String TAG = "regulator";
    Context context = this;
    final int REQUEST_SHARE_FILE = 1000;
    final int REQUEST_SHARE_FILE_ALT = 1001;
    final int REQUEST_SETTINGS = 1002;
    /**
     * Matched in onRequestPermissionsResult, where a grant for this code creates the storage
     * folder.
     */
    final int REQUEST_STORAGE_PERMISSION = 2000;

    ImageButton settingsButton;
    ImageButton infoButton;
    Button calculatorButton, pinoutButton, circuitButton;
    Button manufacturerButton;

    /**
     * Locale index read in onCreate and compared with the stored index when settings returns.
     */
    int localeIndex;
    int state = 0;

    /**
     * Same file manager request as the tab screen, but its result arrives under
     * REQUEST_SHARE_FILE_ALT.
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
        startActivityForResult(intent, REQUEST_SHARE_FILE_ALT);

    }

    /**
     * Asks the web view for a bundled HTML asset, with a separate file named for dark mode;
     * EXTRA_ASSET set to true marks the names as asset files.
     */
    public void openCircuitDoc() {
        Bundle b = new Bundle();
        b.putString(Activity_webview.EXTRA_HTML_IN_ASSET, "app_circuit_431.html");
        b.putString(Activity_webview.EXTRA_HTML_IN_ASSET_DARK, "app_circuit_431_dark.html");
        b.putString(Activity_webview.EXTRA_TITLE, getString(R.string.APP_CIRCUIT));
        b.putBoolean(Activity_webview.EXTRA_ASSET, true);
        Intent intent = new Intent(context, Activity_webview.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    public void openManufacturerSite() {
        Intent intent = new Intent(context, Activity_mfg_431.class);
        startActivity(intent);
    }

    public void openPinoutDoc() {
        Bundle b = new Bundle();
        b.putString(Activity_webview.EXTRA_HTML_IN_ASSET, "pinout_431.html");
        b.putString(Activity_webview.EXTRA_HTML_IN_ASSET_DARK, "pinout_431_dark.html");
        b.putString(Activity_webview.EXTRA_TITLE, getString(R.string.PINOUT));
        b.putBoolean(Activity_webview.EXTRA_ASSET, true);
        Intent intent = new Intent(context, Activity_webview.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    public void shareFile(String pathname) {
        Log.v(TAG, "share pathname=" + pathname);
        ShareUtil.shareFile(context, pathname);
    }

    /**
     * Must run after setContentView, since each findViewById here expects the views to exist. All
     * six buttons share this activity as their listener, and onClick tells them apart by identity.
     */
    public void bindViews() {
        settingsButton = (ImageButton) findViewById(R.id.ibtn_setting);
        infoButton = (ImageButton) findViewById(R.id.ibtn_info);
        settingsButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);

        calculatorButton = (Button) findViewById(R.id.btn_calculator);
        pinoutButton = (Button) findViewById(R.id.btn_pinout);
        circuitButton = (Button) findViewById(R.id.btn_app_cir);
        manufacturerButton = (Button) findViewById(R.id.btn_mfg);
        calculatorButton.setOnClickListener(this);
        pinoutButton.setOnClickListener(this);
        circuitButton.setOnClickListener(this);
        manufacturerButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_SHARE_FILE_ALT:
                if (data == null || resultCode != RESULT_OK) {
                    break;
                }

                String filename = data.getStringExtra("FILENAME");
                if (filename == null) {
                    filename = "";
                }
                if (filename.length() == 0) break;
                shareFile(filename);
                break;
            // Ignores resultCode and data, so any return from settings compares the locale index;
            // an unchanged index does nothing.
            case REQUEST_SETTINGS:
                LangPrefData langPrefData = new LangPrefData(context);
                int idx_new = langPrefData.getLocaleIndex();
                Log.d(TAG, "onActivityResult: old locale_idx = " + localeIndex);
                Log.d(TAG, "onActivityResult: cur locale_idx = " + idx_new);
                if (localeIndex != idx_new) {
                    // The current instance finishes and the same Intent starts a new one, which
                    // runs onCreate again and reads the new index.
                    finish();
                    startActivity(getIntent());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == settingsButton) {
            Intent intent = new Intent(context, Activity_setting.class);
            startActivityForResult(intent, REQUEST_SETTINGS);
        }

        if (v == infoButton) {
            AppLinkHelper.openAbout(context);
        }

        if (v == calculatorButton) {
            openTabs();
        }
        if (v == pinoutButton) {
            openPinoutDoc();
        }
        if (v == circuitButton) {
            openCircuitDoc();
        }
        if (v == manufacturerButton) {
            openManufacturerSite();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_431);
        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The application object is taken from the application context and must be a Myapp for the
        // cast to succeed.
        app = (Myapp) context.getApplicationContext();
        setResult(RESULT_OK);

        bindViews();
        setTitle(getString(R.string.adj_shunt_reg));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.adj_shunt_reg);
        EdgeToEdgeHelper.applyEdgeToEdge(this);

        LangPrefData langPrefData = new LangPrefData(context);
        localeIndex = langPrefData.getLocaleIndex();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createStorageFolder();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertHelper.showAlert(context, "", getString(R.string.PERMISSION_STORAGE_FIRST));
                    } else {
                        SettingsDialog.showSettingsDialog(context, this, R.string.PERMISSION_STORAGE_POST_SETTING);
                    }

                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        // Reapplied on every resume, so returning from any screen restores the language from
        // LanguageItem.
        super.onResume();
        // Logs the default locale before it is replaced, so the two log lines show any change.
        Log.d(TAG, "onResume: rebfore fix Locale=" + Locale.getDefault().toString());
        Locale lang = LanguageItem.getLocale(context);
        LocaleManager lang_manager = new LocaleManager(context);
        lang_manager.setLocale(lang.getLanguage(), lang.getCountry());
        Log.d(TAG, "onResume: fixed Locale=" + lang.toString());
    }

    public void openTabs() {
        Intent intent = new Intent(context, Activity_431_tab.class);
        startActivity(intent);
    }

    public void createStorageFolder() {
        // Creates the folder only when external storage is mounted; its name matches the
        // SDCARD_FOLDER given to the file manager.
        if (StorageUtil.isSdCardMounted()) {
            StorageUtil.ensureExternalFolder("Voltage_Regulator");
        }
    }
}
