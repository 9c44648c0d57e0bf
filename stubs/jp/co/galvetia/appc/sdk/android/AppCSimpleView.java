// Stand-in for the appC SDK's simple ad view: an empty LinearLayout.
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.widget.LinearLayout;

final class AppCSimpleView extends LinearLayout {
	AppCSimpleView(Context context) {
		super(context);
	}
}
