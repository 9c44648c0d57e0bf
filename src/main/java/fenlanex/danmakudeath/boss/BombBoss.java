/*
 * Drives a boss that shrinks through six forms during one 850-tick phase and fires back from
 * wherever player bullets strike it. onTargetOverlap handles each hit. It returns fire from the
 * impact point through shootAimed, then calls advance(1). advance compares phaseElapsed with
 * thresholds of 100, 250, 400, 550 and 700; at each one it shrinks the hitboxes, lowers the muzzle
 * offsetY, fires a ring and steps shrinkState forward. On HELL, shootAimed and activePhase0 share
 * pendingSpirals: both add reservations, and activePhase0 spends one per frame on a mirrored
 * spiral pair. updateDying then counts down through sparks, sprays and sounds and ends in the DEAD
 * state.
 */
package fenlanex.danmakudeath.boss;

import fenlanex.danmakudeath.BattleScene;
import fenlanex.danmakudeath.Bullet;
import fenlanex.danmakudeath.BulletManager;
import fenlanex.danmakudeath.ShockwavePool;
import fenlanex.danmakudeath.EffectPool;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.GeometryUtil;
import fenlanex.danmakudeath.Hitbox;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ParticleSystem;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.ScreenFade;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;
import fenlanex.danmakudeath.h.ArcMotion;
import fenlanex.danmakudeath.h.BurstMotion;

public class BombBoss extends Boss
{
    /**
     * Arc movement that onDeparture starts at stateTicks 10.
     */
    private ArcMotion   ringEffect;

    /** 弾の発射位置の Y オフセット（形態ごとに変わる） */
    private int   offsetY;
    /**
     * Frames counted by activePhase0. onDeparture resets it to 0 when the boss turns ACTIVE, so
     * the 12-frame spiral cadence starts fresh.
     */
    private int   frame      = 0;
    /**
     * Count argument passed to fireRotated. onStart overwrites this default with 27, 29 or 31
     * depending on difficulty.
     */
    private int   burstCount  = 29;
    /**
     * baseSpeed scaled by difficulty in onStart. The aimed shots and the HELL spirals both derive
     * their speeds from it.
     */
    private float bulletSpeed;
    /**
     * baseAccel scaled by difficulty in onStart. Only fireRotated receives it.
     */
    private float bulletAccel;
    /** 螺旋 (spiral) パターンのベース角。 */
    private float mAngle;

    /**
     * 予約済みの螺旋弾の数。
     * 実際の発射は activePhase0() 内で行う。
     */
    private int pendingSpirals = 0;

    @Override
    protected final int getFadeTexture()
    {
        return 23;
    }

    /**
     * 狙い撃ち。70% の確率で fireRotated、それ以外は難易度に応じて fireAngled で撃つ。
     */
    private void shootAimed(final float x, final float y, final float fireAngle) {
        // About 70% of calls fire the rotated burst. The remaining 30% go to the difficulty switch
        // below.
        if (MersenneRandom.chance(70)) {
            BulletManager.fireRotated(x, y, burstCount, bulletSpeed, bulletAccel, fireAngle, 0, 0);
        } else {
            // In the 30% branch, easy and normal fire one shot at 1.2x speed. Hard splits again: a
            // pair on 18% of all calls (0.3x0.6), a single shot on about 8.4% (0.3x0.4x0.7), and
            // nothing on about 3.6%. HELL maps to 4, falls to default and fires nothing here.
            switch (getDifficultyMap()[difficulty.ordinal()]) {
                case 1: // easy
                case 2: // normal
                    BulletManager.fireAngled(x, y, bulletSpeed * 1.2f, fireAngle);
                    break;
                case 3: // hard
                    if (MersenneRandom.chance(60)) {
                        // 散弾 2 方向
                        float narrow = 6.0f + MersenneRandom.nextSignedFloat(3.5f);
                        BulletManager.fireAngled(x, y, bulletSpeed * 1.13f, fireAngle + narrow);
                        BulletManager.fireAngled(x, y, bulletSpeed * 1.13f, fireAngle - narrow);
                    } else if (MersenneRandom.chance(70)) {
                        BulletManager.fireAngled(x, y, bulletSpeed * 1.13f, fireAngle);
                    }
                    break;
                default:
                    break;
            }
        }

        // HELL では螺旋弾を 1 発分予約する
        if (difficulty == Boss.Difficulty.HELL) {
            // activePhase0 spends this reservation as one mirrored spiral pair, so every aimed
            // call on HELL also adds spiral fire.
            pendingSpirals++;
        }
    }

    // ================================================================
    // ヘルパーメソッド
    // ================================================================

    /** 形態変化時の放射弾。難易度で弾数・広がり・弾速が変わる。 */
    private void spawnBombRing() {
        // These defaults apply to hard and hell. This local burstCount is separate from the field
        // that shootAimed uses.
        int   burstCount = 30;
        float spreadAngle = 6.0f;
        float burstSpeed = 4.6f;

        switch (getDifficultyMap()[difficulty.ordinal()])
        {
            case 1: // easy
                burstCount  = 18;
                spreadAngle = 10.0f;
                burstSpeed  = 3.8f;
                break;
            case 2: // normal
                burstCount  = 24;
                spreadAngle = 7.3f;
                burstSpeed  = 4.4f;
                break;
            case 3: // hard
            case 4: // hell
                break;
            default:
                throw new IllegalStateException("mDifficulty=" + difficulty);
        }

        // The base direction is 270 degrees plus a random jitter scaled by the same spread value.
        float fireAngle = 270.0f + MersenneRandom.nextSignedFloat(spreadAngle);

        if (difficulty == Boss.Difficulty.HELL)
        {
            // HELL layers a second ring on the same base angle with one fewer bullet at 92% speed,
            // e.g. 30 bullets at 4.6 and 29 at about 4.23.
            BulletManager.spawnLayered(posX, posY + offsetY, burstCount, spreadAngle, 27,
                    burstSpeed, fireAngle, 2);
            BulletManager.spawnLayered(posX, posY + offsetY, burstCount - 1, spreadAngle, 27,
                    burstSpeed * 0.92f, fireAngle, 2);
        }
        else
        {
            // Other difficulties fire a single ring; normal, for example, gives 24 bullets at 4.4
            // with spread 7.3.
            BulletManager.spawnLayered(posX, posY + offsetY, burstCount, spreadAngle, 27,
                    burstSpeed, fireAngle, 2);
        }
    }

    @Override
    public final void start(final GameBase animation, final int animationResId)
    {
        // Base setup runs before the boss-specific position, hitboxes and phase data are assigned.
        super.start(animation, animationResId);

        TextureManager.markLoaded(66);
        // Starts at x 240, y -100; onDeparture moves it from there.
        posX = 240;
        posY = -100;

        // Three boxes (tall, wide and square) overlap at the centre. advance shrinks them form by
        // form.
        hitBoxes = new Hitbox[3];
        hitBoxes[0] = new Hitbox(0, 0, 56, 115, this);
        hitBoxes[1] = new Hitbox(0, 0, 115, 56, this);
        hitBoxes[2] = new Hitbox(0, 0, 90, 90, this);

        phaseDurations = new int[] {850};
        // One phase of 850 gives one hit point. All form thresholds in advance fall inside it, the
        // last at 700.
        hitPoints     = phaseDurations.length;

        shake = new BurstMotion();
        ringEffect = new ArcMotion();
        // The first form blocks return fire in onTargetOverlap and all firing in activePhase0.
        shrinkState = BossState.STATE_1;

        TextureManager.markLoaded(65);
    }

    @Override
    public final void onTargetOverlap(final Bullet b, final int hitboxId)
    {
        // Only an ACTIVE boss fires back. The bullet is still reset and advance(1) still runs
        // whatever the state.
        if (state == EnemyState.ACTIVE)
        {
            if (shrinkState == BossState.STATE_1)
            {
                // In the first form a hit only produces an effect, with no return fire.
                EffectPool.spawnBullet(b.posX, b.posY, b);
            }
            else if (difficulty == Boss.Difficulty.EASY && MersenneRandom.chance(30))
            {
                // skip shot (easy only)
            }
            else
            {
                final int x = (int) b.posX;
                // Return fire leaves from the impact point with y reduced by 5.
                final int y = (int) b.posY - 5;
                float fireAngle;
                // A single roll picks the aim jitter: 0-49 gives scale 8, 50-69 gives 13, 70-84
                // gives 20 and 85-99 gives 35. Wider misses are therefore rarer.
                final int roll = MersenneRandom.nextInt(100);
                if (roll < 50)
                    fireAngle = (float) GeometryUtil.angleToPlayer(x, y) + MersenneRandom.nextSignedFloat(8.0f);
                else if (roll < 70)
                    fireAngle = (float) GeometryUtil.angleToPlayer(x, y) + MersenneRandom.nextSignedFloat(13.0f);
                else if (roll < 85)
                    fireAngle = (float) GeometryUtil.angleToPlayer(x, y) + MersenneRandom.nextSignedFloat(20.0f);
                else
                    fireAngle = (float) GeometryUtil.angleToPlayer(x, y) + MersenneRandom.nextSignedFloat(35.0f);

                shootAimed(x, y, fireAngle);

                // A further 30% chance adds a second volley in a uniformly random direction.
                if (MersenneRandom.chance(30)) {
                    shootAimed(x, y, MersenneRandom.nextFloat() * 360.0f);
                }
            }
        }

        // The bullet is consumed on every overlap, after which one point of damage advances the
        // boss.
        b.reset();
        advance(1);
    }

    @Override
    protected final void advance(final int damage)
    {
        super.advance(damage);
        // A dying boss makes no further form changes.
        if (state == EnemyState.DYING)
            return;

        // Each case tests only its own threshold, so one call moves the boss at most one form.
        switch (shrinkState)
        {
            case STATE_1:
                if (phaseElapsed > 100)
                {
                    // Each transition trims the hitboxes, lowers the muzzle, fires a ring and
                    // plays the sound, then moves to the next state.
                    hitBoxes[0].height  = 105;
                    hitBoxes[0].centerY = -5;
                    offsetY = 48;
                    spawnBombRing();
                    SoundManager.play(R.raw.bomb_s);
                    shrinkState = BossState.STATE_2;
                }
                break;

            case STATE_2:
                if (phaseElapsed > 250)
                {
                    hitBoxes[0].height  = 95;
                    hitBoxes[0].centerY = -10;
                    hitBoxes[2].height  = 80;
                    hitBoxes[2].centerY = -5;
                    offsetY = 36;
                    spawnBombRing();
                    SoundManager.play(R.raw.bomb_s);
                    shrinkState = BossState.STATE_3;
                }
                break;

            case STATE_3:
                if (phaseElapsed > 400)
                {
                    hitBoxes[0].height  = 50;
                    hitBoxes[0].centerY = -30;
                    hitBoxes[1].height  = 20;
                    hitBoxes[1].centerY = -15;
                    hitBoxes[2].height  = 40;
                    hitBoxes[2].centerY = -20;
                    offsetY = 0;
                    spawnBombRing();
                    SoundManager.play(R.raw.bomb_s);
                    shrinkState = BossState.STATE_4;
                }
                break;

            case STATE_4:
                if (phaseElapsed > 550)
                {
                    hitBoxes[0].height  = 30;
                    hitBoxes[0].centerY = -42;
                    // From here on the wide box is collapsed to zero width and height.
                    hitBoxes[1].width   = 0;
                    hitBoxes[1].height  = 0;
                    hitBoxes[1].centerX = 0;
                    hitBoxes[1].centerY = -40;
                    hitBoxes[2].height  = 20;
                    hitBoxes[2].width   = 80;
                    hitBoxes[2].centerY = -35;
                    offsetY = -18;
                    spawnBombRing();
                    SoundManager.play(R.raw.bomb_s);
                    shrinkState = BossState.STATE_5;
                }
                break;

            case STATE_5:
                if (phaseElapsed > 700)
                {
                    hitBoxes[0].height  = 20;
                    hitBoxes[0].centerY = -46;
                    hitBoxes[1].width   = 0;
                    hitBoxes[1].height  = 0;
                    hitBoxes[1].centerX = 0;
                    hitBoxes[1].centerY = -40;
                    hitBoxes[2].height  = 10;
                    hitBoxes[2].width   = 70;
                    hitBoxes[2].centerY = -50;
                    offsetY = -32;
                    spawnBombRing();
                    SoundManager.play(R.raw.bomb_s);
                    shrinkState = BossState.STATE_6;
                }
                break;

            // STATE_6 is final, so further calls change nothing here.
            default:
                break;
        }
    }

    @Override
    protected final void onStart()
    {
        // 難易度ごとの弾速・加速度・弾数を設定する。
        switch (getDifficultyMap()[difficulty.ordinal()])
        {
            // These are multipliers on the static bases. Normal gives speed 5.8 and accel -0.022;
            // hell gives about 6.96 and -0.0238.
            case 1: // easy
                bulletSpeed = baseSpeed * 0.8f;
                bulletAccel = baseAccel * 0.7f;
                burstCount  = 27;
                break;
            case 2: // normal
                bulletSpeed = baseSpeed * 1.0f;
                bulletAccel = baseAccel * 1.0f;
                burstCount  = 29;
                break;
            case 3: // hard
                bulletSpeed = baseSpeed * 1.05f;
                bulletAccel = baseAccel * 1.025f;
                burstCount  = 31;
                break;
            case 4: // hell
                bulletSpeed = baseSpeed * 1.2f;
                bulletAccel = baseAccel * 1.08f;
                burstCount  = 31;
                break;
            default:
                // Reached only when the map holds 0 for this difficulty.
                throw new IllegalStateException("mDifficulty=" + difficulty);
        }
    }

    @Override
    protected final void onDeparture()
    {
        // Entry is scripted by stateTicks: arc motion at 10, a shake at 105, and at 124 the boss
        // turns ACTIVE with stateTicks and frame cleared.
        if (stateTicks == 10)
        {
            ringEffect.start(this, 240, 140, 90);
        }
        else if (stateTicks == 105)
        {
            shake.start(this, 8.0f, 0.05f);
        }
        else if (stateTicks == 124)
        {
            stateTicks = 0;
            state = EnemyState.ACTIVE;
            frame = 0;
        }
    }

    @Override
    protected final void activePhase0()
    {
        // frame also counts in STATE_1; it starts from 0 because onDeparture zeroed it.
        frame ++;

        // STATE_1 では弾を発射しない。それ以降は HELL 難易度のみ螺旋弾を発射。
        if (shrinkState == BossState.STATE_1)
            return;

        if (difficulty == Boss.Difficulty.HELL)
        {
            // 12 フレームごとに 1 発分を予約し、予約があれば左右対称に発射する
            if (frame % 12 == 0)
            {
                pendingSpirals++;
            }

            if (pendingSpirals > 0)
            {
                // The pair mirrors about 90 degrees; with mAngle at 30 the shots go to 120 and 60.
                BulletManager.fireAngled(posX, posY + offsetY, bulletSpeed * 0.8f, mAngle + 90.0f);
                BulletManager.fireAngled(posX, posY + offsetY, bulletSpeed * 0.8f, 90.0f - mAngle);
                // The angle advances about 6 degrees per pair with jitter, so the two arms turn in
                // opposite directions.
                mAngle += 6.0f + MersenneRandom.nextSignedFloat(0.6f);
                // Only one reservation is spent per frame, so a burst of hits on HELL queues pairs
                // that drain one per frame.
                pendingSpirals--;
                if (pendingSpirals < 0)
                    pendingSpirals = 0;
            }
        }
    }

    @Override
    protected final void onPhasesEnd()
    {
        // Reuses the departure shake motion, here with a single strength argument.
        shake.start(this, 3.0f);
    }

    @Override
    public final void updateDying()
    {
        // The timer drops before the checks, so each value below is met once per countdown.
        dyingTimer --;

        final int x = (int) posX;
        // Effects are centred 52 above posY.
        final int y = (int) (posY - 52);

        // Six ticks spawn a spark ring and a quieter explosion. Ticks 100 and 30 also run their
        // own branches below.
        if (dyingTimer == 150 || dyingTimer == 130
                || dyingTimer == 100 || dyingTimer == 67
                || dyingTimer == 60  || dyingTimer == 30)
        {
            // x and y use separate random angles, so the offset lands anywhere in a 120-wide
            // square around the point rather than on a circle of radius 60.
            final int ox = (int) (Math.cos(MersenneRandom.nextDouble() * 2 * Math.PI) * 60);
            final int oy = (int) (Math.sin(MersenneRandom.nextDouble() * 2 * Math.PI) * 60);
            ParticleSystem.spawnSparkRing(x + ox, y + oy);
            SoundManager.play(R.raw.bomb_m, 0.4f);
        }

        if (dyingTimer == 179)
        {
            ParticleSystem.spawnAimedSpray(x, y, 0);
            SoundManager.play(R.raw.bomb_s);
        }
        else if (dyingTimer == 100)
        {
            ParticleSystem.spawnAimedSpray(x, y, 2);
            SoundManager.play(R.raw.bomb_s);
        }
        else if (dyingTimer == 80)
        {
            ParticleSystem.spawnAimedSpray(x, y, 0);
            SoundManager.play(R.raw.bomb_s);
        }
        else if (dyingTimer == 40)
        {
            SoundManager.play(R.raw.fade_in_noize);
        }
        else if (dyingTimer == 30)
        {
            BattleScene.effectManager.show(y);
        }
        else if (dyingTimer == 1)
        {
            // The last tick before death launches a shockwave ellipse.
            ShockwavePool.spawnEllipse(posX, y, 270.0d, 0.0f, 128, 1200, 35);
        }
        else if (dyingTimer == 0)
        {
            // DEAD stops drawBody from drawing anything.
            state      = EnemyState.DEAD;
            stateTicks = 0;

            ParticleSystem.spawnRingA(x, y);
            ScreenFade.open(posX, y);

            SoundManager.play(R.raw.bomb_l);
        }
    }

    @Override
    public final void drawBody()
    {
        // 形態ごとのボス画像を描く
        if (state == EnemyState.DEAD)
            return;

        // Each form draws pieces of texture 66, which start marked as loaded. The second and third
        // forms draw a top piece plus a separate bottom piece starting at posY.
        switch (shrinkState)
        {
            case STATE_1:
                RenderQueue.drawTexture(66, 550001, posX - 64, posY - 64,
                        128, 128);
                break;

            case STATE_2:
                RenderQueue.drawTexture(66, 550007, posX - 64, posY - 64,
                        128, 65);
                RenderQueue.drawTexture(66, 550002, posX - 64, posY,
                        128, 56);
                break;

            case STATE_3:
                RenderQueue.drawTexture(66, 550007, posX - 64, posY - 64,
                        128, 65);
                RenderQueue.drawTexture(66, 550003, posX - 64, posY,
                        128, 53);
                break;

            case STATE_4:
                RenderQueue.drawTexture(66, 550004, posX - 64, posY - 64,
                        128, 72);
                break;

            case STATE_5:
                RenderQueue.drawTexture(66, 550005, posX - 64, posY - 64,
                        128, 50);
                break;

            case STATE_6:
                RenderQueue.drawTexture(66, 550006, posX - 64, posY - 64,
                        128, 36);
                break;

            default:
                break;
        }
    }

    // ================================================================
    private enum BossState
    {
        /**
         * Forms in order; advance only ever moves forward through them.
         */
        STATE_1, STATE_2, STATE_3, STATE_4, STATE_5, STATE_6;
    }

    /**
     * These bases are shared by all instances and scaled per difficulty in onStart.
     */
    private static float baseSpeed = 5.8f;
    private static float baseAccel = -0.022f;

    /**
     * Shake motion used at departure tick 105 and at phase end.
     */
    private BurstMotion shake;
    private BossState shrinkState;

    /**
     * Lazily built table from Difficulty ordinal to 1 for easy, 2 normal, 3 hard and 4 hell.
     */
    private static int[] difficultyMap = null;

    private static int[] getDifficultyMap() {
        if (difficultyMap == null) {
            difficultyMap = new int[Boss.Difficulty.values().length];
            // Each entry is guarded on its own, so a missing constant leaves only its slot at 0,
            // which the switches treat as default.
            try {
                difficultyMap[Boss.Difficulty.EASY.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                difficultyMap[Boss.Difficulty.HARD.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                difficultyMap[Boss.Difficulty.HELL.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                difficultyMap[Boss.Difficulty.NORMAL.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
        }
        return difficultyMap;
    }

}
