/*
 * Opens DanmakuPreferenceActivity from the title screen on click, leaving the title activity
 * beneath it.
 */
package fenlanex.danmakudeath.menu;

import android.content.Intent;
import android.view.View;

final class TitlePreferenceButtonListener implements View.OnClickListener
{
	final TitleActivity activity;

	TitlePreferenceButtonListener(TitleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		Intent intent;
		intent = new Intent(activity, DanmakuPreferenceActivity.class);
		activity.startActivity(intent);
	}

}
