/*
 * launch() turns a started intent into a live activity: it loads the class that the intent's
 * component names and runs it through setup with that same intent, so extras reach the next
 * screen. The test feeds each newly started activity back into launch(), giving the clock one
 * second per round. Once MainActivity is reached, the test lets the wallpaper work settle and then
 * draws the whole window into a bitmap.
 */
package lockscreen.zipper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * The app's start here: launches the manifest's launcher activity as Android would, follows each
 * screen it opens until MainActivity shows, and saves a picture of it as target/MainActivity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static Activity launch(Intent intent) throws Exception {
        // Class.forName throws if the component names no loadable class, and asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("screen: " + screen.getSimpleName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void startReachesMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user grants draw-over-other-apps on the system page
        ShadowSettings.setCanDrawOverlays(true);
        Activity screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Gives one second of clock per round, for at most 30 rounds. A screen that starts nothing
        // just keeps being idled until the limit.
        for (int second = 0; second < 30 && !(screen instanceof MainActivity); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = launch(next);
            }
        }
        assertTrue(screen instanceof MainActivity);

        // the wallpaper loads, blurs off the main thread and fades in
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View decor = screen.getWindow().getDecorView();
        // Sized from the decor's laid-out size. If the window had no layout, the width or height
        // would be 0 and createBitmap would throw.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File file = new File("target/MainActivity.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }
}
