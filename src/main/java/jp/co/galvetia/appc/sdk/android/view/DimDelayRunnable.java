/*
 * Waits half a second on whatever thread runs it, then sets a fixed ARGB background color on the
 * layout and invalidates the layout so it redraws.
 */
package jp.co.galvetia.appc.sdk.android.view;

import android.graphics.Color;
import android.widget.FrameLayout;

final class DimDelayRunnable implements Runnable {
    final DimOverlayRunnable parent;
    private final FrameLayout layout;
    DimDelayRunnable(DimOverlayRunnable dimOverlayRunnable, FrameLayout layout) {
        this.parent = dimOverlayRunnable;
        this.layout = layout;
    }

    @Override
    public final void run() {
        // An interrupted sleep is ignored, so the color is then applied early rather than skipped.
        try {
            Thread.sleep(500L);
        } catch (Exception e) {}
        this.layout.setBackgroundColor(Color.parseColor("#CC999999"));
        this.layout.invalidate();
    }
}
