/*
 * Holds the fixed table of stages, each with its boss class, icon, track, name string and two
 * clear-time thresholds, and maps a stageId to these. The last three digits (stageId % 1000) pick
 * the 1-based table entry, and stageId / 1000 picks a group, where group 4 has no time limits for
 * ranking. Callers read icons, tracks, names and ranks by stageId, and createBoss() builds and
 * starts a new boss instance by reflection.
 */
package fenlanex.danmakudeath;

import fenlanex.danmakudeath.boss.BombBoss;
import fenlanex.danmakudeath.boss.BombStage;
import fenlanex.danmakudeath.boss.Boss;
import fenlanex.danmakudeath.boss.BossEnemy;
import fenlanex.danmakudeath.boss.BossStage;
import fenlanex.danmakudeath.boss.MukkuBoss;
import fenlanex.danmakudeath.boss.PendulumBoss;
import fenlanex.danmakudeath.boss.ShieldTutorialBoss;
import fenlanex.danmakudeath.boss.SpiderBoss;
import fenlanex.danmakudeath.boss.BlackHoleBoss;
import fenlanex.danmakudeath.boss.CannonBoss;
import fenlanex.danmakudeath.boss.CoresBoss;
import fenlanex.danmakudeath.boss.FugakuBoss;
import fenlanex.danmakudeath.boss.FanRingBoss;
import fenlanex.danmakudeath.boss.FireBoss;
import fenlanex.danmakudeath.boss.GateBoss;
import fenlanex.danmakudeath.boss.MouthBoss;
import fenlanex.danmakudeath.boss.OrbBoss;
import fenlanex.danmakudeath.boss.RingBoss;
import fenlanex.danmakudeath.boss.SixHallBoss;
import fenlanex.danmakudeath.boss.SpiralBombBoss;
import fenlanex.danmakudeath.boss.SpiralBoss;
import fenlanex.danmakudeath.boss.FlowerBoss;
import fenlanex.danmakudeath.boss.SpokeBoss;
import fenlanex.danmakudeath.boss.SweepBoss;
import fenlanex.danmakudeath.boss.WallStage;
import fenlanex.danmakudeath.boss.FireBoxStage;
import fenlanex.danmakudeath.boss.DaibutsuBoss;
import fenlanex.danmakudeath.boss.DoguuBoss;
import fenlanex.danmakudeath.boss.KyabetsuBoss;
import fenlanex.danmakudeath.boss.FaceLightBoss;
import fenlanex.danmakudeath.boss.DanmakuBoss;
import fenlanex.danmakudeath.backdrop.CloudLayer;
import fenlanex.danmakudeath.backdrop.FadingLineLayer;
import fenlanex.danmakudeath.backdrop.FireLayer;
import fenlanex.danmakudeath.backdrop.GroundImageLayer;
import fenlanex.danmakudeath.backdrop.HudImageLayer;
import fenlanex.danmakudeath.backdrop.ImageLayer;
import fenlanex.danmakudeath.backdrop.Layer;
import fenlanex.danmakudeath.backdrop.LineLayer;
import fenlanex.danmakudeath.backdrop.LogoImageLayer;
import fenlanex.danmakudeath.backdrop.MenuImageLayer;
import fenlanex.danmakudeath.backdrop.PillarLayer;
import fenlanex.danmakudeath.backdrop.SolidColorLayer;
import fenlanex.danmakudeath.backdrop.StarLayer;
import fenlanex.danmakudeath.backdrop.StarfieldLayer;
import fenlanex.danmakudeath.backdrop.TitleImageLayer;
import fenlanex.danmakudeath.backdrop.WaveLayer;
import fenlanex.danmakudeath.backdrop.CrossLineLayer;

import java.util.ArrayList;
import java.util.List;

public final class StageTable {

  /**
   * Must stay declared above the static block. Static initializers run in text order, so otherwise
   * register() would call add() on a null list.
   */
  public static List<StageEntry> stages = new ArrayList<StageTable.StageEntry>();
  
  static {
    // Registration order is the stage numbering: the first line is stageId % 1000 == 1, so
    // inserting or reordering lines shifts the icon, track, name, boss and thresholds of every
    // later stage. Each tier3 value lies below its tier2 value. If it did not, rank 2 could never
    // be given, since rankFor() tests tier3 first.
    register(FireBoss.class,            R.drawable.hallball_icon,         R.raw.trance1,    R.string.boss_name_001, 2700, 2100);
    register(RingBoss.class,            R.drawable.typhoon_icon,          R.raw.clean_dnb,  R.string.boss_name_002, 2400, 1620);
    register(ShieldTutorialBoss.class,  R.drawable.shield_tutorial_icon,  R.raw.trance1,    R.string.boss_name_003, 3000, 2100);
    register(DoguuBoss.class,           R.drawable.doguu_icon,            R.raw.trance2,    R.string.boss_name_004, 2700, 1980);
    register(FaceLightBoss.class,       R.drawable.face_light_icon,       R.raw.clean_gabah,R.string.boss_name_005, 3000, 2280);
    register(MouthBoss.class,           R.drawable.white_eyes_black_ball_icon,    R.raw.trance1,    R.string.boss_name_006, 3000, 2280);
    register(WallStage.class,           R.drawable.crystal_icon,          R.raw.clean_dnb,  R.string.boss_name_007, 3000, 2100);
    register(SweepBoss.class,           R.drawable.hibachi_01_icon,       R.raw.clean_gabah,R.string.boss_name_008, 3600, 2700);
    register(SpiralBombBoss.class,      R.drawable.scull_in_crystal_icon, R.raw.trance2,    R.string.boss_name_009, 3000, 2100);
    register(FlowerBoss.class,          R.drawable.flower_icon,           R.raw.clean_dnb,  R.string.boss_name_010, 3300, 2400);
    register(SpiralBoss.class,          R.drawable.mahoujin_icon,         R.raw.masupa,     R.string.boss_name_011, 4500, 3600);
    register(OrbBoss.class,             R.drawable.man_icon,              R.raw.piano_dnb,  R.string.boss_name_012, 3300, 2400);
    register(CoresBoss.class,           R.drawable.cores_icon,            R.raw.trance1,    R.string.boss_name_013, 4800, 3600);
    register(CannonBoss.class,          R.drawable.blackheart_icon,       R.raw.clean_gabah,R.string.boss_name_014, 2700, 2400);
    register(FireBoxStage.class,        R.drawable.cube_icon,             R.raw.piano_dnb,  R.string.boss_name_015, 3300, 2580);
    register(PendulumBoss.class,        R.drawable.pendulam_icon,         R.raw.clean_dnb,  R.string.boss_name_016, 4200, 3000);
    register(SixHallBoss.class,         R.drawable.sixhall_icon,          R.raw.sidechain,  R.string.boss_name_017, 2700, 2040);
    register(SpokeBoss.class,           R.drawable.hibachi_02_icon,       R.raw.clean_gabah,R.string.boss_name_018, 3000, 2400);
    register(BossEnemy.class,           R.drawable.ufo_icon,              R.raw.trance1,    R.string.boss_name_019, 3600, 2700);
    register(DaibutsuBoss.class,        R.drawable.daibutsu_icon,         R.raw.trance2,    R.string.boss_name_020, 2700, 2100);
    register(MukkuBoss.class,           R.drawable.mukku_icon,            R.raw.sidechain,  R.string.boss_name_021, 3180, 2400);
    register(BombBoss.class,            R.drawable.suika_icon,            R.raw.beach,      R.string.boss_name_022, 3300, 2400);
    register(SpiderBoss.class,          R.drawable.spider_icon,           R.raw.piano_dnb,  R.string.boss_name_023, 3300, 2700);
    register(FugakuBoss.class,          R.drawable.fugaku_icon,           R.raw.trance2,    R.string.boss_name_024, 3900, 3300);
    register(DanmakuBoss.class,         R.drawable.flame_icon,            R.raw.trance1,    R.string.boss_name_025, 3600, 3000);
    register(FanRingBoss.class,         R.drawable.pon_de_ring_icon,      R.raw.clean_dnb,  R.string.boss_name_026, 3300, 2700);
    register(BossStage.class,           R.drawable.woman_icon,            R.raw.piano_dnb,  R.string.boss_name_027, 3300, 2700);
    register(KyabetsuBoss.class,        R.drawable.kyabetsu_icon,         R.raw.clean_gabah,R.string.boss_name_028, 3600, 3000);
    register(BlackHoleBoss.class,       R.drawable.blackhall_icon,        R.raw.trance2,    R.string.boss_name_029, 4200, 3300);
    register(BombStage.class,           R.drawable.moai_nameko_icon,      R.raw.moai_nameko,R.string.boss_name_030, 1500, 1200);
    register(GateBoss.class,            R.drawable.moai01_icon,           R.raw.moai,       R.string.boss_name_031, 2700, 2160);
  }
  
  private static final class StageEntry
  {
    /**
     * Finish times below this earn at least rank 2.
     */
    public int tier2Threshold;
    /**
     * Finish times below this earn rank 3, and this test is made before the tier2 one.
     */
    public int tier3Threshold;
    public int iconRes;
    public int bgmRes;
    public Class<?> stageClass;
    public int nameRes;
    
    public StageEntry(Class<?> cls, int thr2, int thr3, int icon,int bgm, int name)
    {
      this.tier2Threshold = thr2;
      this.tier3Threshold = thr3;
      this.iconRes = icon;
      this.bgmRes = bgm;
      this.stageClass = cls;
      this.nameRes = name;
    }
  }
  
  /**
   * Returns 31 with the entries registered above.
   */
  public static int count(){
    return stages.size();
  }
  
  /**
   * ステージIDに対応する背景レイヤーを生成します
   * */
  public static Layer createBackground(int stageId)
  {
    // Only the last three digits are used, so stageId 2005 and 5 share a background. A remainder
    // of 0, anything above 31, and the negative remainders of negative ids all fall to the
    // default.
    switch((stageId % 1000))
    {
    case 1:
      return new StarLayer();
    case 2:
      return new LineLayer(LineLayer.LineColor.BLUE);
    case 3:
      return new Layer();
    case 4:
      return new FadingLineLayer(FadingLineLayer.FadingLineColor.GREEN);
    case 5:
      return new PillarLayer(PillarLayer.PillarColor.BLUE);
    case 6:
      return new WaveLayer(WaveLayer.WaveColor.LIGHT_GREY);
    case 7:
      return new SolidColorLayer(0x0f, 0x00, 0x19);
    case 8:
      return new FireLayer();
    case 9:
      return new WaveLayer(WaveLayer.WaveColor.GREY);
    case 10:
      return new FadingLineLayer(FadingLineLayer.FadingLineColor.RED);
    case 11:
      return new WaveLayer(WaveLayer.WaveColor.BLUE);
    case 12:
      return new PillarLayer(PillarLayer.PillarColor.BLUE);
    case 13:
      return new SolidColorLayer(0x0a, 0x0a, 0x16);
    case 14:
      return new CloudLayer();
    case 15:
      return new LineLayer(LineLayer.LineColor.GREY);
    case 16:
      return new LineLayer(LineLayer.LineColor.BLUE);
    case 17:
      return new FadingLineLayer(FadingLineLayer.FadingLineColor.GREY);
    case 18:
      return new FireLayer();
    case 19:
      return new StarLayer();
    case 20:
      return new SolidColorLayer(0x0a, 0x0a, 0x28);
    case 21:
      return new GroundImageLayer();
    case 22:
      return new TitleImageLayer();
    case 23:
      return new ImageLayer();
    case 24:
      return new CloudLayer();
    case 25:
      return new FireLayer();
    case 26:
      return new LogoImageLayer();
    case 27:
      return new PillarLayer(PillarLayer.PillarColor.RED);
    case 28:
      return new CloudLayer();
    case 29:
      return new StarfieldLayer(StarfieldLayer.StarMode.BLUE);
    case 30:
      return new MenuImageLayer();
    case 31:
      return new HudImageLayer();
    default:
      return new CrossLineLayer();
    }
  }
  
  /**
   * ステージIDからランク判定用のタイムスレッショルドを返します
   * */
  public static int getTier2Threshold(int stageId){
    // Group 4 ids return the maximum int, so any finish time counts as below both thresholds.
    if(stageId / 1000 == 4){
      return Integer.MAX_VALUE;
    }
    // A remainder of 0, such as stageId 1000, gives index -1 and an IndexOutOfBoundsException, and
    // so does any remainder above 31.
    return stages.get((stageId % 1000) - 1).tier2Threshold;
  }

  /**
   * ステージIDからランク判定用のタイムスレッショルドを返します
   * */
  public static int getTier3Threshold(int stageId){
    if(stageId / 1000 == 4){
      return Integer.MAX_VALUE;
    }
    return stages.get((stageId % 1000) - 1).tier3Threshold;
  }
  
  /**
   * タイムとタイムスレッショルドからクリア時のランクを返します
   * */
  public static int rankFor(int stageId,int tickEnd){
    // Example with stage 1 (tier2 2700, tier3 2100): tickEnd 2000 gives 3, 2500 gives 2, and 2700
    // or more gives 1; equality falls to the lower rank. In group 4, every tickEnd below
    // Integer.MAX_VALUE gives 3.
    return tickEnd < getTier3Threshold(stageId) ? 3 : tickEnd < getTier2Threshold(stageId) ? 2 : 1;
  }

  
  /**
   * ステージIDからボスのインスタンスを生成します
   * */
  public static Boss createBoss(int stageId, GameBase base)
  {
    Boss ret = null;
    try {
      // newInstance() needs an accessible no-argument constructor. The table lookup is also inside
      // the try, so an out-of-range stageId ends up as IllegalArgumentException too.
      ret = (Boss) stages.get((stageId % 1000) - 1).stageClass.newInstance();
    } catch (Exception e) {
      throw new IllegalArgumentException();
    }
    // start() receives the full stageId, group digits included, not the table index.
    ret.start(base,stageId);
    return ret;
  }

  private static void register(Class<?> cls,int icon,int bgm, int name, int tier2Threshold, int tier3Threshold )
  {
    // Reorders the arguments into the StageEntry constructor order, which puts thresholds second
    // and third instead of last.
    StageEntry e = new StageEntry(cls,tier2Threshold,tier3Threshold,icon,bgm, name);
    stages.add(e);
  }
  
  public static int totalSlots(){
    // Four slots per stage, so 31 stages give 124.
    return count() * 4;
  }
  
  /**
   * Uses the same 1-based index rule as the thresholds, with no group-4 or special-id handling.
   */
  public static int getBgmRes(int stageId){
    return stages.get((stageId % 1000) - 1).bgmRes;
  }
  
  public static int getIconRes(int stageId){
    // Checked before the table lookup, because 100001 % 1000 is 1 and would otherwise return stage
    // 1's icon.
    if(stageId == 100001)//100001 はケーキのアイコン
    {
      return R.drawable.cake_icon;
    }
    return stages.get((stageId % 1000) - 1).iconRes;
  }

  /**
   * ステージ名を取ります
   * */
  public static String getName(int stageId){
    // Uses the same 1-based index rule, and the string is resolved through the application
    // context's resources, so it follows the device locale.
    final int index = (stageId % 1000) - 1;
   return App.getContext().getResources().getString(stages.get(index).nameRes);
  }
  

}
