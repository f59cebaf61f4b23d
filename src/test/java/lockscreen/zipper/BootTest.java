/*
 * Checks the boot path. With the enable pref at "1", the boot broadcast starts ForgroudActivity,
 * which finishes at once and leads to LiveService being started. With "0", neither is started.
 */
package lockscreen.zipper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    Application app = RuntimeEnvironment.getApplication();

    void boot(String enable) {
        // Cleared so that state from an earlier test does not carry over.
        LiveService.instance = null;
        PrefsUtil.putString("enable", enable, app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the work the receiver queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsLiveService() {
        boot("1");
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(".ForgroudActivity", i.getComponent().getShortClassName());
        // setup runs onCreate, which invokes startCallback and then finish.
        assertTrue(Robolectric.buildActivity(ForgroudActivity.class, i).setup().get().isFinishing());
        assertEquals(".LiveService", shadowOf(app).getNextStartedService().getComponent().getShortClassName());
    }

    @Test
    public void disabledStartsNothing() {
        boot("0");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
