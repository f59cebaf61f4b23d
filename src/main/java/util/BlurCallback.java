/*
 * Receives BlurTask's output: the blurred bitmap, or null on failure.
 */
package util;

public interface BlurCallback {
    void onBlurResult(Object resource);
}
