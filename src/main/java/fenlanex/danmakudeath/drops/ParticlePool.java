/*
 * Holds three Particle slots, created by init, that Pickup.tryCollect claims round-robin through
 * nextIndex, overwriting a slot even if it is still active.
 */
package fenlanex.danmakudeath.drops;

public final class ParticlePool {
	public static final int capacity = 3;
	public static Particle[] particles;
	public static int nextIndex;
	public static void init() {
		ParticlePool.particles = new Particle[ParticlePool.capacity];
		for (int i = 0; i < ParticlePool.particles.length; ++i) {
			ParticlePool.particles[i] = new Particle();
		}
	}
}
