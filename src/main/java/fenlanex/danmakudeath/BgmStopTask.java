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
			
			BgmController.state = BgmController.TrackState.STOP;
			BgmController.nextState = BgmController.TrackState.STOP;
			BgmController.requestedState = BgmController.TrackState.STOP;
			BgmController.playerState = BgmController.PlayerState.STOP;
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
