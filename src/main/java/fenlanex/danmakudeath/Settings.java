/*
 * Holds user preferences as public fields with defaults. loadPreferences overwrites each field
 * from the app's default SharedPreferences and then sets loaded. ensureLoaded therefore reads only
 * while nothing has been loaded yet.
 */
package fenlanex.danmakudeath;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Settings 
{
	/** 設定の読み込みが完了したかどうか*/
	public boolean loaded = false;

	// preferences
	public int sensitivity = 100; 
	public int keyAssign = 0; 
	public int avatarId = 0;
	public int avatarSize = 100;
	public boolean backgroundOn = true;
	public boolean bgmEnabled = true;
	public float bgmVolume = 1.0F;
    public boolean seEnabled = true;
    public float seVolume = 1.0F;
    public boolean leftHanded = false;

    public boolean shortTempered = false;
    
    /** 未だ読み込まれていない場合に，設定を読み込む．*/
	public final void ensureLoaded(Context context)
	{
		if (this.loaded == false)
			this.loadPreferences(context);
	}
	
	public final void loadPreferences(Context app)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		sensitivity = preferences.getInt("sensitivity", 100); 
        // key_assign is stored as a string and parsed, so a non-numeric value throws
        // NumberFormatException.
        keyAssign = Integer.valueOf(preferences.getString("key_assign", "0")).intValue();
        avatarId = preferences.getInt("avatar_id", 0);
        avatarSize = preferences.getInt("avatar_size", 100);
        backgroundOn = preferences.getBoolean("background", true);
        bgmEnabled = preferences.getBoolean("bgm_enabled", true);
        // Volumes start at 1.0 on a fresh instance but fall back to 0.80 when the key is absent.
        bgmVolume = preferences.getFloat("bgm_volume", 0.80f);
        seEnabled = preferences.getBoolean("se_enabled", true);
        seVolume = preferences.getFloat("se_volume", 0.80f);
        leftHanded = preferences.getBoolean("left_handed", false);
        shortTempered = preferences.getBoolean("short_tempered", false);
        
        // Set last, so a failure in any read above leaves loaded false and a later ensureLoaded
        // tries again.
        this.loaded = true;
	}
}
