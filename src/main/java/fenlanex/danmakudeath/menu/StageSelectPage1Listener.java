package fenlanex.danmakudeath.menu;

import android.view.View;

final class StageSelectPage1Listener implements View.OnClickListener
{
	final StageSelectActivity activity;

	StageSelectPage1Listener(StageSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.prepareStageList();

		activity.difficulty = 1;
		activity.refreshList();
	}

}
