/*
 * After 200 ms, stops the stage track if it is PLAYING and marks it STOP. A DISABLED_STOP state
 * leaves the music running and resets to PLAYING, and any other state is left unchanged.
 */
package fenlanex.danmakudeath;

/**
 * 遅延BGM停止
 * */
final class DelayedBgmStop implements Runnable
{
  @Override
  public final void run() {
    try { Thread.sleep(200); }catch(InterruptedException ig) {}
    if(BgmController.stageState == BgmController.TrackState.PLAYING)
    {
      //再生中なら止める
      BgmController.stop();
      BgmController.stageState = BgmController.TrackState.STOP;
    } else if(BgmController.stageState == BgmController.TrackState.DISABLED_STOP)
    {
      //停止しなかった場合は再生中に戻す
      BgmController.stageState = BgmController.TrackState.PLAYING;
    }
  }

}
