package fenlanex.danmakudeath.menu;

final class ShowErrorRunnable
 implements Runnable
{

	final LeaderbordLoader2 task;
	ShowErrorRunnable(LeaderbordLoader2 tasc){
		task = tasc;
	}
	public final void run(){

		task.activity.progressDialog.dismiss();
		task.activity.showResponseError(task.result);
	}

}
