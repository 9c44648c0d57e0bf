/*
 * Marks the result track as PLAYING, loads the stage-clear track, waits 200 ms, then starts it
 * with no further state check.
 */
package fenlanex.danmakudeath;

/**
 * ステージクリア音楽再生
 * */
final class ResultBgmStart implements Runnable
{
  @Override
  public final void run() {

    BgmController.resultState = BgmController.TrackState.PLAYING;

    //ステージクリア音楽再生
    BgmController.play(R.raw.nujazz);

    try { Thread.sleep(200); }catch(InterruptedException ig) {}
    BgmController.start();

  }

}
