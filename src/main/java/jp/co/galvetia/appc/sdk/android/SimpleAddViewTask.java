/*
 * Posted to the main thread by SimpleAttachTask, it adds the view to the AppCSimpleView at full
 * width and wrapped height, and only then makes the simple view visible.
 */
package jp.co.galvetia.appc.sdk.android;

import android.view.View;
import android.widget.LinearLayout;

final class SimpleAddViewTask implements Runnable {

		/** ビュー */
		private final View view;
		/** SimpleAttachTask インスタンス */
		final SimpleAttachTask parent;

		SimpleAddViewTask(SimpleAttachTask parent, View view) {
			this.parent = parent;
			this.view = view;
		}

		public final void run() {
			// ビューを追加して表示させる
			this.parent.simpleView.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			this.parent.simpleView.setVisibility(View.VISIBLE);
		}
	}
