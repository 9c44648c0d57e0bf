/*
 * Draws lines that spread outward from just above and just below the vertical middle, speeding up
 * and brightening as they go, over a base tint chosen by mode. Eight positions accelerate each
 * tick. Every 15 ticks one position is restarted at 0, so all eight cycle in 120 ticks.
 * drawFallback draws each position twice, mirrored about the middle.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.ScreenConfig;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class WaveLayer extends Layer
{
	public enum WaveColor
	{
		LIGHT_GREY,
		GREY,
		GREEN,
		RED,
		BLUE
	}

	private WaveColor mode;
	private float[] positions;
	private float[] speeds;

	public WaveLayer(WaveColor mode)
	{
		this.mode = mode;

		this.positions = new float[8];
		this.speeds = new float[8];

		for (int index = 0; index < this.positions.length; index += 1)
		{
			this.resetLine(index);
		}

		// These warm-up ticks run onTick through Layer.tick, so the lines start spread out.
		// Afterwards tickCount is 120.
		for (int index = 0; index < 120; index += 1)
		{
			super.tick();
		}
	}

	private void resetLine(int index)
	{
		this.positions[index] = 0;
		this.speeds[index] = 0.2f;
	}

	@Override
	public final void onTick()
	{
		for (int index = 0; index < this.positions.length; index += 1)
		{
			this.speeds[index] += 0.07f;
			this.positions[index] += this.speeds[index];
		}

		if (this.tickCount % 15 == 0)
		{
			// A line n ticks after restart is at 0.2n + 0.035n(n+1), so after 20 ticks it is at
			// 18.7.
			this.resetLine((this.tickCount % 120) / 15);
		}
	}

	@Override
	public final void drawFallback()
	{
		switch (this.mode)
		{
			case LIGHT_GREY:
				RenderQueue.fillBox(50, 50, 50, 255);
				break;
			case GREY:
				RenderQueue.fillBox(33, 33, 33, 255);
				break;
			case GREEN:
				RenderQueue.fillBox(15, 55, 15, 255);
				break;
			case RED:
				RenderQueue.fillBox(55, 15, 15, 255);
				break;
			case BLUE:
				RenderQueue.fillBox(15, 15, 55, 255);
				break;
		}

		for (int index = 0; index < this.positions.length; index += 1)
		{
			int red = 0;
			int green = 0;
			int blue = 0;

			switch (this.mode)
			{
				case LIGHT_GREY:
					red = (int) (50 + (0.25 * this.positions[index]));
					green = red;
					blue = red;
					break;
				case GREY:
					red = (int) (40 + (0.2 * this.positions[index]));
					green = red;
					blue = red;
					break;
				case GREEN:
					// Both tinted channels grow with position. At position 100 the base is 60,
					// which gives 87 for the strong channel and 36 for the others.
					green = (int) ((40 + (0.2 * this.positions[index])) * 1.45);
					blue = (int) ((40 + (0.2 * this.positions[index])) * 0.6);
					red = blue;
					break;
				case RED:
					red = (int) ((40 + (0.2 * this.positions[index])) * 1.45);
					blue = (int) ((40 + (0.2 * this.positions[index])) * 0.6);
					green = blue;
					break;
				case BLUE:
					blue = (int) ((40 + (0.2 * this.positions[index])) * 1.45);
					green = (int) ((40 + (0.2 * this.positions[index])) * 0.6);
					red = green;
					break;
			}

			// Brightness keeps growing with position, so each channel is capped at 255. Light grey
			// reaches the cap from position 820.
			red = java.lang.Math.min(255, red);
			green = java.lang.Math.min(255, green);
			blue = java.lang.Math.min(255, blue);

			int color1 = RenderQueue.packColor(red, green, blue, 255);

			// The lower line sits pos + 10 below the middle and the upper line pos + 10 above it,
			// so a fresh pair starts 20 apart.
			RenderQueue.drawLine(color1, -1, (int) this.positions[index] + ScreenConfig.logicalHeight / 2 + 10, ScreenConfig.logicalWidth + 1, (int) this.positions[index] + ScreenConfig.logicalHeight / 2 + 10);
			RenderQueue.drawLine(color1, -1, (int) -this.positions[index] + ScreenConfig.logicalHeight / 2 - 10, ScreenConfig.logicalWidth + 1, (int) -this.positions[index] + ScreenConfig.logicalHeight / 2 - 10);
		}
	}
}
