/*
 * Shows a screen of buttons that each open one of four fixed web search pages in the browser,
 * picking the page by the index in the button's tag. OnMfg_Click checks the network first and
 * shows an alert instead when none is available.
 */
package com.norritec.act_431;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.norritec.regulator.R;

import app.regulator.util.AlertHelper;
import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.ScreenHelper;
import app.regulator.util.ShareUtil;

import base.BaseActivity;

public class Activity_mfg_431 extends BaseActivity {

    final String TAG = "regulator";
    Context context = this;
    final int REQUEST_CODE = 1000;

    public void OnMfg_Click(View v) {
        if (!ShareUtil.isNetworkAvailable(context)) {
            AlertHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.NO_INTERNET_CONNECTION));
            return;
        }

        // Order matters: each button's tag names its entry by position, 0 to 3.
        String[] url = {
                "http://www.ti.com/sitesearch/docs/universalsearch.tsp?searchTerm=tl431#q=tl431&t=everything&linkId=1",
                "https://www.st.com/content/st_com/en/search.html#q=tl431-t=products-page=1",
                "https://www.onsemi.com/products/power-management/voltage-references-supervisors/voltage-references/tl431",
                "https://www.diodes.com/search/?q=tl431&t=keyword&action_results=Go",
        };

        // The tag holds the index as text, parsed with 0 as the default value passed in; an index
        // outside the array's bounds opens nothing.
        String tag = (String) v.getTag();
        int index = ShareUtil.parseInt(tag, 0);
        Log.v(TAG, "index = " + index);
        if ((index < 0) || (index >= url.length)) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url[index]));
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait, and the caller always receives RESULT_OK.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mfg_431);
        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setResult(RESULT_OK);
        setTitle(getString(R.string.shunt_regulator));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.shunt_regulator);
        EdgeToEdgeHelper.applyEdgeToEdge(this);

    }
}
