// Stand-in for the appC SDK's terms-of-use "agree" button listener: does nothing.
package jp.co.galvetia.appc.sdk.android;

import android.content.DialogInterface;

final class AgreeClickListener implements DialogInterface.OnClickListener {
	AgreeClickListener(AppCAgreementActivity activity, String redirectClass) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
