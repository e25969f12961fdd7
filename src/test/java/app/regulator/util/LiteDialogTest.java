/*
 * Checks the lite dialog from the linear calculator. With E96 resistors, the default search on
 * RegulatorCalcFragment fills five rows and opens a titled dialog whose message joins lite_msg1 to
 * lite_msg5 with CRLF breaks. Its negative button closes it without starting anything. On a second
 * search, the positive button starts the about screen.
 */
package app.regulator.util;

import static com.norritec.regulator.TestSteps.dialog;
import static com.norritec.regulator.TestSteps.press;
import static com.norritec.regulator.TestSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.norritec.act_about.activity_about;
import com.norritec.act_linear.Activity_linear_tab;
import com.norritec.regulator.R;
import com.norritec.regulator.TestSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.linear.RegulatorCalcFragment;

@RunWith(RobolectricTestRunner.class)
public class LiteDialogTest {
    @Test
    public void liteSearchOfFiveRowsShowsLiteDialogCancelClosesGoProOpensAbout() {
        ResistorSettings.getInstance().setResistorOneSeries(ResistorSettings.ESeries.e96);
        Activity_linear_tab tab = Robolectric.buildActivity(Activity_linear_tab.class).setup().get();
        TestSteps.idle();
        View search = TestSteps.fragment(tab, RegulatorCalcFragment.class).getView().findViewById(R.id.btn_calculate);

        search.performClick();
        TestSteps.idle();
        assertEquals("Voltage Regulator", shadowOf(dialog()).getTitle().toString());
        // A blank line follows lite_msg1 and lite_msg5; each of the other messages ends with a
        // single CRLF.
        assertEquals(tab.getString(R.string.lite_msg1) + "\r\n\r\n" + tab.getString(R.string.lite_msg2) + "\r\n"
                + tab.getString(R.string.lite_msg3) + "\r\n" + tab.getString(R.string.lite_msg4) + "\r\n"
                + tab.getString(R.string.lite_msg5) + "\r\n\r\n", TestSteps.message());
        assertEquals("Go PRO", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        // Cancelling must not start any activity, the about screen included.
        assertNull(shadowOf(tab).getNextStartedActivity());

        // The search is clicked again because the first dialog was closed, and this new dialog's
        // positive button is the one tested.
        search.performClick();
        TestSteps.idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity_about.class.getName(), started(tab));
    }
}
