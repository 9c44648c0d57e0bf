/*
 * Abstract base for a player avatar. The constructor stores an id and a display-size percentage
 * and then calls init, so a subclass's init runs before that subclass's own field initializers and
 * constructor body. Subclasses supply movement, drawing, bullet visuals, a death effect and
 * disposal, and getAvatarDisplaySize scales pixel sizes by the stored percentage.
 */
package fenlanex.danmakudeath.avatar;

import fenlanex.danmakudeath.Bullet;
import fenlanex.danmakudeath.GameBase;

import javax.microedition.khronos.opengles.GL10;

public abstract class Avatar {

	private int mId;
	protected int mDisplaySize;
	
	public Avatar(GameBase context, int id, int displaySize) {
		mId = id;
		mDisplaySize = displaySize;
		init();
	}

	public abstract void init();

	public abstract void update(float deltaX, float deltaY);
	public abstract void draw(GL10 gl);	
	public abstract void drawBullet(GL10 gl, float posX, float posY, Bullet.Anchor anchor, int age);
	public abstract void drawBulletEffect(GL10 gl, float posX, float posY, float value);
	public abstract void dyingEffect();

	public abstract void dispose(GameBase context);
	
	public abstract int getMyBulletEffectColor();
	
	public int getId() {
		return mId;
	}
	
	// Rounds the size up to an odd number and scales it by the display size percentage
	public final int getAvatarDisplaySize(float value) {
		// Example with mDisplaySize 50: value 60.4 truncates to 60, becomes 61, and 61 * 50 / 100
		// gives 30 in integer math, so the scaled result can still be even.
		return ((int)value + 1 - ((int)value % 2)) * mDisplaySize / 100;
	}

	public final int getAvatarDisplaySize(int value) {
		return (value + 1 - (value % 2)) * mDisplaySize / 100;
	}
}
