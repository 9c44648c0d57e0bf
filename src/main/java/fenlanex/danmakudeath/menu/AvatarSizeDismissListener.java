/*
 * Finishes the avatar size activity whenever its dialog is dismissed, so the activity does not
 * stay open behind a closed dialog.
 */
package fenlanex.danmakudeath.menu;

import android.content.DialogInterface;

final class AvatarSizeDismissListener implements DialogInterface.OnDismissListener
{
	final AvatarSizeDialogActivity activity;

	AvatarSizeDismissListener(AvatarSizeDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		activity.finish();
	}

}
