package d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

/**
 * Bitmap helpers shared by the services and the blur task: asset loading, scaling and a plain
 * box blur on the pixels.
 */
public class BitmapUtils {

    /**
     * Gives a window of 17 pixels per pass.
     */
    static final int DEFAULT_RADIUS = 8;

    /**
     * Returns null when the asset is missing or can't be decoded.
     */
    public static Bitmap loadAsset(String path, Context context) {
        try {
            InputStream in = context.getAssets().open(path);
            Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            return b;
        } catch (Exception e) {
            Log.e("BitmapUtils", "can't load asset " + path);
            return null;
        }
    }

    public static Bitmap scale(Bitmap b, float factor, boolean filter) {
        // Each side is at least 1 px, since a zero size is rejected: 100 by 3 at 0.1 gives 10 by
        // 1.
        int w = Math.max(1, Math.round(b.getWidth() * factor));
        int h = Math.max(1, Math.round(b.getHeight() * factor));
        return Bitmap.createScaledBitmap(b, w, h, filter);
    }

    public static Bitmap blur(Bitmap b, boolean canReuseInput) {
        return blur(b, DEFAULT_RADIUS, canReuseInput);
    }

    /**
     * Box blur of the given radius, one horizontal and one vertical pass. With canReuseInput the
     * result is written into b when it is mutable; otherwise a copy is blurred.
     */
    public static Bitmap blur(Bitmap b, int radius, boolean canReuseInput) {
        // The copy is a mutable ARGB_8888 bitmap so setPixels can write to it.
        Bitmap out = canReuseInput && b.isMutable() ? b : b.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Rows go first into tmp, then columns back into pixels. in and out must be different
        // arrays, as each pass still reads in while writing out.
        boxPass(pixels, tmp, w, h, 1, w, radius);
        boxPass(tmp, pixels, h, w, w, 1, radius);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction: lines of length
     * len, step apart inside a line, lineStep apart between lines. Edges repeat the end pixels.
     */
    static void boxPass(int[] in, int[] out, int len, int lines, int step, int lineStep, int radius) {
        // Ends are clamped, so every window holds exactly this many pixels and each sum is divided
        // by it.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, bl = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, len) * step];
                // >>> keeps alpha unsigned; the other channels are masked to their byte.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; bl += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Sliding sum: write the average, then add the pixel entering and drop the one
                // leaving, so cost doesn't grow with radius.
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | bl / window;
                int add = in[start + clamp(i + radius + 1, len) * step];
                int drop = in[start + clamp(i - radius, len) * step];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                bl += (add & 0xff) - (drop & 0xff);
            }
        }
    }

    static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
