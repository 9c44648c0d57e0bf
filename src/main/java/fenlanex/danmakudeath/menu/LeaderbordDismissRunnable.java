package fenlanex.danmakudeath.menu;

final class LeaderbordDismissRunnable implements Runnable
{
	LeaderbordDismissRunnable(final ReplayLoader loader)
	{
		this.loader = loader;
	}

	final ReplayLoader loader;

	@Override
	public final void run()
	{
		loader.activity.progressDialog.dismiss();
		loader.activity.showReplayLoadError();
	}
}
