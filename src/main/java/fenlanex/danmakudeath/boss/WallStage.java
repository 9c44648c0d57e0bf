/*
 * Runs a wall-shaped boss spread across the top of a 480-wide field, with a single timed phase
 * whose attack repeats every cycleLength ticks of frame. Each cycle starts by picking a random
 * direction and offset and then fires seven lasers, 80 apart, that sweep across the width. HELL
 * uses the wider fireLarge lasers plus rows of homing bullets and bursts aimed at the player,
 * while other settings release homing bullets from six spawn points in batches that grow with
 * difficulty. onStart sets the per-difficulty values that activePhase0 reads, and updateDying
 * counts dyingTimer down through explosions and sounds before ending in DEAD.
 */
package fenlanex.danmakudeath.boss;

import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.BattleScene;
import fenlanex.danmakudeath.BulletManager;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.GeometryUtil;
import fenlanex.danmakudeath.Hitbox;
import fenlanex.danmakudeath.LaserPool;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ParticleSystem;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.ScreenFade;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

public class WallStage extends Boss
{
    /**
     * Six points along the wall, from which spawnRandomBullets picks one at random.
     */
    private static final int[][] spawnPoints=
    {
        {22,115},
        {99,84},
        {196,55},
        {310,54},
        {386,80},
        {464,107}
    };

    /**
     * The 35 values drawBody cycles through. They fall from 200 to 60 and climb back to 195, so
     * the loop wraps with no large jump.
     */
    private static final int[] angleTable=
    {
        200,195,190,185,180,175,170,165,160,155,150,145,140,135,130,125,120,110,105,100,90,85,80,75,70,65,60,
            65,80,110,150,170,180,190,195
    };

    private enum Direction
    {
        RIGHT_TO_LEFT,
        LEFT_TO_RIGHT
    }

    /**
     * Side the laser sweep starts from, re-picked at the start of each cycle.
     */
    private Direction direction;
    /**
     * Random shift of the sweep's starting point, also set at each cycle start; it stays 0 until
     * the first cycle start.
     */
    private int offsetX;
    /**
     * fireY, burstInterval and cycleLength are set per difficulty in onStart and must be set
     * before activePhase0 runs. cycleLength is used there as a modulus, so it must be nonzero.
     */
    private int fireY;
    /**
     * Tick counter of the active phase; onDeparture sets it to 160.
     */
    private int frame;
    private int burstInterval;
    private int cycleLength;

    public WallStage()
    {
        direction=Direction.RIGHT_TO_LEFT;
        frame=0;
    }

    private void fireSmall(int sec)
    {
        // This local offsetX is separate from the field. A left-to-right sweep starts at the
        // field's offset and a right-to-left one at offset+480, then steps 80 per sec toward the
        // other side. For example, right-to-left with offset 10 and sec 3 gives 490-240 = 250, and
        // sec 0 to 6 spans 480 units.
        int offsetX=this.offsetX+(direction==Direction.LEFT_TO_RIGHT?0:480);
        sec=sec*80;
        offsetX+=direction==Direction.LEFT_TO_RIGHT?sec:-sec;
        LaserPool.fire(offsetX,40+MersenneRandom.nextSignedInt(10),
            fireY,270.0f,7.0f,115);
    }

    private void fireLarge(int sec)
    {
        // Placed the same way as fireSmall; only the fifth argument to LaserPool.fire differs,
        // 30.0 against 7.0.
        int offsetX=this.offsetX+(direction==Direction.LEFT_TO_RIGHT?0:480);
        sec=sec*80;
        offsetX+=direction==Direction.LEFT_TO_RIGHT?sec:-sec;
        LaserPool.fire(offsetX,40+MersenneRandom.nextSignedInt(10),
            fireY,270.0f,30.0f,115);
    }

    /**
     * Picks one spawn point and jitters its x and y with nextSignedInt(13). The homing bullet's
     * arguments are also jittered around 70 and 270.
     */
    private static void spawnRandomBullets()
    {
        int randIndex=MersenneRandom.nextInt(spawnPoints.length);
        int x=spawnPoints[randIndex][0]+MersenneRandom.nextSignedInt(13);
        int y=spawnPoints[randIndex][1];
        y+=MersenneRandom.nextSignedInt(13);
        BulletManager.fireHoming(x,y,
            70+MersenneRandom.nextSignedInt(25),13,2.6f,
            270.0f+MersenneRandom.nextSignedFloat(45.0f),4);
    }

    @Override
    public final void start(GameBase env,int stage)
    {
        super.start(env,stage);
        TextureManager.markLoaded(16);
        posX=240;
        posY=50;
        // One 480 by 60 box along the whole top plus six narrower boxes, none with an owner.
        hitBoxes=new Hitbox[7];
        hitBoxes[0]=new Hitbox(240,30,480,60,null);
        hitBoxes[1]=new Hitbox(23,79,46,160,null);
        hitBoxes[2]=new Hitbox(95,63,51,125,null);
        hitBoxes[3]=new Hitbox(188,40,84,80,null);
        hitBoxes[4]=new Hitbox(291,58,33,115,null);
        hitBoxes[5]=new Hitbox(387,52,75,102,null);
        hitBoxes[6]=new Hitbox(455,72,49,143,null);
        // A single phase lasting 1700.
        hitPoints=1;
        phaseDurations=new int[hitPoints];
        phaseDurations[0]=1700;
    }

    @Override
    protected final void onStart()
    {
        switch(difficulty)
        {
            case HELL:
                fireY=50;
                burstInterval=4;
                cycleLength=500;
                break;
            case HARD:
                fireY=62;
                burstInterval=4;
                cycleLength=450;
                break;
            case NORMAL:
                fireY=50;
                burstInterval=5;
                cycleLength=465;
                break;
            case EASY:
                fireY=40;
                burstInterval=6;
                cycleLength=480;
                break;
            default:
                throw new IllegalStateException("mDifficulty="+difficulty);
        }
    }

    @Override
    protected final void onDeparture()
    {
        // Goes ACTIVE at tick 120 with frame at 160, so the first cycle begins partway through. On
        // HARD, cycleTime starts at 160 and the bullet bands still run, but no lasers fire until
        // frame reaches 450. Until then the constructor's RIGHT_TO_LEFT and an offset of 0 stand.
        if(stateTicks==120)
        {
            state=EnemyState.ACTIVE;
            frame=160;
        }
    }

    @Override
    protected final void activePhase0()
    {
        // On HELL the large lasers fire at cycle ticks 0 and 20, then every 25 ticks up to 145.
        if(difficulty==Difficulty.HELL)
        {
            int cycleTime=frame%cycleLength;
            if(cycleTime==0)
            {
                direction=MersenneRandom.nextBoolean()?
                    Direction.LEFT_TO_RIGHT:Direction.RIGHT_TO_LEFT;
                offsetX=MersenneRandom.nextSignedInt(30);
                fireLarge(0);
            }
            else if(cycleTime==20)
                fireLarge(1);
            else if(cycleTime==45)
                fireLarge(2);
            else if(cycleTime==70)
                fireLarge(3);
            else if(cycleTime==95)
                fireLarge(4);
            else if(cycleTime==120)
                fireLarge(5);
            else if(cycleTime==145)
                fireLarge(6);
            // Rows fire at 210, 240 and so on to 360, six in all. Each row starts at x from
            // nextSignedInt(18) and steps 37 up to 517, running past both sides of the 480 width.
            if(cycleTime>180&&cycleTime<380&&cycleTime%30==0)
            {
                for(int x=MersenneRandom.nextSignedInt(18);x<=517;x+=37)
                    BulletManager.fireHoming(x,40.0f,95,17,4.5f,270.0f,4);
            }
            // On every even tick from 202 to 388, one burst fires from a random point near the
            // top, aimed at the player with a jittered angle.
            if(cycleTime>200&&cycleTime<390)
            {
                if(cycleTime%2==0)
                {
                    int randX=MersenneRandom.nextSignedInt(230)+240;
                    int randY=MersenneRandom.nextSignedInt(15)+30;
                    BulletManager.fireBurst(randX,randY,29,8.0f,
                        (float)GeometryUtil.angleToPlayer(randX,randY)
                            +MersenneRandom.nextSignedFloat(2.8f),5);
                }
            }
        }
        else
        {
            // Outside HELL the small lasers fire every 20 ticks from 0 to 120.
            int cycleTime=frame%cycleLength;
            if(cycleTime==0)
            {
                direction=MersenneRandom.nextBoolean()?
                    Direction.LEFT_TO_RIGHT:Direction.RIGHT_TO_LEFT;
                offsetX=MersenneRandom.nextSignedInt(30);
                fireSmall(0);
            }
            else if(cycleTime==20)
                fireSmall(1);
            else if(cycleTime==40)
                fireSmall(2);
            else if(cycleTime==60)
                fireSmall(3);
            else if(cycleTime==80)
                fireSmall(4);
            else if(cycleTime==100)
                fireSmall(5);
            else if(cycleTime==120)
                fireSmall(6);
            // The ranges overlap, so the else-if chain turns them into consecutive bands. Ticks
            // 251-279 give one bullet per burst tick and 280-309 give two; 310-329 give four, on
            // NORMAL and HARD only, and 330-338 give eight, on HARD only. Burst ticks follow frame
            // rather than cycleTime, so with HARD's 450 and interval 4 their alignment shifts by 2
            // each cycle.
            if(cycleTime>250&&cycleTime<280)
            {
                if(frame%burstInterval==0)
                    spawnRandomBullets();
            }
            else if(cycleTime>250&&cycleTime<310)
            {
                if(frame%burstInterval==0)
                {
                    spawnRandomBullets();
                    spawnRandomBullets();
                }
            }
            else if(cycleTime>250&&cycleTime<330)
            {
                if(difficulty==Difficulty.NORMAL||difficulty==Difficulty.HARD)
                    if(frame%burstInterval==0)
                    {
                        spawnRandomBullets();
                        spawnRandomBullets();
                        spawnRandomBullets();
                        spawnRandomBullets();
                    }
            }
            else if(cycleTime>250&&cycleTime<339)
            {
                if(difficulty==Difficulty.HARD)
                    if(frame%burstInterval==0)
                    {
                        spawnRandomBullets();
                        spawnRandomBullets();
                        spawnRandomBullets();
                        spawnRandomBullets();
                        spawnRandomBullets();
                        spawnRandomBullets();
                        spawnRandomBullets();
                        spawnRandomBullets();
                    }
            }
        }
        // Incremented last, so the value onDeparture sets is the first one checked.
        frame++;
    }

    @Override
    protected final void onPhasesEnd(){}

    @Override
    public final void updateDying()
    {
        // Decremented before the checks, so each value below is the one after this tick's
        // decrement.
        dyingTimer--;
        // Ring explosions with a medium sound at six set moments; at 100 and 30 they coincide with
        // events in the chain below.
        if(dyingTimer==150||dyingTimer==130
            ||dyingTimer==100||dyingTimer==67||dyingTimer==60
            ||dyingTimer==30)
        {
            ParticleSystem.spawnRingB((int)posX+MersenneRandom.nextSignedInt(200),
                (int)posY+MersenneRandom.nextSignedInt(40),5);
            SoundManager.play(R.raw.bomb_m,0.4f);
        }
        // Aimed sprays with a small sound at 179, 100 and 80, the sound cue at 40, and the effect
        // manager shown at the boss's y at 30.
        if(dyingTimer==179)
        {
            ParticleSystem.spawnAimedSpray((int)posX+MersenneRandom.nextSignedInt(200),
                (int)posY+40+MersenneRandom.nextSignedInt(20),5);
            SoundManager.play(R.raw.bomb_s);
        }
        else if(dyingTimer==100)
        {
            ParticleSystem.spawnAimedSpray((int)posX+MersenneRandom.nextSignedInt(200),
                (int)posY+MersenneRandom.nextSignedInt(40),5);
            SoundManager.play(R.raw.bomb_s);
        }
        else if(dyingTimer==80)
        {
            ParticleSystem.spawnAimedSpray((int)posX+MersenneRandom.nextSignedInt(200),
                (int)posY+MersenneRandom.nextSignedInt(40),5);
            SoundManager.play(R.raw.bomb_s);
        }
        else if(dyingTimer==40)
            SoundManager.play(R.raw.fade_in_noize);
        else if(dyingTimer==30)
            BattleScene.effectManager.show((int)posY);
        // At 0 the boss becomes DEAD with stateTicks reset. Bursts spawn at x 90, 240 and 390, the
        // fade opens from the boss position, and a large sound plays.
        if(dyingTimer==0)
        {
            state=EnemyState.DEAD;
            stateTicks=0;
            ParticleSystem.spawnBulletBurst(240,50+MersenneRandom.nextSignedInt(40),5);
            ParticleSystem.spawnBulletBurst(90,50+MersenneRandom.nextSignedInt(40),5);
            ParticleSystem.spawnBulletBurst(390,50+MersenneRandom.nextSignedInt(40),5);
            ScreenFade.open(posX,posY);
            SoundManager.play(R.raw.bomb_l);
        }
    }

    @Override
    public final void drawBody()
    {
        // Draws the base image from texture 16 at 480 by 180, then sprite 240002 at 480 by 210
        // with a value from angleTable. The index grows by 0.66 per tick: stateTicks 100 gives 66,
        // 66 % 35 = 31, so the value is 170.
        if(state!=EnemyState.DEAD)
        {
            RenderQueue.drawTexture(16,240001,0.0f,0.0f,480.0f,180.0f);
            RenderQueue.drawTexture(1,
                angleTable[(int)(stateTicks*0.66)%angleTable.length],16,240002,
                0.0f,0.0f,480.0f,210.0f);
        }
    }

    @Override
    protected final int getFadeTexture()
    {
        return 24;
    }
}
