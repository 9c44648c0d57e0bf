/*
 * Works from any thread: it posts a MarqueeAddViewTask to a Handler on the main Looper, because
 * views may only be changed on the UI thread.
 */
package jp.co.galvetia.appc.sdk.android;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

final class MarqueeAttachTask implements Runnable {

		/** マーキーに追加するビュー */
		private final View view;
		/** AppCMarqueeView インスタンス */
		final AppCMarqueeView marquee;

		MarqueeAttachTask(AppCMarqueeView marquee, View view) {
			this.marquee = marquee;
			this.view = view;
		}
		public final void run() {
			// メインスレッドでマーキーにビューを追加する
			Handler handler = new Handler(Looper.getMainLooper());
			// A new main-looper Handler is created on every run, so the add always runs on the UI
			// thread.
			handler.post(new MarqueeAddViewTask(this, view));
		}
	}
