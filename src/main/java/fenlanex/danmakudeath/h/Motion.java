/*
 * Base for per-update actor movers: attach binds the actor, registers this motion as its
 * activeMotion and clears finished; subclasses then advance in update.
 */
package fenlanex.danmakudeath.h;

import fenlanex.danmakudeath.Actor;

public abstract class Motion {
    boolean finished = true;
    Actor target;

    protected final void attach(final Actor actor) {
        finished = false;
        target = actor;
        target.activeMotion = this;
    }

    public final void stop() {
        finished = true;
    }

    public final boolean isFinished() {
        return finished;
    }

    public abstract void update();
}
