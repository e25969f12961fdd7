package com.norritec.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import com.norritec.regulator.Activity_main2;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;
import com.norritec.regulator.TestFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class fileManager_activityTest {
    static final String URI = "content://com.norritec.regulator.fileprovider/share/";
    String path;

    /** Two files in the share folder; FileProvider's static cache still holds an earlier test's files dir. */
    @Before
    public void setUp() throws Exception {
        TestFiles.clearFileProviderCache();
        path = ((Myapp) RuntimeEnvironment.getApplication()).getSharePath();
        for (String name : new String[]{"b.csv", "a.txt"}) {
            FileWriter w = new FileWriter(new File(path, name));
            w.write("1,2\r\n");
            w.close();
        }
    }

    static fileManager_activity picker(Activity screen) {
        screen.findViewById(R.id.ibtn_share).performClick();
        Intent pick = shadowOf(screen).peekNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), pick.getComponent().getClassName());
        return Robolectric.buildActivity(fileManager_activity.class, pick).setup().get();
    }

    static Intent sent(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send;
    }

    @Test
    public void pickedFileIsSharedThroughChooserWithFileProviderUri() {
        Activity_main2 m = Robolectric.buildActivity(Activity_main2.class).setup().get();
        fileManager_activity fm = picker(m);
        ListAdapter list = fm.listView.getAdapter();
        assertEquals(2, list.getCount());
        assertEquals("a.txt", list.getItem(0));
        assertEquals("b.csv", list.getItem(1));

        shadowOf(fm.listView).performItemClick(1);
        assertTrue(fm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fm).getResultCode());
        Intent result = shadowOf(fm).getResultIntent();
        assertEquals(path + "/b.csv", result.getStringExtra("FILENAME"));

        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK, result);
        assertEquals(URI + "b.csv", sent(m).getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void cancelledPickerSharesNothing() {
        Activity_main2 m = Robolectric.buildActivity(Activity_main2.class).setup().get();
        fileManager_activity fm = picker(m);
        fm.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(fm.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fm).getResultCode());

        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_CANCELED, shadowOf(fm).getResultIntent());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void folderIsEnteredAndFilterKeepsMatchingFiles() throws Exception {
        new File(path, "sub").mkdir();
        new File(path, "sub/c.CSV").createNewFile();
        Intent it = new Intent().putExtra("DEF_FILE_OR_PATH", path + "/a.txt").putExtra("FLAG", 0).putExtra("FILTER", "csv");
        fileManager_activity fm = Robolectric.buildActivity(fileManager_activity.class, it).setup().get();
        assertEquals(2, fm.listView.getAdapter().getCount());           // sub/ and b.csv, no a.txt
        assertEquals("sub/", fm.listView.getAdapter().getItem(0));
        shadowOf(fm.listView).performItemClick(0);
        assertEquals(1, fm.listView.getAdapter().getCount());
        assertEquals("c.CSV", fm.listView.getAdapter().getItem(0));
    }
}
