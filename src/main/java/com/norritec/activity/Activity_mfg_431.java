/*
 * Shows a list of manufacturer links for the shunt regulator part. Each layout button's tag holds
 * an index, and OnMfg_Click, bound from the layout, opens the matching search page in the browser
 * when a network is available. onCreate locks phones to portrait, reports RESULT_OK to any caller
 * and sets the title.
 */
package com.norritec.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.regulator.util.AlertHelper;
import app.regulator.util.ScreenHelper;
import app.regulator.util.ShareUtil;

import com.norritec.regulator.R;

public class Activity_mfg_431 extends AppCompatActivity {
    Context context = this;


    /**
     * link to manufacturer site
     */
    public void OnMfg_Click(View v) {

        // Without a network the user gets an alert and no browser is launched.
        if (ShareUtil.isNetworkAvailable(context) == false) {
            AlertHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.NO_INTERNET_CONNECTION));
            return;
        }

        String s;
        String list[] = new String[4];

        list[0] = "http://www.ti.com/sitesearch/docs/universalsearch.tsp?searchTerm=tl431#q=tl431&t=everything&linkId=1";
        list[1] = "https://www.st.com/content/st_com/en/search.html#q=tl431-t=products-page=1";
        list[2] = "https://www.onsemi.com/products/power-management/voltage-references-supervisors/voltage-references/tl431";
        list[3] = "https://www.diodes.com/search/?q=tl431&t=keyword&action_results=Go";

        s = (String) v.getTag();
        // The view's tag selects the link, with 0 passed as the fallback: a tag of "3" gives index
        // 3, the fourth link.
        int index = ShareUtil.parseInt(s, 0);
        Log.v("regulator", "index = " + index);
        // The upper bound 4 matches the array size, so both must change together when a link is
        // added.
        if (index < 0 || index >= 4)
            return;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(list[index]));

        startActivity(i);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mfg_431);
        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setResult(RESULT_OK);
        setTitle(getString(R.string.shunt_regulator));
    }
}
