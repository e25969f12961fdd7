/*
 * Shows the manufacturer screen. Buttons on it carry a tag holding an index into a list of three
 * web pages. A click first checks the network, then parses the tag, bounds-checks the index and
 * opens the matching page with an ACTION_VIEW intent. No network produces an alert instead.
 */
package com.norritec.act_linear;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.norritec.regulator.R;

import base.BaseActivity;
import app.regulator.util.AlertHelper;
import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.ScreenHelper;
import app.regulator.util.ShareUtil;

public class Activity_mfg_linear extends BaseActivity {
    final String logTag = "regulator";
    Context context = this;

    final int requestCode = 1000;


    public void OnMfg_Click(View view) {

        // Without a connection the user gets an alert and no page is opened.
        if (!ShareUtil.isNetworkAvailable(context)) {
            AlertHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.NO_INTERNET_CONNECTION));
            return;
        }

        final String url_st = "https://www.st.com/content/st_com/en/search.html#q=LM317-t=products-page=1";
        final String url_ti = "http://www.ti.com/sitesearch/docs/universalsearch.tsp?searchTerm=LM317#q=LM317&t=everything&linkId=1";
        final String url_onsemi="https://www.onsemi.com/products/power-management/ldo-regulators-linear-voltage-regulators/lm317";

        // Array order decides which button tag opens which page; valid tags are 0 to 2.
        final String url_list[] = {url_ti, url_st,url_onsemi};


        // The tag must be a String for this cast. The checks below drop indices outside the array,
        // such as -1 or 3, without opening anything.
        int index= ShareUtil.parseInt((String)view.getTag(),0);
        Log.v(logTag,"index = "+index);
        if (index<0) return;
        if (index>= url_list.length) return;

        // ACTION_VIEW lets any installed app that handles web links open the page.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url_list[index]));
        startActivity(i);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mfg);
        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The caller receives RESULT_OK however this screen is closed.
        setResult(RESULT_OK);
        setTitle(getString(R.string.MANUFACTURER));
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setTitle(R.string.MANUFACTURER);
        EdgeToEdgeHelper.applyEdgeToEdge(this);
    }
}
