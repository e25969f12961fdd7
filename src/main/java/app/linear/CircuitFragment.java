/*
 * Shows a static circuit page for this calculator in a WebView with JavaScript, zoom controls and
 * file access enabled. The page is a bundled HTML asset whose name is built from the current
 * language code and whether dark mode is on. For example, a language code of en in dark mode loads
 * linear1_dark_en.html from the linear_317 asset folder.
 */
package app.linear;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.norritec.act_lang.LanguageItem;
import com.norritec.regulator.R;

import app.regulator.util.DarkModeHelper;

public class CircuitFragment extends Fragment {
    final String logTag = "regulator";
    final int calcType = 0;

    public CircuitFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("regulator", "circuit : onCreateView()");
        View v = inflater.inflate(R.layout.activity_frag_linear_circuit, null);
        WebView webView = (WebView) v.findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        String strLang = LanguageItem.getLanguageCode(getActivity());
        Log.d("regulator", "onCreateView: strLang=" + strLang);
        // The dark prefix is picked once per view creation, so switching dark mode only changes
        // the page after the view is rebuilt.
        String prefix = DarkModeHelper.isDarkMode(getActivity()) ? "linear1_dark_" : "linear1_";
        String filename = (prefix + strLang + ".html");
        webView.loadUrl("file:///android_asset/linear_317/" + filename);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("regulator", "Frag_linear_circuit : onDestroyView()");
    }

}
