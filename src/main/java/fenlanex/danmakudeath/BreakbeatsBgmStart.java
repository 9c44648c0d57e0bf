/*
 * Sets the stage track state to PLAYING, loads the breakbeats track, waits 200 ms, then starts it,
 * so run() blocks its thread for that wait.
 */
package fenlanex.danmakudeath;

/**
 * ブレイクビーツBGM開始
 * */
final class BreakbeatsBgmStart implements Runnable
{
  @Override
  public final void run() {

    BgmController.stageState = BgmController.TrackState.PLAYING;

    BgmController.play(R.raw.breakbeats);

    try { Thread.sleep(200); }catch(InterruptedException ig) {}

    //再生開始
    BgmController.start();
  }

}
