/*
 * Paints a dark blue base and then texture 46 at 240,382, sized 490 square. The texture is marked
 * loaded only when the background setting is on.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class GroundImageLayer extends Layer
{
	public GroundImageLayer() { if (App.config.backgroundOn) TextureManager.markLoaded(46); }
	@Override public final void onTick() { }
	@Override public final void drawFallback() 
	{
		RenderQueue.fillBox(10, 10, 30, 255);
		RenderQueue.drawTextureFaded(46, 440001, 240, 382, 490, 490);
	}
}
