/*
 * This job closes the leaderboard activity's progress dialog and then shows its replay-load error
 * message.
 */
package fenlanex.danmakudeath.menu;

final class LeaderbordDismissRunnable implements Runnable
{
	LeaderbordDismissRunnable(final LeaderbordLoader loader)
	{
		this.loader = loader;
	}

	final LeaderbordLoader loader;

	@Override
	public final void run()
	{
		loader.activity.progressDialog.dismiss();
		loader.activity.showReplayLoadError();
	}
}
