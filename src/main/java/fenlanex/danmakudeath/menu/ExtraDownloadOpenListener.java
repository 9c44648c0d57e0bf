package fenlanex.danmakudeath.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Reaches the activity through the parent listener, because this listener is created inside that
 * listener's click handler.
 */
final class ExtraDownloadOpenListener implements DialogInterface.OnClickListener
{
	final ExtraDownloadDialogListener parent;

	ExtraDownloadOpenListener(ExtraDownloadDialogListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Uri uri = Uri.parse("https://downloads.example/bgm");
		// Opens a fixed web address with ACTION_VIEW, so whichever app handles web links shows the
		// page, started from the ExtraActivity.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		parent.activity.startActivity(intent);
	}

}
