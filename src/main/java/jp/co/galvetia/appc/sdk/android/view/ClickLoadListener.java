/*
 * Handles a click by updating the scroll view's loading state, then starting a new background
 * looper thread and posting a ListLoader to it.
 */
package jp.co.galvetia.appc.sdk.android.view;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

final class ClickLoadListener implements View.OnClickListener {
    final AppHorizontalScrollView scrollView;

    ClickLoadListener(AppHorizontalScrollView appHorizontalScrollView) {
        this.scrollView = appHorizontalScrollView;
    }

    @Override
    public final void onClick(View view) {
        scrollView.updateLoadingState();
        // Each click gets its own thread; ListLoader quits this looper when it finishes, which
        // ends the thread.
        HandlerThread thread = new HandlerThread("BGThread");
        thread.start();
        new Handler(thread.getLooper()).post(new ListLoader(this));
    }
}
