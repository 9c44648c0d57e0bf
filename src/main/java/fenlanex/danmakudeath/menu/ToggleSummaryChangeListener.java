/*
 * Sets seEnabledPref's summary to ON or OFF from the new boolean value, whichever preference
 * fired, and returns true so the change is kept.
 */
package fenlanex.danmakudeath.menu;

import android.preference.Preference;

final class ToggleSummaryChangeListener implements Preference.OnPreferenceChangeListener
{
	final DanmakuPreferenceActivity activity;

	ToggleSummaryChangeListener(DanmakuPreferenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object data)
	{
		if ((Boolean) data)
			activity.seEnabledPref.setSummary("ON");
		else
			activity.seEnabledPref.setSummary("OFF");
		return true;
	}

}
