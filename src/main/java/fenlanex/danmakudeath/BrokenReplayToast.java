/*
 * Runnable, posted by ReplayScene, that shows the broken-replay string from resources as a long
 * Toast on GameBase.activity.
 */
package fenlanex.danmakudeath;

import android.widget.Toast;

final class BrokenReplayToast implements Runnable {
    final ReplayScene owner;

    BrokenReplayToast(ReplayScene rs) {
        this.owner = rs;
    }

	@Override
    public final void run() {
        Toast.makeText(GameBase.activity, GameBase.activity.getResources().getString(R.string.broken_replay_data), Toast.LENGTH_LONG).show();
    }
}
