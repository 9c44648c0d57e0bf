/*
 * Posted by ReferenceLoader on failure; closes the progress dialog and shows the error held in the
 * loader's result.
 */
package fenlanex.danmakudeath.menu;

final class ShowReferenceErrorRunnable
implements Runnable {

	final ReferenceLoader task;

	ShowReferenceErrorRunnable(ReferenceLoader loader) {
		task = loader;
	}

	public final void run() {
		task.activity.progressDialog.dismiss();
		task.activity.showResponseError(task.result);
	}

}
