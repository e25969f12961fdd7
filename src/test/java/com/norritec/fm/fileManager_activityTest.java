/*
 * Tests the share flow from the main menu. The share button starts a file picker over the app's
 * share folder, the picked path comes back as a result, and the main screen sends it as a content
 * URI. setUp writes the files and presses share before each test. Every test therefore starts from
 * the picker intent the main screen queued.
 */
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
import com.norritec.regulator.TestSteps;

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
    /**
     * The app's share folder, where setUp writes the files the picker lists.
     */
    String path;
    Activity_main2 m;

    /** Two files in the share folder, and the main menu's share button pressed. */
    @Before
    public void setUp() throws Exception {
        // Cleared before each test so provider state from an earlier test does not carry over.
        TestFiles.clearFileProviderCache();
        path = ((Myapp) RuntimeEnvironment.getApplication()).getSharePath();
        // b.csv is written first, yet the list shows a.txt first, so the picker's order does not
        // follow write order.
        for (String name : new String[]{"b.csv", "a.txt"}) {
            FileWriter w = new FileWriter(new File(path, name));
            w.write("1,2\r\n");
            w.close();
        }
        m = Robolectric.buildActivity(Activity_main2.class).setup().get();
        m.findViewById(R.id.ibtn_share).performClick();
    }

    fileManager_activity picker() {
        // peek leaves the intent queued, so a test can later take it with getNextStartedActivity
        // as the request for receiveResult.
        Intent pick = shadowOf(m).peekNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), pick.getComponent().getClassName());
        return Robolectric.buildActivity(fileManager_activity.class, pick).setup().get();
    }

    @Test
    public void pickedFileIsSharedThroughChooserWithFileProviderUri() {
        fileManager_activity fm = picker();
        ListAdapter list = fm.listView.getAdapter();
        assertEquals(2, list.getCount());
        assertEquals("a.txt", list.getItem(0));
        assertEquals("b.csv", list.getItem(1));

        // Item 1 is b.csv in the sorted list; the picker returns its full path under FILENAME.
        shadowOf(fm.listView).performItemClick(1);
        assertTrue(fm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fm).getResultCode());
        Intent result = shadowOf(fm).getResultIntent();
        assertEquals(path + "/b.csv", result.getStringExtra("FILENAME"));

        // The request passed here is the picker intent still queued from setUp.
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK, result);
        Intent send = TestSteps.shared(m);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file's path under the share folder maps to the provider's share root, giving a
        // stream URI that ends in /share/b.csv.
        assertEquals("content://com.norritec.regulator.fileprovider/share/b.csv", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void cancelledPickerSharesNothing() {
        fileManager_activity fm = picker();
        fm.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(fm.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fm).getResultCode());

        // getNextStartedActivity here takes the picker intent, so the null check below means the
        // main screen started nothing new.
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_CANCELED, shadowOf(fm).getResultIntent());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void folderComesFirstAndIsEntered() throws Exception {
        // A folder is listed before files, with a trailing slash, and clicking it lists its
        // contents.
        new File(path, "sub").mkdir();
        new File(path, "sub/c.csv").createNewFile();
        fileManager_activity fm = picker();
        assertEquals("sub/", fm.listView.getAdapter().getItem(0));
        shadowOf(fm.listView).performItemClick(0);
        assertEquals(1, fm.listView.getAdapter().getCount());
        assertEquals("c.csv", fm.listView.getAdapter().getItem(0));
    }
}
