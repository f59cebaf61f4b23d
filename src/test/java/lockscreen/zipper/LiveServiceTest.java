/*
 * Robolectric tests of LiveService. setUp creates the service, then inflates the RemoteViews of
 * its last foreground notification into real views, so the tests can look up and click the
 * notification's thumbnails. The effects of clicks and screen-off broadcasts are read through
 * started(), which reports the next service that the application was asked to start.
 */
package lockscreen.zipper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import utils.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    View bar;

    @Before
    public void setUp() {
        // Cleared so that each test begins with no LockScreenService instance recorded.
        LockScreenService.instance = null;
        LiveService s = Robolectric.buildService(LiveService.class).create().get();
        // apply builds real views from the notification's RemoteViews, using the new FrameLayout
        // as the parent for layout params.
        bar = shadowOf(s).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
    }

    String started() {
        // Runs pending main-looper work first, so that a start posted by a click or broadcast
        // handler is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(app).getNextStartedService();
        // Gives an empty string when nothing was started. Otherwise it gives the short class name,
        // which for a class in the app package begins with a dot, as in ".LockScreenService".
        return i == null ? "" : i.getComponent().getShortClassName();
    }

    @Test
    public void showsFourThumbnails() {
        for (int id : new int[] {R.id.wall1, R.id.wall2, R.id.wall3, R.id.wall4}) {
            assertNotNull(((ImageView) bar.findViewById(id)).getDrawable());
        }
    }

    @Test
    public void thirdThumbnailSetsWallpaper() {
        bar.findViewById(R.id.wall3).performClick();
        assertEquals(".LockScreenService", started());
        // The third thumbnail stores "2", so wallpaper indices are counted from zero.
        assertEquals("2", PrefsUtil.getString("zipperWallpaper", app));
    }

    @Test
    public void screenOffStartsLockScreen() {
        // Whether drawing overlays is allowed decides if screen-off starts the lock screen, as the
        // next test shows.
        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(".LockScreenService", started());
    }

    @Test
    public void noOverlayNoLockScreen() {
        ShadowSettings.setCanDrawOverlays(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals("", started());
    }
}
