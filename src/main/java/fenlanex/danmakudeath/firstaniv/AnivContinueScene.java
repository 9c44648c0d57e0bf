/*
 * Configures the TouchAnivStage base for this scene: continuing requests scene 302 from
 * SceneManager, and both hasLeaderboard and hasTweet report true.
 */
package fenlanex.danmakudeath.firstaniv;

import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.SceneManager;

public final class AnivContinueScene extends TouchAnivStage {

    public AnivContinueScene(final GameBase base) {
        super(base);
    }

    @Override
    protected final void onContinue() {
        SceneManager.requestScene(302);
    }

    @Override
    protected final boolean hasLeaderboard() {
        return true;
    }

    @Override
    protected final boolean hasTweet() {
        return true;
    }
}
