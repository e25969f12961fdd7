/*
 * Shows a static circuit page for the regulator. onCreateView inflates a layout, turns on
 * JavaScript, zoom controls and file access in its WebView, and loads an HTML file from the app's
 * bundled assets. The file name comes from the dark-mode state and the language code: dark mode
 * with code en loads tl431_dark_en.html, and light mode loads tl431_en.html.
 */
package app.regulator.tl431ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norritec.act_lang.LanguageItem;
import com.norritec.regulator.R;

import app.regulator.util.DarkModeHelper;

public class CircuitFragment extends Fragment {
    final String logTag = "regulator";
    final int tabIndex = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v(logTag, "circuit : onCreateView()");
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.activity_frag_tl431_circuit, null);
        WebView webView = v.findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);
        String strLang = LanguageItem.getLanguageCode(getActivity());
        Log.d(logTag, "onCreateView: strLang=" + strLang);
        String prefix = DarkModeHelper.isDarkMode(getActivity()) ? "tl431_dark_" : "tl431_";
        String filename = prefix + strLang + ".html";
        webView.loadUrl("file:///android_asset/tl431/" + filename);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(logTag, "Frag_linear_circuit : onDestroyView()");
    }
}
