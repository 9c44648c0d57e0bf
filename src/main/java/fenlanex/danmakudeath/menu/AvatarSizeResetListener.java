/*
 * Resets the avatar size to 100 and moves the seek bar to match.
 */
package fenlanex.danmakudeath.menu;

import android.view.View;

final class AvatarSizeResetListener implements View.OnClickListener
{
	final AvatarSizeDialogActivity activity;

	AvatarSizeResetListener(AvatarSizeDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.size = 100;
		// Seek bar progress is the size minus 30, so a size of 100 becomes progress 70.
		activity.seekBar.setProgress(activity.size - 30);
	}

}
