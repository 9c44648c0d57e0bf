/*
 * Starts GameBaseFirstAniv directly from the extra screen.
 */
package fenlanex.danmakudeath.menu;

import android.view.View;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.firstaniv.GameBaseFirstAniv;

final class ExtraStartListener implements View.OnClickListener
{
	final ExtraActivity activity;

	ExtraStartListener(ExtraActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// Preferences are reloaded into App.config first, so the game starts with the current
		// settings.
		App.config.loadPreferences(activity.getApplicationContext());
		GameBaseFirstAniv.start(activity);
	}

}
