/*
 * Clears the scores and history for the stage id held by the test activity, flags the detail and
 * select screens to refresh, and shows a toast. Any exception shows the activity's error dialog
 * instead.
 */
package fenlanex.danmakudeath.menu;

import android.view.View;
import android.widget.Toast;

final class StageTestDeleteListener implements View.OnClickListener
{
	final StageTestActivity activity;

	StageTestDeleteListener(StageTestActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			activity.database.deleteScores(activity.stageId);
			activity.database.deleteStageHistory(activity.stageId);
			StageDetailActivity.needsRefresh = true;
			StageSelectActivity.needsRefresh = true;
			Toast.makeText(activity, "Delete stage", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{
			activity.showErrorDialog();
		}
	}

}
