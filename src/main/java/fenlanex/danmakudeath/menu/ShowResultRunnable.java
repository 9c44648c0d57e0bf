package fenlanex.danmakudeath.menu;

final class ShowResultRunnable
implements Runnable
{

	final LeaderbordLoader2 task;
	ShowResultRunnable(LeaderbordLoader2 tasc){
		task = tasc;
	}
	public final void run(){
		
		task.activity.showLeaderbord(task.result );
		task.activity.progressDialog.dismiss();
	}
}
