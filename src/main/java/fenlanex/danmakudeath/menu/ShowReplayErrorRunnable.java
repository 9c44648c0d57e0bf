package fenlanex.danmakudeath.menu;

final class ShowReplayErrorRunnable
implements Runnable
{

	final ReplayLoader	task;
	ShowReplayErrorRunnable(ReplayLoader loader)
	{
		task = loader;
	}
	public final void run()
	{
		
		task.activity.progressDialog.dismiss();
		task.activity.showReplayError();
	}


}
