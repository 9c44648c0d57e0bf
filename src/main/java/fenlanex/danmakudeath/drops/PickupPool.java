/*
 * Fixed pool of 128 pickups; init must run before spawn. spawn gives the first INACTIVE pickup a
 * random sideways speed, an upward toss and a color, then sets it FALLING; when every slot is busy
 * the call does nothing.
 */
package fenlanex.danmakudeath.drops;

import fenlanex.danmakudeath.MersenneRandom;

public final class PickupPool {
	public static final int capacity = 128;
	public static Pickup[] pickups;
	public static int nextIndex;
	public static void init() {
			PickupPool.pickups = new Pickup[PickupPool.capacity];
			for (int i = 0; i < PickupPool.pickups.length; ++i) {
				PickupPool.pickups[i] = new Pickup();
			}
			PickupPool.nextIndex = 0;
	}
	public static void spawn(float x, float y) {
        //figure out attributes
        float velX = MersenneRandom.nextSignedFloat(1.2f);
        // Always negative, so the pickup first rises toward smaller y until gravity in
        // Pickup.update turns it around.
        float velY = -(0.8f + MersenneRandom.nextFloat() * 0.4f);
        Pickup.PickupColor color = MersenneRandom.chance(10) ? Pickup.PickupColor.BLUE : Pickup.PickupColor.YELLOW;
		for (Pickup p : pickups) {
			if (p.state != Pickup.PickupState.INACTIVE) { continue; }
			p.x = x;
			p.y = y;
			p.velX = velX;
			p.velY = velY;
			p.color = color;
			p.state = Pickup.PickupState.FALLING;
			break;
		}
	}
}
