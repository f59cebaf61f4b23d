// Stand-in for the pattern lock library (no registry serves it): a small working 3x3 pattern view.
package com.itsxtt.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Nine dots in a 3x3 grid whose cells share the view's width and height equally. A drag picks
 * cells (index row*3+col, each once) and draws the path joining them; the listener hears of the
 * start, of each added cell, and of the finished pattern when the finger lifts.
 */
public class PatternLockView extends View {

    public interface OnPatternListener {
        void onStarted();

        void onProgress(ArrayList<Integer> ids);

        boolean onComplete(ArrayList<Integer> ids);
    }

    private final ArrayList<Integer> selected = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    // The finger, while a gesture is in progress; the path's last segment follows it.
    private boolean tracking = false;
    private float touchX;
    private float touchY;

    public PatternLockView(Context context) {
        super(context);
        init();
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML attributes are not read here, unlike the library, which styles the grid from them.
        init();
    }

    private void init() {
        // Light colours, for a dark background.
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xDDFFFFFF);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(0xAAFFFFFF);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    private float cellWidth() {
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    private float centerX(int index) {
        return (index % 3 + 0.5f) * cellWidth();
    }

    private float centerY(int index) {
        return (index / 3 + 0.5f) * cellHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(cellWidth(), cellHeight());
        if (cell <= 0) {
            return;
        }
        pathPaint.setStrokeWidth(cell / 12f);

        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), pathPaint);
        }
        if (tracking && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, pathPaint);
        }

        for (int i = 0; i < 9; i++) {
            // Chosen dots are drawn larger.
            float radius = selected.contains(i) ? cell / 7f : cell / 12f;
            canvas.drawCircle(centerX(i), centerY(i), radius, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                tracking = true;
                // Keeps a scrolling parent from taking the gesture.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStarted();
                }
                pickCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    pickCellAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracking && listener != null) {
                    // The returned verdict is ignored and the pattern clears at once; the library
                    // uses it to show a correct or error state.
                    listener.onComplete(new ArrayList<>(selected));
                }
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        invalidate();
        return true;
    }

    // Adds the cell whose centre is within a third of a cell of the point, if not chosen yet.
    private void pickCellAt(float x, float y) {
        float hitRadius = Math.min(cellWidth(), cellHeight()) / 3f;
        int col = (int) (x / cellWidth());
        int row = (int) (y / cellHeight());
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return;
        }
        int index = row * 3 + col;
        float dx = x - centerX(index);
        float dy = y - centerY(index);
        if (dx * dx + dy * dy > hitRadius * hitRadius || selected.contains(index)) {
            return;
        }
        selected.add(index);
        if (listener != null) {
            listener.onProgress(new ArrayList<>(selected));
        }
    }

    private void reset() {
        tracking = false;
        selected.clear();
    }
}
