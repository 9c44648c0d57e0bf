/*
 * CannonBoss is a two-phase boss whose attacks are driven from a shared frame counter and the
 * inherited state timer. Phase 0 loops a ring round, where the boss wanders and fires layered
 * rotating rings from its bottom hatch, and a winder, where twin blade streams sweep back and
 * forth. Phase 1 fires two lasers from its outer ports and then hops sideways and along y while
 * spraying rings. Movement goes through the ArcMotion instance. The five shutters are purely
 * visual, and their states are stepped at fixed frames to match each attack.
 */
package fenlanex.danmakudeath.boss;

import fenlanex.danmakudeath.Actor;
import fenlanex.danmakudeath.BulletManager;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.GeometryUtil;
import fenlanex.danmakudeath.Hitbox;
import fenlanex.danmakudeath.Laser;
import fenlanex.danmakudeath.LaserPool;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ScreenConfig;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;
import fenlanex.danmakudeath.h.ArcMotion;
import fenlanex.danmakudeath.h.BurstMotion;

public class CannonBoss extends Boss {
    /**
     * Seeds shotsPerRound, the number of hops in one laser run; 290 / 5 gives 58 units of y travel
     * per hop.
     */
    private static final int FIRE_STEPS = 5;

    /**
     * Sub-states of the winder attack. Each sweep reaches ±swingLimit, then waits, then sweeps the
     * other way.
     */
    private enum WindState {
        NONE,
        START_FIRE,
        CLOCKWISE,
        COUNTERCLOCKWISE,
        WAIT_AFTER_CLOCKWISE,
        WAIT_AFTER_COUNTERCLOCKWISE,
        CLOSING,
        WAIT_AFTER_CLOSING,
    }

    /**
     * Selects which half of active phase 0 runs. resetRound always returns to ROUND.
     */
    private enum Phase {
        ROUND,
        WINDER
    }

    /**
     * A hatch sprite whose offset is relative to its owner, so it follows the boss when drawn.
     */
    private static final class Shutter {
        public enum ShutterState {
            CLOSE,
            OPEN_50,
            OPEN_100
        }

        public ShutterState state = ShutterState.CLOSE;
        public int x;
        public int y;
        private Actor owner;
        public Shutter(int cx, int cy, Actor xy) {
            x = cx;
            y = cy;
            state = ShutterState.CLOSE;
            owner = xy;
        }

        public final void draw() {
            // Texture id chosen from the state; CLOSE falls through to the default id.
            int id = 150002;
            switch (state) {
                case OPEN_50: id = 150003;
                    break;
                case OPEN_100: id = 150004;
                    break;
                default:
                    break;
            }
            RenderQueue.drawTextureFaded(9, id, owner.posX + x, owner.posY + y, 30, 31);
        }
    }
    /**
     * Stays unset until resetRound first runs at the end of onDeparture.
     */
    private Phase phase;
    private WindState windState = WindState.START_FIRE;
    /**
     * Replaced by the angle to the player on frame 4 of each winder; until then, blades keep the
     * previous aim.
     */
    private float aimAngle = 270.0f;
    /**
     * Added to aimAngle for both blade emitters, so it is the current sweep angle relative to the
     * aim.
     */
    private float swingOffset = 0.0f;
    private float swingLimit = 20.0f;
    private float windupSpeed = 0.6f;
    /**
     * Reset to windupSpeed only at the start of a winder, so the acceleration carries across all
     * sweeps of that winder.
     */
    private float swingSpeed = 0.6f;
    private float swingAccel = 0.0020f;
    private float bladeLength = 18;
    private int bladeCount = 23;
    private int bladeSegments = 7;

    private float spinAngle = 0;
    private float spinStep = -17.0f;
    private float bulletSpeed = 6.0f;
    private int ringCount = 28;
    private int ringInterval = 15;
    /**
     * Shared by both active phases and reset at each sub-phase boundary, so frame checks are
     * relative to the latest reset.
     */
    private int frameCounter = 0;
    /**
     * Rings fire only on frames 10 to 239, and new moves are only chosen before frame 240.
     */
    private int roundFrames = 240;
    private int waitFrames = 10;
    /**
     * Sweeps per winder; windingCount counts completed sweeps.
     */
    private int maxWindings = 5;
    private int windingCount = 0;
    private int laserRange = 140;
    private int spreadInterval = 25;
    private int spreadCount = 24;
    private int spreadBullets = 28;
    private float spreadSpeed = 2.5f;
    private float spreadAngle = 0;
    /**
     * Passed as the last argument of each hop's shooter.start. It also scales fireDistance.
     */
    private int shotSpeed = 110;
    private int shotsPerRound = FIRE_STEPS;
    private int shotIndex = 0;
    /**
     * Only started once, in onPhasesEnd.
     */
    private BurstMotion  spinner;
    private ArcMotion shooter;
    /**
     * Called after departure and at the end of every winder, so phase 0 cycles ROUND, WINDER,
     * ROUND with a fresh random ring rotation each time.
     */
    private void resetRound() {
        spinAngle = MersenneRandom.nextFloat() * 360.0f;
        frameCounter = 0;
        phase = Phase.ROUND;
    }

    /**
     * Two emitters sit 50 units either side of the centre, matching shutters 1 and 2. Both use the
     * same angle, so the two streams run parallel.
     */
    private void fireBlades() {
        BulletManager.spawnLayeredPairs(posX + 50, posY, bladeSegments, bladeCount, 45, 17, bladeLength, aimAngle + swingOffset, 4);
        BulletManager.spawnLayeredPairs(posX + -50, posY, bladeSegments, bladeCount, 45, 17, bladeLength, aimAngle + swingOffset, 4);
    }

    private enum AttackMode {
        FIRE_LASER,
        FIRE_AND_MOVE,
        MOVE_START_POSITION
    }

    /**
     * Set to FIRE_LASER by damagePhase1 when it returns the boss to ACTIVE.
     */
    private AttackMode attackMode;
    /**
     * Kept so activePhase1 can pin each laser to its port every frame. Each is replaced when a new
     * FIRE_LASER run starts.
     */
    Laser  leftLaser;
    Laser  rightLaser;
    /**
     * Index 0 is the ring hatch at y-35, 1 and 2 are the blade ports at ±50, and 3 and 4 are the
     * laser ports at ±100.
     */
    Shutter[] shutters = new Shutter[5];


    @Override
    public final void start(GameBase gb, int stageId) {
        super.start(gb,stageId);
        // Texture sheet 9 holds the body and every shutter sprite drawn by drawBody.
        TextureManager.markLoaded(9);
        posX =  0.0f;
        posY = -100.0f;
        // Two side boxes plus stacked rows whose widths shrink toward negative y (227, 183, 139,
        // 97, 51, 24) approximate the body shape.
        hitBoxes = new Hitbox[9];
        // right and left
        hitBoxes[0] = new Hitbox(-117, 54, 50, 20, this);
        hitBoxes[1] = new Hitbox(117, 54, 50, 20, this);
        // top
        hitBoxes[2] = new Hitbox(0, 50, 113, 20, this);
        hitBoxes[3] = new Hitbox(0,30,227,20,this);
        hitBoxes[4] = new Hitbox(0,10,183,20,this);
        hitBoxes[5] = new Hitbox(0, -10, 139, 20, this);
        hitBoxes[6] = new Hitbox(0, -30, 97, 20, this);
        // bottom
        hitBoxes[7] = new Hitbox(0, -50, 51, 20, this);
        hitBoxes[8] = new Hitbox(0, -67, 24, 14, this);
        phaseDurations = new int[] {1100, 1200};
        // One hit point per entry in phaseDurations, so two here.
        hitPoints = phaseDurations.length;

        spinner = new BurstMotion();
        shooter = new ArcMotion();
        shutters[0] = new Shutter(0,-35,this);
        shutters[1] = new Shutter(50, 0, this);
        shutters[2] = new Shutter(-50, 0, this);
        shutters[3] = new Shutter(-100, 39, this);
        shutters[4] = new Shutter(100, 39, this);

    }


    /**
     * Overrides only the difficulty-dependent fields. Blade, ring-count, round-length and winding
     * fields keep their defaults on every difficulty. Any unlisted difficulty throws.
     */
    @Override protected final void onStart() {
        switch (difficulty) {
            case EASY:
                windupSpeed = 0.20f;
                swingAccel = 0.00115f;
                swingLimit = 13;
                bulletSpeed = 5.0f;
                ringInterval = 17;
                spinStep = -17.0f;
                spreadInterval = 33;
                spreadCount = 24;
                spreadSpeed = 2.5f;
                shotSpeed = 110;
                laserRange = 140;
                break;
            case NORMAL:
                windupSpeed = 0.25f;
                swingAccel = 0.00125f;
                swingLimit = 16;
                bulletSpeed = 6.0f;
                ringInterval = 12;
                spinStep = -17.0f;
                spreadInterval = 25;
                spreadCount = 30;
                spreadSpeed = 2.5f;
                shotSpeed = 100;
                laserRange = 150;
                break;
            case HARD:
                windupSpeed = 0.40f;
                swingAccel = 0.00130f;
                swingLimit = 18;
                bulletSpeed = 6.5f;
                ringInterval = 6;
                spinStep = -15.0f;
                spreadInterval = 22;
                spreadCount = 32;
                spreadSpeed = 2.5f;
                shotSpeed = 95;
                laserRange = 155;
                break;
            case HELL:
                windupSpeed = 0.50f;
                swingAccel = 0.00140f;
                swingLimit = 20;
                bulletSpeed = 7.0f;
                ringInterval = 5;
                spinStep = -14.0f;
                spreadInterval = 20;
                spreadCount = 36;
                spreadSpeed = 3.0f;
                shotSpeed = 70;
                laserRange = 155;
                break;
            default:
                throw new IllegalStateException("mDifficulty=" + difficulty);
        }
    }


    /**
     * Moves to x at the screen centre and y 180 (280 - 100) on tick 0. On tick 120 it clears the
     * timer and starts the first ring round.
     */
    @Override protected final void onDeparture(){
        if (stateTicks == 0) {
            shooter.start(this, ScreenConfig.logicalWidth/ 2, 280 - 100, 90);
        } else if (stateTicks == 120) {
            stateTicks = 0;
            resetRound();
            state = EnemyState.ACTIVE;
        }
    }

    @Override protected final void activePhase0() {
        ++frameCounter;
        if (phase == Phase.ROUND) {
            if (frameCounter < roundFrames) {
                // Whenever the previous move finishes, a random point on a 130 by 70 ellipse
                // around the current position is retried until it lies strictly inside x 90..290
                // and y 130..230. From (190,180), 0° gives x 320 and is rejected, while 45° gives
                // (281,229) and is kept.
                if (shooter.isFinished()) {
                    int dx;
                    int dy;
                    do {
                        double rad = Math.toRadians(MersenneRandom.nextDouble() * 360.0);
                        dx = (int) (this.posX + Math.cos(rad) * 130.0);
                        dy = (int) (this.posY + Math.sin(rad) * 70.0);
                    } while (dx <= 90 || dx >= 290 || dy <= 330 - 200 || dy >= 330 - 100);
                    shooter.start(this, dx, dy, 80);
                }
            }
            // Opens the ring hatch in two steps, half on frame 1 and full on frame 5, before any
            // ring fires.
            if (frameCounter < 10) {
                if (frameCounter == 1) {
                    shutters[0].state = Shutter.ShutterState.OPEN_50;
                } else if (frameCounter == 5) {
                    shutters[0].state = Shutter.ShutterState.OPEN_100;
                }
            } else if (frameCounter < roundFrames) {
                // Each volley is six rings: three speeds (1, 0.82, 0.64 of bulletSpeed), each at
                // the spin angle and 8° past it. On NORMAL the interval is 12, giving volleys on
                // frames 12 to 228, which is 19 volleys.
                if ((frameCounter % ringInterval) == 0) {
                    BulletManager.spawnRotatedRing(this.posX, this.posY + -35, 4, ringCount, bulletSpeed, spinAngle, 0);
                    BulletManager.spawnRotatedRing(this.posX, this.posY + -35, 4, ringCount, bulletSpeed, spinAngle + 8, 0);
                    BulletManager.spawnRotatedRing(this.posX, this.posY + -35, 4, ringCount, bulletSpeed * 0.82f, spinAngle, 0);
                    BulletManager.spawnRotatedRing(this.posX, this.posY + -35, 4, ringCount, bulletSpeed * 0.82f, spinAngle + 8, 0);
                    BulletManager.spawnRotatedRing(this.posX, this.posY + -35, 4, ringCount, bulletSpeed * 0.64f, spinAngle, 0);
                    BulletManager.spawnRotatedRing(this.posX, this.posY + -35, 4, ringCount, bulletSpeed * 0.64f, spinAngle + 8, 0);
                    spinAngle += spinStep;
                }
            }
            // Stops wandering. The hatch then closes at +21/+25 and the blade ports open at
            // +41/+45, so the winder starts with its ports already open.
            if (frameCounter == roundFrames) {
                shooter.stop();
            }
            if (frameCounter == roundFrames + 21) {
                shutters[0].state = Shutter.ShutterState.OPEN_50;
            } else if (frameCounter == roundFrames + 25) {
                shutters[0].state = Shutter.ShutterState.CLOSE;
            }
            if (frameCounter == roundFrames + 41) {
                shutters[1].state = Shutter.ShutterState.OPEN_50;
                shutters[2].state = Shutter.ShutterState.OPEN_50;
            } else if (frameCounter == roundFrames + 45) {
                shutters[1].state = Shutter.ShutterState.OPEN_100;
                shutters[2].state = Shutter.ShutterState.OPEN_100;
            }
            if (frameCounter > roundFrames+70) {
                // 次フェーズへ遷移
                phase = Phase.WINDER;
                // Clears the sweep and count so the first sweep starts from the fresh aim.
                swingOffset = 0;
                windingCount = 0;
                frameCounter = 0;
                windState = WindState.START_FIRE;
            }
        } else if (phase == Phase.WINDER) {
            switch (windState) {
                case START_FIRE:
                    if (frameCounter == 1) {
                        swingSpeed = windupSpeed;
                    }
                    if (frameCounter == 4)
                    {
                        // Aim is taken on frame 4, so the first volley on frame 5 already uses it.
                        aimAngle = (float) GeometryUtil.angleToPlayer(posX, posY);
                    }
                    if (frameCounter %5 == 0) {
                        fireBlades();
                    }
                    // Fires straight at the aim for 30 frames, then picks a random first sweep
                    // direction.
                    if (frameCounter >= 30) {
                        windState = MersenneRandom.nextBoolean() ? WindState.CLOCKWISE : WindState.COUNTERCLOCKWISE;
                    }
                    break;
                case CLOCKWISE:
                    if (frameCounter %5 == 0) {
                        fireBlades();
                    }
                    // Offset grows before speed, so after n frames the offset is n·speed +
                    // accel·n(n-1)/2. On NORMAL (0.25, 0.00125, limit 16), frame 56 gives 15.925
                    // and frame 57 gives 16.245, so the first sweep takes 57 frames. Later sweeps
                    // cover 32° at the higher speed.
                    swingOffset += swingSpeed;
                    swingSpeed += swingAccel;
                    // Clamped so the next sweep starts exactly at the limit.
                    if (swingOffset >= swingLimit) {
                        swingOffset = swingLimit;
                        ++windingCount;
                        stateTicks = 0;
                        windState = WindState.WAIT_AFTER_CLOCKWISE;
                    }
                    break;
                case COUNTERCLOCKWISE:
                    if (frameCounter %5 == 0) {
                        fireBlades();
                    }
                    swingOffset -= swingSpeed;
                    swingSpeed += swingAccel;
                    if (swingOffset <= -swingLimit) {
                        swingOffset = -swingLimit;
                        ++windingCount;
                        stateTicks = 0;
                        windState = WindState.WAIT_AFTER_COUNTERCLOCKWISE;
                    }
                    break;
                case WAIT_AFTER_CLOCKWISE:
                    if (frameCounter %5 == 0) {
                        fireBlades();
                    }
                    // stateTicks was zeroed on arrival, so the pause lasts until it exceeds
                    // waitFrames. The next sweep always goes the opposite way.
                    if (stateTicks > waitFrames) {
                        if (windingCount >= maxWindings) {
                            windState = WindState.CLOSING;
                            stateTicks = 0;
                        } else {
                            windState = WindState.COUNTERCLOCKWISE;
                            stateTicks = 0;
                        }
                    }
                    break;
                case WAIT_AFTER_COUNTERCLOCKWISE:
                    if (frameCounter %5 == 0) {
                        fireBlades();
                    }
                    if (stateTicks > waitFrames) {
                        if (windingCount >= maxWindings) {
                            windState = WindState.CLOSING;
                            stateTicks = 0;
                        } else {
                            windState = WindState.CLOCKWISE;
                            stateTicks = 0;
                        }
                    }
                    break;
                case CLOSING:
                    if (frameCounter %5 == 0) {
                        fireBlades();
                    }
                    // frameCounter is reset here so the closing wait below counts from zero.
                    // Blades stop after this state.
                    if (stateTicks >=10) {
                        windState = WindState.WAIT_AFTER_CLOSING;
                        frameCounter = 0;
                    }
                    break;
                case WAIT_AFTER_CLOSING:
                    // Closes the blade ports, then returns to a ring round 50 frames after
                    // closing; the ring round reopens the hatch.
                    if (frameCounter == 30) {
                        shutters[1].state = Shutter.ShutterState.OPEN_50;
                        shutters[2].state = Shutter.ShutterState.OPEN_50;
                    } else if (frameCounter == 34) {
                        shutters[1].state = Shutter.ShutterState.CLOSE;
                        shutters[2].state = Shutter.ShutterState.CLOSE;
                    }
                    if (frameCounter >= 50) {
                        resetRound();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override protected final void activePhase1() {
        // Scales the lasers with the run length. NORMAL gives 100·5 + 100 - 33 = 567, and HELL
        // gives 70·5 + 100 - 23 = 427.
        final int fireDistance = shotSpeed * shotsPerRound + 100 - (shotSpeed / 3);
        frameCounter++;
        if ((frameCounter % spreadInterval) == 0) {
            BulletManager.spawnRotatedRing(this.posX, this.posY + -35, spreadCount, spreadBullets, spreadSpeed, spreadAngle, 0);
            // Each ring is turned by half the gap between its bullets, plus a random signed
            // jitter. On NORMAL that is 360 / 30 / 2 = 6°.
            spreadAngle += (360.0f / spreadCount) / 2 + MersenneRandom.nextSignedFloat(4.0f);
        }
        // Keeps each laser origin on its port, shutters 3 and 4, while the boss moves.
        if (leftLaser != null) {
            leftLaser.x = this.posX + -100;
            leftLaser.y = this.posY + 39;
        }
        if (rightLaser != null) {
            rightLaser.x = this.posX + 100;
            rightLaser.y = this.posY + 39;
        }

        String label = "mStep1State=" + attackMode;

        switch(attackMode) {
            case FIRE_LASER:
                // frameCounter is reset to 0 when a run ends, so each new run fires fresh lasers
                // here and moves to y 90.
                if (frameCounter == 1) {
                    leftLaser = LaserPool.fire(this.posX + -100, this.posY + 39, 35, 270, 10.0f, fireDistance);
                    rightLaser = LaserPool.fire(this.posX + 100, this.posY + 39, 35, 270, 10.0f, fireDistance);
                    shooter.start(this, (int) this.posX, (330 - 240), 100);
                }
                else if (frameCounter > 1) {
                    if (shooter.isFinished()) {
                        shotIndex = 0;
                        attackMode = AttackMode.FIRE_AND_MOVE;
                    }
                }
                break;
            case FIRE_AND_MOVE:
                // Hops only after the previous move finishes. Five hops of 58 take y from 90 to
                // 380, the point damagePhase1 moved to.
                if (shotIndex < shotsPerRound) {
                    if (shooter.isFinished()) {
                        int targetX;
                        do {
                            boolean left = MersenneRandom.nextBoolean();
                            targetX = (int) (this.posX + (left ? laserRange : -laserRange));
                        } while (targetX < 0 || targetX > 480);
                        shotIndex += 1;
                        // moves a total of 290 over the whole round, in integer steps
                        shooter.start(this, targetX, (int)(this.posY + 290 / shotsPerRound), shotSpeed);
                    }
                }
                else {
                    // After the last hop lands, the cycle restarts in FIRE_LASER with a zeroed
                    // counter.
                    if (shooter.isFinished()) {
                        attackMode = AttackMode.FIRE_LASER;
                        frameCounter = 0;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bridges phase 0 to phase 1 while the damage state runs. Ticks 1 and 5 step any open hatch
     * down to closed via half-open. Ticks 30 and 34 open the ring hatch and both laser ports. From
     * tick 1, the boss moves to (240,380). Once it arrives, phase 1 starts with a random spread
     * angle.
     */
    @Override protected final void damagePhase1() {
        if (stateTicks == 1) {
            if (shutters[0].state == Shutter.ShutterState.OPEN_100) {
                shutters[0].state = Shutter.ShutterState.OPEN_50;
            }
            if (shutters[1].state == Shutter.ShutterState.OPEN_100) {
                shutters[1].state = Shutter.ShutterState.OPEN_50;
            }
            if (shutters[2].state == Shutter.ShutterState.OPEN_100) {
                shutters[2].state = Shutter.ShutterState.OPEN_50;
            }
        } else if (stateTicks == 5) {
            if (shutters[0].state == Shutter.ShutterState.OPEN_50) {
                shutters[0].state = Shutter.ShutterState.CLOSE;
            }
            if (shutters[1].state == Shutter.ShutterState.OPEN_50) {
                shutters[1].state = Shutter.ShutterState.CLOSE;
            }
            if (shutters[2].state == Shutter.ShutterState.OPEN_50) {
                shutters[2].state = Shutter.ShutterState.CLOSE;
            }
        }
        if (stateTicks == 30) {
            shutters[0].state = Shutter.ShutterState.OPEN_50;
            shutters[3].state = Shutter.ShutterState.OPEN_50;
            shutters[4].state = Shutter.ShutterState.OPEN_50;
        } else if (stateTicks == 34) {
            shutters[0].state = Shutter.ShutterState.OPEN_100;
            shutters[3].state = Shutter.ShutterState.OPEN_100;
            shutters[4].state = Shutter.ShutterState.OPEN_100;
        }
        if(stateTicks == 1)
        {
            shooter.start(this, 240, 380, 70);
        }else if (stateTicks > 1) {
            if (shooter.isFinished()) {
                attackMode = AttackMode.FIRE_LASER;
                frameCounter = 0;
                spreadAngle = MersenneRandom.nextFloat() * 360.0f;
                state = EnemyState.ACTIVE;
            }
        }
    }

    @Override protected final void onPhasesEnd() {
        // Motion started once all phases are spent.
        spinner.start(this,3.0f);
    }

    @Override public final void drawBody() {
        // Nothing is drawn once DEAD. Shutters are queued after the body at their offsets from the
        // current position.
        if (state != EnemyState.DEAD) {
            RenderQueue.drawTextureFaded(9, 150001, posX, posY, 302, 179);
            for(Shutter s: shutters) {
                s.draw();
            }
        }
    }
}
