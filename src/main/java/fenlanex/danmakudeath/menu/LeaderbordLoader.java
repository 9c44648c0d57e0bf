/*
 * Downloads the replay for LeaderbordActivity.replayId, decompresses it into GameBase.replayData
 * and, for stages other than 100001, preloads the stage music before the game is started. Every
 * outcome is reported by posting a runnable to activity.uiHandler: StartGameRunnable on success,
 * ShowReplayErrorRunnable on any IOException, and LeaderbordDismissRunnable on any other
 * exception.
 */
package fenlanex.danmakudeath.menu;

import android.net.http.AndroidHttpClient;

import fenlanex.danmaku.util.ResourceLoader;
import fenlanex.danmakudeath.BgmController;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.network.StreamUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

final class LeaderbordLoader implements Runnable
{
	final LeaderbordActivity	activity;

	LeaderbordLoader( LeaderbordActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		AndroidHttpClient client = null;
		try{
			String url = "http://game-server.example/danmaku/replay?";
			url += "id=" + LeaderbordActivity.replayId;
			url += "&app_version_code=" + MenuUtils.getVersionCode(activity);
			HttpGet getRequest = new HttpGet(url);
			client = AndroidHttpClient.newInstance("aaa");
			HttpResponse response = client.execute(getRequest);
			// A non-200 status throws a plain Exception, which skips the IOException catch, so it
			// dismisses instead of showing the replay error.
			if(response.getStatusLine().getStatusCode() != 200)
			{
				throw new Exception("");
			}

			final byte bytes[] = StreamUtils.readBytes( response.getEntity().getContent());

			if( bytes == null )
				throw new IOException( "zippedReplayData is null.");

			final byte replay[] = ResourceLoader.decompress( bytes );

			if( null == replay || replay.length == 0 ){
				throw new IOException();
			}
			else
			{
				// Stored before StartGameRunnable is posted, so the game finds the data when it
				// starts.
				GameBase.replayData = replay;
				if( activity.stageId != 100001 )
					BgmController.load(activity.stageId);
				activity.uiHandler.post(new StartGameRunnable( this ));
			}

		}
		catch(IOException e)
		{
			activity.uiHandler.post(new ShowReplayErrorRunnable( this ));
		}
		catch(Exception e)
		{
			activity.uiHandler.post(new LeaderbordDismissRunnable( this ));
		}
		finally{
			if( client != null )
				client.close();
		}
	}
}
