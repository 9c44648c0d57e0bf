package fenlanex.danmakudeath.menu;

final class ShowReferenceErrorRunnable
implements Runnable {

	final ReferenceLoader task;

	ShowReferenceErrorRunnable(ReferenceLoader tasc) {
		task = tasc;
	}

	public final void run() {
		task.activity.progressDialog.dismiss();
		task.activity.showResponseError(task.result);
	}

}
