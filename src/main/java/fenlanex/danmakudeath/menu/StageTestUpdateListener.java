/*
 * Loads the current stage's history, adds one challenge, sets its stars from the number typed on
 * the test screen, saves the record, and flags both menus to refresh.
 */
package fenlanex.danmakudeath.menu;

import android.view.View;
import android.widget.TextView;

import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.db.StageHistory;

final class StageTestUpdateListener implements View.OnClickListener
{
	final StageTestActivity activity;

	StageTestUpdateListener(StageTestActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			StageHistory stageHistory = activity.database.getStageHistory(activity.stageId);
			stageHistory.challenge++;
			TextView oldStarT = (TextView) activity.findViewById(R.id.stage_test_stage_history);
			String oldStarStr = oldStarT.getText().toString();
			// A non-numeric entry throws here, so the incremented challenge is never saved and the
			// error dialog appears.
			stageHistory.stars = Integer.parseInt(oldStarStr);
			activity.database.saveStageHistory(stageHistory);
			StageDetailActivity.needsRefresh = true;
			StageSelectActivity.needsRefresh = true;
		}
		catch (Exception e)
		{
			activity.showErrorDialog();
		}
	}

}
