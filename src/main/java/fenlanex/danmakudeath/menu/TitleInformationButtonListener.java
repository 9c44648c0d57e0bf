/*
 * Opens InformationActivity from the title screen on click, leaving the title activity beneath it.
 */
package fenlanex.danmakudeath.menu;

import android.content.Intent;
import android.view.View;

final class TitleInformationButtonListener implements View.OnClickListener
{
	final TitleActivity activity;

	TitleInformationButtonListener(TitleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		Intent intent;
		intent = new Intent(activity, InformationActivity.class);
		activity.startActivity(intent);
	}

}
