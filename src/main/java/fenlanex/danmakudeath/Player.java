/*
 * Holds the single player as static state and steps it through the PlayerState phases: a departure
 * glide that ends by snapping to the horizontal centre, then normal play with five-way volleys
 * and, in mode 2 of BattleScene.selectedIndex, steering toward a checkpoint-relative target. The
 * per-frame entry points update, updateIdle, updateAutoFire, fireCenterPair and skipFrame each
 * advance the shared tick that paces firing. reset must run first, since it allocates ammo and the
 * trail. Moves queued by nudge take effect only when applyPending runs.
 */
package fenlanex.danmakudeath;

import fenlanex.danmakudeath.boss.EnemyState;
import fenlanex.danmakudeath.graphics.RenderQueue;

import javax.microedition.khronos.opengles.GL10;

public final class Player
{
  public static float posX, posY;

  private static float speedX, speedY;
  public static PlayerState state;
  private static int frameCounter;
  /**
   * Paces volleys through tick % 5 and times the departure sound; set back to 0 when the departure
   * ends.
   */
  private static long tick;

  /**
   * Set to 5 on each volley and counted down every frame; draw fades the muzzle flash from it.
   */
  private static int flashTimer;

  private static int damageTimer;

  /**
   * Starts at 1 in reset, so the first onHit ends the game.
   */
  public static int lives;

  private static float checkpointX, checkpointY; // position the touch-relative movement is measured from
  /**
   * Caps the distance moved per frame in mode 2; followTarget treats gaps up to moveThreshold as
   * standing still.
   */
  public static float maxSpeed = 15.0f;
  public static float moveThreshold = 10.0f;

  public static Ammo ammo = null;

  public static int trailLength = 5;
  public static float[][] trail = null; // recent movement deltas: x in row 0, y in row 1
  private static float pendingDx = 0.0f, pendingDy = 0.0f; // movement queued by nudge(), applied in applyPending()

  public static void reset()
  {
    state = PlayerState.DEPARTURE;
    // Starts off the left edge; with speedX 11 falling by 0.168 per frame it glides right for
    // about 66 frames, then drifts back left.
    posX = -70.0f;
    posY = 420.0f;
    speedX = 11.0f;
    speedY = 1.0f;
    frameCounter = 0;
    tick = 0;

    lives = 1;

    flashTimer = 0;

    ammo = new Ammo();
    ammo.used = 0;

    // Sized from trailLength at this moment; pushTrail assumes trailLength has not changed since.
    trail = new float[2][trailLength];
    for (int i = 0; i < trail.length; i++)
    {
      for (int k = 0; k < trail[i].length; k++)
        trail[i][k] = 0.0f;
    }
    pendingDx = 0.0f;
    pendingDy = 0.0f;
  }

  public static void draw(GL10 gl)
  {
    BattleScene.player.draw(gl);

    // The flash shows only while flashTimer is positive, fading from 1.0 at 5 down to 0.2 at 1.
    if (flashTimer > 0 && (state == PlayerState.NORMAL || state == PlayerState.DAMAGED))
    {
      float bulletEffectAlpha = 1.0f;

      if (flashTimer == 4)
        bulletEffectAlpha = 0.8f;
      else if (flashTimer == 3)
        bulletEffectAlpha = 0.6f;
      else if (flashTimer == 2)
        bulletEffectAlpha = 0.4f;
      else if (flashTimer == 1)
        bulletEffectAlpha = 0.2f;

      BattleScene.player.drawBulletEffect(gl, posX, posY, bulletEffectAlpha);
    }
  }

  /**
   * Shifts each row one place toward the end, dropping the oldest delta, and stores the newest at
   * index 0; e.g. row 0 holding [a,b,c,d,e] becomes [dx,a,b,c,d].
   */
  public static void pushTrail(float dx, float dy)
  {
    for (int i = trailLength - 1; i-1 >= 0; i--)
      trail[0][i] = trail[0][i-1];
    trail[0][0] = dx;

    for (int i = trailLength - 1; i-1 >= 0; i--)
      trail[1][i] = trail[1][i-1];
    trail[1][0] = dy;
  }

  public static void update()
  {
    // dx and dy hold this frame's actual movement for the trail and the sprite; they stay 0 when
    // nothing moved.
    float dx = 0.0f, dy = 0.0f;

    tick++;

    if (state == PlayerState.DEPARTURE)
    {
      posX += speedX;
      posY += speedY;
      dx = speedX;
      dy = speedY;
      speedX -= 0.168f;

      // tick is 1 only on the first update after reset, so the sound plays once.
      if (tick == 1)
        SoundManager.play(R.raw.droid_departure);

      // Arrival needs both a reversed glide and a position left of centre, so crossing the centre
      // while still moving right does not end the departure.
      if (speedX < 0.0f)
      {
        if (posX < ScreenConfig.logicalWidth / 2)
        {
          posX = ScreenConfig.logicalWidth / 2;
          state = PlayerState.NORMAL;
          if (BattleScene.selectedIndex == 0 || BattleScene.selectedIndex == 2)
          {
            // Syncing prev to min makes the first mode-2 step see no reference shift.
            BattleScene.prevX = BattleScene.minX;
            BattleScene.prevY = BattleScene.minY;
          }
          checkpointX = posX;
          checkpointY = posY;
          ShockwavePool.spawnCircle(posX, posY, 20, 250, 40);
          tick = 0;
        }
      }
    }
    else if (state == PlayerState.NORMAL)
    {
      tick++;

      if (BattleScene.enemy.state == EnemyState.ACTIVE || BattleScene.enemy.state == EnemyState.DEPARTURE || BattleScene.enemy.state == EnemyState.DAMAGE)
      {
        // A volley needs five free ammo, so with capacity 15 at most three volleys are in flight
        // at once.
        if (tick % 5 == 0 && ammo.remaining() >= 5)
        {
          BulletPool.spawn((int) posX - 6, (int) posY - 30, Bullet.Anchor.LEFT, ammo);
          BulletPool.spawn((int) posX - 3, (int) posY - 30, Bullet.Anchor.LEFT_CENTER, ammo);
          BulletPool.spawn((int) posX, (int) posY - 30, Bullet.Anchor.CENTER, ammo);
          BulletPool.spawn((int) posX + 3, (int) posY - 30, Bullet.Anchor.RIGHT_CENTER, ammo);
          BulletPool.spawn((int) posX + 6, (int) posY - 30, Bullet.Anchor.RIGHT, ammo);
          flashTimer = 5;
        }

        if (BattleScene.paused && ShieldSkill.isCharged())
          ShieldSkill.activate();
        ShieldSkill.charge();
      }

      // Mode 0 keeps the checkpoint on the player, so no steering offset builds up.
      if (BattleScene.selectedIndex == 0)
      {
        checkpointX = posX;
        checkpointY = posY;
        dx = 0.0f;
      }
      else if (BattleScene.selectedIndex == 2)
      {
        float vx, vy;
        // Both formulas are equal in exact arithmetic but add floats in a different order, so
        // rounding can differ; replayVersion picks the order.
        if (GameBase.replayVersion <= 11)
        {
          vx = checkpointX + BattleScene.minX - BattleScene.prevX - posX;
          vy = checkpointY + BattleScene.minY - BattleScene.prevY - posY;
        }
        else
        {
          vx = checkpointX - posX + BattleScene.minX - BattleScene.prevX;
          vy = checkpointY - posY + BattleScene.minY - BattleScene.prevY;
        }

        double dist = Math.sqrt(vx * vx + vy * vy);
        double ratio = maxSpeed / (dist);
        // Longer gaps are scaled to maxSpeed: a gap of (30, 40) has length 50, ratio 0.3, and
        // becomes (9, 12) with length 15. Shorter gaps are closed in one frame.
        if (dist > maxSpeed)
        {
          vx *= ratio;
          vy *= ratio;
        }

        posX += vx;
        posY += vy;
        dx = vx;
        dy = vy;
        // Each clamp shifts the checkpoint by the same overshoot, so the blocked part of the move
        // is dropped rather than retried next frame, and zeroes the trail delta on that axis.
        if (posX < 0)
        {
          checkpointX += 0 - posX;
          posX = 0;
          dx = 0;
        }
        else if (posX > ScreenConfig.logicalWidth - 1)
        {
          checkpointX += ScreenConfig.logicalWidth - 1 - posX;
          posX = ScreenConfig.logicalWidth - 1;
          dx = 0;
        }
        if (posY < 0)
        {
          checkpointY += 0 - posY;
          posY = 0;
          dy = 0;
        }
        else if (posY > ScreenConfig.logicalHeight - 1)
        {
          checkpointY += ScreenConfig.logicalHeight - posY;
          posY = ScreenConfig.logicalHeight;
          dy = 0;
        }
      }

      pushTrail(dx, dy);
    }

    BattleScene.player.update(dx, dy);

    flashTimer--;
    frameCounter++;
  }

  public static void nudge(float dx, float dy)
  {
    pendingDx += dx;
    pendingDy += dy;
  }

  /**
   * Same firing and shield logic as update but with no movement or trail; the shield also keeps
   * charging while the enemy is DYING.
   */
  public static void updateIdle()
  {
    tick++;

    if (state == PlayerState.NORMAL)
    {
      if (BattleScene.enemy.state == EnemyState.ACTIVE || BattleScene.enemy.state == EnemyState.DEPARTURE || BattleScene.enemy.state == EnemyState.DAMAGE)
      {
        if (tick % 5 == 0 && ammo.remaining() >= 5)
        {
          BulletPool.spawn((int) posX - 6, (int) posY - 30, Bullet.Anchor.LEFT, ammo);
          BulletPool.spawn((int) posX - 3, (int) posY - 30, Bullet.Anchor.LEFT_CENTER, ammo);
          BulletPool.spawn((int) posX, (int) posY - 30, Bullet.Anchor.CENTER, ammo);
          BulletPool.spawn((int) posX + 3, (int) posY - 30, Bullet.Anchor.RIGHT_CENTER, ammo);
          BulletPool.spawn((int) posX + 6, (int) posY - 30, Bullet.Anchor.RIGHT, ammo);
          flashTimer = 5;
        }

        if (BattleScene.paused && ShieldSkill.isCharged())
          ShieldSkill.activate();
        ShieldSkill.charge();
      }
      else if (BattleScene.enemy.state == EnemyState.DYING)
        ShieldSkill.charge();
    }

    flashTimer--;
    frameCounter++;
  }

  /**
   * Advances the clocks only, keeping firing cadence and animation in step.
   */
  public static void skipFrame()
  {
    tick++;
    frameCounter++;
  }

  /**
   * Fires on the tick cadence whatever the enemy state, and never touches the shield.
   */
  public static void updateAutoFire()
  {
    tick++;

    if (state == PlayerState.NORMAL)
    {
      if (tick % 5 == 0 && ammo.remaining() >= 5)
      {
        BulletPool.spawn((int) posX - 6, (int) posY - 30, Bullet.Anchor.LEFT, ammo);
        BulletPool.spawn((int) posX - 3, (int) posY - 30, Bullet.Anchor.LEFT_CENTER, ammo);
        BulletPool.spawn((int) posX, (int) posY - 30, Bullet.Anchor.CENTER, ammo);
        BulletPool.spawn((int) posX + 3, (int) posY - 30, Bullet.Anchor.RIGHT_CENTER, ammo);
        BulletPool.spawn((int) posX + 6, (int) posY - 30, Bullet.Anchor.RIGHT, ammo);
        flashTimer = 5;
      }
    }

    flashTimer--;
    frameCounter++;
  }

  /**
   * Spawns two straight shots 20 units apart, yet still requires five free ammo, as a full volley
   * does.
   */
  public static void fireCenterPair()
  {
    tick++;
    if (state == PlayerState.NORMAL && (BattleScene.enemy.state == EnemyState.ACTIVE || BattleScene.enemy.state == EnemyState.DEPARTURE || BattleScene.enemy.state == EnemyState.DAMAGE))
    {
      if (tick % 5 == 0 && ammo.remaining() >= 5)
      {
        BulletPool.spawn((int) posX - 10, (int) posY - 30, Bullet.Anchor.CENTER, ammo);
        BulletPool.spawn((int) posX + 10, (int) posY - 30, Bullet.Anchor.CENTER, ammo);
        flashTimer = 5;
      }
    }
    flashTimer--;
    frameCounter++;
  }

  /**
   * Runs the departure glide without advancing tick, or in mode 2 one steering step, and reports
   * whether that step exceeded moveThreshold; it neither fires nor records a trail.
   */
  public static boolean followTarget()
  {
    boolean isMoving = false;

    if (state == PlayerState.DEPARTURE)
    {
      posX += speedX;
      posY += speedY;
      float vx = speedX;
      float vy = speedY;
      speedX -= 0.168f;

      if (tick == 1)
        SoundManager.play(R.raw.droid_departure);

      if (speedX < 0)
      {
        if (posX < ScreenConfig.logicalWidth / 2)
        {
          posX = ScreenConfig.logicalWidth / 2;
          state = PlayerState.NORMAL;
          if (BattleScene.selectedIndex == 0 || BattleScene.selectedIndex == 2)
          {
            BattleScene.prevX = BattleScene.minX;
            BattleScene.prevY = BattleScene.minY;
          }
          checkpointX = posX;
          checkpointY = posY;
          ShockwavePool.spawnCircle(posX, posY, 20, 250, 40);
          tick = 0;
        }
      }
    }
    else if (state == PlayerState.NORMAL)
    {
      if (BattleScene.selectedIndex == 0)
      {
        checkpointX = posX;
        checkpointY = posY;
      }
      else if (BattleScene.selectedIndex == 2)
      {
        float vx = checkpointX - posX + BattleScene.minX - BattleScene.prevX;
        float vy = checkpointY - posY + BattleScene.minY - BattleScene.prevY;

        double dist = Math.sqrt(vx * vx + vy * vy);
        // Gaps up to moveThreshold are closed in full and report no movement; larger ones are
        // capped at maxSpeed, e.g. a gap of 30 is scaled by 0.5 to 15.
        if (dist > moveThreshold)
        {
          isMoving = true;

          vx *= Math.min(1.0, maxSpeed / dist);
          vy *= Math.min(1.0, maxSpeed / dist);
        }

        posX += vx;
        posY += vy;
        // The branches differ only in the bottom test: from version 33, a y between logicalHeight
        // - 1 and logicalHeight is kept, while older replays snap it to logicalHeight.
        if (GameBase.replayVersion >= 33)
        {
          if (posX < 0)
          {
            checkpointX += 0 - posX;
            posX = 0;
          }
          else if (posX > ScreenConfig.logicalWidth - 1)
          {
            checkpointX += ScreenConfig.logicalWidth - 1 - posX;
            posX = ScreenConfig.logicalWidth - 1;
          }
          if (posY < 0)
          {
            checkpointY += 0 - posY;
            posY = 0;
          }
          else if (posY > ScreenConfig.logicalHeight)
          {
            checkpointY += ScreenConfig.logicalHeight - posY;
            posY = ScreenConfig.logicalHeight;
          }
        }
        else
        {
          if (posX < 0)
          {
            checkpointX += 0 - posX;
            posX = 0;
          }
          else if (posX > ScreenConfig.logicalWidth - 1)
          {
            checkpointX += ScreenConfig.logicalWidth - 1 - posX;
            posX = ScreenConfig.logicalWidth - 1;
          }
          if (posY < 0)
          {
            checkpointY += 0 - posY;
            posY = 0;
          }
          else if (posY > ScreenConfig.logicalHeight - 1)
          {
            checkpointY += ScreenConfig.logicalHeight - posY;
            posY = ScreenConfig.logicalHeight;
          }
        }
      }
    }

    return isMoving;
  }

  public static void drawAnimation()
  {
    if (state == PlayerState.NORMAL)
    {
      // Each of four sprites is held for 3 frameCounter steps, a 12-step cycle; e.g. frameCounter
      // 7 gives 7 / 3 = 2, the third branch.
      if (((frameCounter / 3) % 4) == 0)
        RenderQueue.drawTextureRotated(0, 255, 43, 410004, posX, posY, 19, 19, 0);
      else if (((frameCounter / 3) % 4) == 1)
        RenderQueue.drawTextureRotated(0, 255, 43, 410003, posX, posY, 19, 19, 0);
      else if (((frameCounter / 3) % 4) == 2)
        RenderQueue.drawTextureRotated(0, 255, 43, 410002, posX, posY, 19, 19, 0);
      else if (((frameCounter / 3) % 4) == 3)
        RenderQueue.drawTextureRotated(0, 255, 43, 410001, posX, posY, 19, 19, 0);
    }
  }

  /**
   * Ends the game once lives reach 0 or below; otherwise enters DAMAGED with damageTimer at 90.
   */
  public static void onHit()
  {
    lives--;

    if (lives <= 0)
      state = PlayerState.GAMEOVER;
    else
    {
      state = PlayerState.DAMAGED;
      damageTimer = 90;
    }
  }

  /**
   * Moves the checkpoint along with the player so mode-2 steering does not pull the player back
   * next frame, then clamps only the position and clears the queue; returns true when anything was
   * applied.
   */
  public static boolean applyPending()
  {
    if (pendingDx != 0.0f || pendingDy != 0.0f)
    {
      posX += pendingDx;
      posY += pendingDy;
      checkpointX += pendingDx;
      checkpointY += pendingDy;
      if (posX < 0.0f)
        posX = 0.0f;
      else if (posX > ScreenConfig.logicalWidth - 1)
        posX = ScreenConfig.logicalWidth - 1;
      if (posY < 0.0f)
        posY = 0.0f;
      else if (posY > ScreenConfig.logicalHeight)
        posY = ScreenConfig.logicalHeight;
      pendingDx = 0.0f;
      pendingDy = 0.0f;

      return true;
    }

    return false;
  }
}
