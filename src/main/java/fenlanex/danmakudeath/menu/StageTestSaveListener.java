/*
 * Reads a number from the test screen's text field, passes it with the stage id to
 * database.getRank, and then prunes that stage's scores.
 */
package fenlanex.danmakudeath.menu;

import android.view.View;
import android.widget.TextView;

import fenlanex.danmakudeath.R;

final class StageTestSaveListener implements View.OnClickListener
{
	final StageTestActivity activity;

	StageTestSaveListener(StageTestActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		int scoreValue;
		try
		{
			TextView scoreT = (TextView) activity.findViewById(R.id.stage_test_edittext);
			String scoreStr = scoreT.getText().toString();
			// Text that is not an integer throws here, so the database is not touched and the
			// error dialog appears.
			scoreValue = Integer.parseInt(scoreStr);
			activity.database.getRank(activity.stageId, scoreValue);
			activity.database.pruneScores(activity.stageId);
			// Only the detail screen is flagged; the select screen is not.
			StageDetailActivity.needsRefresh = true;
		}
		catch (Exception e)
		{
			activity.showErrorDialog();
		}
	}

}
