/*
 * Lets the user choose a tolerance series separately for resistors, capacitors and inductors from
 * three groups of six radio buttons, ordered 0.5 %, 1 %, 2 %, 5 %, 10 % and 20 %. On open, each
 * group's button is checked at the position equal to the current ESeries ordinal held by the
 * shared ResistorSettings instance. Pressing Back runs saveAndExit, whose get*Label calls pass
 * each group's 0–5 index to ResistorSettings, labelled E192 down to E6. It then persists the three
 * series with AppPrefs and closes. Without a license, every tap resets the groups to fixed choices
 * and offers the pro version.
 */
package com.norritec.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import app.regulator.util.AppConstants;
import app.regulator.util.AppPrefs;
import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.ResistorSettings;
import app.regulator.util.ResistorSettings.ESeries;
import app.regulator.util.ScreenHelper;

import com.norritec.act_about.activity_about;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import dialog.MessageDialog;

public class Activity_tolerance extends BaseActivity implements View.OnClickListener {
    Myapp app;
    Context context = this;
    RadioGroup resGroup;
    RadioGroup capGroup;
    RadioGroup indGroup;
    /**
     * Index 0–5 follows the order of the id arrays in findViews, which restoreSelection treats as
     * the ESeries ordinal.
     */
    RadioButton[] rad_res = new RadioButton[6];
    RadioButton[] rad_cap = new RadioButton[6];
    RadioButton[] rad_ind = new RadioButton[6];

    /**
     * Consumes Back on ACTION_DOWN so the choices are saved before closing; other keys and
     * ACTION_UP go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                saveAndExit();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * The three get*Label calls push each group's choice into ResistorSettings, so they must run
     * before the AppPrefs writes, which read the series back from it; reversing the order would
     * persist the previous values.
     */
    public void saveAndExit() {
        String strRes = getResLabel();
        String strCap = getCapLabel();
        String strInd = getIndLabel();

        Log.i("Setting:", strRes + " " + strCap + " " + strInd);
        AppPrefs.setResTol(context, ResistorSettings.getInstance().getResistorOne());
        AppPrefs.setCapTol(context, ResistorSettings.getInstance().getResistorTwo());
        AppPrefs.setIndTol(context, ResistorSettings.getInstance().getResistorThree());
        finish();
    }

    /**
     * Every button in all three groups uses this activity as click listener, which onClick needs
     * for the license check.
     */
    public void findViews() {
        resGroup = findViewById(R.id.rg_Res);
        capGroup = findViewById(R.id.rg_Cap);
        indGroup = findViewById(R.id.rg_Ind);

        int[] res_id = new int[]{R.id.rad_res_0_5pc, R.id.rad_res_1pc, R.id.rad_res_2pc, R.id.rad_res_5pc, R.id.rad_res_10pc, R.id.rad_res_20pc};
        int[] cap_id = new int[]{R.id.rad_cap_0_5pc, R.id.rad_cap_1pc, R.id.rad_cap_2pc, R.id.rad_cap_5pc, R.id.rad_cap_10pc, R.id.rad_cap_20pc};
        int[] ind_id = new int[]{R.id.rad_ind_0_5pc, R.id.rad_ind_1pc, R.id.rad_ind_2pc, R.id.rad_ind_5pc, R.id.rad_ind_10pc, R.id.rad_ind_20pc};

        for (int i = 0; i < 6; i++) {
            rad_res[i] = findViewById(res_id[i]);
            rad_res[i].setOnClickListener(this);
        }
        for (int i = 0; i < 6; i++) {
            rad_cap[i] = findViewById(cap_id[i]);
            rad_cap[i].setOnClickListener(this);
        }
        for (int i = 0; i < 6; i++) {
            rad_ind[i] = findViewById(ind_id[i]);
            rad_ind[i].setOnClickListener(this);
        }
    }

    /**
     * Each ordinal must be 0–5 to index the button arrays; e.g. a resistor series with ordinal 3
     * checks the 5 % button.
     */
    public void restoreSelection() {

        ESeries res_series = ResistorSettings.getInstance().getResistorOne();
        ESeries cap_series = ResistorSettings.getInstance().getResistorTwo();
        ESeries ind_series = ResistorSettings.getInstance().getResistorThree();
        int i_res = res_series.ordinal();
        rad_res[i_res].setChecked(true);

        int i_cap = cap_series.ordinal();
        rad_cap[i_cap].setChecked(true);

        int i_ind = ind_series.ordinal();
        rad_ind[i_ind].setChecked(true);
    }

    /**
     * Maps the checked button to 0–5 and falls back to 1 (E96) when none is checked (id -1). It
     * also stores that index in ResistorSettings as a side effect; e.g. the 5 % button gives 3,
     * "Cap E24".
     */
    public String getCapLabel() {
        int id = capGroup.getCheckedRadioButtonId();
        int i = 1;

        if (id == R.id.rad_cap_0_5pc) i = 0;
        else if (id == R.id.rad_cap_1pc) i = 1;
        else if (id == R.id.rad_cap_2pc) i = 2;
        else if (id == R.id.rad_cap_5pc) i = 3;
        else if (id == R.id.rad_cap_10pc) i = 4;
        else if (id == R.id.rad_cap_20pc) i = 5;

        String[] cap_text = {"Cap E192", "Cap E96", "Cap E48", "Cap E24", "Cap E12", "Cap E6"};
        ResistorSettings.getInstance().setResistorTwo(i);

        return cap_text[i];
    }

    /**
     * Same mapping as getCapLabel for the inductor group, stored through setResistorThree.
     */
    public String getIndLabel() {
        int id = indGroup.getCheckedRadioButtonId();
        int i = 1;

        if (id == R.id.rad_ind_0_5pc) i = 0;
        else if (id == R.id.rad_ind_1pc) i = 1;
        else if (id == R.id.rad_ind_2pc) i = 2;
        else if (id == R.id.rad_ind_5pc) i = 3;
        else if (id == R.id.rad_ind_10pc) i = 4;
        else if (id == R.id.rad_ind_20pc) i = 5;

        String[] ind_text = {"Ind E192", "Ind E96", "Ind E48", "Ind E24", "Ind E12", "Ind E6"};
        ResistorSettings.getInstance().setResistorThree(i);

        return ind_text[i];
    }

    /**
     * For unlicensed users any tap reverts the groups to 1 % resistors, 5 % capacitors and 5 %
     * inductors before the dialog, so those are the only values saveAndExit can then store;
     * licensed taps are left to the radio groups.
     */
    @Override
    public void onClick(View v) {
        if (app.isLicensed() == false) {
            resGroup.check(R.id.rad_res_1pc);
            capGroup.check(R.id.rad_cap_5pc);
            indGroup.check(R.id.rad_ind_5pc);
            showProDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tolerance);
        // Screens under 7 inches diagonal are locked to portrait.
        if (ScreenHelper.getScreenDiagonalInches(this) < 7.0) {
            //Portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        app = (Myapp) getApplication();

        // Views must be bound before restoreSelection checks the saved buttons.
        findViews();
        setTitle(R.string.tolerance);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.tolerance);
        EdgeToEdgeHelper.applyEdgeToEdge(this);

        restoreSelection();
    }

    /**
     * Resistor counterpart of getCapLabel, stored through setResistorOne; saveAndExit calls it
     * first.
     */
    public String getResLabel() {
        int id = resGroup.getCheckedRadioButtonId();
        int i = 1;

        if (id == R.id.rad_res_0_5pc) i = 0;
        else if (id == R.id.rad_res_1pc) i = 1;
        else if (id == R.id.rad_res_2pc) i = 2;
        else if (id == R.id.rad_res_5pc) i = 3;
        else if (id == R.id.rad_res_10pc) i = 4;
        else if (id == R.id.rad_res_20pc) i = 5;

        String[] res_text = {"Res E192", "Res E96", "Res E48", "Res E24", "Res E12", "Res E6"};
        ResistorSettings.getInstance().setResistorOne(i);

        return res_text[i];
    }

    /**
     * Shows the message with OK and Go Pro buttons; only Go Pro has an effect here, opening the
     * about screen.
     */
    public void showProDialog() {
        String s = getString(R.string.change_tolerance_pro);
        MessageDialog dialog = new MessageDialog();
        dialog.setup(context, this, getString(R.string.MESSAGE), s, getString(R.string.OK), getString(R.string.GOPRO), R.drawable.ic_launcher);
        dialog.show();
        // The listener is attached after show; the int argument tells which button was pressed.
        dialog.setListener(new AppConstants.ValueListener() {
            @Override
            public void onValueChanged(String s, int n) {
                if (n == MessageDialog.BUTTON_GO_PRO) {
                    Intent i = new Intent(context, activity_about.class);
                    startActivity(i);
                }
            }
        });
    }


}
