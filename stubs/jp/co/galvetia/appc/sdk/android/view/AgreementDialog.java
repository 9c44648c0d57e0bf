// Stand-in for the appC SDK's terms-of-use dialog: shows nothing.
package jp.co.galvetia.appc.sdk.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

public final class AgreementDialog {
	public AgreementDialog(Activity activity) {
	}

	public void setOnAgreeListener(DialogInterface.OnClickListener listener) {
	}

	public void setOnDeclineListener(DialogInterface.OnClickListener listener) {
	}

	public void show() {
	}

	public Dialog onCreateDialog(int id) {
		return null;
	}
}
