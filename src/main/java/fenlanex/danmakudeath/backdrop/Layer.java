package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.graphics.RenderQueue;

/**
 * Base backdrop. tick counts frames, and draw picks either the layer's own drawFallback or a plain
 * stage colour.
 */
public class Layer
{
	public int tickCount = 0;

	public final void tick()
	{
		// The count rises before onTick, so the first onTick sees 1.
		this.tickCount++;
		this.onTick();
	}

	protected void onTick() {}

	public final void draw()
	{
		if (App.config.backgroundOn)
		{
			this.drawFallback();
			return;
		}

		// Plain background colour chosen by stage
		int stageIndex = GameBase.stageId % 1000;
		
		// Only stageId % 1000 picks the colour, and any stage not listed gets black.
		switch (stageIndex)
		{
			case 6:
				// Dark gray background
				RenderQueue.fillBox(40, 40, 40, 255);
				break;
			case 14:
				// Lighter gray background
				RenderQueue.fillBox(45, 45, 45, 255);
				break;
			case 22:
				// Warm brownish background
				RenderQueue.fillBox(75, 72, 60, 255);
				RenderQueue.fillBox(75, 72, 60, 255);
				break;
			case 23:
				// Cool dark background
				RenderQueue.fillBox(35, 35, 35, 255);
				break;
			case 29:
				// Blue-ish background
				RenderQueue.fillBox(20, 30, 47, 255);
				break;
			default:
				// Default black background
				RenderQueue.fillBox(0, 0, 0, 255);
				break;
		}
	}

    public void drawFallback() { RenderQueue.fillBox(0, 0, 0, 255); }
}
