/*
 * Shows texture 77 as a still image, marked loaded at construction only when the background
 * setting is on. onTick does nothing.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class MenuImageLayer extends Layer
{
	public MenuImageLayer() { if (App.config.backgroundOn) TextureManager.markLoaded(77); }
	@Override public final void onTick() { }
	@Override public final void drawFallback() 
	{
		RenderQueue.drawTextureFaded
		(77, 670001, 240, 320, 482, 642);
	}
}
