/*
 * Counts down three seconds after a tap-like release, then resets the scroll view's scroll and
 * clears its tapPending flag; the 2 ms ticks do nothing.
 */
package jp.co.galvetia.appc.sdk.android.view;

import android.os.CountDownTimer;

final class ScrollResetTimer extends CountDownTimer {
    ScrollResetTimer(ScrollTouchListener scrollTouchListener) {
        super(3000L, 2L);
        this.parent = scrollTouchListener;
    }

    @Override
    public final void onFinish() {
        this.parent.scrollView.resetScroll();
        this.parent.scrollView.tapPending = false;
    }

    @Override
    public final void onTick(long l) { }

    final ScrollTouchListener parent;
}
