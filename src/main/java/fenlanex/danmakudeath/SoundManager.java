/*
 * Plays short sound effects through a SoundPool shared in App fields, keyed by raw resource id.
 * load() rebuilds the pool and its lookup tables. playWithVolume() holds each key behind a
 * five-tick cooldown, and tick() must run once per tick to count those cooldowns down.
 */
package fenlanex.danmakudeath;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

public final class SoundManager {
  /**
   * Each sound's position in this array is also its index into App.soundCooldowns.
   */
  private static final int[] soundIds = //効果音IDリスト
  {
    R.raw.big_laser,
    R.raw.bomb_l,
    R.raw.bomb_m,
    R.raw.bomb_s,
    R.raw.buyo,
    R.raw.charge,
    R.raw.charge_effect,
    R.raw.droid_departure,
    R.raw.fade_in_noize,
    R.raw.gashin,
    R.raw.my_damage,
    R.raw.new_record,
    R.raw.pichun,
    R.raw.precharge,
    R.raw.shield,
  };
  
  /**
   * Loads with the application context only when no pool or id map exists yet.
   */
  public static void ensureLoaded(){
    if(!isReady())
    {
      load(App.getContext());
    }
  }
  
  public static void play(int key){
    playWithVolume(key, 1.0f, 1.0f);
  }
  
  public static void play(int key,float vol){
    playWithVolume(key,vol,vol);
  }
  
  /**
   * 再生待ち時間が残っている効果音は鳴らさない
   * */
  private static void playWithVolume(int key,float left,float right)
  {
    // The cooldown counts down from 5 in tick(), so one key replays at most once every five ticks.
    // If effects are disabled or nothing is loaded, the call returns silently.
    if(!App.config.seEnabled || !isReady() || App.soundCooldowns[App.soundIndices.get(key)] > 0) { return; }
    Integer streamID = App.streamIds.get(key);
    // Stops the stream this key last started, so the same effect never overlaps itself.
    if(streamID != null) { App.soundPool.stop(streamID); }
    // Plays at priority 1 with no looping at normal rate, and both channels are scaled by the
    // global effect volume.
    streamID = App.soundPool.play(App.soundIdMap.get(key), App.config.seVolume * left, App.config.seVolume * right, 1, 0, 1.0f);
    App.streamIds.put(key, streamID);
    App.soundCooldowns[App.soundIndices.get(key)] = 5;
  }
  
  /**
   * サウンドプールを作り直して効果音を読み込みます
   * */
  public static void load(Context context){
    if(App.soundPool != null){
      App.soundPool.release();
    }
    // Allows one stream per effect, so every effect can sound at the same moment.
    App.soundPool = new SoundPool(soundIds.length,AudioManager.STREAM_MUSIC,100);
    App.soundIdMap = new SparseIntArray();
    App.streamIds = new SparseIntArray();
    App.soundIndices = new SparseIntArray();
    for(int i = 0; i < soundIds.length; i++){
      final int key = soundIds[i];
      // Maps the resource id to the SoundPool id that play() needs.
      App.soundIdMap.put(key,App.soundPool.load(context,soundIds[i],1));
      App.soundIndices.put(key, i);
    }
    App.soundCooldowns = new int[soundIds.length];
    for(int i = 0; i < App.soundCooldowns.length; i++){
      App.soundCooldowns[i] = 0;
    }
    System.gc();
  }
  
  /**
   * 音再生後に一定ticす待つ場合はここを使う
   * */
  public static void tick()
  {
    for(int i = 0; i < App.soundCooldowns.length; i++)
    {
      // There is no lower bound: values just go negative and the sound stays playable.
      App.soundCooldowns[i]--;
    }
  }

  private static boolean isReady(){
    return App.soundPool != null && App.soundIdMap != null;
  }
  
}
