/*
 * Works from any thread: it posts a SimpleAddViewTask to a Handler on the main Looper, so the view
 * is added to the AppCSimpleView on the UI thread.
 */
package jp.co.galvetia.appc.sdk.android;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

final class SimpleAttachTask implements Runnable {

		/** ビュー */
		private final View view;
		/** AppCSimpleView インスタンス */
		final AppCSimpleView simpleView;

		SimpleAttachTask(AppCSimpleView simpleView, View view) {
			this.simpleView = simpleView;
			this.view = view;
		}
		public final void run() {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new SimpleAddViewTask(this, view));
		}
	}
