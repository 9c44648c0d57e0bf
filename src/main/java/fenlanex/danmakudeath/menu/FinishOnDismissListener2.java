package fenlanex.danmakudeath.menu;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnDismissListener2
implements android.content.DialogInterface.OnDismissListener{

	final Activity activity;
	FinishOnDismissListener2( 	Activity acts ){
		activity = acts;
	}
	@Override
	public final void onDismiss(DialogInterface dialog) {

		activity.finish();
	}
}
