/*
 * After 100 ms, stops the title track if it is PLAYING and marks it STOP. DISABLED_STOP keeps the
 * music going and resets the state to PLAYING, and other states are left alone.
 */
package fenlanex.danmakudeath;

/**
 * タイトルBGM停止
 * */
final class TitleBgmStop implements Runnable
{
  @Override
  public final void run() {
    try { Thread.sleep(100); }catch(InterruptedException ig) {}
    String message = "stopInTitle BGMManager.sTitleBgmState=" + BgmController.titleState;
    if(BgmController.titleState == BgmController.TrackState.PLAYING)
    {
      //再生中なら止める
      BgmController.stop();
      BgmController.titleState = BgmController.TrackState.STOP;
    } else if(BgmController.titleState == BgmController.TrackState.DISABLED_STOP)
    {
      //停止しなかった場合は再生中に戻す
      BgmController.titleState = BgmController.TrackState.PLAYING;
    }
  }

}
