/*
 * Shows texture 5 as a single still image. It is marked loaded only when the background setting is
 * on, and ticking does nothing.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class TitleImageLayer extends Layer
{
	public TitleImageLayer() { if (App.config.backgroundOn) TextureManager.markLoaded(5); }
	@Override public final void onTick() { }
	@Override public final void drawFallback() 
	{
		RenderQueue.drawTextureFaded
		(5, 110001, 240, 320, 482, 642);
	}
}
