/*
 * Shows texture 76 as one still image at 240,320, sized 482 by 642. It is marked loaded only when
 * the background setting is on.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class HudImageLayer extends Layer
{
	public HudImageLayer() { if (App.config.backgroundOn) TextureManager.markLoaded(76); }
	@Override public final void onTick() { }
	@Override public final void drawFallback() 
	{
		RenderQueue.drawTextureFaded
		(76, 660001, 240, 320, 482, 642);
	}
}
