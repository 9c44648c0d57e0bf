/*
 * Clears every score and every stage history, flags both the detail and select screens to refresh,
 * and shows a toast. Any exception shows the activity's error dialog instead.
 */
package fenlanex.danmakudeath.menu;

import android.view.View;
import android.widget.Toast;

final class StageTestDeleteAllListener implements View.OnClickListener
{
	final StageTestActivity activity;

	StageTestDeleteAllListener(StageTestActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			activity.database.clearScores();
			activity.database.clearStageHistories();
			StageDetailActivity.needsRefresh = true;
			StageSelectActivity.needsRefresh = true;
			Toast.makeText(activity, "Delete all", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{
			activity.showErrorDialog();
		}
	}

}
