/*
 * Launches the first-anniversary stage and manages its pause and resume. start counts a challenge
 * for stage 100001, opens this activity with that stage id and mode 20, prepares stage music and
 * saves a has-played flag. resumeGame restarts the surface, sound and play clock and sets every
 * music state to STOP. pauseGame adds the time since resumeTime to the database's play total.
 */
package fenlanex.danmakudeath.firstaniv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.BgmController;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.db.GameDatabase;

import jp.co.galvetia.appc.sdk.android.AppC;

public class GameBaseFirstAniv extends GameBase {
	public static AppC appC;
	public static void start(final Context context) {
		new GameDatabase();
		GameDatabase.incrementChallenge(100001);
		settings = App.config;
		final Intent intent = new Intent(context, GameBaseFirstAniv.class);
		intent.putExtra("stageid", 100001);
		intent.putExtra("mode", 20);
		context.startActivity(intent);
		BgmController.prepareStage();
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("has_played_first_aniv", true);
		// commit writes synchronously, so the flag is stored before start returns.
		editor.commit();
	}
	@Override
	protected final void resumeGame() {
		surfaceView.onResume();
		App.activityMonitor.onResume(this);
		SoundManager.ensureLoaded();
		running = true;
		resumeTime = SystemClock.uptimeMillis();
		BgmController.resume();
		BgmController.stagePlayState = BgmController.PlayState.STOP;
		BgmController.resultState = BgmController.TrackState.STOP;
		BgmController.stageState = BgmController.TrackState.STOP;
		BgmController.titleState = BgmController.TrackState.STOP;
		// A new AppC is created on every resume.
		appC = new AppC(this);
	}
	@Override
	protected final void pauseGame() {
		surfaceView.onPause();
		database.addPlayTime(SystemClock.uptimeMillis() - resumeTime);
	}
}
