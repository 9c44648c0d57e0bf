package fenlanex.danmakudeath;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the analytics SDK that App.activityMonitor fed: it records nothing. */
public final class AnalyticsTracker
{
	public void init(Context context)
	{
	}

	public void onResume(Activity activity)
	{
	}
}
