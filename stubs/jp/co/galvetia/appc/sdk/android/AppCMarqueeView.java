// Stand-in for the appC SDK's marquee ad view: an empty LinearLayout.
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.widget.LinearLayout;

final class AppCMarqueeView extends LinearLayout {
	AppCMarqueeView(Context context) {
		super(context);
	}
}
