/*
 * Lets the user pick two tolerance entries from spinners and a resistor series (E24 or E96) by
 * radio button, then returns the edited PreferenceData to the caller. onCreate first sets
 * RESULT_CANCELED. It then builds PreferenceData from the context or takes the one passed in the
 * intent, finds the views and fills the spinners from that data. Tapping Done copies the spinner
 * positions into the object and writes the chosen series straight to the shared ResistorSettings
 * instance. It then returns the object with RESULT_OK under "m_preferenceData".
 */
package com.norritec.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.ResistorSettings;
import app.regulator.util.ResistorSettings.ESeries;
import app.regulator.util.ScreenHelper;

import com.norritec.data.PreferenceData;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

public class Activity_preference extends BaseActivity
{
    Myapp app;
    final String tag = "regulator";
    Context context = this;
    Spinner toleranceSpinner;
    Spinner tolerance431Spinner;
    ArrayAdapter toleranceAdapter;
    ArrayAdapter tolerance431Adapter;
    /**
     * Edited in place and sent back as the result; the series choice is not stored in it.
     */
    PreferenceData prefData;
    RadioGroup resGroup;
    RadioButton radio5pc;
    RadioButton radio1pc;

    /**
     * Only E96 and E24 have a button here; any other current series leaves both buttons unchecked.
     */
    public void restoreRadio()
    {
        ESeries res1_series = ResistorSettings.getInstance().getResistorOne();
        // restore radiobutton
        if (res1_series==ESeries.e96) {
            radio1pc.setChecked(true);
        }
        if (res1_series==ESeries.e24)
        {
            radio5pc.setChecked(true);
        }
    }

    public void findViews()
    {
        toleranceSpinner = findViewById(R.id.spinner_tolerance);
        tolerance431Spinner = findViewById(R.id.spinner_tolerance_431);
        resGroup = findViewById(R.id.rg_Res);
        radio5pc= findViewById(R.id.rad_res_5pc);
        radio1pc=findViewById(R.id.rad_res_1pc);
    }

    /**
     * Spinner positions go into prefData as indexes into the tolerance list, while the radio
     * choice goes to ResistorSettings instead. With no radio checked the id is -1, so the series
     * stays as it was and the log line is blank.
     */
    public void saveAndFinish()
    {
        int n1, n2;

        n1 = toleranceSpinner.getSelectedItemPosition();
        prefData.toleranceIndex=n1;

        n2 = tolerance431Spinner.getSelectedItemPosition();
        prefData.tolerance431Index=n2;

        int id = resGroup.getCheckedRadioButtonId();
        String res_text="";
        if (id==R.id.rad_res_5pc)
        {
            ResistorSettings.getInstance().setResistorOneSeries(ESeries.e24);
            res_text="Res E24";
        }
        else if (id==R.id.rad_res_1pc)
        {
            ResistorSettings.getInstance().setResistorOneSeries(ESeries.e96);
            res_text="Res E96";
        }
        Log.i(tag, res_text + " ");

        Bundle b = new Bundle();
        // Same key that onCreate reads from its incoming extras.
        b.putParcelable("m_preferenceData", prefData);

        Intent i = new Intent();
        i.putExtras(b);

        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Setup the tolerance dropdown spinner for spec, tolerance
     */
    public void setupSpinners()
    {
        // dropdown list view for tolerance spec
        toleranceAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        toleranceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toleranceSpinner.setAdapter(toleranceAdapter);
        toleranceAdapter.clear();

        // Both spinners list the same entries from getToleranceList; only the stored index
        // differs.
        String[] tolerance_list = prefData.getToleranceList();

        for (int i=0; i<tolerance_list.length; i++)
        {
            toleranceAdapter.add(tolerance_list[i]);
        }
        // toleranceIndex must fall within the list just added for the saved choice to be restored.
        toleranceSpinner.setSelection(prefData.toleranceIndex);
        toleranceAdapter.notifyDataSetChanged();

        // dropdown list view for tolerance ref431
        tolerance431Adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        tolerance431Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tolerance431Spinner.setAdapter(tolerance431Adapter);
        tolerance431Adapter.clear();

        String[] tolerance431_list = prefData.getToleranceList();

        for (int i=0; i<tolerance431_list.length; i++)
        {
            tolerance431Adapter.add(tolerance431_list[i]);
        }
        tolerance431Spinner.setSelection(prefData.tolerance431Index);
        tolerance431Adapter.notifyDataSetChanged();

        // In the lite build the E24 option is greyed out and relabelled, so only E96 can be newly
        // chosen; restoreRadio still checks the disabled button if E24 is current.
        if (app.isLite()==true) {
            radio5pc.setEnabled(false);
            radio5pc.setText("5% (Pro version)");

        }

        restoreRadio();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
        // Non-tablet screens are locked to portrait; tablets keep rotating.
        if (ScreenHelper.isTablet(this) == false) {
            //Portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) getApplication();
        // Set first so that leaving without Done reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        setTitle(R.string.Preference);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.Preference);
        EdgeToEdgeHelper.applyEdgeToEdge(this);

        // findViews must run before setupSpinners, which uses the spinners and radio buttons.
        findViews();
        prefData = new PreferenceData(context);
        Bundle b = this.getIntent().getExtras();
        if (b!=null)
        {
            // When extras exist, the object passed by the caller replaces the one built from
            // context.
            prefData = b.getParcelable("m_preferenceData");
        }
        setupSpinners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Done is the only item handled here; it saves and closes.
        if (id == R.id.menu_done) {
            saveAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
