/*
 * Developer screen that shows a dump of all app preferences in a scrolling text view and has
 * buttons to clear them or to open the file manager activity at the app's files directory.
 * initViews must run before showPrefs, because showPrefs writes into tvInfo.
 */
package com.norritec.act_about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.BaseActivity;
import com.norritec.fm.fileManager_activity;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import app.regulator.util.AlertHelper;
import app.regulator.util.AppPrefs;
import app.regulator.util.ScreenHelper;

public class Activity_developer extends BaseActivity implements View.OnClickListener {
    final String tag = "regulator";
    TextView tvInfo;
    Button clearPrefButton;
    Button fmButton;
    /**
     * Field initializer; it refers to this activity once construction begins.
     */
    Context context = this;
    Handler handler;

    Myapp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        // Phones are locked to portrait; tablets keep free rotation.
        if (ScreenHelper.isTablet(this) == false) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();
        // Needed later by openFileManager to get the files directory path.
        app = (Myapp) context.getApplicationContext();
        showPrefs();

        // Any message shows a "Done" alert; nothing in this class sends one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AlertHelper.showAlert(context, "Message", "Done");
            }
        };
    }

    public void initViews() {
        tvInfo = (TextView) findViewById(R.id.tv_info);
        clearPrefButton = (Button) findViewById(R.id.btn_clear_pref);

        clearPrefButton.setOnClickListener(this);

        tvInfo.setMovementMethod(new ScrollingMovementMethod());

        fmButton = (Button) findViewById(R.id.btn_fm_int);
        fmButton.setOnClickListener(this);

    }

    public void clearPrefs() {
        // The display is refreshed afterwards so it reflects the cleared state.
        AppPrefs.clearPrefs(context);
        showPrefs();
    }

    public void openFileManager() {
        String filePath = app.getFilesDirPath();
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bl = new Bundle();
        // The start path is passed as DEF_FILE_OR_PATH and the filter "*.*" as FILTER.
        bl.putInt("TYPE", 0);
        bl.putString("FILTER", "*.*");
        bl.putString("DEF_FILE_OR_PATH", filePath);
        bl.putInt("FLAG", 0);
        bl.putBoolean("show_hidden_up_folder", true);
        intent.putExtras(bl);
        startActivity(intent);
    }

    /***
     * Show all preferences
     */
    public void showPrefs() {
        String str;
        str = AppPrefs.dumpPrefs(context);
        tvInfo.setText("\r\nPreference\r\n--------------------\r\n" + str + "--------------------\r\n");

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two buttons; other views do nothing.
        if (v == clearPrefButton) {
            clearPrefs();
        }
        if (v == fmButton) {
            openFileManager();
        }
    }
}
