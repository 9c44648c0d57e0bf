/*
 * Collectible drop with a three-state lifecycle. INACTIVE slots are free; FALLING ones move
 * ballistically under gravity and are freed once past the left, right or bottom edge of a 480 by
 * 640 area; PULLED ones home on the player with ever-growing speed. tryCollect tests the player's
 * point against an enlarged box around the pickup, and on contact claims a spark from
 * ParticlePool, plays a sound, adds one to PlayScene.score and frees the slot. update and
 * tryCollect are independent, so a caller must run both each frame for pulled pickups to be
 * collected.
 */
package fenlanex.danmakudeath.drops;

import fenlanex.danmakudeath.GeometryUtil;
import fenlanex.danmakudeath.PlayScene;
import fenlanex.danmakudeath.Player;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class Pickup {
    public Pickup() { super(); reset(); }
    public float x;
    public float y;
    public float velX;
    public float velY;
    public float pullSpeed; //speed of being "pulled" towards player
    public PickupState state;
    public PickupColor color;
    /**
     * Leaves color and pullSpeed untouched; PickupPool.spawn sets color again, but pullSpeed keeps
     * its last value.
     */
    private void reset() {
        x = -999f;
        y = -999f;
        velX = 0;
        velY = 0;
        state = PickupState.INACTIVE;
    }
    public final void update() {
        int left;
        int right;
        int bottom;
        double direction;
        float vel_x;
        float vel_y;
        switch (state) {
            case INACTIVE: break;
            case FALLING:
                //add velocity
                x += velX;
                y += velY;
                //apply gravity
                velY += 0.07f;
                //kill if out of bounds
                left = (int)(x-32/2f);
                right = (int)(x+32/2f);
                bottom = (int)(y+28/2f);
                if (
                    right < 0 ||
                    left > 480 ||
                    bottom > 640
                ) {
                    reset();
                    break;
                }
                break;
            case PULLED:
                // The angle is in degrees, as it goes through Math.toRadians, and the y step is
                // negated to match the screen's downward y.
                direction = GeometryUtil.angleToPlayer(x, y);
                vel_x = (float)(Math.cos(Math.toRadians(direction)) * pullSpeed);
                vel_y = -(float)(Math.sin(Math.toRadians(direction)) * pullSpeed);
                x += vel_x;
                y += vel_y;
                // Grows by 0.45 per frame with no cap; PULLED never ends here, only tryCollect
                // frees the slot.
                pullSpeed += 0.45f;
                break;
        }
    }
    public final void draw(int alpha) {
        if (state == PickupState.INACTIVE) { return; }
        RenderQueue.drawTextureFaded(40, alpha, x, y, 32, 29);
    }
    public final void tryCollect() {
        if (state == PickupState.INACTIVE) { return; }
        int left;
        int right;
        int top;
        int bottom;
        float midX;
        float midY;
        // The collect box reaches two thirds of the sprite size each side: at x = 100 it spans
        // (int)78.67 = 78 to (int)121.33 = 121.
        left = (int)(x-32*2.0/3.0);
        right = (int)(x+32*2.0/3.0);
        top = (int)(y-29*2.0/3.0);
        bottom = (int)(y+29*2.0/3.0);
        if (
                Player.posX >= left && Player.posX <= right &&
                        Player.posY >= top && Player.posY <= bottom
        ) {
            midX = (Player.posX + x) / 2f;
            midY = (Player.posY + y) / 2f;
            //spawn sparks
            Particle p;
            // The next slot is taken whatever its state, so with three slots a fourth quick
            // collection restarts the oldest spark.
            p = ParticlePool.particles[ParticlePool.nextIndex];
            p.x = midX;
            p.y = midY;
            p.size = 25f;
            p.life = 255f;
            p.active = true;
            ParticlePool.nextIndex += 1;
            if (ParticlePool.nextIndex >= ParticlePool.capacity) {
                ParticlePool.nextIndex = 0;
            }
            SoundManager.play(R.raw.pichun);
            PlayScene.score += 1;
            reset();
        }
    }
    public enum PickupState {
        INACTIVE,
        FALLING,
        PULLED,
    }
    public enum PickupColor {
        YELLOW,
        BLUE;
    }
}
