/*
 * Posted by LeaderbordLoader on an I/O failure or empty replay; closes the progress dialog and
 * shows the replay error.
 */
package fenlanex.danmakudeath.menu;

final class ShowReplayErrorRunnable
implements Runnable
{

	final LeaderbordLoader	task;
	ShowReplayErrorRunnable(LeaderbordLoader loader)
	{
		task = loader;
	}
	public final void run()
	{
		
		task.activity.progressDialog.dismiss();
		task.activity.showReplayError();
	}


}
