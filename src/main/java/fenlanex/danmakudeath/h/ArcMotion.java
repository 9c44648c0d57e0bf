/*
 * Moves its actor from its start position to a target point over a set number of updates, eased by
 * (1 − cos angle)/2 as the angle climbs from 0 toward π, so motion is slowest at both ends.
 */
package fenlanex.danmakudeath.h;

import fenlanex.danmakudeath.Actor;

public final class ArcMotion extends Motion {
    private int steps;
    private int endX;
    private int endY;
    private float startX;
    private float startY;
    private double angle;
    private double angleStep;
    private float halfDeltaX;
    private float halfDeltaY;

    @Override
    public final void update() {
        if (!finished) {
            target.posX = (float) (startX + (-Math.cos(angle) + 1) * halfDeltaX);
            target.posY = (float) (startY + (-Math.cos(angle) + 1) * halfDeltaY);

            angle += angleStep;
            steps--;

            // With frames=4 the updates place the actor at 0, 0.146, 0.5 and 0.854 of the way, and
            // the fourth update then snaps it to the exact end and finishes.
            if (steps <= 0) {
                target.posX = endX;
                target.posY = endY;
                finished = true;
            }
        }
    }

    public final void start(final Actor actor, final int x, final int y, final int frames) {
        super.attach(actor);
        startX = actor.posX;
        startY = actor.posY;
        endX = x;
        endY = y;
        steps = frames;
        angle = 0;
        angleStep = Math.PI / frames;

        final float deltaX = endX - startX;
        final float deltaY = endY - startY;
        halfDeltaX = deltaX / 2;
        halfDeltaY = deltaY / 2;
    }
}
