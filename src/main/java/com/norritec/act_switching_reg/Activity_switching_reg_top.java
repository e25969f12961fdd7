/*
 * Serves as the start screen of the switching-regulator section. Its buttons open asset web pages
 * (application circuit, pinout), the tabbed calculator, the manufacturer list, a file picker for
 * sharing, and the settings screen. onCreate records the stored locale index. When settings
 * returns, that index is compared with the stored one, and the screen restarts if they differ.
 * onResume applies the stored locale again each time the screen is shown, and a granted storage
 * permission leads to creating the app folder.
 */
package com.norritec.act_switching_reg;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import app.regulator.util.AlertHelper;
import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.LocaleManager;
import app.regulator.util.ScreenHelper;
import app.regulator.util.SettingsDialog;
import app.regulator.util.ShareUtil;
import app.regulator.util.StorageUtil;
import helper.AppLinkHelper;

public class Activity_switching_reg_top extends base.BaseActivity implements View.OnClickListener {
    final String logTag = "regulator";
    Context context = this;
    /**
     * The request codes are distinct, so onActivityResult and onRequestPermissionsResult can tell
     * the requests apart.
     */
    final int requestFileAlt = 1000;
    final int requestShare = 1001;
    final int requestSettings = 1002;
    final int requestStoragePermission = 2000;
    Myapp app;
    int localeIndex;
    int pendingCount = 0;
    ImageButton settingButton;
    ImageButton infoButton;

    public void OnApplicationCircuit_Click(View view) {
        Bundle bd = new Bundle();
        // Each page comes as a light and a dark asset, and EXTRA_ASSET marks the paths as asset
        // paths, not as files or URLs.
        bd.putString(Activity_webview.EXTRA_HTML_IN_ASSET, "switching_reg/switching_reg.html");
        bd.putString(Activity_webview.EXTRA_HTML_IN_ASSET_DARK, "switching_reg/switching_reg_dark.html");
        bd.putString(Activity_webview.EXTRA_TITLE, getString(R.string.APP_CIRCUIT));
        bd.putBoolean(Activity_webview.EXTRA_ASSET, true);
        Intent it = new Intent(context, Activity_webview.class);
        it.putExtras(bd);
        startActivity(it);
    }

    public void OnBtnLinear_Click(View view) {
        openRegulatorTab();
    }

    public void OnBtnMfg_Click(View view) {
        Intent it = new Intent(context, Activity_switching_reg_mfg.class);
        startActivity(it);
    }

    public void OnBtnPinout_Click(View view) {
        Bundle bd = new Bundle();
        bd.putString(Activity_webview.EXTRA_HTML_IN_ASSET, "switching_reg/pinout_lm2576.html");
        bd.putString(Activity_webview.EXTRA_HTML_IN_ASSET_DARK, "switching_reg/pinout_lm2576_dark.html");
        bd.putString(Activity_webview.EXTRA_TITLE, getString(R.string.PINOUT));
        bd.putBoolean(Activity_webview.EXTRA_ASSET, true);
        Intent it = new Intent(context, Activity_webview.class);
        it.putExtras(bd);
        startActivity(it);
    }

    /**
     * Opens the file manager at app.getSharePath(), and the chosen path returns as FILENAME under
     * requestShare.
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

    public void shareFile(String filename) {
        Log.v(logTag, "share pathname=" + filename);
        ShareUtil.shareFile(context, filename);
    }

    /**
     * Both buttons share this activity as their listener, and onClick tells them apart by
     * comparing view identity.
     */
    public void initButtons() {
        settingButton = findViewById(R.id.ibtn_setting);
        infoButton = findViewById(R.id.ibtn_info);
        settingButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
    }

    public void openRegulatorTab() {
        Intent it = new Intent(context, Activity_sw_reg_tab.class);
        startActivity(it);
    }

    /**
     * The folder is created only while external storage is mounted. Its name matches the
     * SDCARD_FOLDER given to the file picker.
     */
    public void createAppFolder() {
        if (StorageUtil.isSdCardMounted()) {
            String app_folder = "Voltage_Regulator";
            StorageUtil.ensureExternalFolder(app_folder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String filepath = "";
        switch (requestCode) {
            // requestFileAlt needs no handling, so it simply breaks.
            case requestFileAlt: break;
            case requestShare:
                // Sharing requires non-null data, RESULT_OK and a non-empty FILENAME. Otherwise
                // nothing is shared.
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        filepath = data.getStringExtra("FILENAME");
                        if (filepath == null) filepath = "";
                        if (filepath.length() == 0) return;
                        shareFile(filepath);
                    }
                }
                break;
            case requestSettings: {
                LangPrefData prefdata = new LangPrefData(context);
                int cur_locale_idx = prefdata.getLocaleIndex();
                Log.d(logTag, "onActivityResult: old locale_idx = " + localeIndex);
                Log.d(logTag, "onActivityResult: cur locale_idx = " + cur_locale_idx);
                // The screen restarts only on a real change. For example, index 0 at creation and
                // 2 after settings leads to finish and restart, and the new onCreate reads 2 into
                // localeIndex.
                if (localeIndex != cur_locale_idx) {
                    finish();
                    startActivity(getIntent());
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two checks are separate ifs, and at most one can match a given view.
        if (v == settingButton) {
            Intent it = new Intent(context, Activity_setting.class);
            startActivityForResult(it, requestSettings);
        }
        if (v == infoButton) {
            AppLinkHelper.openAbout(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switching_reg_top);
        if (!ScreenHelper.isTablet(this)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        app = (Myapp) context.getApplicationContext();
        setResult(RESULT_OK);

        initButtons();
        setTitle(getString(R.string.switching_reg));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.switching_reg);
        EdgeToEdgeHelper.applyEdgeToEdge(this);
        LangPrefData prefdata = new LangPrefData(context);
        // This index is the baseline that the requestSettings result is compared against.
        localeIndex = prefdata.getLocaleIndex();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        final String write_ext_storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        switch (requestCode) {
            case requestStoragePermission: {
                // The permission counts as granted only when the first result is
                // PERMISSION_GRANTED, and only then is the app folder created.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    createAppFolder();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On API 23 and later, a true rationale flag shows an explanation. A false
                        // flag means the system will not show the prompt again, so the settings
                        // dialog is offered instead.
                        boolean bRequest = shouldShowRequestPermissionRationale(write_ext_storage);
                        if (bRequest) {
                            AlertHelper.showAlert(context, "", getString(R.string.PERMISSION_STORAGE_FIRST));
                        } else {
                            SettingsDialog.showSettingsDialog(context, this, R.string.PERMISSION_STORAGE_POST_SETTING);
                        }
                        return;
                    }
                }
            }
            // Below API 23 a denial falls through to default and does nothing.
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume: rebfore fix Locale=" + Locale.getDefault().toString());
        // The stored locale is applied on every resume, so a language chosen on another screen
        // holds once the user comes back here.
        Locale locale = LanguageItem.getLocale(context);
        LocaleManager localeManager = new LocaleManager(context);
        localeManager.setLocale(locale.getLanguage(), locale.getCountry());
        Log.d(logTag, "onResume: fixed Locale=" + locale.toString());
    }
}
