package fenlanex.danmakudeath.menu;

final class ShowResultRunnable
implements Runnable
{

	final LeaderbordLoader2 task;
	ShowResultRunnable(LeaderbordLoader2 tasc){
		task = tasc;
	}
	public final void run(){
		
		LeaderbordActivity.showResult(task.activity, task.result );
		task.activity.progressDialog.dismiss();
	}
}
