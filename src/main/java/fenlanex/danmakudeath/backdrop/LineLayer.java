/*
 * Animates ten pairs of vertical lines over a tinted base. The lines move from both side edges in
 * toward the centre and dim as they go. Each angle climbs by one per tick and wraps from above 90
 * back to 0, giving a 91-tick cycle. drawFallback maps each angle to a horizontal offset and an
 * intensity.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.ScreenConfig;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class LineLayer extends Layer
{
	private LineColor color;
	public float[] angles;

	public enum LineColor
	{
		GREEN,
		RED,
		BLUE,
		GREY
	}

	public LineLayer(LineColor color)
	{
		this.color = color;

		this.angles = new float[10];
		for (int index = 0; index < 10; index += 1)
		{
			// Angles start at 0, 9 and so on up to 81, which staggers the lines evenly.
			this.angles[index] = index * 9;
		}
	}

	@Override
	public final void onTick()
	{
		for (int index = 0; index < 10; index += 1)
		{
			this.angles[index] += 1;
			if (this.angles[index] > 90)
			{
				this.angles[index] = 0;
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
		if (this.color == LineColor.RED) {
			RenderQueue.fillBox(40, 0, 0, 255);
		} else if (this.color == LineColor.GREEN) {
			RenderQueue.fillBox(0, 40, 0, 255);
		} else if (this.color == LineColor.BLUE) {
			RenderQueue.fillBox(0, 0, 40, 255);
		} else if (this.color == LineColor.GREY) {
			RenderQueue.fillBox(20, 20, 20, 255);
		}

		for (int index = 0; index < 10; index += 1)
		{
			int packed = 0;
			
			if (this.color == LineColor.RED) {
				// Intensity is 150 - 1.5 * angle, so 150 at angle 0 and 15 at angle 90. The grey
				// case reuses blue1 for all three channels.
				red1 = (int) (150 - (1.5 * this.angles[index]));
				packed = RenderQueue.packColor(red1, 0, 0, 255);
			} else if (this.color == LineColor.GREEN) {
				green1 = (int) (150 - (1.5 * this.angles[index]));
				packed = RenderQueue.packColor(0, green1, 0, 255);
			} else if (this.color == LineColor.BLUE) {
				blue1 = (int) (150 - (1.5 * this.angles[index]));
				packed = RenderQueue.packColor(0, 0, blue1, 255);
			} else if (this.color == LineColor.GREY) {
				blue1 = (int) (150 - (1.5 * this.angles[index]));
				packed = RenderQueue.packColor(blue1, blue1, blue1, 255);
			}

			// At angle 0 the offset is 0 and the pair lies on the edges. At 90 it is half the
			// width and both lines meet at the centre.
			int offset1 = (int) (ScreenConfig.logicalWidth / 2.0 * java.lang.Math.sin(java.lang.Math.toRadians(this.angles[index])));

			RenderQueue.drawLine(packed, offset1, -1, offset1, ScreenConfig.logicalHeight + 1);
			RenderQueue.drawLine(packed, ScreenConfig.logicalWidth - offset1, -1, ScreenConfig.logicalWidth - offset1, ScreenConfig.logicalHeight + 1);
		}
	}
}
