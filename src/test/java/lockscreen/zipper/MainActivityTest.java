/*
 * Robolectric tests of MainActivity. They cover the enable switch and its LiveService, the chooser
 * buttons, the blurred wallpaper fading in, the rate dialog shown on back, and the store link with
 * its web fallback. JUnit makes a new test instance per test, so the field initializer gives each
 * test a fresh activity. Results are read from saved prefs and from the intents the application
 * recorded as started or stopped.
 */
package lockscreen.zipper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RatingBar;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import utils.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    Intent next() {
        // Takes the most recently started activity intent each time, so repeated calls walk from
        // the latest back to the earliest.
        return shadowOf(app).getNextStartedActivity();
    }

    String pref(String key) {
        return PrefsUtil.getString(key, app);
    }

    String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void switchSavesAndTogglesService() {
        // The first click saves "1" and starts LiveService; the second saves "0" and stops it.
        main.findViewById(R.id.enableSwitch).performClick();
        assertEquals("1", pref("enable"));
        assertEquals(LiveService.class.getName(), cls(shadowOf(app).getNextStartedService()));
        main.findViewById(R.id.enableSwitch).performClick();
        assertEquals("0", pref("enable"));
        assertEquals(LiveService.class.getName(), cls(shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void choosersOpenInTheirMode() {
        main.findViewById(R.id.zipperCont).performClick();
        // The chooser mode travels as a static flag on ItemChooserActivity, while the pref key to
        // write travels as the "pref" extra.
        assertTrue(ItemChooserActivity.zipperMode);
        assertEquals("zipper", next().getStringExtra("pref"));
        main.findViewById(R.id.addBtn).performClick();
        assertFalse(ItemChooserActivity.zipperMode);
        Intent i = next();
        assertEquals(ItemChooserActivity.class.getName(), cls(i));
        assertEquals("row", i.getStringExtra("pref"));
    }

    @Test
    public void wallpaperBlursAndShows() throws Exception {
        ImageView bg = main.findViewById(R.id.bg);
        // Each sleep gives background work real time, and idleFor advances the clock for the fade.
        // The loop stops once alpha reaches 1, after at most 50 rounds (about 1 s real time and 5
        // s of clock).
        for (int i = 0; i < 50 && bg.getAlpha() < 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1f, bg.getAlpha(), 0);
        assertTrue(bg.getDrawable() instanceof BitmapDrawable);
    }

    Dialog back() {
        // Each back press is expected to show a dialog, which is taken as the latest shown.
        main.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    void rate(int stars) {
        RatingBar bar = back().findViewById(R.id.ratingBar);
        // Calls the listener directly with fromUser set to true, as a user's touch would.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void neverSavesAndCloses() {
        back().findViewById(R.id.never).performClick();
        assertEquals("1", pref("rateUsNever"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void highRatingOpensStoreAndTutorial() {
        rate(5);
        // latest first
        assertEquals(ReviewTutorialActivity.class.getName(), cls(next()));
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent was started before the tutorial, so next() returns it second.
        assertEquals("market://details?id=lockscreen.zipper", store.getDataString());
    }

    @Test
    public void lowRatingShowsToast() {
        rate(3);
        assertEquals(app.getString(R.string.rate_review_online), ShadowToast.getTextOfLatestToast());
        // A rating of 3 starts no activity and only shows the review toast, while 5 opens the
        // store and the tutorial.
        assertNull(next());
    }

    boolean backCloses() {
        // Builds a new activity each time, after the prefs for that case have been written.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.onBackPressed();
        return m.isFinishing();
    }

    @Test
    public void savedChoiceSkipsDialog() {
        PrefsUtil.putString("rated", "1", app);
        // Either rated "1" or rateUsNever "1" is enough for back to finish at once. rated is set
        // back to "0" so the second case tests rateUsNever alone.
        assertTrue(backCloses());
        PrefsUtil.putString("rated", "0", app);
        PrefsUtil.putString("rateUsNever", "1", app);
        assertTrue(backCloses());
    }

    @Test
    public void storeFallsBackToWeb() {
        // With checkActivities on, starting an intent that nothing resolves throws. The market
        // intent therefore fails, and only the web URL has a resolver to fall back to.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=lockscreen.zipper"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        MainActivity.openStore(app.getPackageName(), main);
        assertEquals(web.getData(), next().getData());
    }
}
