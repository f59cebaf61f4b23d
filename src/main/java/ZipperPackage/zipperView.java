/*
 * Draws a wallpaper split open along a V whose tip follows a pull handle, with two interlocking
 * rows of teeth and the pull image on top, and lets the user drag the pull or animate it. The one
 * shared state is fraction. Drags set it directly, animateTo drives it through a ValueAnimator,
 * and onDraw reads it to put the V tip at fraction times the height. The view counts as ready once
 * setImages has run and the view has a nonzero size, in either order, because both setImages and
 * onSizeChanged call checkPrepared. Drags go to the ScrollListener as start, scroll and finish.
 */
package ZipperPackage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import c.ZipperCallback;
import d.BitmapUtils;
import e.ScrollListener;

/**
 * The wallpaper closed by a zipper. Pulling down opens a V above the pull where the view is
 * transparent; fraction is the pull position over the view height, 0 closed to 1 open.
 */
public class zipperView extends View {

    /**
     * Called from checkPrepared at most once per setImages call, as soon as the view also has a
     * size, so it must be assigned before that moment or the event is missed.
     */
    public ZipperCallback preparedCallback;

    /**
     * animateTo starts from the current value, so a new animation continues from wherever the pull
     * is.
     */
    float fraction;
    /**
     * Only one animation runs at a time; animateTo and a touch that grabs the pull both cancel the
     * previous one.
     */
    ValueAnimator animator;
    ScrollListener listener;
    Bitmap wallpaper, row, zipper;
    /**
     * dragging stays true from an accepted ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    boolean loaded, prepared, dragging;
    final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    final Path path = new Path();
    /**
     * Shared by onDraw and drawSide, which both overwrite it, so each draw sets it again right
     * before use.
     */
    final RectF rect = new RectF();

    public zipperView(Context context) {
        super(context);
    }

    public zipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener l) {
        listener = l;
    }

    /**
     * Missing assets load as null and are simply not drawn, so the callback still comes.
     */
    public void setImages(String wallpaperAssetPath, String row, String zipper) {
        wallpaper = BitmapUtils.loadAsset(wallpaperAssetPath, getContext());
        this.row = BitmapUtils.loadAsset(row, getContext());
        this.zipper = BitmapUtils.loadAsset(zipper, getContext());
        // Set even when every load returned null, so readiness does not depend on the assets
        // existing.
        loaded = true;
        // Clearing this lets a second setImages call fire preparedCallback again.
        prepared = false;
        checkPrepared();
    }

    void checkPrepared() {
        // If the view has no size yet this returns quietly, and the later onSizeChanged call
        // retries.
        if (prepared || !loaded || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        prepared = true;
        if (preparedCallback != null) {
            preparedCallback.onPrepared(this);
        }
        // Redraws with the new images once the size is known.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        checkPrepared();
    }

    public void openFully() {
        animateTo(1f, 300);
    }

    public void moveToCenter() {
        animateTo(0.5f, 300);
    }

    public void resetPosition() {
        animateTo(0f, 300);
    }

    public void closeZipper(int durationMs) {
        animateTo(0f, durationMs);
    }

    void animateTo(float target, int duration) {
        // Without cancelling, two animators would both write fraction each frame.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(fraction, target);
        // ValueAnimator rejects negative durations, so a negative closeZipper argument becomes an
        // instant jump.
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated value and redraws.
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * The pull is a sixth of the view width wide and keeps the image's aspect ratio, or is square
     * without an image; for a 300 px view and a 100x200 image, 50 wide and 100 high.
     */
    float pullHeight() {
        float pw = getWidth() / 6f;
        return zipper == null ? pw : pw * zipper.getHeight() / zipper.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = w / 2f;
        // The V tip and the pull's top edge sit here; fraction 0.25 on a 600 px view gives 150.
        float py = fraction * h;
        if (wallpaper != null) {
            path.rewind();
            path.moveTo(0, 0);
            path.lineTo(cx, py);
            path.lineTo(w, 0);
            path.close();
            canvas.save();
            // Cutting out the triangle from the top corners to the tip leaves the V undrawn.
            canvas.clipOutPath(path);
            rect.set(0, 0, w, h);
            canvas.drawBitmap(wallpaper, null, rect, paint);
            canvas.restore();
        }
        if (row != null) {
            float tw = w / 20f;
            // Teeth are a twentieth of the width and keep the row image's ratio; the floor of 1 px
            // keeps drawSide's loops stepping forward.
            float th = Math.max(1f, tw * row.getHeight() / row.getWidth());
            drawSide(canvas, cx, py, h, tw, th, 0);
            // the right row is the left one mirrored, half a tooth lower so they interlock
            canvas.save();
            canvas.scale(-1, 1, cx, 0);
            drawSide(canvas, cx, py, h, tw, th, th / 2);
            canvas.restore();
        }
        if (zipper != null) {
            float pw = w / 6f;
            // The pull hangs from the tip, spanning py to py plus pullHeight.
            rect.set(cx - pw / 2, py, cx + pw / 2, py + pullHeight());
            canvas.drawBitmap(zipper, null, rect, paint);
        }
    }

    /**
     * Left row of teeth: tiles at y = offset + k * th. Those above the pull lie along the
     * opened edge (pull point to top-left corner), spread so their count is kept.
     */
    void drawSide(Canvas canvas, float cx, float py, int h, float tw, float th, float offset) {
        // Teeth positions start at offset and step by th; the first loop stops at the first y at
        // or below py, and the straight loop carries on from there, so the total count matches a
        // closed zipper.
        float y = offset;
        // At fraction 0 this branch is skipped, which also avoids dividing by zero, and every
        // tooth goes down the closed seam.
        if (py > 0) {
            float len = (float) Math.hypot(cx, py);
            // stretch spreads teeth from a seam of length py over the longer open edge: cx 150 and
            // py 200 give len 250 and stretch 1.25.
            float stretch = len / py;
            canvas.save();
            canvas.translate(cx, py);
            // With cx 150 and py 200 the angle is about -36.87 degrees, which turns the local
            // upward axis (0, -250) onto (-150, -200), the top-left corner relative to the tip.
            canvas.rotate((float) Math.toDegrees(Math.atan2(-cx, py)));
            for (; y < py; y += th) {
                // A tooth that sat py minus y above the tip is placed that distance times stretch
                // up the edge; y 0 lands at -250, the corner.
                float top = -(py - y) * stretch;
                // From -tw to 0 keeps the teeth on the outer side of the opened edge.
                rect.set(-tw, top, 0, top + th);
                canvas.drawBitmap(row, null, rect, paint);
            }
            canvas.restore();
        }
        // Teeth below the pull stay on the closed seam at the centre line.
        for (; y < h; y += th) {
            rect.set(cx - tw, y, cx, y + th);
            canvas.drawBitmap(row, null, rect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int h = getHeight();
        if (h <= 0) {
            // Before layout there is no height to convert a touch into a fraction.
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float py = fraction * h;
                float ph = pullHeight();
                // The pull spans py to py plus ph, and a touch is accepted up to one pull height
                // beyond it on either side; at fraction 0 with ph 100 that is y from -100 to 200.
                if (y < py - ph || y > py + 2 * ph) {
                    return false;
                }
                if (animator != null) {
                    // Stops a running animation so it doesn't overwrite the drag.
                    animator.cancel();
                }
                dragging = true;
                if (listener != null) {
                    listener.onScrollStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                // The pull's top jumps to the finger rather than keeping the grab offset; y 150 on
                // a 600 px view gives 0.25, and touches above or below the view clamp to 0 or 1.
                fraction = Math.max(0f, Math.min(1f, y / h));
                invalidate();
                if (listener != null) {
                    listener.onScroll(fraction);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (listener != null) {
                    // Only the final fraction is reported; the view itself doesn't animate after
                    // release.
                    listener.onScrollFinish(fraction);
                }
                return true;
        }
        // Other actions are consumed only while a drag is in progress.
        return dragging;
    }
}
