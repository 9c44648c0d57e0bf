/*
 * Posted by ScoreRegisterTask when no comment is requested; shows the leaderboard from the result,
 * then closes the progress dialog.
 */
package fenlanex.danmakudeath.menu;

final class ShowResultRunnable
implements Runnable
{

	final ScoreRegisterTask task;
	ShowResultRunnable(ScoreRegisterTask registerTask){
		task = registerTask;
	}
	public final void run(){
		
		task.activity.showLeaderbord(task.result );
		task.activity.progressDialog.dismiss();
	}
}
