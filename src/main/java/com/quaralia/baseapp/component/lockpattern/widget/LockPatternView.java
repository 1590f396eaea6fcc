/*
 * Draws a 3x3 dot pad and turns a finger drag into an ordered list of cells. onTouchEvent feeds
 * each touch point to handleTouch, which hit-tests the dots, fills the gap dot of a straight jump
 * and records cells through addCell into both pattern and selected. onDraw reads the same state to
 * draw the line and the dots, coloured by displayMode. A caller shows a result with setPattern,
 * which posts clearPatternRunnable to wipe the pad later. clearPattern resets all drawing state
 * and also runs when a new touch starts or a gesture is cancelled.
 */
package com.quaralia.baseapp.component.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3 gesture pad. The user drags across the dots; each dot touched joins the pattern once, and a
 * dot passed over on a straight line between two chosen ones joins too. The listener hears when
 * the first dot is touched and gets the finished pattern when the finger lifts.
 */
public class LockPatternView extends View
{
    /**
     * How the drawn pattern is coloured: DEFAULT in blue, ERROR in red.
     */
    public enum DisplayMode
    {
        DEFAULT, ERROR
    }

    public interface OnPatternListener
    {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * One dot of the pad; the same instance is returned for the same row and column.
     */
    public static class Cell
    {
        /**
         * Filled once by the static block below; of indexes it directly, so a row or column
         * outside 0-2 throws ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static
        {
            for (int row = 0; row < 3; row++)
            {
                for (int column = 0; column < 3; column++)
                {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column)
        {
            this.row = row;
            this.column = column;
        }

        static Cell of(int row, int column)
        {
            return CELLS[row][column];
        }

        /**
         * @return 0-8, row by row from the top left
         */
        public int getIndex()
        {
            // Example: row 2, column 1 gives 7.
            return row * 3 + column;
        }
    }

    /** How long a shown pattern stays before it is cleared. */
    private static final long CLEAR_DELAY = 1000;

    /**
     * Colour of every dot that is not in the pattern, whatever the display mode.
     */
    private static final int COLOR_IDLE = 0xFFA5A5A5;
    private static final int COLOR_DEFAULT = 0xFF3D8BF2;
    private static final int COLOR_ERROR = 0xFFF04848;

    /**
     * The drawn cells in the order they joined; selected holds the same cells as a grid for
     * constant-time membership checks, and addCell and clearPattern keep the two in step.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    /**
     * True from the first hit dot of a touch until the finger lifts; while true, onDraw extends
     * the line to touchX/touchY, and ACTION_UP reports a pattern only when it is set.
     */
    private boolean inProgress;
    private float touchX;
    private float touchY;
    private boolean tactileFeedbackEnabled;
    private OnPatternListener onPatternListener;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * One shared instance, so removeCallbacks in removePostClearPatternRunnable can find and
     * cancel the pending post.
     */
    private final Runnable clearPatternRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            clearPattern();
        }
    };

    public LockPatternView(Context context)
    {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Stroke widths are given in dp and scaled to pixels; at density 3 the line is 12 px wide
        // and the dot rings 6 px.
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener)
    {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean enabled)
    {
        this.tactileFeedbackEnabled = enabled;
    }

    /**
     * Shows the current pattern in the given mode; it is cleared after a short delay unless a new
     * drawing starts first (see removePostClearPatternRunnable).
     */
    public void setPattern(DisplayMode mode)
    {
        displayMode = mode;
        invalidate();
        // Cancelling first keeps at most one clear pending, so the second of two quick calls
        // restarts the full delay.
        removePostClearPatternRunnable();
        postDelayed(clearPatternRunnable, CLEAR_DELAY);
    }

    /**
     * Cancels a pending clear, so the pattern on the pad stays shown.
     */
    public void removePostClearPatternRunnable()
    {
        removeCallbacks(clearPatternRunnable);
    }

    public void clearPattern()
    {
        pattern.clear();
        for (boolean[] row : selected)
        {
            Arrays.fill(row, false);
        }
        displayMode = DisplayMode.DEFAULT;
        inProgress = false;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Drops a pending clear so it does not run for a view that has left the window.
        removePostClearPatternRunnable();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Keeps the pad square using the smaller side; if one side measures 0 the other is used,
        // so width 1080 and height 0 give 1080x1080.
        int side = width == 0 ? height : height == 0 ? width : Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float cellWidth()
    {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight()
    {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column)
    {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row)
    {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private float radius()
    {
        // Rings are 0.3 of the smaller cell side, so they never overlap and a touch between dots
        // hits none; at 900 px wide with no padding, cells are 300 px, centres sit at 150, 450 and
        // 750, and r is 90.
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    /**
     * @return the cell whose circle contains the point, or null
     */
    private Cell hitCell(float x, float y)
    {
        float r = radius();
        for (int row = 0; row < 3; row++)
        {
            for (int column = 0; column < 3; column++)
            {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                // Squared distances avoid a square root; a point exactly on the ring edge counts
                // as a hit.
                if (dx * dx + dy * dy <= r * r)
                {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell)
    {
        // handleTouch checks selected before each call, so a cell never enters the pattern twice.
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled)
        {
            // Both ignore flags make the vibration depend only on tactileFeedbackEnabled, not on
            // the view's or the system's haptic setting.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    private void handleTouch(float x, float y)
    {
        // Stored even on a miss, so the trailing line follows the finger between dots.
        touchX = x;
        touchY = y;
        Cell cell = hitCell(x, y);
        // Points outside every ring and dots already chosen change nothing.
        if (cell == null || selected[cell.row][cell.column])
        {
            return;
        }
        // The first hit of a touch starts the pattern and tells the listener once.
        if (pattern.isEmpty())
        {
            inProgress = true;
            if (onPatternListener != null)
            {
                onPatternListener.onPatternStart();
            }
        }
        else
        {
            // A dot skipped over in a straight line (row, column or diagonal) joins first.
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Both steps even means a jump of two along a row, column or diagonal: from (0,0) to
            // (2,2) the middle is (1,1), and from (2,1) to (0,1) it is (1,1) since -2 / 2 is -1. A
            // step such as (1,2) passes no dot centre and adds nothing; a middle dot already
            // chosen is not added again.
            if (dRow % 2 == 0 && dColumn % 2 == 0)
            {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!selected[middle.row][middle.column])
                {
                    addCell(middle);
                }
            }
        }
        addCell(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            return false;
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null)
                {
                    // Stops a scrolling parent from taking over the gesture once the drag moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Each new touch starts from an empty pad, wiping any result still shown.
                clearPattern();
                handleTouch(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched samples are replayed in order, so a fast swipe still hits dots the
                // finger crossed between two events.
                for (int i = 0; i < event.getHistorySize(); i++)
                {
                    handleTouch(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleTouch(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A touch that never hit a dot ends without a callback.
                if (inProgress)
                {
                    inProgress = false;
                    invalidate();
                    if (onPatternListener != null)
                    {
                        // The listener gets a copy, so a later clearPattern does not empty the
                        // list it holds.
                        onPatternListener.onPatternComplete(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is discarded without telling the listener.
                clearPattern();
                return true;
            // Actions of extra fingers do not match any case above and are not consumed.
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int color = displayMode == DisplayMode.ERROR ? COLOR_ERROR : COLOR_DEFAULT;
        float r = radius();

        if (!pattern.isEmpty())
        {
            // rewind empties the path while reusing the same object on every frame.
            path.rewind();
            for (int i = 0; i < pattern.size(); i++)
            {
                Cell cell = pattern.get(i);
                if (i == 0)
                {
                    path.moveTo(centerX(cell.column), centerY(cell.row));
                }
                else
                {
                    path.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            // While drawing, the line runs on from the last dot to the finger.
            if (inProgress)
            {
                path.lineTo(touchX, touchY);
            }
            linePaint.setColor(color);
            canvas.drawPath(path, linePaint);
        }

        for (int row = 0; row < 3; row++)
        {
            for (int column = 0; column < 3; column++)
            {
                float cx = centerX(column);
                float cy = centerY(row);
                boolean on = selected[row][column];
                circlePaint.setColor(on ? color : COLOR_IDLE);
                circlePaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(cx, cy, r, circlePaint);
                circlePaint.setStyle(Paint.Style.FILL);
                // Chosen dots get a filled centre of a third of the ring radius, others a sixth;
                // with r at 90 that is 30 versus 15.
                canvas.drawCircle(cx, cy, on ? r / 3 : r / 6, circlePaint);
            }
        }
    }
}
