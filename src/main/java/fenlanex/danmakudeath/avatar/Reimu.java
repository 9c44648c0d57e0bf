/*
 * Renders and animates a tilting player avatar. update turns the movement speed into a tilt within
 * [-33, 33] and advances a frame counter. draw turns the tilt into one of eight leaning sprites
 * or, near upright, one of two sprites that alternate by counter. In DEPARTURE state slow movement
 * is pushed toward negative tilt and the sprite grows as Player.posY falls below 512, while in
 * NORMAL state the tilt is pulled back toward 0. Player bullets cycle sprites by age, and
 * dyingEffect emits three random shockwaves, a star burst and this avatar's own sound.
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
 * 霊夢
 */
public class Reimu extends Avatar {

  /**
   * カウンタ
   */
  private int mCounter;

  /**
   * 角度
   */
  private float mAngle;

  /**
   * 自機の向きの上限
   */
  private static final float ANGLE_LIMIT = 33.0f;

  /**
   * 自機の向きの自動復帰速度
   */
  private static final float AUTO_ANGLE_SPEED = 2.0f;

  /**
   * コンストラクタ
   */
  public Reimu(GameBase base, int id, int displaySize) {
    super(base, id, displaySize);
    TextureManager.markLoaded(51);
    // The tilt starts at the +33 limit; in NORMAL state with no movement, update returns it to 0
    // at 2 per frame.
    mAngle = ANGLE_LIMIT;
  }

  @Override
  public void dispose(GameBase base) {
    // 解放すべきテクスチャはない
  }

  @Override
  public void draw(GL10 gl) {
    /* ゲームオーバー時はアバターを表示しない */
    if (Player.state != PlayerState.GAMEOVER) {
      /* 表示スプライトID */
      int texture_id = 0;
      // This toggles every 10 updates, with mCounter 0 to 9 giving 0 and 10 to 19 giving 1; only
      // the upright branch uses it.
      int m_mdepth = mCounter / 10 % 2;

      // The tilt is split into 7-degree bands, with [-7, 7] upright; for example -16 falls in
      // [-21, -14) and gives 40009.
      if (mAngle < -28.0f) {
        texture_id = 40007;
      } else if (mAngle < -21.0f) {
        texture_id = 40008;
      } else if (mAngle < -14.0f) {
        texture_id = 40009;
      } else if (mAngle < -7.0f) {
        texture_id = 40010;
      } else if (mAngle > 28.0f) {
        texture_id = 40006;
      } else if (mAngle > 21.0f) {
        texture_id = 40005;
      } else if (mAngle > 14.0f) {
        texture_id = 40004;
      } else if (mAngle > 7.0f) {
        texture_id = 40003;
      } else {
        if (m_mdepth == 0) {
          texture_id = 40001;
        } else {
          texture_id = 40002;
        }
      }

      float scale_correction = 1.0f;
      if (Player.state == PlayerState.DEPARTURE) {
        // Enlarges below posY 512, so posY 487 gives 1 + 25 * 0.02 = 1.5.
        scale_correction += (512.0f - Player.posY) * 0.02;
      }
      int display_x = getAvatarDisplaySize(35 * scale_correction);
      int display_y = getAvatarDisplaySize(59 * scale_correction);
      RenderQueue.drawTextureFaded(51, texture_id, Player.posX, Player.posY, display_x,
          display_y);

    }
  }

  @Override
  public void drawBullet(GL10 gl, float absolute_x, float absolute_y,
      Bullet.Anchor anchor, int age) {
    /* 表示スプライトID */
    int texture_id;
    // Bullet sprites cycle every 12 steps of age: age 2 gives r 30 and 40012, and age 11 gives r
    // 165, which falls back to 40011. A negative age makes r negative, which also gives 40011.
    final int r = (age * 15) % 180;
    if (r < 15) {
      texture_id = 40011;
    } else if (r < 45) {
      texture_id = 40012;
    } else if (r < 75) {
      texture_id = 40013;
    } else if (r < 105) {
      texture_id = 40014;
    } else if (r < 135) {
      texture_id = 40015;
    } else if (r < 165) {
      texture_id = 40016;
    } else {
      texture_id = 40011;
    }

    /* 発射小弾 */
    RenderQueue.drawTextureRotated(0, 180, 51, texture_id, absolute_x, absolute_y, 35,
        35, 0.0f);
  }

  @Override
  public void drawBulletEffect(GL10 gl, float absolute_x, float absolute_y,
      float scale_x) {
    // scale_x 1 places the effect at absolute_y - 45, and scale_x 0.5 places it at absolute_y -
    // 24.
    RenderQueue.drawTextureRotated(1, 180, 51, 40017, absolute_x, absolute_y - 45.0f
        + 84.0f * ((1.0f - scale_x) * 0.5f), 84.0f * scale_x, 70.0f * scale_x, 0.0f);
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
    ParticleSystem.spawnStarBurst((int) Player.posX, (int) Player.posY, 0, 1);

    // select sound key
    SoundManager.play(R.raw.pichun);
  }

  @Override
  public int getMyBulletEffectColor() {
    return 0;
  }

  @Override
  public void init() {
    mCounter = 0;
    mAngle = ANGLE_LIMIT;
  }

  @Override
  public void update(float player_move_speed, float delta_y) {
    mCounter++;
    // DEPARTURE中の移動量補正
    if (Player.state == PlayerState.DEPARTURE) {
      // In DEPARTURE the thresholds cascade, so 3.4 becomes -0.3 after all four steps and 0
      // becomes -3.7; slow movement therefore drives the tilt toward -33.
      if (player_move_speed < 3.5f)
        player_move_speed -= 1.3f;
      if (player_move_speed < 3.0f)
        player_move_speed -= 1.0f;
      if (player_move_speed < 2.5f)
        player_move_speed -= 0.7f;
      if (player_move_speed < 2.0f)
        player_move_speed -= 0.7f;
    }

    // tilt by movement
    if (mAngle * player_move_speed < 0.0f) {
      // A speed that opposes the current tilt changes it twice as fast, so tilt 20 with speed -4
      // gives 12.
      mAngle += AUTO_ANGLE_SPEED * player_move_speed; // double speed when
                                                      // changing direction
    } else {
      mAngle += 1.0f * player_move_speed;
    }

    // Clamping to ±33 before recovery keeps every tilt inside draw's bands.
    if (mAngle < -ANGLE_LIMIT) {
      mAngle = -ANGLE_LIMIT;
    } else if (mAngle > ANGLE_LIMIT) {
      mAngle = ANGLE_LIMIT;
    }

    // auto recovery
    if (Player.state == PlayerState.NORMAL) {
      // Recovery steps 2 toward 0 without overshooting, so moving in the tilt's direction grows
      // the tilt only when the speed exceeds 2 in size.
      if (mAngle < 0.0f) {
        mAngle += AUTO_ANGLE_SPEED;
        if (mAngle > 0.0f) {
          mAngle = 0.0f;
        }
      } else {
        mAngle -= AUTO_ANGLE_SPEED;
        if (mAngle < 0.0f) {
          mAngle = 0.0f;
        }
      }
    }
  }

}
