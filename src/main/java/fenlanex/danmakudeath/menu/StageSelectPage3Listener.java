/*
 * Jumps the stage select screen straight to difficulty 3 and redraws the list, without the swipe
 * animation.
 */
package fenlanex.danmakudeath.menu;

import android.view.View;

final class StageSelectPage3Listener implements View.OnClickListener
{
	final StageSelectActivity activity;

	StageSelectPage3Listener(StageSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.prepareStageList();

		activity.difficulty = 3;
		activity.refreshList();
	}

}
