/*
 * Shows a developer screen that dumps the app's stored preferences into a scrolling text view and
 * offers two buttons: one wipes the preferences and redraws the dump, the other opens the in-app
 * file manager on the app's files directory. onCreate inflates the layout, locks phones to
 * portrait, wires the buttons through initViews, caches the application object in app and then
 * shows the first dump. openFileManager relies on that cached app.
 */
package com.norritec.about;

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

import androidx.appcompat.app.AppCompatActivity;

import app.regulator.util.AlertHelper;
import app.regulator.util.AppPrefs;
import app.regulator.util.ScreenHelper;

import com.norritec.fm.fileManager_activity;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

public class Activity_developer extends AppCompatActivity implements View.OnClickListener {

    Context context = this;
    TextView infoView;
    Button clearPrefButton;
    Button fmButton;
    Myapp app;

    public void initViews() {
        infoView = (TextView) findViewById(R.id.tv_info);

        clearPrefButton = (Button) findViewById(R.id.btn_clear_pref);
        clearPrefButton.setOnClickListener(this);
        // Scrolling movement lets a long preference dump be scrolled inside the text view itself.
        infoView.setMovementMethod(new ScrollingMovementMethod());

        fmButton = (Button) findViewById(R.id.btn_fm_int);
        fmButton.setOnClickListener(this);

    }

    public void clearPreferences() {
        AppPrefs.clearPrefs(context);
        // Redrawing right after clearing makes the view show the emptied state instead of the
        // stale dump.
        showPreferences();
    }

    public void openFileManager() {
        Intent intent = new Intent(context, fileManager_activity.class);


        // The file manager reads its options from these bundle keys; the start path comes from the
        // Myapp instance stored in onCreate.
        Bundle bd = new Bundle();
        bd.putInt("TYPE", 0);
        bd.putString("FILTER", "*.*");
        bd.putString("DEF_FILE_OR_PATH", app.getFilesDirPath());

        bd.putInt("FLAG", 0);
        bd.putBoolean("show_hidden_up_folder", true);

        intent.putExtras(bd);
        startActivity(intent);
    }

    public void showPreferences() {
        String info;

        info = AppPrefs.dumpPrefs(context);

        // The dump sits between CRLF-separated header and rule lines; the closing rule follows the
        // dump text directly, with no added line break.
        infoView.setText("\r\nPreference\r\n--------------------\r\n" + info + "--------------------\r\n");
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by identity against the stored button fields; a view that is neither
        // button does nothing.
        if (v == clearPrefButton)
            clearPreferences();

        if (v == fmButton)
            openFileManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initViews();
        // Stored during onCreate, before any button click can be delivered, so openFileManager
        // finds app set.
        app = (Myapp) context.getApplicationContext();
        showPreferences();


        Handler task_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AlertHelper.showAlert(context, "Message", "Done");
            }
        };
    }
}
