package c;

/**
 * Told when the zipper view has its size and images and can be shown.
 */
public interface ZipperCallback {
    /**
     * o is the zipperView that just became ready.
     */
    void onPrepared(Object o);
}
