/*
 * Marks the title track as PLAYING, loads it, and after 200 ms starts it only if the state is
 * still PLAYING. A state change made during the wait, such as TitleBgmStop setting STOP, therefore
 * prevents playback.
 */
package fenlanex.danmakudeath;

/**
 * タイトルBGM再生
 * */
final class TitleBgmStart implements Runnable
{
  @Override
  public final void run() {

    BgmController.titleState = BgmController.TrackState.PLAYING;

    //タイトルBGMスタート
    BgmController.play(R.raw.title);

    try { Thread.sleep(200); }catch(InterruptedException ig) {}
    if(BgmController.titleState == BgmController.TrackState.PLAYING)
    {
      //再生開始
      BgmController.start();
    }
    String message = "playInTitle BGMManager.sTitleBgmState=" + BgmController.titleState;
  }
}
