/*
 * Reloads preferences into App.config, then launches GameBaseFirstAniv when
 * TitleActivity.isFirstAnniversaryPending is true, and otherwise opens StageSelectActivity.
 */
package fenlanex.danmakudeath.menu;

import android.content.Intent;
import android.view.View;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.firstaniv.GameBaseFirstAniv;

final class TitleStartListener implements View.OnClickListener
{
	final TitleActivity activity;

	TitleStartListener(TitleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// This runs before the branch, so both paths see the current settings.
		App.config.loadPreferences(activity.getApplicationContext());
		Intent intent;
		if (TitleActivity.isFirstAnniversaryPending(activity))
		{
			GameBaseFirstAniv.start(activity);
		}
		else
		{
			intent = new Intent(activity, StageSelectActivity.class);
			activity.startActivity(intent);
		}
	}

}
