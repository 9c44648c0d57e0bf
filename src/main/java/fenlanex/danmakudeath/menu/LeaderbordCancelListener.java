/*
 * When the leaderboard's dialog is cancelled, this tells the activity that loading was cancelled
 * and then closes it.
 */
package fenlanex.danmakudeath.menu;

import android.content.DialogInterface;

final class LeaderbordCancelListener implements DialogInterface.OnCancelListener
{
	LeaderbordCancelListener(final LeaderbordActivity activity)
	{
		this.activity = activity;
	}

	final LeaderbordActivity activity;

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		activity.onLoadCanceled();
		activity.finish();
	}
}
