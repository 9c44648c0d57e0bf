/*
 * Moves its actor around an ellipse centred on (centerX, centerY) with radii radiusX and radiusY,
 * advancing the angle by 2π/steps per update so a full lap takes steps updates. The y term is
 * subtracted, so a growing angle lowers posY as the angle goes from 0 toward π/2. It never
 * finishes by itself; stop ends it.
 */
package fenlanex.danmakudeath.h;

import fenlanex.danmakudeath.GameBase;

public final class OrbitMotion extends Motion {
    public float radiusX;
    public float radiusY;
    public int centerX;
    public int centerY;
    public double angle;
    public double angleStep;
    public RotationDirection direction;

    @Override
    public final void update() {
        if (!finished) {

            // 角度を進めてから座標を更新する
            if (GameBase.replayVersion >= 24) {
                // From version 24 on, the first update already places the actor one step past
                // initialAngle; older replays show initialAngle itself first.
                switch (direction) {
                    case CLOCKWISE:
                        angle -= angleStep;
                        break;

                    case COUNTERCLOCKWISE:
                        angle += angleStep;
                        break;

                    default:
                        throw new IllegalStateException("mRotationType=" + direction);
                }
                target.posX = centerX + (float) (Math.cos(angle) * radiusX);
                target.posY = centerY - (float) (Math.sin(angle) * radiusY);

            }
            // 座標を更新してから角度を進める
            else {
                target.posX = centerX + (float) (Math.cos(angle) * radiusX);
                target.posY = centerY - (float) (Math.sin(angle) * radiusY);
                switch (direction) {
                    case CLOCKWISE:
                        angle -= angleStep;
                        break;

                    case COUNTERCLOCKWISE:
                        angle += angleStep;
                        break;

                    default:
                        throw new IllegalStateException("mRotationType=" + direction);
                }
            }

        }
    }

    public final void start(final fenlanex.danmakudeath.Actor actor, final int cx, final int cy, final int initialAngle,
                      final int radiusX, final int radiusY, final int steps, final RotationDirection direction) {
        super.attach(actor);
        this.centerX = cx;
        this.centerY = cy;
        // initialAngle is in degrees while the stored angle is in radians; for example, 90 becomes
        // π/2 and places the actor at (centerX, centerY − radiusY).
        this.angle = Math.toRadians(initialAngle);
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        angleStep = 2 * Math.PI / steps;
        this.direction = direction;
    }

    public enum RotationDirection {
        CLOCKWISE,
        COUNTERCLOCKWISE
    }
}
