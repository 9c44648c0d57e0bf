/*
 * Configures the TouchAnivStage base so that continuing requests scene 303 and both hasLeaderboard
 * and hasTweet report false, unlike the otherwise identical scene that requests 302.
 */
package fenlanex.danmakudeath.firstaniv;

import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.SceneManager;

public final class AnivEndingScene extends TouchAnivStage{
    public AnivEndingScene(final GameBase base) {
        super(base);
    }

    @Override
    protected final void onContinue() {
        SceneManager.requestScene(303);
    }

    @Override
    protected final boolean hasLeaderboard() {
        return false;
    }

    @Override
    protected final boolean hasTweet() {
        return false;
    }
}
