/*
 * Posted by ScoreRegisterTask when the reply asks for a comment; closes the progress dialog and
 * opens the comment dialog with mPlayerRank.
 */
package fenlanex.danmakudeath.menu;

final class ShowRankRunnable
 implements Runnable
{
	final ScoreRegisterTask task;

	ShowRankRunnable(ScoreRegisterTask registerTask)
	{
		task = registerTask;
	}

	public final void run()
	{
		task.activity.progressDialog.dismiss();
		task.activity.showCommentDialog(task.result.mPlayerRank);
	}
}
