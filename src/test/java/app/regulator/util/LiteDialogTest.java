package app.regulator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.norritec.act_about.activity_about;
import com.norritec.act_linear.Activity_linear_tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.linear.RegulatorCalcFragment;
import com.norritec.regulator.R;

@RunWith(RobolectricTestRunner.class)
public class LiteDialogTest {
    @Test
    public void liteSearchOfFiveRowsShowsLiteDialogCancelClosesGoProOpensAbout() {
        ResistorSettings.getInstance().setResistorOneSeries(ResistorSettings.ESeries.e96);
        Activity_linear_tab tab = Robolectric.buildActivity(Activity_linear_tab.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View calc = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments())
            if (f instanceof RegulatorCalcFragment) calc = f.getView();
        View search = calc.findViewById(R.id.btn_calculate);

        search.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ((ListView) calc.findViewById(R.id.listView1)).getAdapter().getCount());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Voltage Regulator", shadowOf(dialog).getTitle().toString());
        assertEquals(tab.getString(R.string.lite_msg1) + "\r\n\r\n" + tab.getString(R.string.lite_msg2) + "\r\n"
                + tab.getString(R.string.lite_msg3) + "\r\n" + tab.getString(R.string.lite_msg4) + "\r\n"
                + tab.getString(R.string.lite_msg5) + "\r\n\r\n", shadowOf(dialog).getMessage().toString());
        assertEquals("Go PRO", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(tab).getNextStartedActivity());

        search.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(activity_about.class.getName(), next.getComponent().getClassName());
    }
}
