/*
 * Handles changes to the BGM toggle. It stores the new boolean in the shared App.config, starts or
 * stops BgmController to match, and shows ON or OFF as the toggle's summary.
 */
package fenlanex.danmakudeath.menu;

import android.preference.Preference;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.BgmController;

final class BgmToggleChangeListener implements Preference.OnPreferenceChangeListener
{
	final DanmakuPreferenceActivity activity;

	BgmToggleChangeListener(DanmakuPreferenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object data)
	{
		App.config.bgmEnabled = (Boolean) data;
		if (App.config.bgmEnabled)
		{
			BgmController.start();
			activity.bgmEnabledPref.setSummary("ON");
		}
		else
		{
			BgmController.stop();
			activity.bgmEnabledPref.setSummary("OFF");
		}
		// Returning true lets the preference keep the new value.
		return true;
	}

}
