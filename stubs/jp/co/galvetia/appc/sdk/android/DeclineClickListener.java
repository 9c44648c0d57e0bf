// Stand-in for the appC SDK's terms-of-use "decline" button listener: does nothing.
package jp.co.galvetia.appc.sdk.android;

import android.content.DialogInterface;

final class DeclineClickListener implements DialogInterface.OnClickListener {
	DeclineClickListener(AppCAgreementActivity activity, String redirectClass) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
