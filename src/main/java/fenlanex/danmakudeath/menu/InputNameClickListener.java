/*
 * Opens InputNameActivity when its preference is clicked.
 */
package fenlanex.danmakudeath.menu;

import android.content.Intent;
import android.preference.Preference;

final class InputNameClickListener implements Preference.OnPreferenceClickListener
{
	final DanmakuPreferenceActivity activity;

	InputNameClickListener(DanmakuPreferenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		Intent intent = new Intent(activity, InputNameActivity.class);
		activity.startActivity(intent);
		// Returning false leaves the click unmarked as handled, so the preference's default click
		// handling still runs.
		return false;
	}

}
