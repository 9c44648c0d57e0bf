/*
 * When run, calls refreshViews on the scroll view held by its ScrollItemHolder, on whichever
 * thread runs it.
 */
package jp.co.galvetia.appc.sdk.android.view;

final class ViewRefreshRunnable implements Runnable {
    ViewRefreshRunnable(ScrollItemHolder scrollItemHolder) {
        this.parent = scrollItemHolder;
    }

    @Override
    public final void run() {
        this.parent.scrollView.refreshViews();
    }

    final ScrollItemHolder parent;
}
