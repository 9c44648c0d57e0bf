/*
 * Runs a boss with two timed phases (350 and 800). start places it left of the x=0 edge with two
 * hitboxes. onStart picks per-difficulty bullet, laser and shutter settings. onDeparture glides
 * the boss to the centre and starts the attack loop. activePhase0 runs an attack-state machine:
 * five rounds of fire-then-move, then a laser swept across the screen. activePhase1 combines ring
 * bursts with two angled streams whose spread narrows and widens. The ordinal tables turn enum
 * constants into the case labels the switches use.
 */
package fenlanex.danmakudeath.boss;

import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.BulletManager;
import fenlanex.danmakudeath.GeometryUtil;
import fenlanex.danmakudeath.Hitbox;
import fenlanex.danmakudeath.Laser;
import fenlanex.danmakudeath.LaserPool;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.Player;
import fenlanex.danmakudeath.graphics.RenderQueue;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.h.BurstMotion;
import fenlanex.danmakudeath.h.LinearMotion;

public class BossEnemy
  extends Boss
{
  /**
   * Filled lazily by the matching *Ordinals methods and null until their first call.
   */
  private static int[] difficultyOrdinalMap;
  private static int[] attackStateOrdinalMap;
  private static int[] shutterStateOrdinalMap;

  /**
   * update advances spriteId through 570001..570008, and drawBody uses it as the frame to draw.
   */
  private int spriteId = 570001; private int animTicks = 0;

  private int stateTimer = 0;
  /**
   * cycleLength is the laser's lifetime: warm-up plus sweep. burstCount counts FIRE rounds since
   * the last laser and triggers the laser on the fifth.
   */
  private int warmupTime = 60; private int laserDuration = 120; private int burstCount; private int cycleLength;

  private static enum ShutterState { OPENING,  CLOSING,  WAIT_IN_CLOSE; }
  /**
   * shutterAngle moves by shutterStep each tick between shutterMinAngle and shutterMaxAngle. It is
   * held at the minimum for shutterWait ticks.
   */
  private ShutterState shutterState; private float shutterAngle; private float shutterMinAngle = 0.0F; private float shutterMaxAngle; private int shutterTimer; private int shutterWait = 45; private float shutterStep = 0.3F;
  private int ringRadius; private int ringBullets; private BurstMotion shaker; private LinearMotion mover; private Laser laser; private AttackState attackState;
  private int bulletCount; private float bulletSpeed; private int spreadCount; private float sideSpeed; private int sideBulletCount;

  /**
   * Phase 0 loops FIRE → MOVE → FIRE until five rounds are done. It then goes MOVE_FOR_LASER →
   * WAIT_FOR_LASER → FIER_AND_MOVE_LASER → WAIT_AFTER_LASER → MOVE.
   */
  private static enum AttackState { FIRE,  MOVE,  MOVE_FOR_LASER,  WAIT_FOR_LASER,  FIRE_LASER,  FIER_AND_MOVE_LASER,  WAIT_AFTER_LASER; }

  // Picks a target x whose whole-pixel distance from the current position exceeds 100.
  private void moveRandomly() {
    int x;
    do {
      x = 240 + MersenneRandom.nextSignedInt(180);
    } while ((int) Math.abs(this.posX - x) <= 100);
    // The target y is always 120, so the boss moves only sideways.
    this.mover.start(this, x, 120, 7);
  }

  @Override
  public final void update()
  {
    super.update();
    this.animTicks += 1;
    // Each sprite is held for two ticks, so one loop takes 16 ticks. For example, animTicks 5
    // gives frame 2, which is 570003.
    int frame = this.animTicks / 2 % 8;
    if (frame == 0) {
      this.spriteId = 570001;
    } else if (frame == 1) {
      this.spriteId = 570002;
    } else if (frame == 2) {
      this.spriteId = 570003;
    } else if (frame == 3) {
      this.spriteId = 570004;
    } else if (frame == 4) {
      this.spriteId = 570005;
    } else if (frame == 5) {
      this.spriteId = 570006;
    } else if (frame == 6) {
      this.spriteId = 570007;
    } else if (frame == 7) {
      this.spriteId = 570008;
    }
  }

  @Override
  public final void start(GameBase base, int difficulty)
  {
    // The base start runs first, and the position and hitboxes set after it take effect.
    super.start(base, difficulty);
    TextureManager.markLoaded(67);
    this.posX = -100.0F;
    this.posY = 120.0F;

    this.hitBoxes = new Hitbox[2];
    this.hitBoxes[0] = new Hitbox(0, 0, 121, 10, this);
    this.hitBoxes[1] = new Hitbox(0, 0, 80, 29, this);
    this.phaseDurations = new int[] { 350, 800 };
    // Hit points equal the number of phase durations, here 2.
    this.hitPoints = this.phaseDurations.length;

    // The motion helpers are created here, so start must run before onDeparture or moveRandomly
    // use mover.
    this.shaker = new BurstMotion();
    this.mover = new LinearMotion();
  }

  @Override
  protected final void onStart()
  {
    // EASY, NORMAL, HARD and HELL map to 1 to 4. An unmapped ordinal reads 0 and lands in the
    // default throw.
    switch (difficultyOrdinals()[this.difficulty.ordinal()]) {
    case 1:
      this.bulletCount = 19;
      this.bulletSpeed = 2.3F;
      this.spreadCount = 21;
      this.sideSpeed = 6.0F;
      this.sideBulletCount = 110;
      this.laserDuration = 220;
      break;
    case 2:
      this.bulletCount = 24;
      this.bulletSpeed = 2.7F;
      this.spreadCount = 25;
      this.sideSpeed = 7.0F;
      this.sideBulletCount = 130;
      this.laserDuration = 180;
      break;
    case 3:
      this.bulletCount = 30;
      this.bulletSpeed = 3.0F;
      this.spreadCount = 27;
      this.sideSpeed = 9.0F;
      this.sideBulletCount = 150;
      this.laserDuration = 145;
      break;
    case 4:
      this.bulletCount = 30;
      this.bulletSpeed = 3.5F;
      this.spreadCount = 27;
      this.sideSpeed = 11.0F;
      this.sideBulletCount = 200;
      this.laserDuration = 130;
      break;
    default:
      throw new IllegalStateException("mDifficulty=" + this.difficulty);
    }

    // For example, NORMAL gives 60 + 180 = 240 ticks of laser life.
    this.cycleLength = (this.warmupTime + this.laserDuration);

    // This second table sets the phase-1 ring size and the shutter limits and wait.
    switch (difficultyOrdinals()[this.difficulty.ordinal()]) {
    case 1:
      this.ringBullets = 18;
      this.ringRadius = 35;
      this.shutterMinAngle = 2.0F;
      this.shutterMaxAngle = 50.0F;
      this.shutterWait = 10;
      break;
    case 2:
      this.ringBullets = 20;
      this.ringRadius = 40;
      this.shutterMinAngle = 1.0F;
      this.shutterMaxAngle = 45.0F;
      this.shutterWait = 15;
      break;
    case 3:
      this.ringBullets = 22;
      this.ringRadius = 46;
      this.shutterMinAngle = 0.0F;
      this.shutterMaxAngle = 37.0F;
      this.shutterWait = 35;
      break;
    case 4:
      this.ringBullets = 24;
      this.ringRadius = 50;
      this.shutterMinAngle = 0.0F;
      this.shutterMaxAngle = 25.0F;
      this.shutterWait = 50;
      break;
    default:
      throw new IllegalStateException("mDifficulty=" + this.difficulty);
    }

    this.cycleLength = (this.warmupTime + this.laserDuration);
  }

  @Override
  protected final void onDeparture()
  {
    // At tick 90 the boss glides to (240,120). At tick 124 it turns ACTIVE in FIRE with both
    // counters cleared.
    if (this.stateTicks == 90L) {
      this.mover.start(this, 240, 120, 20);
    } else if (this.stateTicks == 124L) {
      this.stateTicks = 0L;
      this.state = EnemyState.ACTIVE;
      this.attackState = AttackState.FIRE;
      this.stateTimer = 0;
      this.burstCount = 0;
    }
  }

  @Override
  protected final void activePhase0()
  {
    // The timer is incremented before the switch, so the first tick of each state sees 1.
    this.stateTimer += 1;
    switch (attackStateOrdinals()[this.attackState.ordinal()]) {
    case 1:
      if (this.stateTimer == 20) {
        float angle = 270.0F + MersenneRandom.nextSignedFloat(2.0F);
        if (this.difficulty == Boss.Difficulty.HELL) {
          // On HELL three layers fire. With spreadCount 27, the truncated counts are 27, 24 and
          // 21, and the speeds are 3.5, 2.45 and 1.4. The fourth argument is 175/bulletCount,
          // about 5.83 at 30 bullets.
          BulletManager.spawnLayered(this.posX, this.posY, this.bulletCount, 175.0F / this.bulletCount, this.spreadCount, this.bulletSpeed, angle, 3);
          BulletManager.spawnLayered(this.posX, this.posY, this.bulletCount, 175.0F / this.bulletCount, (int)(this.spreadCount * 0.9D), this.bulletSpeed * 0.7F, angle, 3);
          BulletManager.spawnLayered(this.posX, this.posY, this.bulletCount, 175.0F / this.bulletCount, (int)(this.spreadCount * 0.8D), this.bulletSpeed * 0.4F, angle, 3);
        }
        else {
          // Other difficulties fire two layers with the same shape, at full and half speed.
          BulletManager.spawnLayered(this.posX, this.posY, this.bulletCount, 175.0F / this.bulletCount, this.spreadCount, this.bulletSpeed, angle, 3);

          BulletManager.spawnLayered(this.posX, this.posY, this.bulletCount, 175.0F / this.bulletCount, this.spreadCount, this.bulletSpeed * 0.5F, angle, 3);
        }
      }

      if (this.stateTimer == 50) {
        float speed = this.sideSpeed;
        // The side streams start 37 units either side of the boss centre.
        float leftX = this.posX - 37.0F;
        float rightX = this.posX + 37.0F;
        BulletManager.fireHoming(leftX, this.posY, this.sideBulletCount, 19, speed, 270.0F, 0);

        BulletManager.fireHoming(rightX, this.posY, this.sideBulletCount, 19, speed, 270.0F, 0);
      }

      if (this.stateTimer >= 75) {
        this.burstCount += 1;
        // On the fifth round the boss heads to a random edge (0 or 480) to set up the laser.
        // Otherwise it picks a new random x and fires again once it arrives.
        if (this.burstCount >= 5) {
          int x = MersenneRandom.nextBoolean() ? 0 : 480;

          this.mover.start(this, x, 120, 30);
          this.attackState = AttackState.MOVE_FOR_LASER;
          this.stateTimer = 0;
        }
        else {
          moveRandomly();
          this.attackState = AttackState.MOVE;
          this.stateTimer = 0;
        }
      }
      break;
    case 2:
      // MOVE and MOVE_FOR_LASER wait for activeMotion to finish. They reset the timer so the next
      // state counts from 1.
      if (this.activeMotion.isFinished()) {
        this.attackState = AttackState.FIRE;
        this.stateTimer = 0;
      }
      break;
    case 3:
      if (this.activeMotion.isFinished()) {
        this.attackState = AttackState.WAIT_FOR_LASER;
        this.stateTimer = 0;
      }
      break;
    case 4:
      if (this.stateTimer == 10) {
        // The laser starts 30 below the boss at tick 10. Its lifetime of cycleLength covers the
        // warm-up and the sweep that follows.
        this.laser = LaserPool.fire(this.posX, this.posY + 30.0F, 40, 270.0F, 10.5F, this.cycleLength);
      }

      // At tick 70 the boss sweeps to the opposite edge over laserDuration. The timer is not reset
      // here.
      if (this.stateTimer == this.warmupTime + 10) {
        int x = this.posX < 240.0F ? 480 : 0;

        this.mover.start(this, x, 120, this.laserDuration);
        this.attackState = AttackState.FIER_AND_MOVE_LASER;
      }
      break;
    case 6:
      // The laser's x is copied from the boss every tick, so the beam tracks the sweep.
      this.laser.x = this.posX;
      if (this.mover.isFinished()) {
        this.stateTimer = 0;
        this.attackState = AttackState.WAIT_AFTER_LASER;
      }
      break;
    case 7:
      // After a 40-tick pause the cycle restarts, with burstCount cleared.
      if (this.stateTimer >= 40) {
        moveRandomly();
        this.stateTimer = 0;
        this.burstCount = 0;
        this.attackState = AttackState.MOVE;
      }
      break;
    }

    // This aimed volley runs in every attack state, whenever the player's y is at or below the
    // boss and the timer is a multiple of 15. That includes the tick right after a reset to 0.
    if ((Player.posY <= this.posY) && (this.stateTimer % 15 == 0)) {
      float speed = 5.0F;
      float angle = (float) GeometryUtil.angleToPlayer(this.posX, this.posY) + MersenneRandom.nextSignedFloat(1.5F);
      for (int i = 0; i < 5; i++) {
        BulletManager.fireBurst(this.posX, this.posY, 25, speed, angle, 0);
        // Each of the five bursts is slower by a factor of 0.92, giving speeds 5, 4.6, about 4.23,
        // 3.89 and 3.58.
        speed = (float)(speed * 0.92D);
      }
    }
  }

  @Override
  protected final void activePhase1()
  {
    this.stateTimer += 1;

    // A ring fires on ticks 1, 26, 51 and so on. Every other ring is turned by half the bullet
    // spacing, for example 9° with 20 bullets, so consecutive rings interleave.
    if (this.stateTimer % 25 == 1) {
      float angle = 270.0F;
      if (this.stateTimer % 50 == 1) {
        angle += 360.0F / this.ringBullets / 2.0F;
      }

      angle += MersenneRandom.nextSignedFloat(0.8F);
      BulletManager.spawnRingFlipped(this.posX, this.posY, this.ringBullets, this.ringRadius, 2.0F, angle, 3);
    }

    if (this.stateTimer % 7 == 0) {
      // The two streams mirror each other about 270°, separated by plus and minus shutterAngle.
      BulletManager.fireHoming(this.posX - 20.0F, this.posY, 60, 17, 10.0F, 270.0F - this.shutterAngle, 0);

      BulletManager.fireHoming(this.posX + 20.0F, this.posY, 60, 17, 10.0F, 270.0F + this.shutterAngle, 0);
    }

    // damagePhase1 enters this machine in CLOSING at 90°. For example, on NORMAL the angle falls
    // at 0.3 per tick to 1 in about 297 ticks. It then waits 15 ticks and opens to 45 in about 147
    // ticks.
    switch (shutterStateOrdinals()[this.shutterState.ordinal()]) {
    case 1:
      this.shutterAngle += this.shutterStep;
      if (this.shutterAngle >= this.shutterMaxAngle) {
        // Clamping stops the angle from overshooting past the limit by up to one step.
        this.shutterAngle = this.shutterMaxAngle;
        this.shutterState = ShutterState.CLOSING;
        this.shutterTimer = 0;
      }
      break;
    case 2:
      this.shutterAngle -= this.shutterStep;
      if (this.shutterAngle <= this.shutterMinAngle) {
        this.shutterAngle = this.shutterMinAngle;
        this.shutterState = ShutterState.WAIT_IN_CLOSE;
        this.shutterTimer = 0;
      }
      break;
    case 3:
      this.shutterTimer += 1;
      // shutterTimer is cleared only when the wait begins, so each wait lasts the full
      // shutterWait.
      if (this.shutterTimer >= this.shutterWait) {
        this.shutterState = ShutterState.OPENING;
      }
      break;
    }
  }

  @Override
  protected final void activePhase2()
  {
    // Phase 2 only advances the timer and fires nothing.
    this.stateTimer += 1;
  }

  @Override
  protected final void damagePhase1()
  {
    if (this.stateTicks == 20L) {
      // The boss returns to the centre at tick 20 and shakes at tick 82. At tick 100 phase 1
      // starts with the shutter fully open at 90° and closing.
      this.mover.start(this, 240, 120, 60);
    } else if (this.stateTicks == 82L) {
      this.shaker.start(this, 5.0F, 0.05F);
    } else if (this.stateTicks == 100L) {
      this.stateTicks = 0L;
      this.state = EnemyState.ACTIVE;
      this.shutterState = ShutterState.CLOSING;
      this.shutterAngle = 90.0F;
    }
  }

  @Override
  protected final void damagePhase2() {}

  @Override
  protected final void onPhasesEnd()
  {
    // The same shaker gives a final shake when the phases run out.
    this.shaker.start(this, 3.0F);
  }

  @Override
  protected final int getFadeTexture()
  {
    return 22;
  }

  @Override
  public final void drawBody()
  {
    // A dead boss draws nothing, and otherwise the current sprite is drawn at 126×46.
    if (this.state == EnemyState.DEAD) {
      return;
    }
    RenderQueue.drawTextureFaded(67, this.spriteId, this.posX, this.posY, 126.0F, 46.0F);
  }

  // Lazily built tables mapping enum ordinals to switch case labels.
  private static int[] attackStateOrdinals()
  {
    // Built once and cached. NoSuchFieldError is caught so that a constant missing at run time
    // leaves its slot at 0, which matches no case.
    int[] arrayOfInt = attackStateOrdinalMap;
    if (arrayOfInt == null) {
      arrayOfInt = new int[AttackState.values().length];
      try {
        arrayOfInt[AttackState.FIER_AND_MOVE_LASER.ordinal()] = 6;
      } catch (NoSuchFieldError localNoSuchFieldError1) {}
      try {
        arrayOfInt[AttackState.FIRE.ordinal()] = 1;
      } catch (NoSuchFieldError localNoSuchFieldError2) {}
      try {
        arrayOfInt[AttackState.FIRE_LASER.ordinal()] = 5;
      } catch (NoSuchFieldError localNoSuchFieldError3) {}
      try {
        arrayOfInt[AttackState.MOVE.ordinal()] = 2;
      } catch (NoSuchFieldError localNoSuchFieldError4) {}
      try {
        arrayOfInt[AttackState.MOVE_FOR_LASER.ordinal()] = 3;
      } catch (NoSuchFieldError localNoSuchFieldError5) {}
      try {
        arrayOfInt[AttackState.WAIT_AFTER_LASER.ordinal()] = 7;
      } catch (NoSuchFieldError localNoSuchFieldError6) {}
      try {
        arrayOfInt[AttackState.WAIT_FOR_LASER.ordinal()] = 4;
      } catch (NoSuchFieldError localNoSuchFieldError7) {}
      attackStateOrdinalMap = arrayOfInt;
    }
    return arrayOfInt;
  }

  private static int[] difficultyOrdinals()
  {
    // Same lazy pattern. A difficulty with no entry reads 0 and makes onStart throw.
    int[] arrayOfInt = difficultyOrdinalMap;
    if (arrayOfInt == null) {
      arrayOfInt = new int[Boss.Difficulty.values().length];
      try {
        arrayOfInt[Boss.Difficulty.EASY.ordinal()] = 1;
      } catch (NoSuchFieldError localNoSuchFieldError1) {}
      try {
        arrayOfInt[Boss.Difficulty.HARD.ordinal()] = 3;
      } catch (NoSuchFieldError localNoSuchFieldError2) {}
      try {
        arrayOfInt[Boss.Difficulty.HELL.ordinal()] = 4;
      } catch (NoSuchFieldError localNoSuchFieldError3) {}
      try {
        arrayOfInt[Boss.Difficulty.NORMAL.ordinal()] = 2;
      } catch (NoSuchFieldError localNoSuchFieldError4) {}
      difficultyOrdinalMap = arrayOfInt;
    }
    return arrayOfInt;
  }

  private static int[] shutterStateOrdinals()
  {
    // Same lazy pattern for the three shutter states, labelled 1 to 3.
    int[] arrayOfInt = shutterStateOrdinalMap;
    if (arrayOfInt == null) {
      arrayOfInt = new int[ShutterState.values().length];
      try {
        arrayOfInt[ShutterState.CLOSING.ordinal()] = 2;
      } catch (NoSuchFieldError localNoSuchFieldError1) {}
      try {
        arrayOfInt[ShutterState.OPENING.ordinal()] = 1;
      } catch (NoSuchFieldError localNoSuchFieldError2) {}
      try {
        arrayOfInt[ShutterState.WAIT_IN_CLOSE.ordinal()] = 3;
      } catch (NoSuchFieldError localNoSuchFieldError3) {}
      shutterStateOrdinalMap = arrayOfInt;
    }
    return arrayOfInt;
  }
}
