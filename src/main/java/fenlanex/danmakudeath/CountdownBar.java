package fenlanex.danmakudeath;

import fenlanex.danmakudeath.graphics.RenderQueue;

/**
 * An on-screen sweep shown for a fixed number of frames: show(y) arms it,
 * tick() counts it down and hides it, draw() paints a shape derived only
 * from the remaining time.
 */
public final class CountdownBar {
	private int baseY;
	private int timer;
	private boolean visible = false;

	/**
	 * Counts the remaining lifetime down and hides the sweep once it runs out.
	 */
	public final void tick() {
		timer--;
		if(timer <= 0)
			visible = false;
	}

	public final void show(int y) {
		baseY = y;
		timer = 30;
		visible = true;
	}

	public final void draw() {
		if (visible) {
			// 255 - timer * 9 is negative for the first frames, so clamp it.
			int alpha = GeometryUtil.clampByte(255 - timer * 9);
			int color = RenderQueue.packColor(255, 255, 255, alpha);
			// Both edges meet at baseY - 10 with a logical height of 640. At timer 30 the box runs
			// from baseY - 640 to baseY + 620, and each frame takes 21 off each side.
			RenderQueue.drawBox(color, -1.0f, baseY - ScreenConfig.logicalHeight + ((30 - timer) * 21),
					ScreenConfig.logicalWidth + 2, timer * 21 * 2);
		}
	}
}
