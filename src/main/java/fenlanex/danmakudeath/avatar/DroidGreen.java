/*
 * Draws and animates a spinning avatar whose sprite frame is chosen from a rotation angle, along
 * with its shots, shot effect and death burst. update changes an angular velocity (mImpulse) and
 * an angle (mDirection) once per call, and draw reads them to pick one of 18 frames in 20-degree
 * steps from the texture set given by getImageId. init must run before a play session to reset the
 * counter, velocity and angle. During DEPARTURE the avatar spins down on its own and grows as it
 * rises. In NORMAL the horizontal touch delta steers the spin, and a pulsing overlay appears while
 * the shield is charged.
 */
package fenlanex.danmakudeath.avatar;

import fenlanex.danmakudeath.Bullet;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ParticleSystem;
import fenlanex.danmakudeath.Player;
import fenlanex.danmakudeath.PlayerState;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.ShieldSkill;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.ShockwavePool;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

import javax.microedition.khronos.opengles.GL10;

public class DroidGreen extends Avatar {
    /**
     * Set from getImageId while fields are initialized, so a subclass override selects a different
     * texture set; the same id is passed to TextureManager.markLoaded in the constructor.
     */
    private int mImageId = getImageId();
    /**
     * Counts update calls since init; draw uses it only to pulse the alpha of the shield overlay.
     */
    private int mCounter;
    /**
     * Rotation angle in degrees; update wraps it so it stays at or above 0 and below 360, and draw
     * maps it to a sprite frame.
     */
    private float mDirection;
    /**
     * Signed angular velocity; each update adds 0.1 of it (DEPARTURE) or 0.2 of it (otherwise) to
     * mDirection, so a value of 200 turns the sprite 20 or 40 degrees per update.
     */
    private float mImpulse;

    public DroidGreen(GameBase activity, int id, int displaySize) {
        super(activity, id, displaySize);
        TextureManager.markLoaded(mImageId);
    }

    @Override
    public void dispose(GameBase activity) {
    }

    /**
     * Only the DEPARTURE and NORMAL states queue anything; in any other player state the avatar is
     * not drawn.
     */
    @Override
    public void draw(GL10 gl) {
        /* 自機 */
        if (Player.state == PlayerState.DEPARTURE) {
            // Scale grows as the player rises above y = 512: posY 512 gives 1.0 and posY 462 gives
            // 2.0, so the sprite is 86 by 124 before getAvatarDisplaySize is applied.
            final float scaleRate = (float) ((512.0F - Player.posY) * 0.02 + 1.0);
            final float avatarWidth = getAvatarDisplaySize(43f * scaleRate);
            final float avatarHeight = getAvatarDisplaySize(62f * scaleRate);

            // Each frame covers 20 degrees centred on a multiple of 20. For example, an angle of
            // 95 falls in 90 to 110 and draws frame 10006. From 350 up, the choice wraps back to
            // frame 10001, the same frame used below 10.
            if (mDirection < 10) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10001, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 30) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10002, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 50) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10003, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 70) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10004, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 90) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10005, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 110) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10006, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 130) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10007, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 150) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10008, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 170) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10009, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 190) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10010, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 210) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10011, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 230) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10012, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 250) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10013, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 270) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10014, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 290) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10015, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 310) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10016, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 330) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10017, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 350) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10018, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10001, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            }
        } else if (Player.state == PlayerState.NORMAL) {
            // Normal flight uses the fixed 43 by 62 base size with no scaling.
            final int avatarWidth = getAvatarDisplaySize(43);
            final int avatarHeight = getAvatarDisplaySize(62);

            if (mDirection < 10) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10001, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 30) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10002, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 50) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10003, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 70) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10004, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 90) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10005, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 110) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10006, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 130) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10007, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 150) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10008, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 170) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10009, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 190) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10010, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 210) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10011, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 230) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10012, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 250) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10013, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 270) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10014, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 290) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10015, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 310) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10016, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 330) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10017, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else if (mDirection < 350) {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10018, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            } else {
                RenderQueue.drawTextureRotated(0, 255, mImageId, 10001, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
            }

            // The charged-shield overlay repeats the body's 20-degree frame choice over frames
            // 10019 to 10036 and is queued after the body, with 1 as the first argument instead of
            // 0.
            if (ShieldSkill.isCharged()) {
                // Alpha drops by 7 per update and jumps back near 200 each time mCounter*7 passes
                // a multiple of 180, so it stays between 21 and 200: mCounter 10 gives 200 - 70 =
                // 130, and mCounter 26 gives 200 - 2 = 198.
                final int transparency = 200 - (mCounter * 7) % 180;
                if (mDirection < 10) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10019, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 30) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10020, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 50) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10021, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 70) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10022, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 90) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10023, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 110) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10024, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 130) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10025, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 150) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10026, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 170) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10027, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 190) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10028, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 210) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10029, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 230) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10030, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 250) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10031, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 270) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10032, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 290) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10033, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 310) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10034, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 330) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10035, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else if (mDirection < 350) {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10036, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                } else {
                    RenderQueue.drawTextureRotated(1, transparency, mImageId, 10019, Player.posX, Player.posY, avatarWidth, avatarHeight, 0F);
                }
            }
        }
    }

    /**
     * The shot sprite is chosen by the bullet's anchor, frames 10037 to 10041 from left to right,
     * at a fixed 33 by 50 size. age is not used. Any anchor value without a case draws nothing,
     * and a null anchor makes the switch throw NullPointerException.
     */
    @Override
    public void drawBullet(GL10 gl, float xOffset, float yOffset, Bullet.Anchor anchor, int age) {
        switch (anchor) {
            case LEFT:
                RenderQueue.drawTextureRotated(1, 255, mImageId, 10037, xOffset, yOffset, 33f, 50f, 0F);
                break;
            case LEFT_CENTER:
                RenderQueue.drawTextureRotated(1, 255, mImageId, 10038, xOffset, yOffset, 33f, 50f, 0F);
                break;
            case CENTER:
                RenderQueue.drawTextureRotated(1, 255, mImageId, 10039, xOffset, yOffset, 33f, 50f, 0F);
                break;
            case RIGHT_CENTER:
                RenderQueue.drawTextureRotated(1, 255, mImageId, 10040, xOffset, yOffset, 33f, 50f, 0F);
                break;
            case RIGHT:
                RenderQueue.drawTextureRotated(1, 255, mImageId, 10041, xOffset, yOffset, 33f, 50f, 0F);
                break;
        }
    }

    @Override
    public void drawBulletEffect(GL10 gl, float xOffset, float yOffset, float rate) {
        // Size scales linearly with rate, while y shifts down by half the height lost: rate 1
        // draws 84 by 70 at yOffset - 45, and rate 0.5 draws 42 by 35 at yOffset - 27.5.
        RenderQueue.drawTextureRotated(1, 180, mImageId, 10042, xOffset, (1f - rate) * 0.5f * 70f + (yOffset - 45f), 84f * rate, 70f * rate, 0F);
    }

    /**
     * Spawns three ellipse shockwaves at the player position, each with its own random angle from
     * 0 to 360 and with values jittered around 900 and 33, then a star burst and a sound.
     */
    @Override
    public void dyingEffect() {
        ShockwavePool.spawnEllipse(Player.posX, Player.posY, MersenneRandom.nextDouble() * 360.0, 0f, 100, 900 + MersenneRandom.nextSignedInt(50), 33 + MersenneRandom.nextSignedInt(5));
        ShockwavePool.spawnEllipse(Player.posX, Player.posY, MersenneRandom.nextDouble() * 360.0, 0f, 100, 900 + MersenneRandom.nextSignedInt(50), 33 + MersenneRandom.nextSignedInt(5));
        ShockwavePool.spawnEllipse(Player.posX, Player.posY, MersenneRandom.nextDouble() * 360.0, 0f, 100, 900 + MersenneRandom.nextSignedInt(50), 33 + MersenneRandom.nextSignedInt(5));
        // The third argument, 2, matches the value getMyBulletEffectColor returns here; DroidRed
        // changes both to 0.
        ParticleSystem.spawnStarBurst((int) Player.posX, (int) Player.posY, 2, 4);
        SoundManager.play(R.raw.bomb_m);
    }

    /**
     * Called by the mImageId field initializer before any subclass constructor body or subclass
     * field initializer runs, so an override must not depend on subclass fields, which still hold
     * their default values at that point.
     */
    protected int getImageId() {
        return 2;
    }

    @Override
    public int getMyBulletEffectColor() {
        return 2;
    }

    /**
     * Every run starts at angle 0 with full velocity 200, which the DEPARTURE branch of update
     * then lets decay.
     */
    @Override
    public void init() {
        mCounter = 0;
        mImpulse = 200;
        mDirection = 0;
    }

    /**
     * Only touchDeltaX steers; touchDeltaY is ignored.
     */
    @Override
    public void update(float touchDeltaX, float touchDeltaY) {
        mCounter++;
        if (Player.state == PlayerState.DEPARTURE) {
            // Departure takes no touch input. Velocity loses 0.3 per update, so the spin starts at
            // 20 degrees per update and the velocity passes zero after about 667 updates, after
            // which the sprite turns the other way.
            mDirection += mImpulse * .1;
            // A negative angle is raised by 360 before the % because Java's float remainder keeps
            // the sign of the dividend; -20 becomes 340.
            if (mDirection < 0) {
                mDirection += 360;
            }
            mDirection %= 360;
            mImpulse -= .3;
        } else {
            // Input against the current spin counts triple so it brakes faster: impulse 50 with
            // touchDeltaX -10 gives 50 - 30 = 20, while touchDeltaX 10 gives 60. A zero delta adds
            // nothing.
            if (mImpulse * touchDeltaX < 0) {
        	/* タッチ方向と逆に入力した場合はさらに自機を減速 */
                mImpulse += 3 * touchDeltaX;
            } else {
                mImpulse += touchDeltaX;
            }
            // The clamp to plus or minus 200 comes before friction, so the magnitude is at most
            // 199 once friction has applied.
            mImpulse = Math.max(-200, Math.min(mImpulse, 200));
            // Friction pulls the velocity 1 toward zero per update. A value between -1 and 1 is
            // left as it is, so a small leftover spin can persist.
            if (mImpulse > 1) {
                mImpulse -= 1;
            }
            else if(mImpulse < -1) {
            	mImpulse += 1;
            }
            // Steering turns twice as fast as departure: a velocity of 199 adds 39.8 degrees.
            mDirection += mImpulse * .2;
            // Each step is at most about 40 degrees, so adding 360 once is enough to bring a
            // negative sum back into range before the %; for example, 10 + (-30) = -20 becomes
            // 340.
            if (mDirection < 0) {
                mDirection += 360;
            }
            mDirection %= 360;
        }
    }



}
