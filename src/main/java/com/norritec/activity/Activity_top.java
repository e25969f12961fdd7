/*
 * Acts as the top menu of the regulator calculator. Layout buttons open the linear calculator tabs
 * and the manufacturer list, or hand asset HTML names to Activity_webview for the pinout and
 * application-circuit pages. Toolbar image buttons route through onClick to the file manager,
 * settings and about screens, or to the share flow. That flow starts the in-app file picker with
 * request code 1001 and, in onActivityResult, passes the chosen path to ShareUtil. A
 * storage-permission result with code 2000 either creates the external app folder or explains the
 * refusal.
 */
package com.norritec.activity;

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
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.regulator.util.AlertHelper;
import app.regulator.util.ScreenHelper;
import app.regulator.util.SettingsDialog;
import app.regulator.util.ShareUtil;
import app.regulator.util.StorageUtil;
import helper.AppLinkHelper;

import com.norritec.fm.fileManager_activity;
import com.norritec.act_linear.Activity_linear_tab;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

public class Activity_top extends AppCompatActivity implements View.OnClickListener {
    Context context = this;
    Myapp app;
    ImageButton fileManagerButton, shareButton, settingButton, infoButton;
    int count = 0;


    public void OnApplicationCircuit_Click(View v) {
        Intent i;
        Bundle bd;
        bd = new Bundle();
        // Activity_webview picks the light or dark asset by the device's dark mode, so both names
        // are passed; EXTRA_ASSET true makes it load them from the app's asset folder instead of
        // treating them as web addresses.
        bd.putString(Activity_webview.EXTRA_HTML_IN_ASSET, "app_circuit_linear.html");
        bd.putString(Activity_webview.EXTRA_HTML_IN_ASSET_DARK, "app_circuit_linear_dark.html");
        bd.putString(Activity_webview.EXTRA_TITLE, getString(R.string.APP_CIRCUIT));
        bd.putBoolean(Activity_webview.EXTRA_ASSET, true);


        i = new Intent(context, Activity_webview.class);
        i.putExtras(bd);
        startActivity(i);
    }

    public void OnBtnLinear_Click(View v) {
        openLinearTab();
    }

    public void OnBtnMfg_Click(View v) {
        Intent i = new Intent(context, Activity_mfg.class);
        startActivity(i);
    }

    public void OnBtnPinout_Click(View v) {
        Intent i;
        Bundle bd;
        bd = new Bundle();
        // Same four extras as the application-circuit page, but with the pinout assets and title.
        bd.putString(Activity_webview.EXTRA_HTML_IN_ASSET, "pinout_linear.html");
        bd.putString(Activity_webview.EXTRA_HTML_IN_ASSET_DARK, "pinout_linear_dark.html");
        bd.putString(Activity_webview.EXTRA_TITLE, getString(R.string.PINOUT));
        bd.putBoolean(Activity_webview.EXTRA_ASSET, true);


        i = new Intent(context, Activity_webview.class);
        i.putExtras(bd);
        startActivity(i);
    }

    public void OnBtnShare_Click(View v) {
        Intent i = new Intent(context, fileManager_activity.class);

        Bundle bd = new Bundle();
        // The picker reads its options from these bundle keys; request code 1001 at
        // startActivityForResult ties its reply to the matching branch in onActivityResult.
        bd.putInt("TYPE", 2);
        bd.putString("FILTER", "*.*");
        bd.putString("TITLE", "Select a file");
        // The picker opens in the share folder, and OnBtnShare_Click needs app set in onCreate.
        bd.putString("DEF_FILE_OR_PATH", app.getSharePath());
        bd.putInt("FLAG", 1);
        bd.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bd.putString("APP_NAME", getString(R.string.app_name));
        bd.putString("SDCARD_FOLDER", "Voltage_Regulator");


        i.putExtras(bd);
        startActivityForResult(i, 1001);
    }

    public void shareFile(String pathname) {
        Log.v("regulator", "share pathname=" + pathname);
        ShareUtil.shareFile(context, pathname);
    }

    public void initViews() {
        fileManagerButton = (ImageButton) findViewById(R.id.ibtn_filemanger);
        shareButton = (ImageButton) findViewById(R.id.ibtn_share);
        settingButton = (ImageButton) findViewById(R.id.ibtn_setting);
        infoButton = (ImageButton) findViewById(R.id.ibtn_info);

        fileManagerButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);

        // Both the setting button and its surrounding row are hidden, so the settingButton branch
        // in onClick cannot be reached from this screen.
        settingButton.setVisibility(View.GONE);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_setting);
        ll.setVisibility(View.GONE);

    }


    public void openLinearTab() {
        Intent i = new Intent(context, Activity_linear_tab.class);
        startActivity(i);
    }

    /**
     * check if we have access to sdcard folder first
     */
    public void createAppFolder() {
        // The folder is created only when external storage is mounted; otherwise the call does
        // nothing.
        if (StorageUtil.isSdCardMounted()) {
            StorageUtil.ensureExternalFolder("Voltage_Regulator");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String pathname;
        // Only replies to the share picker are handled, and a reply with a null intent is ignored.
        if (requestCode == 1001 && intent != null) {

            if (resultCode == RESULT_OK) {
                // get selected pathname
                pathname = intent.getStringExtra("FILENAME");
                // A missing or empty FILENAME extra counts as no selection, so nothing is shared.
                if (pathname == null) pathname = "";
                if (pathname.length() == 0) return;
                shareFile(pathname);
            }


        }
    }

    @Override
    public void onClick(View v) {
        // Each toolbar button is matched by identity; the checks are separate ifs, but a view
        // equals at most one of these fields.
        if (v == fileManagerButton)
            AppLinkHelper.openFileManager(context);

        if (v == shareButton)
            OnBtnShare_Click(v);

        if (v == settingButton)
            AppLinkHelper.openSettings(context);

        if (v == infoButton)
            AppLinkHelper.openAbout(context);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);

        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) getApplicationContext();

        // RESULT_OK is set up front, so a caller that started this screen for a result sees
        // success when it closes.
        setResult(RESULT_OK);
        initViews();
        setTitle(R.string.ADJ_REGULATOR);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 2000: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createAppFolder();
                } else {
                    // The rationale query exists only from API 23, so on older releases a refusal
                    // gets no message. If the system would still ask again, an alert explains why
                    // storage is needed. Otherwise the user has blocked further prompts, and a
                    // dialog points to the app's settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertHelper.showAlert(context, "", getString(R.string.PERMISSION_STORAGE_FIRST));
                        } else {
                            SettingsDialog.showSettingsDialog(context, this, R.string.PERMISSION_STORAGE_POST_SETTING);
                        }
                    }
                }

                break;
            }


        }
    }

}
