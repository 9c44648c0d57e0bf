/*
 * Requests leaderboard reference data for the activity's stage and player and decodes the JSON
 * reply into LeaderbordData. A non-200 status, a network error or a decode error is turned into a
 * LeaderbordData with mSuccess false and mErrorCode -1. Unless activity.suppressErrors is set, it
 * posts ShowReferenceResultRunnable or ShowReferenceErrorRunnable to uiHandler, and those
 * runnables read result back from this loader.
 */
package fenlanex.danmakudeath.menu;

import android.net.http.AndroidHttpClient;

import fenlanex.danmaku.common.LeaderbordData;

import fenlanex.danmakudeath.network.StreamUtils;

import net.arnx.jsonic.JSON;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

final class ReferenceLoader implements Runnable {
	final LeaderbordActivity activity;
	LeaderbordData result;
	ReferenceLoader( LeaderbordActivity activity ){
		this.activity = activity;
		result = null;
	}
	@Override
	public final void run() {
		AndroidHttpClient client = null;
		try
		{
			String url = "http://game-server.example/danmaku/reference?";
			url += "stage_id=" + activity.stageId;
			url += "&user_id=" + activity.database.getPlayer().userId;
			url += "&app_version_code=" + MenuUtils.getVersionCode( activity );
			HttpGet getRequest = new HttpGet(url );
			client = AndroidHttpClient.newInstance("aaa");
			
			HttpResponse response = client.execute( getRequest );
			if( response.getStatusLine().getStatusCode() != 200){
				throw new Exception("");
			}

			result = JSON.decode( StreamUtils.readText( response.getEntity().getContent() ), LeaderbordData.class);
			client.close();
		}
		catch( Exception e ){
			result = new LeaderbordData();
			result.mSuccess = false;
			result.mErrorCode = -1;
		}
		finally{
			if( client != null )
				client.close();
		}
		
		// When suppressErrors is true, nothing is posted and the outcome stays only in result.
		if( activity.suppressErrors == false ){
			if( result.mSuccess )
				activity.uiHandler.post(new ShowReferenceResultRunnable( this ));
			else
				activity.uiHandler.post(new ShowReferenceErrorRunnable( this ));
		}
	}

}
