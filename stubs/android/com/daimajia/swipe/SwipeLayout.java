// Small replacement for the AndroidSwipeLayout library (com.daimajia.swipe, SwipeLayout), written for this build because no registry here serves it.
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The last child is the surface; other children are bottom views bound to an edge (by
 * layout_gravity left/right, by addDrag, or the first child without gravity goes to the right
 * edge). Dragging the surface sideways pulls the bottom view of that edge in beside it; released
 * past half its width the row opens, otherwise it closes. Inside an AdapterView a tap on the row
 * is the adapter's item click and a long press its context menu.
 */
public class SwipeLayout extends FrameLayout {
    /**
     * Only the two side edges exist here; the library also has Top and Bottom.
     */
    public enum DragEdge {
        Left, Right
    }

    public interface OnRevealListener {
        /** fraction: the shown part of the bottom view (1 when fully shown); distance in pixels. */
        void onReveal(View child, DragEdge edge, float fraction, int distance);
    }

    private final Map<DragEdge, View> mDragEdges = new EnumMap<>(DragEdge.class);
    private final Map<View, List<OnRevealListener>> mRevealListeners = new HashMap<>();
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mStartOffset;
    private boolean mDragging;
    /** Surface shift along x: below 0 shows the right edge's view, above 0 the left edge's. */
    private int mOffset;
    private DragEdge mEdge = DragEdge.Right;
    private ValueAnimator mAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDragEdges.put(DragEdge.Right, null);
        setOnClickListener(v -> {
            ViewParent p = getParent();
            if (mOffset == 0 && p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int position = list.getPositionForView(this);
                if (position != AdapterView.INVALID_POSITION) {
                    list.performItemClick(this, position, list.getItemIdAtPosition(position));
                }
            }
        });
        // A long press then shows the parent's context menu for this row (AbsListView finds its position).
        setLongClickable(true);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int g = params instanceof LayoutParams ? ((LayoutParams) params).gravity : LayoutParams.UNSPECIFIED_GRAVITY;
        if (g != LayoutParams.UNSPECIFIED_GRAVITY) {
            g = Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (g == Gravity.LEFT) mDragEdges.put(DragEdge.Left, child);
            if (g == Gravity.RIGHT) mDragEdges.put(DragEdge.Right, child);
        } else {
            for (Map.Entry<DragEdge, View> e : mDragEdges.entrySet()) {
                if (e.getValue() == null) {
                    e.setValue(child);
                    break;
                }
            }
        }
        super.addView(child, index, params);
    }

    public void addDrag(DragEdge dragEdge, View child) {
        if (child == null) return;
        mDragEdges.put(dragEdge, child);
        if (child.getParent() == null) super.addView(child, 0);
        requestLayout();
    }

    public void addRevealListener(int childId, OnRevealListener l) {
        View child = findViewById(childId);
        if (child == null) throw new IllegalArgumentException("Child does not belong to SwipeListener.");
        mRevealListeners.computeIfAbsent(child, k -> new ArrayList<>()).add(l);
    }

    public void addRevealListener(int[] childIds, OnRevealListener l) {
        for (int id : childIds) addRevealListener(id, l);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottom(DragEdge edge) {
        View v = mDragEdges.get(edge);
        return v == getSurfaceView() ? null : v;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (DragEdge edge : DragEdge.values()) {
            View v = bottom(edge);
            if (v == null) continue;
            int w = v.getMeasuredWidth();
            int l = edge == DragEdge.Left ? -w : right - left;
            v.layout(l, v.getTop(), l + w, v.getBottom());
        }
    }

    /** Closes the row at once. */
    public void close() {
        // The row closes without animation, while the library's close() slides the surface back
        // smoothly.
        if (mAnimator != null) mAnimator.cancel();
        setOffset(0);
    }

    private void setOffset(int x) {
        if (x == mOffset) return;
        mOffset = x;
        View surface = getSurfaceView();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v == surface || mDragEdges.containsValue(v)) v.setTranslationX(x);
        }
        if (x != 0) mEdge = x < 0 ? DragEdge.Right : DragEdge.Left;
        View child = bottom(mEdge);
        List<OnRevealListener> listeners = child == null ? null : mRevealListeners.get(child);
        if (listeners != null && child.getWidth() > 0) {
            float fraction = Math.min(1f, Math.abs(x) / (float) child.getWidth());
            for (OnRevealListener l : listeners) l.onReveal(child, mEdge, fraction, Math.abs(x));
        }
    }

    private int clamp(float x) {
        View right = bottom(DragEdge.Right), left = bottom(DragEdge.Left);
        int min = right == null ? 0 : -right.getWidth(), max = left == null ? 0 : left.getWidth();
        return (int) Math.max(min, Math.min(max, x));
    }

    /** Follows a gesture; true while it is a sideways drag of the surface. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) mAnimator.cancel();
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = mOffset;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) setOffset(clamp(mStartOffset + dx));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) settle();
                mDragging = false;
                break;
        }
        return mDragging;
    }

    /** Animates to open when more than half of the bottom view shows, else to closed. */
    private void settle() {
        View child = bottom(mEdge);
        int target = child == null || Math.abs(mOffset) * 2 <= child.getWidth() ? 0
                : (mEdge == DragEdge.Right ? -child.getWidth() : child.getWidth());
        // The row settles in a fixed 200 ms and decides by position alone; the library's drag
        // handling also weighs how fast the surface was flung.
        mAnimator = ValueAnimator.ofInt(mOffset, target).setDuration(200);
        mAnimator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasDragging = mDragging;
        if (track(ev) || wasDragging) {
            if (!wasDragging) {
                // The drag takes over: drop the pressed state and the pending long press.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
