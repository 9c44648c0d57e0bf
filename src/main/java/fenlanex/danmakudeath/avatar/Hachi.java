/*
 * Draws a player avatar that does not tilt, as two stacked sprite layers: a fixed base layer and a
 * color layer whose second argument pulses with a frame counter that update advances. In DEPARTURE
 * state the sprite is enlarged as Player.posY falls below 512 and pushed sideways away from x 240.
 * Bullet sprites are picked by firing anchor, and dyingEffect emits three random shockwaves, a
 * star burst and a sound.
 */
package fenlanex.danmakudeath.avatar;

import fenlanex.danmakudeath.Bullet;
import fenlanex.danmakudeath.ShockwavePool;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ParticleSystem;
import fenlanex.danmakudeath.Player;
import fenlanex.danmakudeath.PlayerState;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

import javax.microedition.khronos.opengles.GL10;

public class Hachi extends Avatar {

  private static final int DISPLAY_OFFSET = 0;
  private int mCounter;

  /**
   * コンストラクタ
   */
  public Hachi(GameBase base, int id, int displaySize) {
    super(base, id, displaySize);
    // Every draw call in this class passes texture 4, the one marked here.
    TextureManager.markLoaded(4);
  }

  @Override
  public void dispose(GameBase base) {
    // 解放すべきテクスチャはない
  }

  @Override
  public void draw(GL10 gl) {
    /* ゲームオーバー時はアバターを表示しない */
    if (Player.state != PlayerState.GAMEOVER) {
      /* 表示X座標 */
      float opt_x;

      opt_x = Player.posX;
      float scale_correction = 1.0f;
      if (Player.state == PlayerState.DEPARTURE) {
        // Pushes x 10% further from 240, so posX 340 becomes 350 and posX 200 becomes 196; the
        // DEPARTURE scale uses the same 0.02-per-unit rule below posY 512.
        opt_x += (opt_x - 240) * 0.1f;
        scale_correction += (512.0f - Player.posY) * 0.02;
      }
      // DISPLAY_OFFSET is 0, so display_y is 0 and both layers sit at Player.posY.
      int display_y = (int) ((DISPLAY_OFFSET * mDisplaySize / 100) * scale_correction);
      int display_x = getAvatarDisplaySize(55 * scale_correction);
      int display_y1 = getAvatarDisplaySize(55 * scale_correction);
      RenderQueue.drawTextureRotated(0, 255, 4, 30001, opt_x,
          Player.posY + display_y, display_x, display_y1, 0.0f);
      // The sine of mCounter * 8 degrees repeats every 45 updates, so the value runs from 0 at sin
      // -1 to 254 at sin 1 and is 127 at mCounter 0.
      int blend = (int) (127 + 127 * Math
          .sin(Math.toRadians(mCounter * 8 % 360)));
      // 色のレイヤーを明滅させる
      RenderQueue
          .drawTextureRotated(0, blend, 4, 30002, opt_x,
              Player.posY + display_y, display_x, display_y1, 0.0f);
    }
  }

  @Override
  public void drawBullet(GL10 gl, float absolute_x, float absolute_y,
      Bullet.Anchor anchor, int age) {
    /* スプライトID */
    int texture_id = 0;
    // A switch on a null enum throws NullPointerException, and an anchor with no case falls to
    // default and keeps texture_id 0.
    switch (anchor) {
      case LEFT:
        texture_id = 30004;
        break;
      case LEFT_CENTER:
        texture_id = 30005;
        break;
      case CENTER:
        texture_id = 30006;
        break;
      case RIGHT_CENTER:
        texture_id = 30007;
        break;
      case RIGHT:
        texture_id = 30008;
        break;
      default:
        break;
    }

    /* 発射小弾 */
    RenderQueue.drawTextureRotated(1, 255, 4, texture_id, absolute_x, absolute_y, 35,
        35, 0.0f);
  }

  @Override
  public void drawBulletEffect(GL10 gl, float absolute_x, float absolute_y,
      float scale_x) {
    // scale_x 1 places the effect at absolute_y - 45, and scale_x 0.5 shifts it by 84 * 0.25 = 21,
    // to absolute_y - 24.
    RenderQueue
        .drawTextureRotated(1, 180, 4, 30003, absolute_x, absolute_y - 45.0f
            + 84.0f * ((1.0f - scale_x) * 0.5f), 84.0f * scale_x, 70.0f * scale_x,
            0.0f);
  }

  @Override
  public void dyingEffect() {
    // 死亡！
    ShockwavePool.spawnEllipse(Player.posX, Player.posY,
        MersenneRandom.nextDouble() * 360.0, 0, 100,
        MersenneRandom.nextSignedInt(50) + 900,
        MersenneRandom.nextSignedInt(5) + 33);

    ShockwavePool.spawnEllipse(Player.posX, Player.posY,
        MersenneRandom.nextDouble() * 360.0, 0, 100,
        MersenneRandom.nextSignedInt(50) + 900,
        MersenneRandom.nextSignedInt(5) + 33);
    ShockwavePool.spawnEllipse(Player.posX, Player.posY,
        MersenneRandom.nextDouble() * 360.0, 0, 100,
        MersenneRandom.nextSignedInt(50) + 900,
        MersenneRandom.nextSignedInt(5) + 33);
    ParticleSystem.spawnStarBurst((int) Player.posX, (int) Player.posY, 1, 0);

    // select sound key
    SoundManager.play(R.raw.bomb_m);
  }

  @Override
  public int getMyBulletEffectColor() {
    return 5;
  }

  @Override
  public void init() {
    mCounter = 0;
  }

  @Override
  public void update(float player_move_speed, float delta_y) {
    // Advancing the counter is all update does here; the counter drives the color layer's blink
    // phase in draw.
    mCounter++;
  }

}
