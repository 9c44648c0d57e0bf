package fenlanex.danmakudeath.menu;

import android.content.DialogInterface;

final class FinishOnDismissListener2
implements android.content.DialogInterface.OnDismissListener{

	final LeaderbordActivity activity;
	FinishOnDismissListener2( 	LeaderbordActivity acts ){
		activity = acts;
	}
	@Override
	public final void onDismiss(DialogInterface dialog) {

		activity.finish();
	}
}
