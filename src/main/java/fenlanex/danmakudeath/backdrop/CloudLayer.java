/*
 * Drifts ten cloud sprites down the screen over a grey base. The constructor builds the clouds and
 * scatters them. onTick moves each cloud by its own speed and recycles it through Cloud.reset once
 * it has gone far enough down. drawFallback draws every cloud from texture 14. That texture is
 * marked loaded only when the background setting is on, which is the same setting under which
 * Layer.draw calls drawFallback.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ScreenConfig;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class CloudLayer extends Layer
{
	private Cloud[] clouds;

	public CloudLayer()
	{
		if (App.config.backgroundOn)
		{
			TextureManager.markLoaded(14);
		}

		this.clouds = new Cloud[10];

		for (int i = 0; i < this.clouds.length; i += 1)
		{
			this.clouds[i] = new Cloud();
			this.clouds[i].reset();

			// Scatter the initial positions over the whole screen height
			this.clouds[i].posY = MersenneRandom.nextInt(640 + (this.clouds[i].height * 2)) - this.clouds[i].height;
		}
	}

	@Override
	public final void onTick()
	{
		for (Cloud cloud : this.clouds)
		{
			cloud.posY += cloud.speed;

			// Recycling waits until posY passes logicalHeight by half the cloud's own height.
			if (cloud.posY > ScreenConfig.logicalHeight + (cloud.height / 2))
			{
				cloud.reset();
			}
		}
	}

	@Override
	public final void drawFallback()
	{
		RenderQueue.fillBox(43, 43, 43, 255);

		for (Cloud cloud : this.clouds)
		{
			switch (cloud.type)
			{
				case CLOUD1:
					RenderQueue.drawTextureFaded(14, 220001, cloud.posX, cloud.posY, cloud.width, cloud.height);
					break;
				case CLOUD2:
					RenderQueue.drawTextureFaded(14, 220002, cloud.posX, cloud.posY, cloud.width, cloud.height);
					break;
			}
		}
	}

	private enum CloudType
	{
		CLOUD1,
		CLOUD2
	}

	public static final class Cloud
	{
		float posX;
		float posY;
		float speed;
		int width;
		int height;
		CloudType type;

		public final void reset()
		{
			this.width = MersenneRandom.nextInt(130) + 160;
			this.height = MersenneRandom.nextInt(250) + 300;

			// The x draw is repeated while it lands within 100 of the right edge and nextInt(7)
			// returns below 5, so clouds there are thinned out but not forbidden.
			do {
				this.posX = MersenneRandom.nextInt(ScreenConfig.logicalWidth + 60) - 30;
			} while (this.posX > (ScreenConfig.logicalWidth - 100) && this.posX < (ScreenConfig.logicalWidth + 100) && MersenneRandom.nextInt(7) < 5);

			this.posY = -(this.height / 2);
			this.speed = 6 + MersenneRandom.nextSignedFloat(2.5f);

			// Off-centre clouds fall faster. Over 150 from the horizontal centre the speed is
			// scaled by 1.5, and over 60 it is scaled by 1.2.
			int distanceFromCenter = (int) java.lang.Math.abs((ScreenConfig.logicalWidth / 2) - this.posX);
			if (distanceFromCenter > 150) {
				this.speed *= 1.5f;
			} else if (distanceFromCenter > 60) {
				this.speed *= 1.2f;
			}

			this.type = MersenneRandom.nextBoolean() ? CloudType.CLOUD1 : CloudType.CLOUD2;
		}
	}
}
