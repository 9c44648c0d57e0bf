/*
 * After 200 ms, stops the result track if it is PLAYING and marks it STOP. If the state is
 * DISABLED_STOP the music keeps running and the state returns to PLAYING, and other states are
 * left alone.
 */
package fenlanex.danmakudeath;

/**
 * ステージクリア音楽停止
 * */
final class ResultBgmStop implements Runnable
{
  @Override
  public final void run() {
    try { Thread.sleep(200); }catch(InterruptedException ig) {}
    if(BgmController.resultState == BgmController.TrackState.PLAYING)
    {
      //再生中なら止める
      BgmController.stop();
      BgmController.resultState = BgmController.TrackState.STOP;
    } else if(BgmController.resultState == BgmController.TrackState.DISABLED_STOP)
    {
      //停止しなかった場合は再生中に戻す
      BgmController.resultState = BgmController.TrackState.PLAYING;
    }
  }

}
