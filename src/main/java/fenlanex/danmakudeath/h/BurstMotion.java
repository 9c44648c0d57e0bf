/*
 * Makes its actor jitter around the point where start found it: each update advances separate x
 * and y angles by random steps scaled by speed, and grows progress by 0.08·speed up to 1, so the
 * wandering radius widens to the full radius. It never finishes by itself; only stop ends it.
 */
package fenlanex.danmakudeath.h;

import fenlanex.danmakudeath.Actor;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.MersenneRandom;

public final class BurstMotion extends Motion {
    public int angleX;
    public int angleY;
    public float radius;
    public float originX;
    public float originY;
    public float speed;
    public float progress;

    @Override
    public final void update() {
        if (!finished) {

            angleX += (MersenneRandom.nextInt(45) + 20) * speed;
            angleY += (MersenneRandom.nextInt(45) + 20) * speed;
            progress += 0.08f * speed;

            if (progress > 1) {
                progress = 1;
            }

            target.posX = (float) (originX + Math.cos(Math.toRadians(angleX)) * radius * progress);
            target.posY = (float) (originY + Math.sin(Math.toRadians(angleY)) * radius * progress);
        }
    }

    public final void start(final Actor actor, final float r) {
        start(actor, r, 1);
    }

    public final void start(final Actor actor, final float r, final float s) {
        super.attach(actor);
        originX = actor.posX;
        originY = actor.posY;
        angleX = 0;
        angleY = 0;
        radius = r;
        speed = s;
        progress = 0;
        // From replay version 28 on, two extra random values are drawn here for the start angles,
        // so the random sequence depends on the recorded version.
        if (GameBase.replayVersion >= 28) {
            angleX = MersenneRandom.nextInt(360);
            angleY = MersenneRandom.nextInt(360);
        }
    }

}
