/*
 * Click handler for the simple view's scroll button: each tap calls scrollToStart on the
 * AppHorizontalScrollView passed to the constructor and does nothing else.
 */
package jp.co.galvetia.appc.sdk.android;

import android.view.View;

import jp.co.galvetia.appc.sdk.android.view.AppHorizontalScrollView;

/** スクロールボタンクリック時の処理 */
final class SimpleScrollClickListener implements View.OnClickListener {

		/** スクロールビューインスタンス */
		private final AppHorizontalScrollView scrollView;
		/** AppCSimpleView インスタンス */
		final AppCSimpleView simpleView;

		SimpleScrollClickListener(AppCSimpleView simpleView, AppHorizontalScrollView scrollView) {
			this.simpleView = simpleView;
			this.scrollView = scrollView;
		}
		public final void onClick(View view) {
			this.scrollView.scrollToStart();
		}
	}
