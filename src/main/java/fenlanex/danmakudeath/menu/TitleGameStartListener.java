/*
 * Starts GameBase from the title screen, passing the integer extra "mode" as 10; the title
 * activity stays beneath it.
 */
package fenlanex.danmakudeath.menu;

import android.content.Intent;
import android.view.View;

import fenlanex.danmakudeath.GameBase;

final class TitleGameStartListener implements View.OnClickListener
{
	final TitleActivity activity;

	TitleGameStartListener(TitleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		Intent intent;
		intent = new Intent(activity, GameBase.class);
		intent.putExtra("mode", 10);
		activity.startActivity(intent);
	}

}
