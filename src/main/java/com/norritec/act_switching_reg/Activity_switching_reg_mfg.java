/*
 * Shows a manufacturer screen whose buttons each open a search page in the browser. Before any
 * page opens, a network check runs. The pressed view's tag picks which of three URLs is used.
 */
package com.norritec.act_switching_reg;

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

public class Activity_switching_reg_mfg extends base.BaseActivity {
    final String logTag = "regulator";
    Context context = this;
    final int requestMfg = 1000;

    public void OnMfg_Click(View view) {
        // With no network, an alert is shown and no browser intent is started.
        if (!ShareUtil.isNetworkAvailable(context)) {
            AlertHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.NO_INTERNET_CONNECTION));
            return;
        }

        String url[] = {
                "https://www.ti.com/sitesearch/en-us/docs/universalsearch.tsp?langPref=en-US&searchTerm=lm2576&nr=199#q=lm2576&numberOfResults=25",
                "https://www.onsemi.com/search-results/?bz-search=lm2576&key=y7kv6g0vp5&bz-page=1&is_redirect=true&bz-results-per-page=10&bz-pc=1",
                "https://www.microchip.com/sitesearch/search/All/lm2576"
        };
        // The tag is turned into a position in url. For example, tag "2" opens the third URL,
        // while "3" or a negative value fails the range check and nothing happens.
        String tag = (String) view.getTag();
        int index = ShareUtil.parseInt(tag, 0);
        Log.v(logTag, "index = " + index);

        if (index < 0 || index >= url.length) return;

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url[index]));
        startActivity(browserIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switching_reg_mfg);
        if (!ScreenHelper.isTablet(this)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The result is set to RESULT_OK up front, so the calling screen receives OK when this
        // screen closes.
        setResult(RESULT_OK);
        setTitle(getString(R.string.MANUFACTURER));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.MANUFACTURER);
        EdgeToEdgeHelper.applyEdgeToEdge(this);
    }
}
