package fenlanex.danmakudeath.firstaniv;

import fenlanex.danmakudeath.Camera;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.SceneManager;
import fenlanex.danmakudeath.graphics.RenderQueue;
import fenlanex.danmakudeath.i.ReplayFactory;

public abstract class TouchAnivStage extends BaseAnivStage {
    private boolean loaded;

    public TouchAnivStage(final GameBase game) {
        super(game);
        this.loaded = false;
    }

    @Override
    protected final void onInit() {
        this.onlineStatus = ReplayFactory.loadReplay(GameBase.replayData);
        this.onlineStatus.rewind();
        MersenneRandom.setSeed(this.onlineStatus.getSeed());
    }

    @Override
    protected final void updateStage() {
        // older replays mark "no position" with -1, newer ones with -32768
        if (GameBase.replayVersion <= 41) {
            if (!this.onlineStatus.hasNext()) {
                Camera.x = -1.0;
                Camera.y = -1.0;
            }

            if (Camera.x == -1.0 && Camera.y == -1.0) {
                this.onlineStatus.next();

                if (Camera.x == -1.0 && Camera.y == -1.0) {
                    this.selectedIndex = -1;
                } else {
                    this.selectedIndex = 0;
                    final int x = (int) Camera.x;
                    this.prevX = x;
                    this.minX = x;
                    int y = (int) Camera.y;
                    this.prevY = y;
                    this.minY = y;
                }
            } else {
                this.onlineStatus.next();

                if (Camera.x == -1.0 && Camera.y == -1.0) {
                    this.selectedIndex = 1;
                } else {
                    this.selectedIndex = 2;
                    this.minX = (int) Camera.x;
                    this.minY = (int) Camera.y;
                }
            }
        } else {
            if (!this.onlineStatus.hasNext()) {
                Camera.x = -32768.0;
                Camera.y = -32768.0;
            }

            if (Camera.x == -32768.0) {
                this.onlineStatus.next();

                if (Camera.x != -32768.0) {
                    this.selectedIndex = 0;
                    final int x = (int) Camera.x;
                    this.prevX = x;
                    this.minX = x;
                    int y = (int) Camera.y;
                    this.prevY = y;
                    this.minY = y;
                } else {
                    this.selectedIndex = -1;
                }
            } else {
                this.onlineStatus.next();

                if (Camera.x != -32768.0) {
                    this.selectedIndex = 2;
                    this.minX = (int) Camera.x;
                    this.minY = (int) Camera.y;
                } else {
                    this.selectedIndex = 1;
                }
            }
        }
    }

    @Override
    protected void onContinue() {
        SceneManager.requestScene(303);
    }

    @Override
    public final int getPlayerType() {
        return this.onlineStatus.getAvatarId();
    }

    @Override
    public final int getShotType() {
        return this.onlineStatus.getDurationLimit();
    }

    @Override
    protected final void drawScoreText() {
        RenderQueue.drawTexture(43, 630012, 15, 460, 57, 19);
        BaseAnivStage.drawTimer(460, BaseAnivStage.elapsedFrames);
    }

    @Override
    protected final void onRetry() {
        this.onContinue();
    }
}
