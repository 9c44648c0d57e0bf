package fenlanex.danmakudeath.menu;

final class ShowReferenceResultRunnable
implements Runnable{
	final ReferenceLoader task;

	ShowReferenceResultRunnable(ReferenceLoader tasc) {
		task = tasc;
	}

	public final void run() {
		LeaderbordActivity.showResult(task.activity, task.result);
		task.activity.progressDialog.dismiss();
	}
}
