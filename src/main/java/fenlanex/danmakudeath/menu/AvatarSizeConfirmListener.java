/*
 * Handles the avatar size dialog's positive button. It copies the size the activity currently
 * holds into the shared App.config and persists it through saveAvatarSize.
 */
package fenlanex.danmakudeath.menu;

import android.content.DialogInterface;

import fenlanex.danmakudeath.App;

final class AvatarSizeConfirmListener implements DialogInterface.OnClickListener
{
	final AvatarSizeDialogActivity activity;

	AvatarSizeConfirmListener(AvatarSizeDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		App.config.avatarSize = activity.size;
		AvatarSizeDialogActivity.saveAvatarSize(activity, activity.size);
	}

}
