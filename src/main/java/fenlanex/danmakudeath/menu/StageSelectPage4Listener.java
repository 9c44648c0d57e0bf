/*
 * Jumps the stage select screen straight to difficulty 4 and redraws the list, without the swipe
 * animation.
 */
package fenlanex.danmakudeath.menu;

import android.view.View;

final class StageSelectPage4Listener implements View.OnClickListener
{
	final StageSelectActivity activity;

	StageSelectPage4Listener(StageSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.prepareStageList();

		activity.difficulty = 4;
		activity.refreshList();
	}

}
