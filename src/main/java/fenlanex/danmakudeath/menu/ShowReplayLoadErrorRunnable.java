package fenlanex.danmakudeath.menu;

final class ShowReplayLoadErrorRunnable implements Runnable
{
	ShowReplayLoadErrorRunnable(final ReplayLoader loader)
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
