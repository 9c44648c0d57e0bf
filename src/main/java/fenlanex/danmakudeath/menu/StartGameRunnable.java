/*
 * Posted by LeaderbordLoader once the replay sits in GameBase.replayData; it launches the game
 * activity for the activity's stage with mode 2 and then closes the progress dialog.
 */
package fenlanex.danmakudeath.menu;

import android.content.Intent;

import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.firstaniv.GameBaseFirstAniv;

final class StartGameRunnable
implements Runnable
{
	final LeaderbordLoader task;

	StartGameRunnable( LeaderbordLoader loader )
	{
		task = loader;
	}

	@Override
	public final void run()
	{
		
		Intent intent = null;
		// Stage 100001 launches GameBaseFirstAniv, and every other stage id launches GameBase.
		if( task.activity.stageId == 100001 )
			intent = new Intent( task.activity, GameBaseFirstAniv.class);
		else
			intent = new Intent(task.activity, GameBase.class); 
		intent.putExtra("stageid", task.activity.stageId);
		intent.putExtra("mode", 2);
		task.activity.startActivity(intent);
		task.activity.progressDialog.dismiss();
	}
}
