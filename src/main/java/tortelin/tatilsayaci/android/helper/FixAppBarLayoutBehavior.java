/*
 * Extends the material AppBarLayout behavior so that, after the normal nested-scroll handling
 * runs, a fling is stopped once the app bar is already at an edge. Both the pre-scroll and the
 * scroll hooks call super first and then the same edge check, which reads the offset that super
 * has just applied. Touch scrolls are never stopped.
 */
package tortelin.tatilsayaci.android.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout behavior that stops a non-touch nested scroll once the app bar reaches an edge.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Offsets run from 0 when fully expanded down to -getTotalScrollRange() when fully collapsed.
     * With a range of 200 px, an upward fling (dy < 0) stops at offset 0 and a downward one (dy >
     * 0) stops at -200; at any offset between, the fling goes on.
     */
    private void handleEdgeScroll(int dy, AppBarLayout abl, View target, int type) {

        // type 1 is a non-touch (fling) scroll
        if(type == ViewCompat.TYPE_NON_TOUCH) {
            int headerTopOffset = getTopAndBottomOffset();
            if(dy < 0 && headerTopOffset == 0) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            } else if
                    (dy > 0 && headerTopOffset == -abl.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        handleEdgeScroll(dy, abl, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        // Checks dyUnconsumed, the part of the scroll the target could not use, so only leftover
        // motion against an edge stops the fling.
        handleEdgeScroll(dyUnconsumed, abl, target, type);
    }

}
