/*
 * Activity that browses folders in a ListView built in code and returns the chosen file. Two lists
 * are kept in step: entries holds the File for each row and the adapter holds its label, so a
 * tapped position indexes both, and showFolder always rebuilds them together. onCreate reads the
 * extras, picks the start folder and sets RESULT_CANCELED before anything is shown, so leaving
 * without a choice reports a cancel; onEntryClick either opens the tapped folder or returns the
 * file path and finishes.
 */
package com.norritec.fm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Plain file picker. Lists a folder (folders first), enters a tapped folder and returns a tapped file's full
 * path as extra "FILENAME" with RESULT_OK. Back returns RESULT_CANCELED.
 * Extras: FILTER ("*.*" or an extension such as "csv"), TITLE, DEF_FILE_OR_PATH (FLAG 1: a folder, 0: a file
 * whose folder is opened), APP_ICON_ID, APP_NAME, SDCARD_FOLDER (used when no path is given),
 * show_hidden_up_folder (also list hidden entries and a ".." entry to the parent folder).
 */
public class fileManager_activity extends AppCompatActivity {
    String filter = "*.*";
    boolean showHiddenUp = false;
    ListView listView;
    ArrayAdapter<String> adapter;
    ArrayList<File> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = null;
        String appName = null;
        String path = null;
        String sdcardFolder = null;
        // Without FLAG the path is opened as a folder.
        int flag = 1;
        int iconId = 0;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.getString("FILTER") != null) filter = b.getString("FILTER");
            title = b.getString("TITLE");
            appName = b.getString("APP_NAME");
            path = b.getString("DEF_FILE_OR_PATH");
            sdcardFolder = b.getString("SDCARD_FOLDER");
            flag = b.getInt("FLAG", 1);
            iconId = b.getInt("APP_ICON_ID", 0);
            showHiddenUp = b.getBoolean("show_hidden_up_folder", false);
        }
        if (path == null || path.length() == 0) {
            // With no path the external storage root is used, plus "/" and SDCARD_FOLDER when that
            // extra is given.
            path = Environment.getExternalStorageDirectory().getPath() + (sdcardFolder == null ? "" : "/" + sdcardFolder);
        }
        File start = new File(path);
        // FLAG 0 with a file path opens the file's parent; a path that is already a folder is
        // opened as is.
        if (flag == 0 && !start.isDirectory() && start.getParentFile() != null) {
            start = start.getParentFile();
        }

        setResult(RESULT_CANCELED);
        listView = new ListView(this);
        setContentView(listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(position);
            }
        });

        // Title falls back to APP_NAME, then to an empty title.
        setTitle(title != null ? title : (appName != null ? appName : ""));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && iconId != 0) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(iconId);
        }
        showFolder(start);
    }

    boolean matchesFilter(File f) {
        String ext = filter;
        // "*.csv", ".csv" and "csv" all become "csv", and "*.*" becomes "*", which shows every
        // file.
        if (ext.startsWith("*.")) ext = ext.substring(2);
        else if (ext.startsWith(".")) ext = ext.substring(1);
        if (ext.length() == 0 || ext.equals("*")) return true;
        // The comparison ignores case, so filter "csv" matches "Data.CSV".
        return f.getName().toLowerCase().endsWith("." + ext.toLowerCase());
    }

    public void showFolder(File dir) {
        entries.clear();
        adapter.clear();
        File parent = dir.getParentFile();
        // The ".." row appears only with show_hidden_up_folder and when a parent exists, so there
        // is none at the file system root; it holds the parent File, so tapping it is an ordinary
        // folder step.
        if (showHiddenUp && parent != null) {
            entries.add(parent);
            adapter.add("..");
        }
        File[] files = dir.listFiles();
        // A folder that cannot be listed, or a path that is not a folder, shows as empty instead
        // of failing.
        if (files == null) files = new File[0];
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders come first, then names in case-insensitive order.
                if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File f : files) {
            // Hidden entries are skipped unless the extra asks for them; folders are always
            // listed, and only files are filtered by extension.
            if (!showHiddenUp && f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                entries.add(f);
                adapter.add(f.getName() + "/");
            } else if (matchesFilter(f)) {
                entries.add(f);
                adapter.add(f.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onEntryClick(int position) {
        // Positions match because entries and the adapter were filled in the same order.
        File f = entries.get(position);
        if (f.isDirectory()) {
            // Navigation keeps no history of its own; going up is only possible through the ".."
            // row.
            showFolder(f);
            return;
        }
        Intent intent = new Intent();
        // The absolute path is returned even when the start path was relative.
        intent.putExtra("FILENAME", f.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
