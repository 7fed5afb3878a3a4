/*
 * Every item view is built once in setAdapter, measured at its own wanted size and laid out from x
 * 0 in content coordinates. Scrolling only moves the whole group with scrollTo. onTouchEvent keeps
 * every event: MOVE steps become a clamped scroll, and an UP close to its DOWN counts as a tap,
 * hit-tested against the children after adding the scroll offset.
 */
package com.cyrinex.photoeditor.ly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list in one row: the adapter's item views stand side by side at their measured size, a drag
 * scrolls them sideways no further than the row reaches, and a tap on an item goes to the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * The platform's slop distance: an UP nearer than this to its DOWN counts as a tap.
     */
    private final int touchSlop;
    private ListAdapter adapter;
    /**
     * downX anchors the tap test. lastX is the previous event's x, set at the end of every event,
     * so each MOVE scrolls by the step since the one before.
     */
    private float downX, lastX;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        removeAllViewsInLayout();
        // There is no recycling: every position gets its view now. addViewInLayout avoids a layout
        // request per add, and the single requestLayout below replaces them.
        for (int i = 0; i < adapter.getCount(); i++) {
            addViewInLayout(adapter.getView(i, null, this), i, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
        }
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // UNSPECIFIED lets each child take its full wanted width, even when the row is far wider
        // than the view.
        measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = x;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The scroll is clamped to 0 .. rowEnd - width, with the max applied last so a row
            // shorter than the view stays at 0. 40 items of 60 px on a 320 px view allow at most
            // 2400 - 320 = 2080.
            int rowEnd = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
            scrollTo(Math.max(0, Math.min(getScrollX() + (int) (lastX - x), rowEnd - getWidth())), 0);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(x - downX) < touchSlop) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The hit test works in content coordinates: with a scroll of 150, a tap at x 30
                // tests x 180, the item spanning 180 to 240.
                if (x + getScrollX() >= child.getLeft() && x + getScrollX() < child.getRight()) {
                    performItemClick(child, i, adapter.getItemId(i));
                }
            }
        }
        lastX = x;
        // Consuming every event, DOWN included, keeps the MOVE and UP of the same gesture coming
        // here.
        return true;
    }
}
