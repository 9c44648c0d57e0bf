/*
 * On confirm, reads the player record from the activity's database, replaces its user name with
 * the text field's contents and saves the record back.
 */
package fenlanex.danmakudeath.menu;

import android.content.DialogInterface;

import fenlanex.danmakudeath.db.Player;

final class InputNameConfirmListener implements DialogInterface.OnClickListener
{
	final InputNameActivity activity;

	InputNameConfirmListener(InputNameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Player player = activity.database.getPlayer();
		// No check is made here, so an empty field stores an empty name.
		player.userName = activity.nameEdit.getText().toString();
		activity.database.savePlayer(player);
	}

}
