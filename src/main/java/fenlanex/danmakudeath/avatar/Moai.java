/*
 * Draws a spinning player avatar whose facing, which update wraps into [0, 360), picks one of 36
 * sprites in 10-degree steps. update turns the movement speed into an impulse that decays toward
 * zero, then rotates the facing by a tenth of that impulse on each call, and draw shows whatever
 * facing update last stored. The body is drawn only in NORMAL and DEPARTURE states. In DEPARTURE
 * the impulse just drains by 0.3 per update, and the sprite is enlarged as Player.posY falls below
 * 512. The bullet hooks use fixed sprites, and dyingEffect emits three random shockwaves, a star
 * burst and a sound.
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

/**
 * モアイ
 */
public class Moai extends Avatar {

  /**
   * 表示上のオフセット
   */
  private static final int DISPLAY_OFFSET = 3;

  /**
   * 慣性
   */
  private float mImpulse;

  /**
   * 向き
   */
  private float mDirection;

  /**
   * コンストラクタ
   */
  public Moai(GameBase base, int id, int displaySize) {
    super(base, id, displaySize);
    TextureManager.markLoaded(79);
    // The constructor sets the impulse to -100 while init sets 200, so the first direction of spin
    // depends on whether init runs before the first update.
    mImpulse = -100.0f;
    mDirection = 0.0f;
  }

  @Override
  public void dispose(GameBase base) {
    // 解放すべきテクスチャはない
  }

  @Override
  public void draw(GL10 gl) {
    /* 表示スプライトID */
    int texture_id;
    // Bands are centered on multiples of 10, and 0 covers both [0, 5) and [355, 360); for example
    // 47 falls in [45, 55) and gives 690006. A facing below 0 or at 360 or above also maps to
    // 690001.
    if (mDirection < 5.0f) {
      texture_id = 690001;
    } else if (mDirection < 15.0f) {
      texture_id = 690002;
    } else if (mDirection < 25.0f) {
      texture_id = 690003;
    } else if (mDirection < 35.0f) {
      texture_id = 690004;
    } else if (mDirection < 45.0f) {
      texture_id = 690005;
    } else if (mDirection < 55.0f) {
      texture_id = 690006;
    } else if (mDirection < 65.0f) {
      texture_id = 690007;
    } else if (mDirection < 75.0f) {
      texture_id = 690008;
    } else if (mDirection < 85.0f) {
      texture_id = 690009;
    } else if (mDirection < 95.0f) {
      texture_id = 690010;
    } else if (mDirection < 105.0f) {
      texture_id = 690011;
    } else if (mDirection < 115.0f) {
      texture_id = 690012;
    } else if (mDirection < 125.0f) {
      texture_id = 690013;
    } else if (mDirection < 135.0f) {
      texture_id = 690014;
    } else if (mDirection < 145.0f) {
      texture_id = 690015;
    } else if (mDirection < 155.0f) {
      texture_id = 690016;
    } else if (mDirection < 165.0f) {
      texture_id = 690017;
    } else if (mDirection < 175.0f) {
      texture_id = 690018;
    } else if (mDirection < 185.0f) {
      texture_id = 690019;
    } else if (mDirection < 195.0f) {
      texture_id = 690020;
    } else if (mDirection < 205.0f) {
      texture_id = 690021;
    } else if (mDirection < 215.0f) {
      texture_id = 690022;
    } else if (mDirection < 225.0f) {
      texture_id = 690023;
    } else if (mDirection < 235.0f) {
      texture_id = 690024;
    } else if (mDirection < 245.0f) {
      texture_id = 690025;
    } else if (mDirection < 255.0f) {
      texture_id = 690026;
    } else if (mDirection < 265.0f) {
      texture_id = 690027;
    } else if (mDirection < 275.0f) {
      texture_id = 690028;
    } else if (mDirection < 285.0f) {
      texture_id = 690029;
    } else if (mDirection < 295.0f) {
      texture_id = 690030;
    } else if (mDirection < 305.0f) {
      texture_id = 690031;
    } else if (mDirection < 315.0f) {
      texture_id = 690032;
    } else if (mDirection < 325.0f) {
      texture_id = 690033;
    } else if (mDirection < 335.0f) {
      texture_id = 690034;
    } else if (mDirection < 345.0f) {
      texture_id = 690035;
    } else if (mDirection < 355.0f) {
      texture_id = 690036;
    } else {
      texture_id = 690001;
    }
    /* DEPARTURE中は拡大して表示 */
    if (Player.state == PlayerState.DEPARTURE) {
      float scale_correction = 1.0f;
      scale_correction += (512.0f - Player.posY) * 0.02;
      int display_x = getAvatarDisplaySize(35 * scale_correction);
      int display_y = getAvatarDisplaySize(51 * scale_correction);
      // The offset of 3 is scaled and then added to the truncated posY, so scale 2 with posY 462.7
      // gives (int)(6 + 462) = 468.
      int opt_y = (int) (scale_correction * DISPLAY_OFFSET + (int) Player.posY);
      RenderQueue.drawTextureFaded(79, texture_id, Player.posX, opt_y, display_x,
          display_y);
    }
    /* 通常時 */
    else if (Player.state == PlayerState.NORMAL) {
      // The normal size is the unscaled 35 by 51; a state other than NORMAL or DEPARTURE leaves
      // the body undrawn.
      int display_x = getAvatarDisplaySize(35);
      int display_y = getAvatarDisplaySize(51);
      int opt_y = (int) Player.posY + DISPLAY_OFFSET;
      RenderQueue.drawTextureFaded(79, texture_id, Player.posX, opt_y, display_x,
          display_y);
    }
  }

  @Override
  public void drawBullet(GL10 gl, float absolute_x, float absolute_y,
      Bullet.Anchor anchor, int age) {
    // Anchor and age are not read, so every player bullet uses the same 21 by 21 sprite.
    RenderQueue.drawTextureRotated(1, 255, 79, 690038, absolute_x, absolute_y, 21,
        21, 0.0f);
  }

  @Override
  public void drawBulletEffect(GL10 gl, float absolute_x, float absolute_y,
      float scale_x) {
    // scale_x 1 places the effect at absolute_y - 55, and a smaller scale_x moves it by 42 * (1 -
    // scale_x), for example 21 at 0.5.
    RenderQueue
        .drawTextureRotated(1, 180, 79, 690037, absolute_x, absolute_y - 55.0f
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
    return 2;
  }

  @Override
  public void init() {
    // An impulse of 200 turns the facing by about -20 degrees on the first update.
    mImpulse = 200.0f;
    mDirection = 0.0f;
  }

  @Override
  public void update(float player_move_speed, float delta_y) {
    if (Player.state == PlayerState.DEPARTURE) {
      // DEPARTURE ignores the movement speed and lowers the impulse by 0.3 per update, with no
      // clamp.
      mImpulse -= (0.3 * 1);
    } else {
      // Speed pushes the impulse against its own sign, five times as hard when the two share a
      // sign: impulse 10 with speed 2 becomes 0, while impulse -10 with speed 2 becomes -12.
      if (mImpulse * player_move_speed > 0.0f) {
        mImpulse -= 5.0f * player_move_speed;
      } else {
        mImpulse -= 1.0f * player_move_speed;
      }
      // Clamps to [-300, 300], then decays by 1 toward zero; values within [-1, 1] are left as
      // they are.
      mImpulse = Math.max(-300.0f, Math.min(mImpulse, 300.0f));
      if (mImpulse > 1.0f) {
        mImpulse -= 1.0f;
      } else if (mImpulse < -1.0f) {
        mImpulse += 1.0f;
      }
    }
    // The facing turns opposite to the impulse by a tenth of it, so impulse 200 turns it by -20. A
    // single 360 wrap is enough while that step stays under 360 in size, which the ±300 clamp
    // ensures outside DEPARTURE.
    mDirection -= mImpulse * 0.1;
    if (mDirection < 0.0f) {
      mDirection += 360.0f;
    }
    if (mDirection >= 360.0f) {
      mDirection -= 360.0f;
    }
  }

}
