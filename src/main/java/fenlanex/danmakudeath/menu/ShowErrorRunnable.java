/*
 * Posted by ScoreRegisterTask after a failed registration; closes the progress dialog, then shows
 * the task's error result.
 */
package fenlanex.danmakudeath.menu;

final class ShowErrorRunnable
 implements Runnable
{

	final ScoreRegisterTask task;
	ShowErrorRunnable(ScoreRegisterTask registerTask){
		task = registerTask;
	}
	public final void run(){

		task.activity.progressDialog.dismiss();
		task.activity.showResponseError(task.result);
	}

}
