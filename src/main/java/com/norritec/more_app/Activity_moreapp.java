/*
 * Builds a categorized list of app listings and opens a listing's store page when the user taps
 * it. onCreate reads the EN_APP and TITLE extras before anything else, because enAppsOnly must be
 * set before the add...Section methods run. Each of those methods passes its candidate entries
 * through addEntry, which applies that filter, and appends its group to sections only if an entry
 * survived. The call order of the section builders fixes the order of groups on screen. The
 * resulting sections list is shared by GroupedAdapter for display and by the click listener, which
 * maps a list position back to a group and an entry.
 */
package com.norritec.more_app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import app.moreapp.widget.AppEntry;
import app.moreapp.widget.AppIds;
import app.moreapp.widget.DisplayUtils;
import app.moreapp.widget.GroupedAdapter;
import app.moreapp.widget.ItemGroup;
import app.moreapp.widget.ItemPosition;
import app.moreapp.widget.LayoutIds;
import app.moreapp.widget.StringIds;
import app.moreapp.widget.SystemBarsHelper;
import app.moreapp.widget.ViewIds;

public class Activity_moreapp extends AppCompatActivity {
    /**
     * The activity itself; the click listener uses it to start the store intent and to show the
     * toast.
     */
    Context context = this;
    /**
     * Stays null until onCreate builds the adapter over sections.
     */
    GroupedAdapter adapter = null;
    /**
     * Shown in the toolbar; it stays empty when the intent carries no extras.
     */
    String title = "";
    /**
     * Filter read by addEntry: when true, only entries added with en=true are kept.
     */
    boolean enAppsOnly;
    /**
     * Raw list of ItemGroup objects, one per non-empty category, in the order the section builders
     * run; the click handler casts its elements back to ItemGroup.
     */
    ArrayList sections = new ArrayList();
    /**
     * Last tapped entry, assigned in the click listener just before its url is opened.
     */
    AppEntry selectedApp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.mainLayoutId);
        // Phones are locked to portrait; on tablets no orientation is requested, so the default
        // rotation applies.
        if (!DisplayUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Bundle extras = getIntent().getExtras();
        // With no extras at all, enAppsOnly stays true and the title stays empty. When
        // extras exist but lack EN_APP, getBoolean returns false, so every entry is listed.
        enAppsOnly = true;
        if (extras != null) {
            enAppsOnly = extras.getBoolean("EN_APP");
            title = extras.getString("TITLE");
            // A missing TITLE extra comes back as null, so the message string resource is used
            // instead.
            if (title == null) {
                title = getString(StringIds.messageStringId);
            }
        }

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(title);
        SystemBarsHelper.applyEdgeToEdge(this);

        // The builders must run after enAppsOnly is set above, since addEntry reads it. With
        // enAppsOnly true, eight groups are added in the order Sports, Finance, Electronics, Data
        // Logger, Utilities, Game, Misc., Maths, because addHongKongSection keeps nothing; with it
        // false, that ninth group sits between Electronics and Data Logger.
        addSportsSection();

        addFinanceSection();

        addElectronicsSection();

        addHongKongSection();

        addDataLoggerSection();

        addUtilitiesSection();

        addGameSection();

        addMiscSection();

        addMathsSection();

        final ListView listView = findViewById(ViewIds.listView); //get a pointer to our ListView
        listView.setAdapter(adapter = new GroupedAdapter(this, sections)); //attach our new adapter to our listView
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.getItemAtPosition(position);

                Log.v("Listview", "select " + position);

                // locate turns the flat list position into a group index and an offset within that
                // group's items; both index the same sections list the adapter was built from, so
                // positions stay consistent only while sections matches what the adapter shows.
                ItemPosition pos = ItemGroup.locate(sections, position);
                selectedApp = (AppEntry) ((ItemGroup) sections.get(pos.group)).getItems().get(pos.offset);

                // Each url was built by addEntry from the market details prefix plus the package
                // name, and ACTION_VIEW hands it to whichever installed app handles that scheme.
                Uri uri = Uri.parse(selectedApp.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, getString(StringIds.titleStringId), Toast.LENGTH_LONG).show();
                }
            }
        });

        setTitle(title);
    }


    /**
     * Every entry gets a url made of the market details prefix followed by packagename. Example:
     * with enAppsOnly true, a call with en=false adds nothing and one with en=true adds its entry;
     * with enAppsOnly false both are added, so the en flag matters only while filtering is on.
     */
    public void addEntry(ArrayList f, boolean en, int icon_resource, String name, String desc, String packagename) {
        if (enAppsOnly) {
            if (en) {
                f.add(new AppEntry(icon_resource, name, desc, "market://details?id=" + packagename));
            }
        } else {
            f.add(new AppEntry(icon_resource, name, desc, "market://details?id=" + packagename));
        }
    }

    /**
     * Every section builder follows the same steps: create a titled group, collect entries through
     * addEntry, attach the list, and append the group to sections only if at least one entry
     * passed the filter, so a fully filtered category leaves no empty header.
     */
    public void addDataLoggerSection() {
        ItemGroup group = new ItemGroup("Data Logger");
        ArrayList<AppEntry> f = new ArrayList<AppEntry>();


        addEntry(f, true, AppIds.gpsLoggerLite, "GPS Logger Lite", "Log gps data into SD card", "com.example.gpsloggerlite");
        addEntry(f, true, AppIds.nmeaTools, "NMEA Tools", "Log raw NMEA sentences into SD card", "com.example.nmeapaserpro");
        addEntry(f, true, AppIds.gSensorLogger, "G-Sensor Logger", "Log accelerometer data CSV file", "com.example.gsensor_debug");

        group.setItems(f);
        if (f.size() != 0) sections.add(group);
    }

    public void addMathsSection() {
        ItemGroup group = new ItemGroup("Maths");
        ArrayList<AppEntry> f = new ArrayList<AppEntry>();

        // Both entries pass en=true, so this group appears whether or not filtering is on.
        addEntry(f, true, AppIds.linearEquations, "Linear Equations", "Solver linear equations", "com.example.linearequation");
        addEntry(f, true, AppIds.quadraticEquations, "Quadratic Equations", "Solve quadratic equations showing real roots and complex roots", "com.example.quadratic");

        group.setItems(f);


        if (f.size() != 0) {
            sections.add(group);
        }
    }

    public void addElectronicsSection() {
        ItemGroup group = new ItemGroup("Electronics");
        ArrayList<AppEntry> f = new ArrayList<AppEntry>();

        // Descriptions may contain bullet characters and CRLF breaks; they go to AppEntry
        // unchanged.
        addEntry(f, true, AppIds.raspberryPiWorkshop, "Raspberry Pi Workshop", "\u2022 Displays, sensors, automation, IoT projects and more..." + "\r\n",
                "com.example.rpi_workshop");
        addEntry(f, true, AppIds.arduinoWorkshop, "Arduino workshop", "\u2022 Displays, sensors, automation, IoT projects and more..." + "\r\n",
                "com.example.arduinoworkshop");
        addEntry(f, true, AppIds.makerProjects360, "Maker projects 360", "\u2022 Support 8051, Atmega16, Arduino Uno, NodeMCU, STM32, Raspberry Pi" +
                "\r\n" + "\u2022 Displays, sensors, automation, IoT projects" + "\r\n", "com.example.mymakerproject");
        // The package name is split across two literals only in the source; the concatenation
        // yields one continuous package string before addEntry builds the url.
        addEntry(f, true, AppIds.timer555Calculator, "Timer 555 Calculator", "Calculate 555 astable and monostable circuit", "com.example" +
                ".timer555calculator");
        addEntry(f, true, AppIds.eeCalculator, "EE calculator", "Collection of basic electronic calculators" +
                "\r\n" + "\u2022 Resistor in series / parallel" + "\r\n" + "\u2022 Ratio R1/R2, voltage divider" + "\r\n" + "\u2022 Ohm's Law calculation" + "\r\n" +
                "\u2022 Star-delta conversion" + "\r\n" + "\u2022 RC charging circuit" + "\r\n" + "\u2022 RC, RL, LC Filter" + "\r\n" + "\u2022 Timer 555 circuit" +
                "\r\n", "com.example.eecalculator");
        addEntry(f, true, AppIds.rcCircuit, "RC Circuit", "1.Calculate time constant by R and\n2. Calculate cutoff frequency by resistor and " +
                "capacitor values", "com.example.rccircuit");
        addEntry(f, true, AppIds.lcCircuit, "LC Circuit", "Calculate resonant frequency by capacitor and inductor values", "com.example" +
                ".lccircuit");

        group.setItems(f);


        if (f.size() != 0) {
            sections.add(group);
        }
    }

    public void addFinanceSection() {
        ItemGroup group = new ItemGroup("Finance");
        ArrayList<AppEntry> f = new ArrayList<AppEntry>();

        // A single entry still gets its own group, as long as it passes the filter.
        addEntry(f, true, AppIds.easyExpense, "Easy Expese", "\u2022 Keep tracks of income and expense" + "\r\n" + "\u2022 Customize income and expense " +
                "categories" + "\r\n" + "\u2022 Report generation" + "\r\n" + "\u2022 Export to CSV file" + "\r\n", "com.example.easyexpense");

        group.setItems(f);


        if (f.size() != 0) {
            sections.add(group);
        }
    }

    public void addUtilitiesSection() {
        ItemGroup group = new ItemGroup("Utilities");
        ArrayList<AppEntry> f = new ArrayList<AppEntry>();


        addEntry(f, true, AppIds.secureDelete, "Secure delete", "Delete files" + "\r\n" + "*** Deleted files CANNOT be recovered ***",
                "com.example" +
                        ".securedelete");

        group.setItems(f);


        if (f.size() != 0) {
            sections.add(group);
        }
    }

    public void addGameSection() {
        ItemGroup group = new ItemGroup("Game");
        ArrayList<AppEntry> f = new ArrayList<AppEntry>();


        addEntry(f, true, AppIds.number65536, "65536", "Puzzle game", "com.example.number65536");

        group.setItems(f);


        if (f.size() != 0) {
            sections.add(group);
        }
    }

    public void addHongKongSection() {
        // Both entries pass en=false, so this section exists only when enAppsOnly is false.
        // That happens when extras carry EN_APP false or omit it.
        ItemGroup group = new ItemGroup("\u9999\u6e2f");
        ArrayList<AppEntry> f = new ArrayList<AppEntry>();

        addEntry(f, false, AppIds.octoExpense, "\u516b\u9054\u901a" + "\u8a18\u5e33", "\u5229\u7528NFC\u6280\u8853\u8b80\u53d6\u516b\u9054\u901a\u5132\u503c\u5361\u7684\u9918\u984d", "com.example.octo_expense");
        addEntry(f, false, AppIds.hkIdVerifier, "\u9999\u6e2f\u8eab\u4efd\u8b49\u9a57\u8a3c\u5668", "\u6aa2\u67e5\u9999\u6e2f\u8eab\u4efd\u8b49\u865f\u78bc\u662f\u5426\u6b63\u78ba", "com.example.hkidverifier");

        group.setItems(f);


        if (f.size() != 0) {
            sections.add(group);
        }
    }

    public void addMiscSection() {
        ItemGroup group = new ItemGroup("Misc.");
        ArrayList<AppEntry> f = new ArrayList<AppEntry>();


        addEntry(f, true, AppIds.cubeTimer, "Cube Timer", "Records the time for completion of Rubik 3x3x3, 4x4x4 etc.", "com.example" +
                ".cubetimer");
        addEntry(f, true, AppIds.sdRefresh, "SD Refresh", "Refresh files in SDCard", "com.example.sdrefresh");

        group.setItems(f);

        if (f.size() != 0) {
            sections.add(group);
        }
    }

    public void addSportsSection() {
        ItemGroup group = new ItemGroup("Sports");
        ArrayList<AppEntry> f = new ArrayList<AppEntry>();

        // All four entries pass en=true, so this group is always present and, being built first in
        // onCreate, always the first group in the list.
        addEntry(f, true, AppIds.mySportsTracker, "My Sports Tracker", "Record tracks of your sports such as running, hiking, biking etc", "com" +
                ".example.mysportstracker");

        addEntry(f, true, AppIds.myBowling, "My Bowling", "Record bowling score or pin location in database", "com.example.mybowling");
        addEntry(f, true, AppIds.duckpinBowling, "Scoreboard for duckpin", "Record bowling score or pin location in database", "com.example" +
                ".duckpinbowling");

        addEntry(f, true, AppIds.archery, "Archery Score Keeper", "Keep track score of each session", "com.example.archery");

        group.setItems(f);

        if (f.size() != 0) {
            sections.add(group);
        }
    }
}
