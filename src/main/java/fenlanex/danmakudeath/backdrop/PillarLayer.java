/*
 * Draws a fixed fan of diagonal lines from above the top centre, plus eight horizontal lines that
 * fall with growing speed, tinted red or blue. onTick speeds up and moves every line. Every 15
 * ticks it restarts one line at -2, cycling through all eight in 120 ticks.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.ScreenConfig;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class PillarLayer extends Layer
{
	public enum PillarColor
	{
		RED,
		BLUE
	}

	private PillarColor mode;
	private float[] positions;
	private float[] speeds;

	public PillarLayer(PillarColor mode)
	{
		this.mode = mode;

		this.positions = new float[8];
		this.speeds = new float[8];

		for (int index = 0; index < this.positions.length; index += 1)
		{
			this.resetLine(index);
		}

		// The 120 warm-up ticks go through Layer.tick, so tickCount advances and this class's
		// onTick runs. The lines end up spread down the screen instead of all sitting at -2.
		for (int index = 0; index < 120; index += 1)
		{
			super.tick();
		}
	}

	private void resetLine(int index)
	{
		this.positions[index] = -2.0f;
		this.speeds[index] = 0.3f;
	}

	@Override
	public final void onTick()
	{
		for (int index = 0; index < this.positions.length; index += 1)
		{
			this.speeds[index] += 0.1f;
			this.positions[index] += this.speeds[index];
		}

		if (this.tickCount % 15 == 0)
		{
			this.resetLine((this.tickCount % 120) / 15);
		}
	}

	@Override
	public final void drawFallback()
	{
		// Fill base
		if (this.mode == PillarColor.BLUE) {
			RenderQueue.fillBox(0, 0, 40, 255);
		} else if (this.mode == PillarColor.RED) {
			RenderQueue.fillBox(35, 0, 0, 255);
		}

		int lineColor = 0;
		if (this.mode == PillarColor.BLUE) {
			lineColor = RenderQueue.packColor(0, 0, 90, 255);
		} else if (this.mode == PillarColor.RED) {
			lineColor = RenderQueue.packColor(70, 0, 0, 255);
		}

		for (int index = 0; index < 8; index += 1)
		{
			// Pair i ends at the bottom 75 + 150i either side of the centre.
			RenderQueue.drawLine(lineColor, ScreenConfig.logicalWidth / 2, -150, (ScreenConfig.logicalWidth / 2) - 75 - (index * 150), ScreenConfig.logicalHeight + 2);
			RenderQueue.drawLine(lineColor, ScreenConfig.logicalWidth / 2, -150, (ScreenConfig.logicalWidth / 2) + 75 + (index * 150), ScreenConfig.logicalHeight + 2);
		}

		int color = 0;
		if (this.mode == PillarColor.BLUE) {
			color = RenderQueue.packColor(0, 0, 110, 255);
		} else if (this.mode == PillarColor.RED) {
			color = RenderQueue.packColor(90, 0, 0, 255);
		}

		for (int index = 0; index < this.positions.length; index += 1)
		{
			RenderQueue.drawLine(color, -1, (int) this.positions[index], ScreenConfig.logicalWidth + 1, (int) this.positions[index]);
		}
	}
}
