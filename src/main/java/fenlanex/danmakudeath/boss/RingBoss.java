/*
 * Drives a spinning boss that sprays three independent rotating streams of bursts, named ring, rod
 * and fan. onStart sets each stream's interval and angle step per difficulty. The boss enters
 * along an arc; once the arc ends, onDeparture starts an orbit, randomizes the three angles and
 * stateTicks, and goes ACTIVE. activePhase0 fires each stream whose interval divides stateTicks,
 * and update turns the sprite by 5 per call for drawBody.
 */
package fenlanex.danmakudeath.boss;

import fenlanex.danmakudeath.BulletManager;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.Hitbox;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;
import fenlanex.danmakudeath.h.ArcMotion;
import fenlanex.danmakudeath.h.BurstMotion;
import fenlanex.danmakudeath.h.OrbitMotion;

public class RingBoss extends Boss
{
    /**
     * Orbit started once the entry arc finishes.
     */
    private OrbitMotion spiralEffect;
    private ArcMotion   ringEffect;
    /**
     * Rotation passed to drawBody. It rises by 5 per update and is never reset.
     */
    private int         frame;

    // === パターンステップ ===
    private int ringInterval, rodInterval, fanInterval;  // 発射間隔（フレーム数）
    private float ringStep, rodStep, fanStep;            // 角度更新量（度/発射）
    private float bulletSpeed;                           // 弾速
    /**
     * Each angle grows by its step after firing and starts from a random value when the boss
     * becomes ACTIVE.
     */
    private float ringAngle, rodAngle, fanAngle;         // 各パターンの発射角

    @Override
    protected final int getFadeTexture()
    {
        return 26;
    }

    private static int[] difficultyMap = null;

    private static int[] getDifficultyMap() {
        if (difficultyMap == null) {
            difficultyMap = new int[Boss.Difficulty.values().length];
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

    private BurstMotion shake;

    @Override
    public final void start(final GameBase animation, final int animationResId)
    {
        super.start(animation, animationResId);

        TextureManager.markLoaded(12);

        // 画面右外の初期位置から開始
        posX  = 580;
        posY  = 90;

        hitBoxes = new Hitbox[2];
        // Two crossed boxes, one wide and one tall, share the centre.
        hitBoxes[0] = new Hitbox(0, 0, 160, 100, this);
        hitBoxes[1] = new Hitbox(0, 0, 100, 160, this);

        hitPoints = 1;
        
        // フェーズに1つの要素を設定します
        phaseDurations = new int[hitPoints];
        // A single phase of 1300 ticks.
        phaseDurations[0] = 1300;

        shake        = new BurstMotion();
        spiralEffect = new OrbitMotion();
        ringEffect   = new ArcMotion();
    }

    /**
     * 難易度ごとの発射間隔・角度更新量・弾速の設定。
     */
    @Override
    protected final void onStart()
    {
        // Intervals are tick counts tested with modulo in activePhase0. On normal the ring fires
        // every 2 ticks and turns 9 degrees, so a full turn takes 40 volleys, or 80 ticks.
        switch (getDifficultyMap()[difficulty.ordinal()])
        {
            case 1: // easy
                // NORMAL の遅い版
                ringInterval = 3;   ringStep = 10f;  bulletSpeed = 2.4f;
                rodInterval  = 3;   rodStep  = 6.5f;
                fanInterval  = 5;   fanStep  = 5.3f;
                break;
            case 2: // normal
                ringInterval = 2;   ringStep = 9.0f; bulletSpeed = 2.6f;
                rodInterval  = 2;   rodStep  = 5.0f;
                fanInterval  = 4;   fanStep  = 4.7f;
                break;
            case 3: // hard
                // NORMAL より高速・高頻度
                ringInterval = 2;   ringStep = 9.0f; bulletSpeed = 3.0f;
                rodInterval  = 2;   rodStep  = 5.0f;
                fanInterval  = 3;   fanStep  = 3.5f;
                break;
            case 4: // hell
                // 最高難度
                ringInterval = 2;   ringStep = 8.0f; bulletSpeed = 3.8f;
                rodInterval  = 2;   rodStep  = 5.0f;
                fanInterval  = 3;   fanStep  = 3.5f;
                break;
        }
    }

    @Override
    protected final void onDeparture()
    {
        if (stateTicks == 5)
        {
            ringEffect.start(this, 240, 90, 120);
        }

        // Polled every tick after 5; the tick the arc finishes triggers the orbit and activation.
        if (stateTicks > 5 && ringEffect.isFinished())
        {
            spiralEffect.start(this, 240, 140, 90, 140, 50, 700, fenlanex.danmakudeath.h.OrbitMotion.RotationDirection.COUNTERCLOCKWISE);
            // A random stateTicks shifts which ticks the modulo checks hit, so the streams do not
            // start at a fixed tick.
            stateTicks  = MersenneRandom.nextInt(100);
            ringAngle     = MersenneRandom.nextFloat() * 360.0f;
            rodAngle    = MersenneRandom.nextFloat() * 360.0f;
            fanAngle    = MersenneRandom.nextFloat() * 360.0f;
            state      = EnemyState.ACTIVE;
        }
    }

    /**
     * アクティブフェーズ毎フレーム更新。
     */
    @Override
    protected final void activePhase0()
    {
        // With interval 2, a ring fires on every even stateTicks.
        if (stateTicks % ringInterval == 0)
        {
            BulletManager.fireBurst(
                    (int) posX, (int) posY, 31, bulletSpeed, ringAngle, 4);

            // HARD adds an opposing ring at 1.1x speed. HELL instead adds two rings at +120 and
            // +240 degrees, making a three-way ring.
            if (difficulty == Boss.Difficulty.HARD)
            {
                BulletManager.fireBurst(
                        (int) posX, (int) posY, 39, bulletSpeed * 1.1f,
                        ringAngle + 180.0f, 4);
            }
            else if (difficulty == Boss.Difficulty.HELL)
            {
                BulletManager.fireBurst(
                        (int) posX, (int) posY, 37, bulletSpeed * 1.1f,
                        ringAngle + 120.0f, 4);
                BulletManager.fireBurst(
                        (int) posX, (int) posY, 42, bulletSpeed * 1.1f,
                        ringAngle + 240.0f, 4);
            }

            ringAngle += ringStep;
        }

        // The rod and fan streams use fixed speeds of 2.0 and 1.65, so only the ring stream
        // follows bulletSpeed.
        if (stateTicks % rodInterval == 0)
        {
            BulletManager.fireBurst(
                    (int) posX, (int) posY, 23, 2.0f, rodAngle, 4);

            // HELL doubles both slower streams with opposite copies.
            if (difficulty == Boss.Difficulty.HELL)
            {
                BulletManager.fireBurst(
                        (int) posX, (int) posY, 25, 2.0f,
                        rodAngle + 180.0f, 4);
            }

            rodAngle += rodStep;
        }

        if (stateTicks % fanInterval == 0)
        {
            BulletManager.fireBurst(
                    (int) posX, (int) posY, 17, 1.65f, fanAngle, 4);

            if (difficulty == Boss.Difficulty.HELL)
            {
                BulletManager.fireBurst(
                        (int) posX, (int) posY, 19, 1.65f,
                        fanAngle + 180.0f, 4);
            }

            fanAngle += fanStep;
        }
    }

    @Override
    protected final void onPhasesEnd()
    {
        shake.start(this, 3.0f);
    }

    @Override
    public final void drawBody()
    {
        if (state == EnemyState.DEAD)
            return;

        // frame に応じて回転させて描く
        RenderQueue.drawTextureRotated(
                1, 255, 12, 170001,
                posX, posY, 256, 256, frame);
    }

    @Override
    public final void update()
    {
        // Base update runs first, then the rotation counter rises.
        super.update();

        // 回転描画用のカウンタを進める
        frame += 5;
    }
}
