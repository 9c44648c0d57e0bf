/*
 * Fills the screen with one colour fixed at construction, using each channel as given and alpha
 * 255. Its tick only runs the base no-op.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.graphics.RenderQueue;

public final class SolidColorLayer extends Layer
{
	private int red = 0;
	private int green = 0;
	private int blue = 0;

	public SolidColorLayer(int red, int green, int blue)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

  @Override
  protected final void onTick() { super.onTick(); }

	@Override
	public final void drawFallback()
	{
		RenderQueue.fillBox(this.red, this.green, this.blue, 255);
	}
}
