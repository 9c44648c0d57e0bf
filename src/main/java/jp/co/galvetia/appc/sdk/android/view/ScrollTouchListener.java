/*
 * Passes each touch to the scroll view's gesture detector and tracks the raw X position from one
 * event to the next. A release that moved at most 10 pixels since the previous event starts a
 * ScrollResetTimer and sets tapPending.
 */
package jp.co.galvetia.appc.sdk.android.view;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
    final AppHorizontalScrollView scrollView;

    ScrollTouchListener(AppHorizontalScrollView appHorizontalScrollView) {
        this.scrollView = appHorizontalScrollView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.scrollView.tapPending = false;
        boolean tap = this.scrollView.gestureDetector.onTouchEvent(event);
        int rawX = (int) event.getRawX();
        // moved is the previous raw X minus the current one; for example, lastRawX 200 and rawX
        // 195 give 5, which is within the 10-pixel limit.
        int moved = this.scrollView.lastRawX - rawX;
        this.scrollView.lastRawX = rawX;

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Move処理は未実装
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            event.getRawX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(moved) <= 10 && !this.scrollView.tapPending) {
            new ScrollResetTimer(this).start();
            this.scrollView.tapPending = true;
        }

        // Returns the detector's result, so the event counts as consumed only when the detector
        // handled it.
        return tap;
    }
}
