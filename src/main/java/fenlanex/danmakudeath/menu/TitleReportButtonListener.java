/*
 * Opens ReportActivity from the title screen on click, leaving the title activity beneath it.
 */
package fenlanex.danmakudeath.menu;

import android.content.Intent;
import android.view.View;

final class TitleReportButtonListener implements View.OnClickListener
{
	final TitleActivity activity;

	TitleReportButtonListener(TitleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		Intent intent;
		intent = new Intent(activity, ReportActivity.class);
		activity.startActivity(intent);
	}

}
