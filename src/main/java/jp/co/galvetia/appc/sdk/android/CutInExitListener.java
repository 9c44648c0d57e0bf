/*
 * Click handler for the cut-in exit button: it reports the click to the ICutInView callback,
 * clears the cut-in's mDispFlag and finishes the activity held in mActivity.
 */
package jp.co.galvetia.appc.sdk.android;

import android.view.View;

/** 終了ボタンタップでの処理 */
final class CutInExitListener implements View.OnClickListener {

		/** コールバックインスタンス */
		private final AppCCutinView.ICutInView listener;
		/** AppCCutinView インスタンス */
		final AppCCutinView cutIn;

		CutInExitListener(AppCCutinView cutIn, AppCCutinView.ICutInView listener) {
			this.listener = listener;
			this.cutIn = cutIn;
		}

		public final void onClick(View view) {
			this.listener.exitButtonClick(view);
			// The flag is cleared before finish() is called, so it is already false when the
			// activity closes.
			this.cutIn.mDispFlag = false;
			this.cutIn.mActivity.finish();
		}
	}
