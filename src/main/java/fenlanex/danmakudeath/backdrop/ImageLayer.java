/*
 * Static backdrop with no motion: it preloads texture 63 only when backgrounds are enabled, and it
 * draws the same faded texture every frame because onTick has no state to advance.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class ImageLayer extends Layer {

	private static final int BACK_TID = 63;

    public ImageLayer() {
		if (App.config.backgroundOn) {
			TextureManager.markLoaded(BACK_TID);
		}
    }

    @Override
    public final void onTick() {
    }

    @Override
    public final void drawFallback() {
    	RenderQueue.drawTextureFaded(BACK_TID, 540001, 240, 320, 482, 642);
    }
}
