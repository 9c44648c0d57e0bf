/*
 * Works from any thread: it posts a MoveIconAddLayoutTask carrying the container layout to a
 * Handler on the main Looper, since adding views has to happen on the UI thread.
 */
package jp.co.galvetia.appc.sdk.android;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

final class MoveIconAttachTask implements Runnable {
		/** ムーブアイコンビューコンテナ */
		private final FrameLayout layout;
		/** ムーブアイコンビューインスタンス */
		final AppCMoveIconView moveIcon;

		MoveIconAttachTask(AppCMoveIconView moveIcon, FrameLayout layout) {
			this.moveIcon = moveIcon;
			this.layout = layout;
		}

		public final void run() {
			// メインスレッドでレイアウトを追加する
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new MoveIconAddLayoutTask(this, layout));
		}
	}
