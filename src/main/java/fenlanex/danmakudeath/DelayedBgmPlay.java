/*
 * Loads the stage's track after 400 ms, then 1.5 s later starts it and marks it PLAYING, but only
 * if a play request is still pending at that point.
 */
package fenlanex.danmakudeath;

/**
 * 遅延BGM再生
 * */
final class DelayedBgmPlay implements Runnable
{
  private final int stageId;

  DelayedBgmPlay(int stageId)
  {
    this.stageId = stageId;
  }

  @Override
  public final void run() {
    try { Thread.sleep(400); }catch(InterruptedException ig) {}
    // The full stageId is passed, and StageTable maps it through stageId % 1000.
    BgmController.play(StageTable.getBgmRes(stageId));
    try { Thread.sleep(1500); }catch(InterruptedException ig) {}

    // 再生予約が残っている場合のみ再生する
    if(BgmController.stagePlayState == BgmController.PlayState.PLAY_SOON)
    {
      BgmController.start();
      BgmController.stagePlayState = BgmController.PlayState.PLAYING;
    }
  }
}
