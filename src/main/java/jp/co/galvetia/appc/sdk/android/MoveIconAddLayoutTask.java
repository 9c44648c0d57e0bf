/*
 * Posted to the main thread by MoveIconAttachTask, it adds the icon container layout to the
 * AppCMoveIconView with wrap-content width and height, then makes the view visible.
 */
package jp.co.galvetia.appc.sdk.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class MoveIconAddLayoutTask implements Runnable {

		/** ムーブアイコンビューコンテナ */
		private final FrameLayout layout;
		/** MoveIconAttachTask インスタンス */
		final MoveIconAttachTask parent;

		MoveIconAddLayoutTask(MoveIconAttachTask parent, FrameLayout layout) {
			this.parent = parent;
			this.layout = layout;
		}

		public final void run() {
			this.parent.moveIcon.addView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Visibility changes only after the container is attached, so the move icon view is
			// not shown empty.
			this.parent.moveIcon.setVisibility(View.VISIBLE);
		}
	}
