/*
 * Serves as the main menu: it binds the regulator and utility buttons, routes their clicks to
 * screens or link helpers, and starts a file picker whose chosen path is then shared. In onCreate
 * it may show a rate prompt and records the current locale index; when a linear or shunt screen
 * started for a result returns, onActivityResult reads the index again and restarts this activity
 * if it changed. The back key is intercepted to ask for confirmation, and that dialog can also
 * open the more-apps list restricted to en entries. A storage-permission result creates the app's
 * external folder when granted, or explains or points to settings when refused.
 */
package com.norritec.regulator;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.norritec.act_431.Activity_top_431;
import com.norritec.act_lang.LangPrefData;
import com.norritec.act_linear.Activity_mfg_linear;
import com.norritec.act_linear.Activity_top_linear;
import com.norritec.act_switching_reg.Activity_switching_reg_top;
import com.norritec.activity.Activity_webview;
import com.norritec.fm.fileManager_activity;
import com.norritec.more_app.Activity_moreapp;

import base.BaseActivity;
import app.regulator.util.AlertHelper;
import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.ScreenHelper;
import app.regulator.util.SettingsDialog;
import app.regulator.util.ShareUtil;
import app.regulator.util.StorageUtil;
import helper.AppLinkHelper;

public class Activity_main2 extends BaseActivity implements View.OnClickListener {
    /**
     * Tag used by every Log call in this class.
     */
    final String logTag = "regulator";    // for logcat

    /**
     * Application object cast in onCreate; the share click reads its share path and the rate
     * dialog passes it to helpers, so both rely on onCreate having run.
     */
    Myapp myApp;
    Context context = this;
    /**
     * These request codes are final fields with constant initializers, which makes them constant
     * expressions usable as case labels in onActivityResult; dropping final would stop that switch
     * from compiling.
     */
    final int requestCodeBase = 1000;
    final int requestCodeFile = 1001;
    final int requestCodeLinear = 1002;
    final int requestCodeShunt = 1003;
    /**
     * Compared in onRequestPermissionsResult; only results carrying this code are handled.
     */
    final int requestCodeStoragePermission = 2000;

    int counter = 0;

    Button voltRegButton, shuntRegButton, switchingRegButton;

    ImageButton feedbackButton, rateButton, helpButton, shareButton;

    /**
     * Read in onCreate; onActivityResult compares a fresh read against it to detect a language
     * change made in a child screen.
     */
    int localeIndex;

    /**
     * Opens the web view on bundled HTML assets, giving a separate file for dark mode and a
     * translated title; v is not read, which lets the method serve as a click handler.
     */
    public void OnApplicationCircuit_Click(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(Activity_webview.EXTRA_HTML_IN_ASSET, "app_circuit_linear.html");
        bundle.putString(Activity_webview.EXTRA_HTML_IN_ASSET_DARK, "app_circuit_linear_dark.html");
        bundle.putString(Activity_webview.EXTRA_TITLE, getString(R.string.APP_CIRCUIT));
        bundle.putBoolean(Activity_webview.EXTRA_ASSET, true);

        Intent intent = new Intent(context, Activity_webview.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void OnBtnMfg_Click(View v) {
        Intent intent_mfg = new Intent(context, Activity_mfg_linear.class);
        startActivity(intent_mfg);
    }

    /**
     * Same asset-based web view launch as OnApplicationCircuit_Click, using the pinout pages.
     */
    public void OnBtnPinout_Click(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(Activity_webview.EXTRA_HTML_IN_ASSET, "pinout_linear.html");
        bundle.putString(Activity_webview.EXTRA_HTML_IN_ASSET_DARK, "pinout_linear_dark.html");
        bundle.putString(Activity_webview.EXTRA_TITLE, getString(R.string.PINOUT));
        bundle.putBoolean(Activity_webview.EXTRA_ASSET, true);

        Intent intent = new Intent(context, Activity_webview.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Starts the file manager for a result under requestCodeFile, seeded with the app's share path
     * as the default location; onActivityResult then reads the chosen file from the FILENAME extra
     * and shares it.
     */
    public void OnBtnShare_Click(View v) {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        String default_path = myApp.getSharePath();
        bundle.putInt("TYPE", 2);
        bundle.putString("FILTER", "*.*");
        bundle.putString("TITLE", "Select a file");
        bundle.putString("DEF_FILE_OR_PATH", default_path);
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "Voltage_Regulator");

        intent.putExtras(bundle);
        startActivityForResult(intent, requestCodeFile);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is consumed; returning true keeps the default back handling,
        // which would close the activity, from running, while every other key and action falls
        // through to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: // disable "back" button, to show ok/cancel dialog
                    showExitDialog();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Built non-cancelable, so back or an outside touch does not dismiss it and the user must
     * choose one of the three buttons.
     */
    public void showExitDialog() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.EXIT_PROGRAM))
                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // RESULT_OK is set before finish so a caller that started this activity
                        // for a result receives it.
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton(getString(R.string.MORE_APP), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(context, Activity_moreapp.class);
                        Bundle bundle = new Bundle();
                        // EN_APP true makes the list keep only entries flagged en, and the
                        // explicit TITLE keeps that screen from falling back to its default
                        // message string.
                        bundle.putBoolean("EN_APP", true);
                        bundle.putString("TITLE", "More app from developer");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Must run after setContentView, since the lookups search the inflated layout; onClick matches
     * senders by reference against the fields set here.
     */
    public void bindButtons() {
        voltRegButton = findViewById(R.id.btn_volt_reg);
        shuntRegButton = findViewById(R.id.btn_shunt_reg);
        voltRegButton.setOnClickListener(this);
        shuntRegButton.setOnClickListener(this);
        switchingRegButton = findViewById(R.id.btn_switching_reg);
        switchingRegButton.setOnClickListener(this);
        helpButton = findViewById(R.id.ibtn_help);
        feedbackButton = findViewById(R.id.ibtn_feedback);
        rateButton = findViewById(R.id.ibtn_rate);
        shareButton = findViewById(R.id.ibtn_share);
        helpButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Phones are locked to portrait; tablets keep the default orientation.
        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Assigned before the rate check and before any share click can happen, since both use it.
        myApp = (Myapp) getApplication();
        bindButtons();
        setTitle(getString(R.string.app_name));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);
        EdgeToEdgeHelper.applyEdgeToEdge(this);

        // show rate dialog
        if (ShareUtil.shouldShowRateDialog(myApp, context)) {
            // The dialog is cancelable, so dismissing it runs neither callback: the rate page is
            // not opened and remindRateLater is not called.
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.app_name))
                    .setIcon(R.drawable.ic_launcher)
                    .setMessage(getString(R.string.RATE_DESC))
                    .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppLinkHelper.rateApp(myApp, context);
                        }
                    })
                    .setNegativeButton(getString(R.string.Later), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShareUtil.remindRateLater(context);
                        }
                    })
                    .setCancelable(true)
                    .show();
        }
        // Captured once per instance; a restart from onActivityResult creates a new instance that
        // reads it again.
        LangPrefData lang_prefdata = new LangPrefData(context);
        localeIndex = lang_prefdata.getLocaleIndex();
    }

    public void shareFile(String pathname) {
        Log.v(logTag, "share pathname=" + pathname);
        ShareUtil.shareFile(context, pathname);
    }

    @Override
    public void onClick(View v) {
        // Each button is compared by reference to the fields bound in bindButtons; the two
        // regulator buttons go through methods that start their screens for a result, while the
        // switching one does not.
        if (v == voltRegButton) onVoltRegClick();
        if (v == shuntRegButton) onShuntRegClick();
        if (v == helpButton) AppLinkHelper.openHelp(context);
        if (v == shareButton) OnBtnShare_Click(v);
        if (v == feedbackButton) AppLinkHelper.openFeedback(context);
        if (v == rateButton) AppLinkHelper.openRatePage(context);
        if (v == switchingRegButton) openSwitchingRegulator();
    }
    // ===============================================
    // runtime permission handling
    // ===============================================
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == requestCodeStoragePermission) {
            // Only the first entry of grantResults decides the outcome; an empty array counts as
            // refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createSdFolder();
            } else {
                // Below API 23 a refusal shows nothing. From API 23, a true rationale flag means
                // the user refused but can still be asked, so a plain alert explains the need.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (showRationale) {
                        AlertHelper.showAlert(context, "", getString(R.string.PERMISSION_STORAGE_FIRST));
                    } else {
                        //never ask again checked
                        SettingsDialog.showSettingsDialog(
                                context,
                                this,
                                R.string.PERMISSION_STORAGE_POST_SETTING
                        );
                    }
                }
            }
        }
    }

    // ================================================
    // runtime permission handling - END
    // ================================================

    public void createSdFolder() {
        // The folder is created only when external storage reports mounted; otherwise nothing
        // happens.
        if (StorageUtil.isSdCardMounted()) {
            StorageUtil.ensureExternalFolder("Voltage_Regulator");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String filename;
        LangPrefData lang_prefdata;
        int newLocaleIndex;
        switch (requestCode) {
            case requestCodeFile:
                // Needs both a non-null reply and RESULT_OK; a missing FILENAME is treated as
                // empty, and an empty name shares nothing.
                if ((intent != null) && (resultCode == RESULT_OK)) {
                    filename = intent.getStringExtra("FILENAME");
                    if (filename == null) filename = "";
                    if (filename.length() != 0) {
                        shareFile(filename);
                    }
                }
                break;
            // Both child screens return here; if the stored index differs from the current one,
            // this activity finishes and starts its own intent again so a fresh instance inflates
            // its layout in the new language. Example: localeIndex is 0 at creation and the child
            // sets 1, so 0 != 1 triggers the restart; equal values leave the screen as is.
            case requestCodeLinear:
            case requestCodeShunt:
                lang_prefdata = new LangPrefData(context);
                newLocaleIndex = lang_prefdata.getLocaleIndex();
                Log.d(logTag, "onActivityResult: old locale_idx = " + localeIndex);
                Log.d(logTag, "onActivityResult: cur locale_idx = " + newLocaleIndex);
                if (localeIndex != newLocaleIndex) {
                    finish();
                    startActivity(getIntent());
                }
                break;
        }
    }

    public void onVoltRegClick() {
        Log.d(logTag, "onBtnVoltReg_Click: ");
        openLinearRegulator();
    }

    public void onShuntRegClick() {
        Log.d(logTag, "onBtnShuntReg_Click: ");
        openShuntRegulator();
    }

    public void openLinearRegulator() {
        Intent i = new Intent(context, Activity_top_linear.class);
        startActivityForResult(i, requestCodeLinear);
    }

    public void openShuntRegulator() {
        Intent i = new Intent(context, Activity_top_431.class);
        startActivityForResult(i, requestCodeShunt);
    }
    /**
     * Started without a request code, so returning from it skips the locale comparison in
     * onActivityResult.
     */
    public void openSwitchingRegulator() {
        Intent i = new Intent(context, Activity_switching_reg_top.class);
        startActivity(i);
    }
}
