/*
 * Posted to the main looper by ListLoader, it calls refreshViews on the scroll view reached
 * through the loader's click listener.
 */
package jp.co.galvetia.appc.sdk.android.view;

final class ListUpdateRunnable implements Runnable {
    ListUpdateRunnable(ListLoader listLoader) {
        this.parent = listLoader;
    }

    @Override
    public final void run() {
        parent.parent.scrollView.refreshViews();
    }

    final ListLoader parent;
}
