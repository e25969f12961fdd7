/*
 * Holds app-wide state for the process: a license state (1 means PRO, any other value LITE), two
 * advanced-mode toggles saved in the "pref" SharedPreferences file, the system locale, and a share
 * folder under the internal files directory. onCreate loads the toggles, records the locale,
 * registers a SettingsSync service, ensures the share folder exists and starts as LITE. The
 * advanced getters report true only when the saved toggle is on and the app is licensed. Losing
 * PRO therefore hides advanced mode without erasing the saved choice.
 */
package com.norritec.regulator;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norritec.act_lang.LangPrefData;
import com.norritec.inapp.DemoData;

import settings.SettingsSync;
import app.regulator.util.DirUtils;
import app.regulator.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class Myapp extends Application{
    final String logTag = "regulator";
    Context context = this;

    String cachePath = "";

    public ArrayList pages = new ArrayList<>();
    public ArrayList services = new ArrayList<>();

    final String[] skus = {
            "sku_regulator_lite_to_pro"
    };

    private int licenseState; //0 -LITE, 1-PRO

    private boolean isPro() { return licenseState == 1;}

    //save LM317 and TL431 advance setting
    public boolean lm317Advanced;
    public boolean tl431Advanced;

    //system locale
    public Locale locale;

    public boolean isLm317Advanced() {
        return lm317Advanced && isLicensed();
    }

    public boolean isTl431Advanced() {
        return tl431Advanced && isLicensed();
    }

    /**
     * Deletes the whole share directory and then creates it again empty.
     */
    public void clearShareFiles(){
        File f = new File(getSharePath());
        DirUtils.deleteDirectory(f); //remove file
        StorageUtil.ensureFolder(getSharePath()); //re-create folder
    }

    public String getSharePath(){
        return (getFilesDirPath()+ "/share");
    }

    public String[] getSkus() {
        return skus;
    }

    /**
     * Returns an empty string when getFilesDir gives null.
     */
    public String getFilesDirPath(){
        String path="";
        File f = getFilesDir();
        if  (f==null) return path;
        path = f.getAbsolutePath();
        return path;
    }

    public boolean isLite() {
        return !isPro();
    }

    public boolean isLicensed() {
        return isPro();
    }

    /**
     * Missing keys read as false.
     */
    public void loadPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref", context.MODE_PRIVATE);
        lm317Advanced =pref.getBoolean("lm317_bAdvanced",false);
        tl431Advanced =pref.getBoolean("tl431_bAdvanced",false);
    }

    public void setLm317Advanced(boolean lm317Advanced) {
        this.lm317Advanced = lm317Advanced;
        // commit writes synchronously on the calling thread before returning.
        getSharedPreferences("pref", MODE_PRIVATE).edit().putBoolean("lm317_bAdvanced", lm317Advanced).commit();
    }

    public void setTl431Advanced(boolean tl431Advanced) {
        this.tl431Advanced = tl431Advanced;
        getSharedPreferences("pref", MODE_PRIVATE).edit().putBoolean("tl431_bAdvanced", tl431Advanced).commit();
    }


    /**
     * Called from MainActivity.refreshList after each purchase query or acknowledgement.
     */
    public void updateLicenseState(ArrayList<DemoData> iapItems){
        licenseState=(DemoData.getLicenseState(iapItems));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.v(logTag,"myapp onCreate");
        loadPreferences(context);

        locale = LangPrefData.getSystemLocale(context);
        Log.d(logTag, "Myapp :  system locale : " + locale.getLanguage() + " , " + locale.getCountry());

        services.add(new SettingsSync());

        // share folder
        StorageUtil.ensureFolder(getFilesDirPath()+"/share");

        // Every process start begins as LITE until the first refresh sets the state from
        // purchases.
        licenseState= 0;
    }
}
