/*
 * Shows texture 49 with sub-id 0 as a still image. It is marked loaded only when the background
 * setting is on, and ticks do nothing.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class LogoImageLayer extends Layer
{
	public LogoImageLayer() { if (App.config.backgroundOn) TextureManager.markLoaded(49); }
	@Override public final void onTick() { }
	@Override public final void drawFallback()
	{
		RenderQueue.drawTextureFaded(49, 0, 240, 320, 482, 642);
	}
}
