/*
 * Posts a DimDelayRunnable for the stored layout to the stored handler, so the half-second wait
 * and the color change run on that handler's thread rather than the caller's.
 */
package jp.co.galvetia.appc.sdk.android.view;

import android.os.Handler;
import android.widget.FrameLayout;

final class DimOverlayRunnable implements Runnable {
    final DimOverlayStarter owner;
    private final Handler handler;
    private final FrameLayout layout;
    DimOverlayRunnable(DimOverlayStarter owner, Handler handler, FrameLayout layout) {
        this.owner = owner;
        this.handler = handler;
        this.layout = layout;
    }

    @Override
    public final void run() {
        handler.post(new DimDelayRunnable(this, this.layout));
    }
}
