/*
 * On click, shows the extra_download_bgm_message prompt. OK hands off to
 * ExtraDownloadOpenListener, which opens the download page, and Cancel only closes the dialog.
 */
package fenlanex.danmakudeath.menu;

import android.app.AlertDialog;
import android.view.View;

import fenlanex.danmakudeath.R;

final class ExtraDownloadDialogListener implements View.OnClickListener
{
	final ExtraActivity activity;

	ExtraDownloadDialogListener(ExtraActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setMessage(R.string.extra_download_bgm_message);
		dialog.setPositiveButton(R.string.ok, new ExtraDownloadOpenListener(this));
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
	}

}
