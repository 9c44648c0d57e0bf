/*
 * Handles a tap in the avatar list. It reads the tapped row's AvatarInfo from the adapter and
 * saves that avatar's id in the default shared preferences under "avatar_id". It then closes the
 * avatar screen.
 */
package fenlanex.danmakudeath.menu;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.avatar.AvatarInfo;

final class AvatarSelectItemListener implements AdapterView.OnItemClickListener
{
	AvatarSelectItemListener(final AvatarSelectActivity activity)
	{
		this.activity = activity;
	}

	final AvatarSelectActivity activity;

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		final AvatarInfo info = (AvatarInfo) parent.getAdapter().getItem(position);

		// アバターID保存
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("avatar_id", info.mId);
		// commit() writes synchronously, so the id is already stored when finish() runs below.
		editor.commit();

		activity.finish();
	}
}
