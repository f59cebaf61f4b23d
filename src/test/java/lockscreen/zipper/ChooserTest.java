/*
 * Robolectric tests with native graphics of two picker screens. Tapping the third wallpaper cell
 * opens a dialog whose Set button saves index 2 and closes the screen. Picking the third zipper
 * saves 2, and LockScreenService then shows zippers/zipper3.png.
 */
package lockscreen.zipper;

import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import utils.PrefsUtil;
import utils.ScreenUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooserTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * The grid is measured and laid out by hand at 900x900 so RecyclerView creates its child
     * cells.
     */
    static RecyclerView grid(Activity a) {
        RecyclerView r = a.findViewById(R.id.recyclerview);
        int size = makeMeasureSpec(900, EXACTLY);
        r.measure(size, size);
        r.layout(0, 0, 900, 900);
        return r;
    }

    Activity pick(Class<? extends Activity> c, String pref) {
        Activity a = Robolectric.buildActivity(c, new Intent().putExtra("pref", pref)).setup().get();
        // Child 2 is the third cell, adapter position 2.
        grid(a).getChildAt(2).performClick();
        return a;
    }

    @Test
    public void wallpaperSetSavesAndCloses() {
        ScreenUtil.init(app); // as SplashScreen does at the start
        Activity a = pick(WallpaperActivity.class, "wallpaper");
        shadowOf(getMainLooper()).idle();
        // on the default 320x470 dp screen the image leaves the Set button its full height
        View set = ShadowDialog.getLatestDialog().findViewById(R.id.DialogButton);
        int height = set.getHeight();
        // Measuring again with unbounded height gives the button's natural height; equality shows
        // the layout did not squeeze it.
        set.measure(makeMeasureSpec(set.getWidth(), EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
        assertEquals(set.getMeasuredHeight(), height);
        set.performClick();
        // The tapped position is what ends up saved under the key.
        assertEquals(2, PrefsUtil.getInt("wallpaper", app));
        assertTrue(a.isFinishing());
    }

    @Test
    public void zipperPickShownOnLockScreen() throws Exception {
        ItemChooserActivity.zipperMode = true;
        assertTrue(pick(ItemChooserActivity.class, "zipper").isFinishing());
        assertEquals(2, PrefsUtil.getInt("zipper", app));
        ShadowChoreographer.setPaused(true);
        // Overlay permission is granted so the service may show its window.
        ShadowSettings.setCanDrawOverlays(true);
        LockScreenService s = Robolectric.buildService(LockScreenService.class).create().get();
        // the zipper's images load once the overlay is laid out
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The field is private, so it is read through reflection.
        Bitmap shown = ReflectionHelpers.getField(s.zipView, "zipper");
        // Saved index 2 selects the third entry of the zippers asset list.
        assertTrue(shown.sameAs(BitmapFactory.decodeStream(app.getAssets().open("zippers/zipper3.png"))));
        // The service is destroyed by hand because the test created it outside any binding or
        // start.
        s.onDestroy();
    }
}
