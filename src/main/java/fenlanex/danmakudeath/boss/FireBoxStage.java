/*
 * Drives a boss whose attacks all come from fireBoxOutline, which sends spreads from the boss
 * toward grid points on the border of a rectangle. The three active-phase hooks share frameCounter
 * as their clock. The first loops through the sub-states held in the Phase field, the second plays
 * a seven-wave cycle, and the third fires alternating large boxes steered by sweepCount. The
 * damage-phase hooks move or start motion helpers, reset frameCounter and set state back to
 * ACTIVE, so each phase's timings count from 1. Separately, update steps an eight-frame sprite
 * cycle in a randomly chosen order, drawBody renders that frame, and start must run first because
 * it creates the hitbox and all three motion helpers.
 */
package fenlanex.danmakudeath.boss;

import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.BulletManager;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.Hitbox;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.Player;
import fenlanex.danmakudeath.ScreenConfig;
import fenlanex.danmakudeath.graphics.RenderQueue;
import fenlanex.danmakudeath.h.ArcMotion;
import fenlanex.danmakudeath.h.BurstMotion;
import fenlanex.danmakudeath.h.LinearMotion;

public class FireBoxStage extends Boss
{
    /**
     * Sub-states that activePhase0 steps through in turn: FIRE_BOXIES, then MOVE, then
     * WAIT_AFTER_MOVE, then back to FIRE_BOXIES.
     */
    private enum Phase
    {
        FIRE_BOXIES,
        MOVE,
        WAIT_AFTER_MOVE
    }

    /**
     * Order in which update walks the sprite frames. Every order shows 250001 on frame 0, so
     * switching order on that frame never makes the picture jump.
     */
    private enum Rotation
    {
        CLOCKWISE,
        COUNTERCLOCKWISE,
        BACK_TO_FRONT,
        FRONT_TO_BACK
    }

    /**
     * Sprite index drawn by drawBody, rewritten by update on every tick from the frame number and
     * the rotation.
     */
    int                       bulletSprite;
    /**
     * Tick counter shared by all three active phases. Each phase increments it before its checks,
     * so after a reset to 0 the first value any check sees is 1.
     */
    private                   int frameCounter;
    /**
     * Counts the large boxes fired in activePhase2; its parity picks the side of the next box.
     */
    private                   int sweepCount;
    /**
     * Current sub-state of activePhase0 only; the damage hooks leave it as it is.
     */
    private                   Phase phase;
    /**
     * Motion helpers, all created in start. launcher moves the boss to set points, sweeper carries
     * it sideways in activePhase0, and spinner is started on entering phase 1 and when the phases
     * end.
     */
    private                   BurstMotion spinner;
    private                   ArcMotion launcher;
    private                   LinearMotion sweeper;
    private                   Rotation rotation;

    /**
     * Starts in the clockwise order on its first sprite and in the FIRE_BOXIES sub-state, with
     * both counters at zero.
     */
    public FireBoxStage()
    {
        rotation=Rotation.CLOCKWISE;
        bulletSprite=250001;
        frameCounter=0;
        phase=Phase.FIRE_BOXIES;
        sweepCount=0;
    }

    // Fires bullets from the origin toward the outline of a rectangle centred on (cornerX, cornerY).
    private static void fireBoxOutline(
        int originX,int originY,
            int cornerX,int cornerY,
            int width,int height,
            int bulletCount,
            float speed,int angularWidth)
    {
        // Top-left of the rectangle. width/2 is integer division, so width 45 around x 240 gives
        // left (int)(240-22+0.5) = 218.
        int left=(int)(cornerX-width/2+0.5);
        int top=(int)(cornerY-height/2+0.5);
        // One segment per angularWidth*0.4 units of side, truncated: width 100 with angularWidth
        // 40 gives 100/16 = 6.25, so 6. Each side must be at least angularWidth*0.4 long, or the
        // count is 0 and sx or sy becomes infinite.
        int segW=(int)(width/(angularWidth*0.4));
        int segH=(int)(height/(angularWidth*0.4));
        // Grid step, stretched so that segW steps span the full width exactly; for example 100/6
        // is about 16.67.
        float sx=(float)width/(float)segW;
        float sy=(float)height/(float)segH;
        float curX=left;
        float curY=top;
        // Walks a (segW+1) by (segH+1) grid row by row, but only border points fire, so a 6 by 6
        // segment box fires from 24 of its 49 points.
        for(int row=0;row<=segH;row++)
        {
            for(int col=0;col<=segW;col++)
            {
                // Each shot gives fireSpread the offset from the origin to the grid point divided
                // by bulletCount, together with bulletCount itself and the speed.
                if(col==0||row==0||col==segW||row==segH)
                    BulletManager.fireSpread(originX,originY,angularWidth,
                        (curX-originX)/bulletCount,(curY-originY)/bulletCount,
                        bulletCount,speed);
                curX+=sx;
            }
            // Rewinds to the left edge before stepping down one row.
            curX=left;
            curY+=sy;
        }
    }

    @Override
    public final void update()
    {
        super.update();
        // Animation frame, advancing every third tick over an 8-frame cycle.
        int phase=(int)(stateTicks/3)%8;
        // This local frame number is separate from the phase field. Frame 0 lasts three ticks, and
        // on each of them a roll of nextInt(100) below 50 picks a new rotation, so the order can
        // be re-rolled up to three times per cycle.
        if(phase==0)
        {
            if(MersenneRandom.nextInt(100)<50)
            {
                // Values 0 to 3 map onto the four rotations; any other value keeps the current
                // one.
                int val=MersenneRandom.nextInt(4);
                Rotation newRot;
                if(val==0)
                    newRot=Rotation.CLOCKWISE;
                else if(val==1)
                    newRot=Rotation.COUNTERCLOCKWISE;
                else if(val==2)
                    newRot=Rotation.BACK_TO_FRONT;
                else if(val==3)
                    newRot=Rotation.FRONT_TO_BACK;
                else
                    newRot=rotation;
                rotation=newRot;
            }
        }
        // Clockwise counts up from 250001 to 250008, and counterclockwise shows 250001 and then
        // counts down from 250008. The other two orders show 250001 and then run 250009 to 250015
        // upward or downward.
        if(rotation==Rotation.CLOCKWISE)
        {
            if(phase==0)
                bulletSprite=250001;
            else if(phase==1)
                bulletSprite=250002;
            else if(phase==2)
                bulletSprite=250003;
            else if(phase==3)
                bulletSprite=250004;
            else if(phase==4)
                bulletSprite=250005;
            else if(phase==5)
                bulletSprite=250006;
            else if(phase==6)
                bulletSprite=250007;
            else if(phase==7)
                bulletSprite=250008;
        }
        else if(rotation==Rotation.COUNTERCLOCKWISE)
        {
            if(phase==0)
                bulletSprite=250001;
            else if(phase==1)
                bulletSprite=250008;
            else if(phase==2)
                bulletSprite=250007;
            else if(phase==3)
                bulletSprite=250006;
            else if(phase==4)
                bulletSprite=250005;
            else if(phase==5)
                bulletSprite=250004;
            else if(phase==6)
                bulletSprite=250003;
            else if(phase==7)
                bulletSprite=250002;
        }
        else if(rotation==Rotation.BACK_TO_FRONT)
        {
            if(phase==0)
                bulletSprite=250001;
            else if(phase==1)
                bulletSprite=250009;
            else if(phase==2)
                bulletSprite=250010;
            else if(phase==3)
                bulletSprite=250011;
            else if(phase==4)
                bulletSprite=250012;
            else if(phase==5)
                bulletSprite=250013;
            else if(phase==6)
                bulletSprite=250014;
            else if(phase==7)
                bulletSprite=250015;
        }
        else if(rotation==Rotation.FRONT_TO_BACK)
        {
            if(phase==0)
                bulletSprite=250001;
            else if(phase==1)
                bulletSprite=250015;
            else if(phase==2)
                bulletSprite=250014;
            else if(phase==3)
                bulletSprite=250013;
            else if(phase==4)
                bulletSprite=250012;
            else if(phase==5)
                bulletSprite=250011;
            else if(phase==6)
                bulletSprite=250010;
            else if(phase==7)
                bulletSprite=250009;
        }
    }

    @Override
    public final void start(GameBase env,int stage)
    {
        super.start(env,stage);
        // Texture 17 is the one drawBody draws from.
        TextureManager.markLoaded(17);
        // The boss begins at (0, -100), and onDeparture then moves it with the launcher.
        posX=0;
        posY=-100;
        hitBoxes=new Hitbox[1];
        hitBoxes[0]=new Hitbox(0,-5,100,100,this);
        // Three phases of 500 each; hitPoints is set to their count, 3.
        phaseDurations=new int[]{
            500,500,500
        };
        hitPoints=phaseDurations.length;
        // These must exist before onDeparture and the phase hooks call start on them.
        spinner=new BurstMotion();
        launcher=new ArcMotion();
        sweeper=new LinearMotion();
    }

    @Override
    protected final void onDeparture()
    {
        // At tick 0 the launcher heads for the middle of the logical width at y 120 with argument
        // 90. At tick 120 stateTicks resets and the fight goes ACTIVE.
        if(stateTicks==0)
            launcher
                .start(this,ScreenConfig.logicalWidth/2,120,90);
        else if(stateTicks==120)
        {
            stateTicks=0;
            state=EnemyState.ACTIVE;
        }
    }

    @Override
    protected final void activePhase0()
    {
        frameCounter++;
        // On HELL only, every 40th tick while the player's y is at most the boss's, an extra 100
        // by 100 box centred on the player is fired. All three active phases open with this same
        // check.
        if(difficulty==Difficulty.HELL&&Player.posY<=posY&&frameCounter%40==0)
        {
            fireBoxOutline((int)posX,(int)posY,
                (int)Player.posX,(int)Player.posY,100,100,30,5.0f,40);
        }
        if(phase==Phase.FIRE_BOXIES)
        {
            // Harder settings use larger boxes and a shorter gap between the two volleys.
            int width;
            int delay;
            switch(difficulty)
            {
                case EASY:
                    width=40;
                    delay=24;
                    break;
                case NORMAL:
                    width=45;
                    delay=23;
                    break;
                case HARD:
                    width=52;
                    delay=22;
                    break;
                case HELL:
                    width=56;
                    delay=22;
                    break;
                default:
                    throw new IllegalStateException();
            }
            // The first volley aims five boxes, centred at x 40 to 440 in steps of 100, level with
            // the boss.
            if(frameCounter==1)
            {
                fireBoxOutline((int)posX,(int)posY,240,(int)posY,
                    width,width,20,4.5f,30);
                fireBoxOutline((int)posX,(int)posY,340,(int)posY,
                    width,width,20,4.5f,30);
                fireBoxOutline((int)posX,(int)posY,140,(int)posY,
                    width,width,20,4.5f,30);
                fireBoxOutline((int)posX,(int)posY,440,(int)posY,
                    width,width,20,4.5f,30);
                fireBoxOutline((int)posX,(int)posY,40,(int)posY,
                    width,width,20,4.5f,30);
            }
            else if(frameCounter==delay+1)
            {
                // After delay more ticks (tick 25 on EASY) a second volley lands halfway between,
                // at -10 to 490, filling the gaps left by the first.
                fireBoxOutline((int)posX,(int)posY,190,(int)posY,
                    width,width,20,4.5f,30);
                fireBoxOutline((int)posX,(int)posY,290,(int)posY,
                    width,width,20,4.5f,30);
                fireBoxOutline((int)posX,(int)posY,90,(int)posY,
                    width,width,20,4.5f,30);
                fireBoxOutline((int)posX,(int)posY,390,(int)posY,
                    width,width,20,4.5f,30);
                fireBoxOutline((int)posX,(int)posY,-10,(int)posY,
                    width,width,20,4.5f,30);
                fireBoxOutline((int)posX,(int)posY,490,(int)posY,
                    width,width,20,4.5f,30);
            }
            else if(frameCounter==85)
            {
                // At tick 85 the sweeper carries the boss to a random edge, x 0 or 480, with
                // argument 90, and MOVE starts on a fresh counter.
                if(MersenneRandom.nextBoolean())
                    sweeper.start(this,0,(int)posY,90);
                else
                    sweeper.start(this,480,(int)posY,90);
                phase=Phase.MOVE;
                frameCounter=0;
            }
        }
        else if(phase==Phase.MOVE)
        {
            // While moving, a box centred on the boss itself is fired every 35 ticks, the first at
            // tick 35.
            if(frameCounter%35==0)
            {
                int width;
                int height;
                switch(difficulty)
                {
                    case EASY:
                        width=116;
                        height=84;
                        break;
                    case NORMAL:
                        width=140;
                        height=95;
                        break;
                    case HARD:
                        width=160;
                        height=100;
                        break;
                    case HELL:
                        width=200;
                        height=104;
                        break;
                    default:
                        throw new IllegalStateException();
                }
                fireBoxOutline((int)posX,(int)posY,(int)posX,(int)posY,
                    width,height,20,4.5f,36);
            }
            // A new move starts only once the previous one has finished. Nothing starts up to tick
            // 90, which covers the first sweep. After that the boss crosses to the far edge with
            // argument 180; from tick 270 it returns to x 240, and from tick 360 it switches to
            // waiting.
            if(sweeper.isFinished())
            {
                if(frameCounter>=360)
                {
                    phase=Phase.WAIT_AFTER_MOVE;
                    frameCounter=0;
                }
                else if(frameCounter>=270)
                    sweeper.start(this,240,(int)posY,90);
                else if(frameCounter>90)
                {
                    if(posX<240)
                        sweeper.start(this,480,(int)posY,180);
                    else
                        sweeper.start(this,0,(int)posY,180);
                }
            }
        }
        else if(phase==Phase.WAIT_AFTER_MOVE)
        {
            // Waits 60 ticks, then loops back to FIRE_BOXIES on a fresh counter so its volleys
            // fire again at tick 1.
            if(frameCounter>=60)
            {
                phase=Phase.FIRE_BOXIES;
                frameCounter=0;
            }
        }
    }

    @Override
    protected final void activePhase1()
    {
        // The default of 100 holds on HARD and HELL, which set only the speed.
        int width=100;
        float speed;
        frameCounter++;
        if(difficulty==Difficulty.HELL&&Player.posY<=posY&&frameCounter%40==0)
        {
            fireBoxOutline((int)posX,(int)posY,
                (int)Player.posX,(int)Player.posY,100,100,30,5.0f,40);
        }
        switch(difficulty)
        {
            case EASY:
                width=80;
                speed=4.5f;
                break;
            case NORMAL:
                width=90;
                speed=5.0f;
                break;
            case HARD:
                speed=5.5f;
                break;
            case HELL:
                speed=8.0f;
                break;
            default:
                throw new IllegalStateException();
        }
        // Waves are spaced inversely to bullet speed: 26*(4.5/speed), truncated, gives 26 on EASY,
        // 23 on NORMAL, 21 on HARD and 14 on HELL.
        int waveInterval=(int)(26*(4.5f/speed));
        // Box centres step outward from the boss through 0, ±70 and ±140, then 0 with ±210, and
        // back in through ±140 and ±70. On EASY the waves fall at ticks 1, 26, 56, 89, 124 and
        // 154, and the counter resets at 179 so that the next tick restarts the cycle.
        if(frameCounter==1)
            fireBoxOutline((int)posX,(int)posY,(int)posX,(int)posY,width,60,
                20,speed,36);
        else if(frameCounter==waveInterval)
        {
            fireBoxOutline((int)posX,(int)posY,(int)posX-70,
                (int)posY,width,60,20,speed,36);
            fireBoxOutline((int)posX,(int)posY,(int)posX+70,
                (int)posY,width,60,20,speed,36);
        }
        else if(frameCounter==(int)(waveInterval*2.17))
        {
            fireBoxOutline((int)posX,(int)posY,(int)posX-140,
                (int)posY,width,60,20,speed,36);
            fireBoxOutline((int)posX,(int)posY,(int)posX+140,
                (int)posY,width,60,20,speed,36);
        }
        else if(frameCounter==(int)(waveInterval*3.45))
        {
            fireBoxOutline((int)posX,(int)posY,(int)posX,
                (int)posY,width,60,20,speed,36);
            fireBoxOutline((int)posX,(int)posY,(int)posX-210,
                (int)posY,width,60,20,speed,36);
            fireBoxOutline((int)posX,(int)posY,(int)posX+210,
                (int)posY,width,60,20,speed,36);
        }
        else if(frameCounter==(int)(waveInterval*4.77))
        {
            fireBoxOutline((int)posX,(int)posY,(int)posX-140,
                (int)posY,width,60,20,speed,36);
            fireBoxOutline((int)posX,(int)posY,(int)posX+140,
                (int)posY,width,60,20,speed,36);
        }
        else if(frameCounter==(int)(waveInterval*5.94))
        {
            fireBoxOutline((int)posX,(int)posY,(int)posX-70,
                (int)posY,width,60,20,speed,36);
            fireBoxOutline((int)posX,(int)posY,(int)posX+70,
                (int)posY,width,60,20,speed,36);
        }
        else if(frameCounter==(int)(waveInterval*6.9))
            frameCounter=0;
    }

    @Override
    protected final void activePhase2()
    {
        frameCounter++;
        if(difficulty==Difficulty.HELL&&Player.posY<=posY&&frameCounter%40==0)
        {
            fireBoxOutline((int)posX,(int)posY,(int)Player.posX,(int)Player.posY,
                100,100,30,5.0f,40);
        }
        int width;
        int height;
        switch(difficulty)
        {
            case EASY:
                width=390;
                height=300;
                break;
            case NORMAL:
                width=450;
                height=310;
                break;
            case HARD:
                width=530;
                height=320;
                break;
            case HELL:
                width=550;
                height=335;
                break;
            default:
                throw new IllegalStateException();
        }
        // Every 90 ticks one large box is centred at half its height. Its x mirrors the boss about
        // 240 and is shifted 130 left or right by sweepCount's parity, so with the boss at 240 it
        // alternates between 110 and 370.
        if(frameCounter%90==0)
        {
            int x;
            if(sweepCount%2==0)
                x=240-(int)posX+240-130;
            else
                x=240-(int)posX+240+130;
            // With angularWidth 45 the grid step is 18, so the 390 by 300 EASY box has 21 by 16
            // segments and fires from 74 border points.
            fireBoxOutline((int)posX,(int)posY,x,height/2,
                width,height,50,4.5f,45);
            sweepCount++;
        }
    }

    @Override
    protected final void damagePhase1()
    {
        // Tick 1 sends the boss toward (240, 120) with argument 60. After tick 70 the spinner
        // starts and phase 1's wave cycle begins from tick 1.
        if(stateTicks==1)
            launcher.start(this,240,120,60);
        if(stateTicks>70)
        {
            spinner.start(this,8.0f,0.05f);
            state=EnemyState.ACTIVE;
            frameCounter=0;
        }
    }

    @Override
    protected final void damagePhase2()
    {
        // After 30 ticks phase 2 begins on a fresh counter, and a random starting parity for
        // sweepCount makes the first box's side random.
        if(stateTicks>30)
        {
            state=EnemyState.ACTIVE;
            frameCounter=0;
            sweepCount=MersenneRandom.nextInt(2);
        }
    }

    @Override
    protected final void onPhasesEnd()
    {
        spinner.start(this,3.0f);
    }

    @Override
    public final void drawBody()
    {
        // Draws the current sprite from texture 17, 126 by 126 at the boss position, unless the
        // boss is DEAD.
        if(state!=EnemyState.DEAD)
            RenderQueue.drawTextureFaded(
                17,bulletSprite ,posX,posY,126.0f,126.0f);
    }
}
