/*
 * Runnable whose run does nothing; PlayScene starts it on a new thread when the results begin.
 */
package fenlanex.danmakudeath;

final class NoOpRunnable implements Runnable {
    final PlayScene owner;

    NoOpRunnable(PlayScene scene) {
        this.owner = scene;
    }

    @Override
    public final void run() {
        // 通常プレイでは結果画面開始時に何もしない
    }
}
