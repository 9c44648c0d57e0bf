/*
 * Animates ten pairs of vertical lines over a tinted base. The lines sweep from the centre out to
 * both side edges and brighten as they go. Each angle steps down by one per tick and wraps from
 * below 0 back to 90, so a line repeats every 91 ticks. drawFallback turns each angle into a
 * horizontal offset and a channel intensity.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.ScreenConfig;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class FadingLineLayer extends Layer
{
	private FadingLineColor color;

	public float[] angles;

	public enum FadingLineColor
	{
		GREEN,
		RED,
		BLUE,
		GREY
	}

	public FadingLineLayer(FadingLineColor color)
	{
		this.color = color;

		this.angles = new float[10];
		for (int index = 0; index < 10; index += 1)
		{
			// Angles start 9 apart, at 90, 81 and so on down to 9, so the lines are evenly
			// staggered.
			this.angles[index] = 90 - (index * 9);
		}
	}

	@Override
	public final void onTick()
	{
		for (int index = 0; index < 10; index += 1)
		{
			this.angles[index] -= 1;
			if (this.angles[index] < 0)
			{
				this.angles[index] = 90;
			}
		}
	}

	@Override
	public final void drawFallback()
	{
		int red1 = 0;
		int green1 = 0;
		int blue1 = 0;

		// Fill base
		if (this.color == FadingLineColor.RED) {
			RenderQueue.fillBox(40, 0, 0, 255);
		} else if (this.color == FadingLineColor.GREEN) {
			RenderQueue.fillBox(0, 40, 0, 255);
		} else if (this.color == FadingLineColor.BLUE) {
			RenderQueue.fillBox(0, 0, 40, 255);
		} else if (this.color == FadingLineColor.GREY) {
			RenderQueue.fillBox(35, 35, 35, 255);
		}

		for (int index = 0; index < 10; index += 1)
		{
			int packed = 0;
			
			if (this.color == FadingLineColor.RED) {
				red1 = (int) (90 - this.angles[index] + 20);
				packed = RenderQueue.packColor(red1, 0, 0, 255);
			} else if (this.color == FadingLineColor.GREEN) {
				green1 = (int) (90 - this.angles[index] + 20);
				packed = RenderQueue.packColor(0, green1, 0, 255);
			} else if (this.color == FadingLineColor.BLUE) {
				blue1 = (int) (90 - this.angles[index] + 20);
				packed = RenderQueue.packColor(0, 0, blue1, 255);
			} else if (this.color == FadingLineColor.GREY) {
				// In the coloured modes, angle 90 gives intensity 20 and angle 0 gives 110. Grey
				// runs from 25 to 79.
				int greyVal = (int) ((90 - this.angles[index]) * 0.6 + 25);
				packed = RenderQueue.packColor(greyVal, greyVal, greyVal, 255);
			}

			// The offset is logicalWidth/2 * sin(angle). At 90 both lines meet at the centre, at 0
			// they reach the edges, and at 30 they sit a quarter width in.
			int offset1 = (int) (ScreenConfig.logicalWidth / 2.0 * java.lang.Math.sin(java.lang.Math.toRadians(this.angles[index])));

			RenderQueue.drawLine(packed, offset1, -1, offset1, ScreenConfig.logicalHeight + 1);
			RenderQueue.drawLine(packed, ScreenConfig.logicalWidth - offset1, -1, ScreenConfig.logicalWidth - offset1, ScreenConfig.logicalHeight + 1);
		}
	}
}
