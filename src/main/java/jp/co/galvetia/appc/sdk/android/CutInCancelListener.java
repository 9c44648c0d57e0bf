/*
 * Click handler for the cut-in cancel button: it notifies the ICutInView callback and only then
 * has the AppCCutinView remove its layout.
 */
package jp.co.galvetia.appc.sdk.android;

import android.view.View;

/** キャンセルボタンタップでの処理 */
final class CutInCancelListener implements View.OnClickListener {

		/** リスナインスタンス */
		private final AppCCutinView.ICutInView listener;
		/** AppCCutIn インスタンス */
		final AppCCutinView cutIn;

		CutInCancelListener(AppCCutinView cutIn, AppCCutinView.ICutInView listener) {
			this.listener = listener;
			this.cutIn = cutIn;
		}

		public final void onClick(View view) {
			this.listener.cancelButtonClick(view);
			this.cutIn.removeLayout();
		}
	}
