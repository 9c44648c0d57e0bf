/*
 * Finishes InputNameActivity whenever its dialog is dismissed, so the activity does not linger
 * after the dialog closes.
 */
package fenlanex.danmakudeath.menu;

import android.content.DialogInterface;

final class InputNameDismissListener implements DialogInterface.OnDismissListener
{
	final InputNameActivity activity;

	InputNameDismissListener(InputNameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		activity.finish();
	}

}
