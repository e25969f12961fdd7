/*
 * Shows one page in a WebView, chosen by the launching intent. The page is either a bundled HTML
 * asset, with a separate dark variant used when the device is in dark mode, or a web address.
 * Callers set the four EXTRA_ keys; missing string extras fall back to empty strings and a missing
 * ASSET flag to false.
 */
package com.norritec.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.regulator.util.DarkModeHelper;
import app.regulator.util.ScreenHelper;

import com.norritec.regulator.R;

public class Activity_webview extends AppCompatActivity {


    /**
     * Extra keys shared with callers such as Activity_top, so launcher and reader use the same
     * strings.
     */
    public static String EXTRA_HTML_IN_ASSET = "HTML_IN_ASSET";
    public static String EXTRA_HTML_IN_ASSET_DARK = "HTML_IN_ASSET_DARK";
    public static String EXTRA_TITLE = "TITLE";
    public static String EXTRA_ASSET = "ASSET";
    String htmlAsset = "";
    String htmlAssetDark = "";
    String pageTitle = "";
    boolean useAsset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setResult(RESULT_OK);
        WebView myWebView = (WebView) findViewById(R.id.webView1);
        // JavaScript and built-in zoom are set before any page loads, so they apply to the first
        // page.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setBuiltInZoomControls(true);

        // With no extras at all, the fields keep their initial values: empty strings and useAsset
        // false, which leads to the web branch.
        Bundle bd = this.getIntent().getExtras();

        if (bd != null) {
            htmlAsset = bd.getString(EXTRA_HTML_IN_ASSET);
            htmlAssetDark = bd.getString(EXTRA_HTML_IN_ASSET_DARK);
            if (htmlAsset == null) htmlAsset = "";
            if (htmlAssetDark == null) htmlAssetDark = "";
            pageTitle = bd.getString(EXTRA_TITLE);
            if (pageTitle == null) pageTitle = "";
            useAsset = bd.getBoolean(EXTRA_ASSET);
        }

        if (useAsset) {
            if (DarkModeHelper.isDarkMode(this) == false) {
                myWebView.loadUrl("file:///android_asset/" + htmlAsset);
            } else {
                myWebView.loadUrl("file:///android_asset/" + htmlAssetDark);
            }

        } else {
            if (!htmlAsset.startsWith("http")) {
                htmlAsset = "http://" + htmlAsset;
            }

            myWebView.loadUrl(htmlAsset);
        }
        // The title comes from the extra and is empty when none was given.
        setTitle(pageTitle);
    }
}
