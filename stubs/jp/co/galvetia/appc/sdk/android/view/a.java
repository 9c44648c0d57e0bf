// Stand-in for the appC SDK's terms-of-use dialog (obfuscated names kept): shows nothing.
package jp.co.galvetia.appc.sdk.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

public final class a {
	public a(Activity activity) {
	}

	public void a(DialogInterface.OnClickListener listener) {
	}

	public void b(DialogInterface.OnClickListener listener) {
	}

	public void a() {
	}

	public Dialog a(int id) {
		return null;
	}
}
