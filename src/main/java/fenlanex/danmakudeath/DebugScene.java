/*
 * Scene that does nothing on update or leave; its draw queues a red quad, then a partly
 * transparent blue box of the same size offset by 5 on each axis.
 */
package fenlanex.danmakudeath;

import fenlanex.danmakudeath.graphics.RenderQueue;

import javax.microedition.khronos.opengles.GL10;

public final class DebugScene extends Scene {

	@Override
	public final void update() {
	}

	@Override
	public final void leave(GameBase game) {
	}

	@Override
	public final void draw(GL10 gl10) {
		RenderQueue.drawQuad(RenderQueue.packColor(255, 0, 0, 255), 55.0f, 55.0f, 11.0f, 11.0f);
		RenderQueue.drawBox(RenderQueue.packColor(0, 0, 255, 150), 50.0f, 50.0f, 11.0f, 11.0f);
	}

}
