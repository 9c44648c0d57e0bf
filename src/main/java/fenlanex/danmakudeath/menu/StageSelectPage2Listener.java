/*
 * Jumps the stage select screen straight to difficulty 2 and redraws the list, without the swipe
 * animation.
 */
package fenlanex.danmakudeath.menu;

import android.view.View;

final class StageSelectPage2Listener implements View.OnClickListener
{
	final StageSelectActivity activity;

	StageSelectPage2Listener(StageSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.prepareStageList();

		activity.difficulty = 2;
		activity.refreshList();
	}

}
