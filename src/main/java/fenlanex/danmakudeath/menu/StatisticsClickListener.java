/*
 * Refreshes the statistics preference summaries on each click: player name, first boot time, play
 * time and boot count, then star, challenge and shoot-down totals computed from all stage
 * histories. Every value is read from the activity's database at the time of the click.
 */
package fenlanex.danmakudeath.menu;

import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.format.DateUtils;

import fenlanex.danmakudeath.StageTable;
import fenlanex.danmakudeath.db.Player;
import fenlanex.danmakudeath.db.StageHistory;

final class StatisticsClickListener implements Preference.OnPreferenceClickListener
{
	final DanmakuPreferenceActivity activity;

	StatisticsClickListener(DanmakuPreferenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		PreferenceScreen preferenceScreen = activity.getPreferenceScreen();

		Player player = activity.database.getPlayer();
		activity.playerNamePref.setSummary(player.userName);
		Preference pref = preferenceScreen.findPreference("first_boot");
		pref.setSummary(DateUtils.formatDateTime(activity, player.firstBoot,
				DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME));
		pref = preferenceScreen.findPreference("play_time");
		// Play time is in milliseconds and is split into zero-padded hours, minutes and seconds.
		// For example, 3,725,000 ms gives 01:02:05; 100 hours or more simply widens the first
		// field.
		long millis = player.playTime;
		long hours = millis / 3600000;
		millis = millis % 3600000;
		long min = millis / 60000;
		millis = millis % 60000;
		long sec = millis / 1000;
		StringBuilder out = new StringBuilder();
		if (hours < 10)
			out.append("0");
		out.append(hours);
		out.append(":");
		if (min < 10)
			out.append("0");
		out.append(min);
		out.append(":");
		if (sec < 10)
			out.append("0");
		out.append(sec);
		pref.setSummary(out.toString());
		pref = preferenceScreen.findPreference("boot_count");
		pref.setSummary(String.valueOf(player.bootCount));
		StageHistory[] histories = activity.database.getStageHistories();
		pref = preferenceScreen.findPreference("stars");
		// The maximum shown is three stars for each slot in StageTable.
		pref.setSummary(String.format("%d / %d", activity.database.sumStars(histories), StageTable.totalSlots() * 3));
		// The array is indexed by star count from 0 to 3, as read below.
		int[] countedStars = activity.database.countStars(histories);
		Preference stageNoStarPref = preferenceScreen.findPreference("stage_no_star");
		stageNoStarPref.setSummary(String.valueOf(countedStars[0]));
		Preference stageOneStarPref = preferenceScreen.findPreference("stage_one_star");
		stageOneStarPref.setSummary(String.valueOf(countedStars[1]));
		Preference stageTwoStarPref = preferenceScreen.findPreference("stage_two_stars");
		stageTwoStarPref.setSummary(String.valueOf(countedStars[2]));
		Preference stageThreeStarPref = preferenceScreen.findPreference("stage_three_stars");
		stageThreeStarPref.setSummary(String.valueOf(countedStars[3]));
		pref = preferenceScreen.findPreference("try_count");
		pref.setSummary(String.valueOf(activity.database.sumChallenges(histories)));
		pref = preferenceScreen.findPreference("shoot_down");
		pref.setSummary(String.valueOf(activity.database.sumShootDowns(histories)));
		// Returning false leaves the default click handling in place.
		return false;
	}

}
