/*
 * Moves its actor from its start position to a target point over a set number of updates, placing
 * it at start plus delta times the interpolator's output for frame/duration, and snapping to the
 * exact target once frame reaches duration. A null interpolator falls back to linear.
 */
package fenlanex.danmakudeath.h;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import fenlanex.danmakudeath.GameBase;

public final class InterpolatedMotion extends fenlanex.danmakudeath.h.Motion {
    private Interpolator easing;
    private int duration;
    private int frame;
    private int endX;
    private int endY;
    private float startX;
    private float startY;
    private float deltaX;
    private float deltaY;

    public InterpolatedMotion(final Interpolator ipo) {
        if (ipo == null) {
            easing = new LinearInterpolator();
        } else {
            easing = ipo;
        }
    }

    @Override
    public final void update() {
        if (!finished) {

            // フレームを進めてから座標を更新する
            if (GameBase.replayVersion >= 24) {
                frame++;
                final float rate = easing.getInterpolation((float) frame / duration);
                target.posX = startX + deltaX * rate;
                target.posY = startY + deltaY * rate;
            }
            // 座標を更新してからフレームを進める
            else {
                final float rate = easing.getInterpolation((float) frame / duration);
                target.posX = startX + deltaX * rate;
                target.posY = startY + deltaY * rate;
                frame++;
            }

            // For duration 3, version 24 and later feed the interpolator 1/3, 2/3 and 1, while
            // older replays feed 0, 1/3 and 2/3 before the snap; both finish on the third update.
            if (frame >= duration) {
                target.posX = endX;
                target.posY = endY;
                finished = true;
            }
        }
    }

    public final void start(final fenlanex.danmakudeath.Actor actor, final int x, final int y, final int frames) {
        super.attach(actor);
        startX = actor.posX;
        startY = actor.posY;
        endX = x;
        endY = y;
        duration = frames;
        deltaX = endX - startX;
        deltaY = endY - startY;
        frame = 0;
    }
}
