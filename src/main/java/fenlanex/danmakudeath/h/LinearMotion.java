/*
 * Moves its actor in a straight line at constant velocity, adding that velocity each update and
 * snapping to the exact target when the remaining frame count runs out, which absorbs rounding
 * drift.
 */
package fenlanex.danmakudeath.h;

import fenlanex.danmakudeath.Actor;
import fenlanex.danmakudeath.GeometryUtil;

public final class LinearMotion extends Motion {
    private float velocityX;
    private float velocityY;
    private int targetX;
    private int targetY;
    private int remainingFrames;

    @Override
    public final void update() {
        if (!finished) {

            target.posX += velocityX;
            target.posY += velocityY;

            remainingFrames--;
            if (remainingFrames <= 0) {
                target.posX = targetX;
                target.posY = targetY;
                finished = true;
            }
        }
    }

    public final void start(final Actor actor, final int x, final int y, final float speed) {
        super.attach(actor);

        targetX = x;
        targetY = y;

        final double d = GeometryUtil.distance(target.posX, target.posY, x, y);
        final double deg = GeometryUtil.angleDegrees(target.posX, target.posY, x, y);

        velocityX = (float) (Math.cos(Math.toRadians(deg)) * speed);
        velocityY = -(float) (Math.sin(Math.toRadians(deg)) * speed);
        // The frame count is distance over speed rounded to the nearest integer; for example, a
        // distance of 100 at speed 3 gives 33.83, so 33 frames.
        remainingFrames = (int) (d / speed + 0.5);
    }

    /**
     * An int last argument selects this overload over the speed one, so pass a float to move by
     * speed.
     */
    public final void start(final Actor actor, final int x, final int y, final int frames) {
        super.attach(actor);
        targetX = x;
        targetY = y;
        velocityX = (x - target.posX) / frames;
        velocityY = (y - target.posY) / frames;
        remainingFrames = frames;
    }
}
