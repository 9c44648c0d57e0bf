/*
 * Posted to the main thread by MarqueeAttachTask, it adds the view to the marquee at full width
 * and content height, then makes the marquee visible.
 */
package jp.co.galvetia.appc.sdk.android;

import android.view.View;
import android.widget.LinearLayout;

final class MarqueeAddViewTask implements Runnable {

		/** 追加するレイアウト */
		private final View view;
		/** MarqueeAttachTask インスタンス */
		final MarqueeAttachTask parent;

		MarqueeAddViewTask(MarqueeAttachTask parent, View view) {
			this.parent = parent;
			this.view = view;
		}

		public final void run() {
			this.parent.marquee.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// Visibility is set only after the child is added, so this task never shows the
			// marquee without the new view.
			this.parent.marquee.setVisibility(View.VISIBLE);
		}
	}
