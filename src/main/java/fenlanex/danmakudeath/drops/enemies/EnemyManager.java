/*
 * Runs a fixed spawn script and the list of live enemies; reset must run first, since enemies
 * starts null. Each Spawn's frame is a delay counted from the previous spawn, not an absolute
 * frame. spawnDue releases every entry whose delay has passed and then advances the frame counter
 * once. updateEnemies updates every enemy and removes DEAD ones, checkCollisions runs bullet hits
 * for ACTIVE ones, and drawAll draws all but DEAD ones, so an enemy killed during collisions stays
 * in the list until the next updateEnemies.
 */
package fenlanex.danmakudeath.drops.enemies;

import java.util.ArrayList;

public final class EnemyManager {
	public static int frame = 0; //frame counter (of spawning)
	private static int lastSpawnFrame = 0;
    /**
     * Index of the last spawned entry; -1 means none yet, so nextSpawnIndex + 1 is the next one
     * due.
     */
    private static int nextSpawnIndex = -1;
    public static ArrayList<Enemy> enemies = null;
    public static ArrayList<Spawn> spawnSchedule = new ArrayList<>();
	private static final class Spawn {
	    public int frame;
	    public Class enemyClass;
	    public Object config;

        public Spawn(int _frame, Class _enemyClass, Object _config) {
            frame = _frame;
            enemyClass = _enemyClass;
            config = _config;
        }
    }
    static {
        // Equal delays are staggered, not simultaneous: the first Shooter appears at frame 50, the
        // second at 100, the first Wave at 200.
        schedule(50, ShooterEnemy.class, new ShooterEnemy.Config(100));
        schedule(50, ShooterEnemy.class, new ShooterEnemy.Config(300));
        schedule(100, WaveEnemy.class, new WaveEnemy.Config(100));
        schedule(100, WaveEnemy.class, new WaveEnemy.Config(200));
        schedule(100, WaveEnemy.class, new WaveEnemy.Config(300));
        schedule(20, WaveEnemy.class, new WaveEnemy.Config(300));
        schedule(20, WaveEnemy.class, new WaveEnemy.Config(100));
        schedule(20, WaveEnemy.class, new WaveEnemy.Config(400));

        schedule(20, WaveEnemy.class, new WaveEnemy.Config(240));
        schedule(20, WaveEnemy.class, new WaveEnemy.Config(200));
        schedule(20, WaveEnemy.class, new WaveEnemy.Config(280));
        schedule(20, WaveEnemy.class, new WaveEnemy.Config(320));
        schedule(20, WaveEnemy.class, new WaveEnemy.Config(150));
        schedule(20, WaveEnemy.class, new WaveEnemy.Config(100));

        schedule(10, WaveEnemy.class, new WaveEnemy.Config(240));
        schedule(10, WaveEnemy.class, new WaveEnemy.Config(290));
        schedule(10, WaveEnemy.class, new WaveEnemy.Config(240));

        schedule(10, WaveEnemy.class, new WaveEnemy.Config(190));
        schedule(10, WaveEnemy.class, new WaveEnemy.Config(240));
        schedule(10, WaveEnemy.class, new WaveEnemy.Config(290));
        schedule(10, WaveEnemy.class, new WaveEnemy.Config(190));
    }

    private static Enemy createEnemy(Spawn spawn) {
        Enemy ent;
        // Each enemy class needs a public constructor taking one Object; any reflection failure,
        // including a wrong config type, surfaces as IllegalArgumentException with no cause
        // attached.
        Class[] classes = {Object.class};
        Object[] params = {spawn.config};
        try {
            ent = (Enemy) Class.forName(spawn.enemyClass.getName()).getConstructor(classes).newInstance(params);
        }
        catch(Exception e) {
            throw new IllegalArgumentException();
        }
        return ent;
    }

    /**
     * spawnSchedule is left intact, so after reset the script plays again from its first entry.
     */
    public static void reset() {
        frame = 0;
        lastSpawnFrame = 0;
        nextSpawnIndex = -1;
        enemies = new ArrayList<Enemy>();
    }
    private static void schedule(int spawnFrame, Class enemyClass, Object config) {
	    Spawn spawn = new Spawn(
	        spawnFrame,
            enemyClass,
            config
        );
	    spawnSchedule.add(spawn);
    }
	/**
	 * True as soon as any hitbox of any ACTIVE enemy contains the point.
	 */
	public static boolean hitsPoint(int x, int y) {
		for (Enemy e : enemies) {
		    if (e.state != Enemy.State.ACTIVE) { continue; }
		    boolean hitOnce = false;
			for (int i = 0; i < e.hitboxes.length; ++i) {
				if (e.hitboxes[i].contains(x, y)) {
					hitOnce = true;
					break;
				}
			}
			if (hitOnce) { return true; }
		}
		return false;
	}
	public static void spawnDue() {
        Spawn spawn;
        // Loops so several entries can spawn in one call, though only entries with a delay of zero
        // can follow another spawn in the same call.
        while (true) {
            //equivalent of peeking at an enqueue
            if (!(nextSpawnIndex + 1 < spawnSchedule.size())) {
                break;
            }
            spawn = spawnSchedule.get(nextSpawnIndex+1);
            //check timing, otherwise spawn
            if (lastSpawnFrame + spawn.frame > frame) {
                break;
            }
            Enemy enemy = createEnemy(spawn);
			enemies.add(enemy);
            // Measuring the next delay from this frame is what makes schedule delays relative.
            lastSpawnFrame = frame;
            //while storing an index, +1 was the "current" one to enqueue
            nextSpawnIndex += 1;
		}
		// Advanced after spawning, so the first call works at frame 0.
		frame += 1;
	}
	public static void updateEnemies() {
		int count = enemies.size();
		for (int i = 0; i < count; ++i) {
			Enemy e = enemies.get(i);
			e.update();
			if (e.state != Enemy.State.DEAD) { continue; }
			// Removal shifts later enemies down one index; stepping i and count back makes the
			// loop visit the enemy that moved into this slot.
			enemies.remove(i);
			//process the one that would be in this spot next
			i -= 1;
			count -= 1;
		}
	}
	public static void checkCollisions() {
		for (Enemy e : enemies) {
            if (e.state != Enemy.State.ACTIVE) { continue; }
            e.checkBulletHits();
		}
	}
	public static void drawAll() {
	    for (Enemy e : enemies) {
	        if (e.state == Enemy.State.DEAD) { continue; }

	        e.draw();
        }
    }
}
