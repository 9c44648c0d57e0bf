/*
 * Posted by ReferenceLoader on success; shows the leaderboard from the loader's result, then
 * closes the progress dialog.
 */
package fenlanex.danmakudeath.menu;

final class ShowReferenceResultRunnable
implements Runnable{
	final ReferenceLoader task;

	ShowReferenceResultRunnable(ReferenceLoader loader) {
		task = loader;
	}

	public final void run() {
		task.activity.showLeaderbord(task.result);
		task.activity.progressDialog.dismiss();
	}
}
