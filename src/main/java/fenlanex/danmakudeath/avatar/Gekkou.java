/*
 * Renders and animates a tilting player avatar. update turns the movement speed it receives into a
 * tilt angle and advances a frame counter. draw reads the last stored tilt and picks one of
 * thirteen body sprites, then places two leg sprites with offsets for that tilt band. In DEPARTURE
 * state the sprite grows as Player.posY falls below 512 and slow movement is pushed toward
 * negative tilt, while in NORMAL state the tilt is pulled back toward upright. The bullet hooks
 * pick sprites by firing anchor, and dyingEffect emits three randomly rotated shockwaves, a star
 * burst and a sound at the player's position.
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
 * ゲッコー
 */
public class Gekkou extends Avatar {

  /**
   * 表示のオフセット
   */
  private static final int BODY_OFFSET = 10;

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
  private static final float ANGLE_LIMIT = 40.0f;

  /**
   * 自機の向きの自動復帰速度
   */
  private static final float AUTO_ANGLE_SPEED = 2.0f;

  /**
   * コンストラクタ
   */
  public Gekkou(GameBase base, int id, int displaySize) {
    super(base, id, displaySize);
    // Every draw call in this class passes 34 as the texture argument, matching the texture marked
    // here.
    TextureManager.markLoaded(34);
    // The tilt starts at the +40 limit; in NORMAL state with no movement, update returns it to 0
    // at 2 per frame, which takes 20 frames.
    mAngle = ANGLE_LIMIT;
  }

  @Override
  public void dispose(GameBase base) {
    // 解放すべきテクスチャはない
  }

  @Override
  public void draw(GL10 gl) {
    // 本体は点滅しない。
    int leftLegY, leftLegX;
    int rightLegY, right_leg_x;
    /* 表示スプライトID */
    int texture_id = 20001;
    float scaleCorrection = 1.0f;
    /* ゲームオーバー時はアバターを表示しない */
    if (Player.state != PlayerState.GAMEOVER) {
      /* 方向転換 */
      if (mAngle < -33.0f) {
        // The tilt is split into 6-degree bands, with [-3, 3] keeping the upright sprite; for
        // example -10 falls in [-15, -9) and gives 20003.
        texture_id = 20007;
      } else if (mAngle < -27.0f) {
        texture_id = 20006;
      } else if (mAngle < -21.0f) {
        texture_id = 20005;
      } else if (mAngle < -15.0f) {
        texture_id = 20004;
      } else if (mAngle < -9.0f) {
        texture_id = 20003;
      } else if (mAngle < -3.0f) {
        texture_id = 20002;
      } else if (mAngle > 33.0f) {
        texture_id = 20013;
      } else if (mAngle > 27.0f) {
        texture_id = 20012;
      } else if (mAngle > 21.0f) {
        texture_id = 20011;
      } else if (mAngle > 15.0f) {
        texture_id = 20010;
      } else if (mAngle > 9.0f) {
        texture_id = 20009;
      } else if (mAngle > 3.0f) {
        texture_id = 20008;
      } else {
        texture_id = 20001;
      }
      /* 補正 */
      if (Player.state == PlayerState.DEPARTURE) {
        // Enlarges by 0.02 per unit that Player.posY sits below 512, so posY 462 gives 1 + 50 *
        // 0.02 = 2.0; above 512 the factor drops below 1.
        scaleCorrection += (512.0f - Player.posY) * 0.02;
      }
      /* 足の位置 */
      if (mAngle < -33.0f) {
        // Leg offsets follow the same bands as the body sprite and are in percent of mDisplaySize;
        // for example, below -33 the left leg's x moves from -8 to -5.
        leftLegX = -5;
        leftLegY = -10;
        right_leg_x = 8;
        rightLegY = -14;
      } else if (mAngle < -27.0f) {
        leftLegX = -6;
        leftLegY = -10;
        right_leg_x = 8;
        rightLegY = -14;
      } else if (mAngle < -21.0f) {
        leftLegX = -6;
        leftLegY = -11;
        right_leg_x = 8;
        rightLegY = -14;
      } else if (mAngle < -15.0f) {
        leftLegX = -7;
        leftLegY = -11;
        right_leg_x = 8;
        rightLegY = -13;
      } else if (mAngle < -9.0f) {
        leftLegX = -8;
        leftLegY = -11;
        right_leg_x = 8;
        rightLegY = -13;
      } else if (mAngle < -3.0f) {
        leftLegX = -8;
        leftLegY = -11;
        right_leg_x = 8;
        rightLegY = -13;
      } else if (mAngle > 33.0f) {
        leftLegX = -8;
        leftLegY = -14;
        right_leg_x = 5;
        rightLegY = -10;
      } else if (mAngle > 27.0f) {
        leftLegX = -8;
        leftLegY = -14;
        right_leg_x = 6;
        rightLegY = -10;
      } else if (mAngle > 21.0f) {
        leftLegX = -8;
        leftLegY = -14;
        right_leg_x = 6;
        rightLegY = -11;
      } else if (mAngle > 15.0f) {
        leftLegX = -8;
        leftLegY = -13;
        right_leg_x = 7;
        rightLegY = -11;
      } else if (mAngle > 9.0f) {
        leftLegX = -8;
        leftLegY = -13;
        right_leg_x = 8;
        rightLegY = -11;
      } else if (mAngle > 3.0f) {
        leftLegX = -8;
        leftLegY = -13;
        right_leg_x = 8;
        rightLegY = -11;
      } else {
        leftLegX = -8;
        leftLegY = -12;
        right_leg_x = 8;
        rightLegY = -12;
      }

      // Converts a percent offset to display units: leftLegX -8 with mDisplaySize 50 and scale 1
      // gives (int)(-8 * 50 * 1 / 100) = -4, and the cast truncates toward zero.
      int left_leg_x_final = (int) (leftLegX * mDisplaySize
          * scaleCorrection / 100.0f);
      int right_leg_x_final = (int) (right_leg_x * mDisplaySize
          * scaleCorrection / 100.0f);
      int left_leg_y_final = (int) (leftLegY * mDisplaySize
          * scaleCorrection / 100.0f);
      int right_leg_y_final = (int) (rightLegY * mDisplaySize
          * scaleCorrection / 100.0f);
      int display_size_horizontal = getAvatarDisplaySize(61.0f
          * scaleCorrection);
      int display_size_vertical = getAvatarDisplaySize(57.0f * scaleCorrection);
      int display_y = (int) (BODY_OFFSET * mDisplaySize * scaleCorrection / 100.0f);
      // 11 * mDisplaySize / 100 is integer division done before scaling, so mDisplaySize 50 gives
      // 5 rather than 5.5, and scaleCorrection then multiplies that truncated value.
      int leg_width = (int) (11 * mDisplaySize / 100 * scaleCorrection);
      int leg_height = (int) (3 * mDisplaySize / 100 * scaleCorrection);
      // 本体
      RenderQueue.drawTextureFaded(34, texture_id, Player.posX, Player.posY
          + display_y, display_size_horizontal, display_size_vertical);

      // 足の表示（2フレームに1回）
      if (mCounter % 2 == 0) {
        // Both legs use one sprite and are drawn only when mCounter is even, so they show on
        // alternate frames; mCounter advances only in update.
        RenderQueue.drawTextureFaded(34, 20020, Player.posX + left_leg_x_final,
            Player.posY + left_leg_y_final, leg_width, leg_height);
        RenderQueue.drawTextureFaded(34, 20020, Player.posX + right_leg_x_final, Player.posY
            + right_leg_y_final, leg_width, leg_height);
      }
    }
  }

  @Override
  public void drawBullet(GL10 gl, float absolute_x, float absolute_y,
      Bullet.Anchor anchor, int age) {
    /* 表示スプライトID */
    int texture_id = 0;
    // The anchor is compared with ==, so an anchor matching none of the five cases, including
    // null, leaves texture_id at 0.
    if (anchor == Bullet.Anchor.LEFT) {
      texture_id = 20014;
    } else if (anchor == Bullet.Anchor.LEFT_CENTER) {
      texture_id = 20015;
    } else if (anchor == Bullet.Anchor.CENTER) {
      texture_id = 20016;
    } else if (anchor == Bullet.Anchor.RIGHT_CENTER) {
      texture_id = 20017;
    } else if (anchor == Bullet.Anchor.RIGHT) {
      texture_id = 20018;
    }

    RenderQueue.drawTextureRotated(1, 255, 34, texture_id, absolute_x, absolute_y, 33,
        33, 0.0f);

  }

  @Override
  public void drawBulletEffect(GL10 gl, float absolute_x, float absolute_y,
      float scale_x) {
    // The effect's size scales with scale_x, and its y moves by 8 * (1 - scale_x) / 2, so scale_x
    // 1 draws it at absolute_y - 40 and scale_x 0.5 at absolute_y - 38.
    RenderQueue
        .drawTextureRotated(1, 180, 34, 20019, absolute_x, absolute_y - 40.0f
            + 8.0f * ((1.0f - scale_x) * 0.5f), 84.0f * scale_x, 70.0f * scale_x,
            0.0f);
  }

  /**
   * Each of the three shockwaves draws its own random angle from nextDouble * 360 and its own
   * nextSignedInt offsets added to 900 and 33, so the three differ.
   */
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
    SoundManager.play(R.raw.bomb_m);
  }

  @Override
  public int getMyBulletEffectColor() {
    return 1;
  }

  @Override
  public void init() {
    // Resets to the same state the constructor sets: counter 0 and tilt +40.
    mCounter = 0;
    mAngle = ANGLE_LIMIT;
  }

  @Override
  public void update(float player_move_speed, float delta_y) {
    mCounter++;
    // DEPARTURE中の移動量補正
    if (Player.state == PlayerState.DEPARTURE) {
      // In DEPARTURE these checks cascade, each lowering the speed again once it drops under the
      // next threshold: 3.4 becomes 2.1, 1.1, 0.4 and then -0.3, and 0 becomes -3.7, so slow
      // movement pushes the tilt negative.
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
      // A speed that opposes the current tilt changes it twice as fast, so tilt 10 with speed -3
      // gives 10 + 2 * -3 = 4.
      mAngle += AUTO_ANGLE_SPEED * player_move_speed; // double speed when
                                               // changing direction
    } else {
      mAngle += 1.0f * player_move_speed;
    }

    // Clamping here, before recovery, keeps the tilt within [-40, 40], the range draw's bands
    // cover.
    if (mAngle < -ANGLE_LIMIT) {
      mAngle = -ANGLE_LIMIT;
    } else if (mAngle > ANGLE_LIMIT) {
      mAngle = ANGLE_LIMIT;
    }

    // auto recovery
    if (Player.state == PlayerState.NORMAL) {
      // Recovery moves the tilt 2 toward 0 without crossing it; because movement was added first,
      // moving in the tilt's direction grows the tilt only when the speed exceeds 2 in size.
      if (mAngle < 0.0f) {
        mAngle += AUTO_ANGLE_SPEED;
        if (mAngle > 0.0f) {
          mAngle = 0.0f;
        }
      } else {
        // A tilt of exactly 0 also lands here; it drops to -2 and is clamped back to 0.
        mAngle -= AUTO_ANGLE_SPEED;
        if (mAngle < 0.0f) {
          mAngle = 0.0f;
        }
      }
    }
  }
}
