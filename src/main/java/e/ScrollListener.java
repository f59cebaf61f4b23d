package e;

/**
 * Drag events of the zipper pull; f is the pull position as a fraction of the view height.
 */
public interface ScrollListener {
    void onScroll(float f);

    void onScrollFinish(float f);

    /**
     * Called once when a press on the pull is accepted, before any onScroll.
     */
    void onScrollStart();
}
