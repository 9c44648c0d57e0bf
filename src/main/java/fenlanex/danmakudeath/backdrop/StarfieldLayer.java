/*
 * Scrolls thirteen star sprites up the screen over a base colour picked by mode. Each Star holds
 * its own size, position, speed and sprite variant. reset places a star at posY = height/2 + 640.
 * onTick moves it up until it is more than half its height above 0, then resets it. drawFallback
 * draws from texture 62, which is marked loaded only when the background setting is on.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ScreenConfig;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class StarfieldLayer extends Layer
{
	private StarMode mode = StarMode.NORMAL;
	private Star[] stars;

	public static final class Star
	{
		float posX;
		float posY;
		float speed;
		int width;
		int height;
		StarType type;
		
		public final void reset()
		{
			this.width = MersenneRandom.nextInt(160) + 128;
			this.height = MersenneRandom.nextInt(300) + 256;

			// A spot within 100 of the right edge is drawn again while nextInt(7) returns below 5,
			// which thins out stars there.
			do {
				this.posX = MersenneRandom.nextInt(ScreenConfig.logicalWidth + 60) - 30;
			} while (this.posX > (ScreenConfig.logicalWidth - 100) && this.posX < (ScreenConfig.logicalWidth + 100) && MersenneRandom.nextInt(7) < 5);

			this.posY = (this.height / 2) + 640;
			this.speed = 3.0f + MersenneRandom.nextSignedFloat(1.5f);
			
			// Off-centre stars move faster. Over 150 from the horizontal centre the speed triples,
			// and over 60 it is scaled by 2.4.
			int distanceFromCenter = (int) java.lang.Math.abs((ScreenConfig.logicalWidth / 2) - this.posX);
			if (distanceFromCenter > 150) {
				this.speed *= 3.0f;
			} else if (distanceFromCenter > 60) {
				this.speed *= 2.4f;
			}
			
			this.type = MersenneRandom.nextBoolean() ? StarType.STARS1 : StarType.STARS2;
		}
	}
	
	private enum StarType
	{
		STARS1,
		STARS2
	}
	
	public enum StarMode
	{
		NORMAL,
		BLUE,
		RED
	}
	
	public StarfieldLayer(StarMode mode)
	{
		this.mode = mode;
		
		if (App.config.backgroundOn)
		{
			TextureManager.markLoaded(62);
		}
		
		this.stars = new Star[13];
		for (int index = 0; index < this.stars.length; index += 1)
		{
			this.stars[index] = new Star();
			this.stars[index].reset();
			// This spreads the starting heights. For example, a star 300 high gets nextInt(1240) -
			// 300, so the stars do not all begin at reset's spawn height.
			this.stars[index].posY = MersenneRandom.nextInt(640 + (this.stars[index].height * 2)) - this.stars[index].height;
		}
	}
	
	@Override
	public final void onTick()
	{
		for (Star current : this.stars)
		{
			current.posY -= current.speed;
			
			if (current.posY < 0 - (current.height / 2))
			{
				current.reset();
			}
		}
	}

	@Override
	public final void drawFallback()
	{
		// A null mode makes this switch throw NullPointerException.
		switch (this.mode)
		{
			case NORMAL:
				RenderQueue.fillBox(3, 8, 18, 255);
				break;
			case BLUE:
				RenderQueue.fillBox(17, 27, 42, 255);
				break;
			case RED:
				RenderQueue.fillBox(40, 10, 15, 255);
				break;
		}
		
		for (Star current : this.stars)
		{

			float height = current.height;
			float width = current.width;
			
			switch (current.type)
			{
				case STARS1:
					// Above y=0 or below 640, a star is drawn at half its height with its own
					// sprite id, shifted a quarter height toward the screen. For example, height
					// 400 at posY -50 is drawn 200 high at y 50.
					if (current.posY < 0)
					{
						RenderQueue.drawTextureRotated
						(1, 255, 62, 520004,
						 current.posX, current.posY + (height * 0.25f), width, height * .5f, 0.0f);
					}
					else if (current.posY > 640)
					{
						RenderQueue.drawTextureRotated
						(1, 255, 62, 520003,
						 current.posX, current.posY - (height * 0.25f), width, height * .5f, 0.0f);
					}
					else
					{
						RenderQueue.drawTextureRotated
						(1, 255, 62, 520001,
						 current.posX, current.posY, width, height, 0.0f);
					}
					break;
				case STARS2:
					if (current.posY < 0)
					{
						RenderQueue.drawTextureRotated
						(1, 255, 62, 520006,
						 current.posX, current.posY + (height * 0.25f), width, height * .5f, 0.0f);
					}
					else if (current.posY > 640)
					{
						RenderQueue.drawTextureRotated
						(1, 255, 62, 520005,
						 current.posX, current.posY - (height * 0.25f), width, height * .5f, 0.0f);
					}
					else
					{
						RenderQueue.drawTextureRotated
						(1, 255, 62, 520002,
						 current.posX, current.posY, width, height, 0.0f);
					}
					break;
			}
		}
	}
}
