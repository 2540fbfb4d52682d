/*
 * Stand-in for overscroll-decor's OverScrollDecoratorHelper (the library isn't served here): a
 * drag past the start or end of a scrolling view moves the view with the finger, damped, reports
 * the offset, and springs back on release.
 */
package me.everything.android.ui.overscroll;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG_START_SIDE = 1;
    public static final int STATE_DRAG_END_SIDE = 2;
    public static final int STATE_BOUNCE_BACK = 3;

    /**
     * The drag moves the view by half the finger's travel; the library divides it by 3 toward the
     * overscroll and by 1 back.
     */
    private static final float DAMPING = 0.5f;

    public static IOverScrollDecor setUpOverScroll(ScrollView scrollView) {
        return new Decor(scrollView, true);
    }

    public static IOverScrollDecor setUpOverScroll(RecyclerView recyclerView, int orientation) {
        // Any orientation other than vertical gives a horizontal effect here; the library throws
        // IllegalArgumentException for an unknown one.
        return new Decor(recyclerView, orientation == ORIENTATION_VERTICAL);
    }

    private static final class Decor implements IOverScrollDecor, View.OnTouchListener {
        private final View view;
        private final boolean vertical;
        private IOverScrollUpdateListener listener;
        private float lastTouch;
        private float offset;
        private int state = STATE_IDLE;

        Decor(View view, boolean vertical) {
            this.view = view;
            this.vertical = vertical;
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            view.setOnTouchListener(this);
        }

        @Override
        public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
            this.listener = listener;
        }

        private boolean canScroll(int direction) {
            return vertical ? view.canScrollVertically(direction) : view.canScrollHorizontally(direction);
        }

        private void move(float newOffset, int newState) {
            offset = newOffset;
            state = newState;
            if (vertical) view.setTranslationY(offset);
            else view.setTranslationX(offset);
            if (listener != null) listener.onOverScrollUpdate(this, state, offset);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float position = vertical ? event.getRawY() : event.getRawX();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouch = position;
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    float delta = (position - lastTouch) * DAMPING;
                    lastTouch = position;
                    boolean atStart = !canScroll(-1) && (delta > 0 || offset > 0);
                    boolean atEnd = !canScroll(1) && (delta < 0 || offset < 0);
                    if (state == STATE_DRAG_START_SIDE || (state == STATE_IDLE && atStart && delta > 0)) {
                        move(Math.max(0, offset + delta), STATE_DRAG_START_SIDE);
                        return true;
                    }
                    if (state == STATE_DRAG_END_SIDE || (state == STATE_IDLE && atEnd && delta < 0)) {
                        move(Math.min(0, offset + delta), STATE_DRAG_END_SIDE);
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (state == STATE_IDLE) return false;
                    ValueAnimator back = ValueAnimator.ofFloat(offset, 0f);
                    back.addUpdateListener(a -> move((Float) a.getAnimatedValue(), STATE_BOUNCE_BACK));
                    back.addListener(new android.animation.AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(android.animation.Animator animation) {
                            move(0, STATE_IDLE);
                        }
                    });
                    // A fixed 200 ms spring-back here; the library decelerates over a time that
                    // depends on the release speed.
                    back.setDuration(200).start();
                    return true;
                default:
                    return false;
            }
        }
    }
}
