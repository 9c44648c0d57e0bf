/*
 * Plays a flash effect: open spawns a shockwave, clamps the origin to 480 by 640 and starts
 * OPENING. update must run every frame to advance the rotation, the scale and two alpha values.
 * draw then renders two rotated overlays of one texture with those alphas, and both methods do
 * nothing in NONE.
 */
package fenlanex.danmakudeath;

import fenlanex.danmakudeath.graphics.RenderQueue;

public final class ScreenFade {
    enum FadePhase {
        NONE,
        OPENING,
        CLOSING;
    }

    public static FadePhase phase = FadePhase.NONE;

    private static int originX;
    private static int originY;
    private static float offsetX;
    private static float offsetY;
    private static float scaleX;
    private static float scaleY;
    private static int frame;
    private static int curtainX;
    private static int curtainY;
    private static int texture;

    public static void update() {
        if (phase == FadePhase.NONE) return;

        // The frame counter increases before it is used, so the first update after open already
        // gives frame 1.
        ++frame;
        // Progress the 2 delayed fade curtains
        offsetX += 0.08;
        offsetY -= 0.08;
        // Both scales shrink by 0.004 per update down to a floor of 1.0. scaleX reaches it from
        // 1.2 after 50 updates, and scaleY from 1.22 after 55.
        scaleX -= 0.004f;
        scaleY -= 0.004f;
        scaleX = Math.max(scaleX, 1.0f);
        scaleY = Math.max(scaleY, 1.0f);

        switch (phase) {
            case OPENING:
                // Alpha ramps from 0 to 248 over 7 updates; frame 1 gives 248 / 7 = 35 by integer
                // division.
                curtainX = frame * 248 / 7;
                curtainY = frame * 248 / 7;
                curtainX = Math.max(0, Math.min(curtainX, 248));
                curtainY = Math.max(0, Math.min(curtainY, 248));
                if (frame >= 7) {
                    phase = FadePhase.CLOSING;
                    frame = 0;
                }
                break;
            case NONE:
                break;
            case CLOSING:
                curtainX = 248 - (frame * 248 / 70);
                // The second overlay fades 1.15 times faster, reaching 0 at frame 61 (70 / 1.15 ≈
                // 60.9), while the first takes the full 70 frames.
                curtainY = (int)(248.0 - (frame * 248 * 1.15 / 70.0));
                curtainX = Math.max(0, Math.min(curtainX, 248));
                curtainY = Math.max(0, Math.min(curtainY, 248));
                if (frame >= 70) phase = FadePhase.NONE;
                break;
        }
    }

    public static void open(float x, float y) {
        ShockwavePool.spawnCircle(x, y, 100, 800, 25);
        originX = (int)Math.max(0f, Math.min(x, 480f));
        originY = (int)Math.max(0f, Math.min(y, 640f));

        offsetX = 0f;
        offsetY = 0f;
        scaleX = 1.2f;
        scaleY = 1.22f;

        frame = 0;
        phase = FadePhase.OPENING;
    }

    public static void setTexture(int texture) {
        ScreenFade.texture = texture;
    }

    public static void draw() {
        if (phase == FadePhase.NONE) return;
        // Each overlay uses its own scale for both its width and its height.
        RenderQueue.drawTextureRotated(1, curtainX, texture, 290001, originX, originY, 1120f*scaleX, 1280f*scaleX, offsetX);
        RenderQueue.drawTextureRotated(1, curtainY, texture, 290001, originX, originY, 1120f*scaleY, 1280f*scaleY, offsetY);
    }
}
