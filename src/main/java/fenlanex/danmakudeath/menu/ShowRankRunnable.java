package fenlanex.danmakudeath.menu;

final class ShowRankRunnable
 implements Runnable
{
	final LeaderbordLoader2 task;

	ShowRankRunnable(LeaderbordLoader2 tasc)
	{
		task = tasc;
	}

	public final void run()
	{
		task.activity.progressDialog.dismiss();
		task.activity.showCommentDialog(task.result.mPlayerRank);
	}
}
