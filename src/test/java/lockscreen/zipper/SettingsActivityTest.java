/*
 * Robolectric tests of SettingsActivity: the vibration switch, saving a pattern password through a
 * dialog, and the time format that the lock screen clock follows. open() builds a fresh activity
 * and clicks a view that shows a dialog. draw() feeds a pattern into the dialog's PatternLockView,
 * and says() checks the dialog title and the latest toast.
 */
package lockscreen.zipper;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.app.*;
import android.widget.*;
import com.itsxtt.patternlock.PatternLockView;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import utils.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    SettingsActivity a;
    Dialog d;

    void open(int id) {
        a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        a.findViewById(id).performClick();
        d = ShadowDialog.getLatestDialog();
    }

    void draw(int... cells) {
        PatternLockView v = d.findViewById(R.id.patternView);
        // Laid out by hand at 300 by 300, so each cell is 100 px and is touched at its centre. For
        // example, cell 5 is touched at (250, 150).
        v.layout(0, 0, 300, 300);
        for (int i = 0; i < cells.length; i++)
            v.dispatchTouchEvent(obtain(0, 0, i == 0 ? ACTION_DOWN : ACTION_MOVE, cells[i] % 3 * 100 + 50, cells[i] / 3 * 100 + 50, 0));
        v.dispatchTouchEvent(obtain(0, 0, ACTION_UP, 0, 0, 0));
    }

    void says(String title, String toast) {
        assertEquals(title, ((TextView) d.findViewById(R.id.title)).getText());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    String pref(String key) {
        return PrefsUtil.getString(key, app);
    }

    @Test
    public void switchShowsAndSavesPref() {
        PrefsUtil.putString("vibration", "1", app);
        open(R.id.switch3);
        Switch s = a.findViewById(R.id.switchVibration);
        assertTrue(s.isChecked());
        s.performClick();
        assertEquals("0", pref("vibration"));
        s.performClick();
        assertEquals("1", pref("vibration"));
    }

    @Test
    public void twoEqualPatternsSave() {
        open(R.id.savePassword);
        // The first drawing is the new pattern and the second confirms it. The pattern is saved as
        // the cell indices in order, here "0125".
        draw(0, 1, 2, 5);
        draw(0, 1, 2, 5);
        assertEquals("0125", pref("password"));
        assertEquals("1", pref("passwordEnabled"));
        assertTrue(a.passwordSwitch.isChecked());
    }

    @Test
    public void shortOrMismatchedSavesNothing() {
        open(R.id.savePassword);
        // Three cells are too few, so the dialog stays on entering a new password.
        draw(0, 1, 2);
        says("Enter New Password", "Password lenght must be 4 or greater");
        draw(0, 1, 2, 5);
        // A confirmation that differs sends the dialog back to entering a new password and saves
        // nothing. The next drawing of 0, 3, 6, 7 is then taken as a new first pattern and moves
        // on to confirming.
        draw(0, 3, 6, 7);
        says("Enter New Password", "Wrong Password try again");
        assertEquals("", pref("password"));
        draw(0, 3, 6, 7);
        says("Confirm Password", "Wrong Password try again");
    }

    @Test
    public void changeChecksOldPattern() {
        // With a password saved, the dialog first asks for the old one. A wrong pattern keeps it
        // there, and the right one moves on to a new password.
        PrefsUtil.putString("password", "0125", app);
        open(R.id.savePassword);
        draw(0, 3, 6, 7);
        says("Enter Old Password", "Wrong password, try again");
        draw(0, 1, 2, 5);
        says("Enter New Password", "Wrong password, try again");
    }

    @Test
    public void timeFormatSetsLockClock() {
        open(R.id.timeFormatCont);
        d.findViewById(R.id.radio12).performClick();
        // radio12 saves "0" and radio24 saves "1".
        assertEquals("0", pref("timeFormat"));
        open(R.id.timeFormatCont);
        d.findViewById(R.id.radio24).performClick();
        assertEquals("1", pref("timeFormat"));
        TimeZone tz = TimeZone.getDefault();
        // a zone where it is 15:00 now
        TimeZone.setDefault(new SimpleTimeZone(54000000 - (int) (System.currentTimeMillis() % 86400000), ""));
        ShadowChoreographer.setPaused(true);
        ShadowSettings.setCanDrawOverlays(true);
        LockScreenService s;
        try {
            s = Robolectric.buildService(LockScreenService.class).create().get();
        } finally {
            // The default zone is restored straight after create, so the clock text must be set
            // during create for the assert below to hold.
            TimeZone.setDefault(tz);
        }
        assertEquals("15:00", s.timeView.getText());
        s.onDestroy();
    }
}
