/*
 * After a one-second sleep (an interrupt cuts it short), marks each BGM track and stage playback
 * as stopped, then pauses, releases and clears the shared player; any exception ends the task
 * quietly.
 */
package fenlanex.danmakudeath;

final class BgmStopTask implements Runnable
{
	public final void run()
	{
		try
		{
			try
			{
				Thread.sleep(1000);                    	
			}
			catch (InterruptedException e)
			{}
			
			BgmController.titleState = BgmController.TrackState.STOP;
			BgmController.stageState = BgmController.TrackState.STOP;
			BgmController.resultState = BgmController.TrackState.STOP;
			BgmController.stagePlayState = BgmController.PlayState.STOP;
			if (App.bgmPlayer.isPlaying())
				App.bgmPlayer.pause();
			
			App.bgmPlayer.release();
			App.bgmPlayer = null;            
		}
        catch (Exception ex)
        {
        	return;
        }
	}
}
