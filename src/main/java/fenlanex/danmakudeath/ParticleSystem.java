/*
 * Runs a fixed pool of sprite particles, and initPool must allocate the 1024 slots before any
 * spawn, update or draw call touches the static array. Each spawn helper fills the first inactive
 * slot it finds and drops the particle when none is free. updateParticles moves a particle by
 * angle and speed, or by x/y velocity when it carries the -999 marker. A particle dies by alpha
 * fade when fadeStep is positive and by shrinking size otherwise. drawParticles maps each active
 * kind to a sprite id.
 */
package fenlanex.danmakudeath;

import fenlanex.danmakudeath.graphics.RenderQueue;

public final class ParticleSystem {
    public static Sprite[] particles;

    public static void initPool() {
        particles = new Sprite[1024];
        for (int i = 0; i < particles.length; ++i) {
            particles[i] = new Sprite();
        }
    }

    /**
     * Builds two layers of velocity particles from one point: 120 kind 4 particles with lengths up
     * to 10, then 250 kind 0 particles with lengths up to 20 that shrink a little faster. It has
     * the same shape as spawnRingA except for the first layer's kind.
     */
    public static void spawnSparkleBurst(int x, int y) {
        for (int i = 0; i < 120; ++i) {
            double angle = MersenneRandom.nextDouble() * 2.0 * Math.PI;
            // The cosine of a random angle gives a signed length between -10 and 10, so some
            // particles fly opposite to the angle. With decay 0.92, a length of 10 travels under
            // 10 / 0.08 = 125 pixels in total.
            float len = (float) Math.cos(MersenneRandom.nextDouble() * 2.0 * Math.PI) * 10.0f;
            float dx = (float)Math.cos(angle) * len;
            float dy = (float)Math.sin(angle) * len;
            // With shrink 1.0, a particle of size 60 lasts 60 updates before its size reaches 0
            // and the slot is freed.
            addCartesianParticle(x, y, MersenneRandom.nextInt(10) + 55, 1.0f, dx, dy, 0.92f, 4);
        }
        for (int j = 0; j < 250; ++j) {
            double angle2 = MersenneRandom.nextDouble() * 2.0 * Math.PI;
            float len2 = (float)Math.cos(MersenneRandom.nextDouble() * 2.0 * Math.PI) * 20.0f;
            float dx2 = (float)Math.cos(angle2) * len2;
            float dy2 = (float)Math.sin(angle2) * len2;
            addCartesianParticle(x, y, MersenneRandom.nextInt(6) + 40, 1.1f, dx2, dy2, 0.93f, 0);
        }
    }

    /**
     * Emits eight angle-based sparks in a cone around one base angle. Size, speed and shrink all
     * scale together, so a size of 14 * scale shrinking by 0.7 * scale lasts about 20 updates at
     * any scale, apart from the int cast on size.
     */
    public static void spawnRadialSparks(int x, int y, float scale) {
        // The base angle is in degrees, to match the Math.toRadians conversion in updateParticles.
        // Each spark nudges it by the difference of two random offsets, each scaled by 20.
        double angle = MersenneRandom.nextFloat() * 360.0f;
        for (int i = 0; i < 8; ++i) {
            addParticle(x, y,
                    (int)((MersenneRandom.nextInt(10) + 8) * scale),
                    scale * 0.7f,
                    (float) (angle - MersenneRandom.nextFloat() * 20.0f + MersenneRandom.nextFloat() * 20.0f),
                    (MersenneRandom.nextInt(6) + 3) * scale,
                    0.91f, 1);
        }
    }

    /**
     * Uses the same two-layer shape as the velocity bursts, with 60 and 150 particles, maximum
     * lengths of 10 and 14, and the caller's sprite kind for both layers.
     */
    public static void spawnBulletBurst(int x, int y, int sprite) {
        for (int i = 0; i < 60; ++i) {
            double angle = MersenneRandom.nextDouble() * 2.0 * Math.PI;
            float len = (float)Math.cos(MersenneRandom.nextDouble() * 2.0 * Math.PI) * 10.0f;
            float dx = (float)Math.cos(angle) * len;
            float dy = (float)Math.sin(angle) * len;
            addCartesianParticle(x, y, MersenneRandom.nextInt(10) + 45, 1.0f, dx, dy, 0.92f, sprite);
        }
        for (int j = 0; j < 150; ++j) {
            double angle2 = MersenneRandom.nextDouble() * 2.0 * Math.PI;
            float len2 = (float)Math.cos(MersenneRandom.nextDouble() * 2.0 * Math.PI) * 14.0f;
            float dx2 = (float)Math.cos(angle2) * len2;
            float dy2 = (float)Math.sin(angle2) * len2;
            addCartesianParticle(x, y, MersenneRandom.nextInt(8) + 42, 1.08f, dx2, dy2, 0.925f, sprite);
        }
    }

    /**
     * The angle is in degrees and the speed is in pixels per update, multiplied by decay after
     * each move. Velocity is zeroed, and fadeStep 0 selects a shrink-based lifetime.
     */
    public static void addParticle(int x, int y, int size, float shrink, double angle, float speed, float decay, int sprite) {
        // The linear scan for a free slot can cost up to 1024 checks per spawn, and a full pool
        // drops the request without error.
        for (int i = 0; i < particles.length; ++i) {
            if (!particles[i].active) {
                particles[i].active = true;
                particles[i].x = x;
                particles[i].y = y;
                particles[i].size = size;
                particles[i].shrink = shrink;
                particles[i].velX = 0.0f;
                particles[i].velY = 0.0f;
                particles[i].angle = angle;
                particles[i].speed = speed;
                particles[i].decay = decay;
                particles[i].kind = sprite;
                particles[i].alpha = 255;
                particles[i].fadeStep = 0f;
                return;
            }
        }
    }

    /**
     * Speed is zeroed because the -999 branch of updateParticles moves the particle by velX and
     * velY and ignores speed.
     */
    private static void addCartesianParticle(int x, int y, int size, float shrink, float dx, float dy, float decay, int sprite) {
        for (int i = 0; i < particles.length; ++i) {
            if (!particles[i].active) {
                particles[i].active = true;
                particles[i].x = x;
                particles[i].y = y;
                particles[i].size = size;
                particles[i].shrink = shrink;
                particles[i].velX = dx;
                particles[i].velY = dy;
                // -999 marks a particle that moves by its x/y velocity instead of angle and speed
                particles[i].angle = -999.0;
                particles[i].speed = 0f;
                particles[i].decay = decay;
                particles[i].kind = sprite;
                particles[i].alpha = 255;
                particles[i].fadeStep = 0f;
                return;
            }
        }
    }

    /**
     * Eighty particles of size 80 at nextInt(7) speeds drift slowly and live 80 updates. The 40
     * particles of size 50 at speed 15 shrink by 1.2 and vanish on the 42nd update, because 50 -
     * 41 * 1.2 = 0.8 is still positive.
     */
    public static void spawnStarBurst(int x, int y, int poolA, int poolB) {
        for (int i = 0; i < 80; ++i) {
            addParticle(x, y, 80, 1.0f, MersenneRandom.nextInt(360), MersenneRandom.nextInt(7), 0.95f, poolA);
        }
        for (int j = 0; j < 40; ++j) {
            addParticle(x, y, 50, 1.2f, MersenneRandom.nextInt(360), 15.0f, 0.95f, poolB);
        }
    }

    /**
     * Always uses kind 6, which drawParticles draws with its fallback sprite. fadeStep is the
     * alpha lost per update, and while it is positive the size stays fixed instead of shrinking.
     */
    private static void addOrbitParticle(int x, int y, int size, int fadeStep, double angle, float speed, float decay) {
        for (int i = 0; i < particles.length; ++i) {
            if (!particles[i].active) {
                particles[i].active = true;
                particles[i].x = x;
                particles[i].y = y;
                particles[i].size = size;
                particles[i].angle = angle;
                particles[i].speed = speed;
                particles[i].decay = decay;
                particles[i].kind = 6;
                particles[i].alpha = 255;
                particles[i].fadeStep = fadeStep;
                return;
            }
        }
    }

    /**
     * Call once per frame. Each active particle moves, loses speed or velocity to decay, then
     * either fades or shrinks, and its age counter is incremented.
     */
    public static void updateParticles() {
        for (int i = 0; i < particles.length; ++i) {
            if (particles[i].active) {
                if (particles[i].angle == -999.0) {
                    particles[i].x += particles[i].velX;
                    particles[i].y += particles[i].velY;
                    particles[i].velX *= particles[i].decay;
                    particles[i].velY *= particles[i].decay;
                }
                else {
                    float mx = (float)(Math.cos(Math.toRadians(particles[i].angle)) * particles[i].speed);
                    // The sine is negated, so an angle of 90 degrees decreases y.
                    float my = -(float)(Math.sin(Math.toRadians(particles[i].angle)) * particles[i].speed);
                    particles[i].x += mx;
                    particles[i].y += my;
                    particles[i].speed *= particles[i].decay;
                }
                if (particles[i].fadeStep > 0f) {
                    // With fadeStep 10, alpha goes 255, 245, ... down to 5 after 25 updates and to
                    // -5 on the 26th, which frees the slot.
                    particles[i].alpha = (int) (particles[i].alpha-particles[i].fadeStep);
                    if (particles[i].alpha <= 0) particles[i].active = false;
                } else {
                    // For a shrink-based life, the lifetime in updates is size / shrink rounded
                    // up; for example, 45 / 2.2 gives 21.
                    particles[i].size -= particles[i].shrink;
                    if (particles[i].size <= 0f)
                        particles[i].active = false;
                }
                ++particles[i].age;
            }
        }
    }

    /**
     * Emits 120 kind 0 particles with lengths up to 10 and 250 kind 0 particles with lengths up to
     * 20, all velocity-based and ended by shrinking.
     */
    public static void spawnRingA(int x, int y) {
        for (int i = 0; i < 120; ++i) {
            double angle = MersenneRandom.nextDouble() * 2.0 * Math.PI;
            float len = (float)Math.cos(MersenneRandom.nextDouble() * 2.0 * Math.PI) * 10.0f;
            float dx = (float)Math.cos(angle) * len;
            float dy = (float)Math.sin(angle) * len;
            addCartesianParticle(x, y, MersenneRandom.nextInt(10) + 55, 1.0f, dx, dy, 0.92f, 0);
        }
        for (int j = 0; j < 250; ++j) {
            double angle2 = MersenneRandom.nextDouble() * 2.0 * Math.PI;
            float len2 = (float)Math.cos(MersenneRandom.nextDouble() * 2.0 * Math.PI) * 20.0f;
            float dx2 = (float)Math.cos(angle2) * len2;
            float dy2 = (float)Math.sin(angle2) * len2;
            addCartesianParticle(x, y, MersenneRandom.nextInt(6) + 40, 1.1f, dx2, dy2, 0.93f, 0);
        }
    }

    /**
     * Emits a small, tight burst of 35 velocity particles of the caller's kind, with lengths up to
     * 6 and 8 and a decay of 0.9.
     */
    public static void spawnRingB(int x, int y, int sprite) {
        for (int i = 0; i < 15; ++i) {
            double angle = MersenneRandom.nextDouble() * 2.0 * Math.PI;
            float len = (float)Math.cos(MersenneRandom.nextDouble() * 2.0 * Math.PI) * 6.0f;
            float dx = (float)Math.cos(angle) * len;
            float dy = (float)Math.sin(angle) * len;
            addCartesianParticle(x, y, MersenneRandom.nextSignedInt(8) + 34, 0.89f, dx, dy, 0.9f, sprite);
        }
        for (int j = 0; j < 20; ++j) {
            double angle2 = MersenneRandom.nextDouble() * 2.0 * Math.PI;
            float len2 = (float)Math.cos(MersenneRandom.nextDouble() * 2.0 * Math.PI) * 8.0f;
            float dx2 = (float)Math.cos(angle2) * len2;
            float dy2 = (float)Math.sin(angle2) * len2;
            addCartesianParticle(x, y, MersenneRandom.nextSignedInt(8) + 30, 0.9f, dx2, dy2, 0.9f, sprite);
        }
    }

    /**
     * Each active particle is drawn as a square of its current size at its position. Alpha is
     * passed through, so fading particles become transparent.
     */
    public static void drawParticles() {

        for (int i = 0; i < particles.length; ++i) {
            if (particles[i].active) {
                int spriteId = 0;
                // Kinds 0 to 5 map to consecutive sprite ids. Every other kind, including the 6
                // set by addOrbitParticle, falls back to one shared sprite.
                if (particles[i].kind == 0) {
                    spriteId = 210001;
                }
                else if (particles[i].kind == 1) {
                    spriteId = 210002;
                }
                else if (particles[i].kind == 2) {
                    spriteId = 210003;
                }
                else if (particles[i].kind == 3) {
                    spriteId = 210004;
                }
                else if (particles[i].kind == 4) {
                    spriteId = 210005;
                } else if (particles[i].kind == 5) {
                    spriteId = 210006;
                }
                else {
                    spriteId = 210013;
                }
                RenderQueue.drawTextureRotated(1, particles[i].alpha, 13, spriteId, particles[i].x, particles[i].y, particles[i].size, particles[i].size, 0f);
            }
        }
    }

    /**
     * Emits sixteen small, slow particles that shrink by 2.2 per update, so a particle of size 45
     * is gone after 21 updates.
     */
    public static void spawnSmallBurst(int x, int y) {
        for (int i = 0; i < 6; ++i) {
            double angle = MersenneRandom.nextDouble() * 2.0 * Math.PI;
            float len = (float)Math.cos(MersenneRandom.nextDouble() * 2.0 * Math.PI) * 2.5f;
            float dx = (float)Math.cos(angle) * len;
            float dy = (float)Math.sin(angle) * len;
            addCartesianParticle(x, y, MersenneRandom.nextSignedInt(7) + 45, 2.2f, dx, dy, 0.9f, 0);
        }
        for (int j = 0; j < 10; ++j) {
            double angle2 = MersenneRandom.nextDouble() * 2.0 * Math.PI;
            float len2 = (float)Math.cos(MersenneRandom.nextDouble() * 2.0 * Math.PI) * 4.5f;
            float dx2 = (float)Math.cos(angle2) * len2;
            float dy2 = (float)Math.sin(angle2) * len2;
            addCartesianParticle(x, y, MersenneRandom.nextSignedInt(7) + 36, 2.2f, dx2, dy2, 0.9f, 0);
        }
    }

    /**
     * Sends fifteen angle-based particles out in a cone. Each angle is the base minus one
     * nextInt(20) offset plus another, which spreads them to both sides of the base.
     */
    public static void spawnAimedSpray(int x, int y, int sprite) {
        double baseAngle = MersenneRandom.nextInt(360);
        for (int i = 0; i < 15; ++i) {
            int size = MersenneRandom.nextInt(12) + 11;
            double angle = baseAngle - MersenneRandom.nextInt(20);
            addParticle(x, y, size, 0.6f, MersenneRandom.nextInt(20) + angle, MersenneRandom.nextInt(15) + 6, 0.91f, sprite);
        }
    }

    /**
     * Works like spawnSparkleBurst with fewer, faster particles (maximum lengths 13 and 25). They
     * shrink by 1.7 and 2.0, so they travel further but disappear about twice as soon.
     */
    public static void spawnLargeBurst(int x, int y) {
        for (int i = 0; i < 100; ++i) {
            double angle = MersenneRandom.nextDouble() * 2.0 * Math.PI;
            float len = (float)Math.cos(MersenneRandom.nextDouble() * 2.0 * Math.PI) * 13.0f;
            float dx = (float)Math.cos(angle) * len;
            float dy = (float)Math.sin(angle) * len;
            addCartesianParticle(x, y, MersenneRandom.nextInt(10) + 55, 1.7f, dx, dy, 0.92f, 4);
        }
        for (int j = 0; j < 200; ++j) {
            double angle2 = MersenneRandom.nextDouble() * 2.0 * Math.PI;
            float len2 = (float)Math.cos(MersenneRandom.nextDouble() * 2.0 * Math.PI) * 25.0f;
            float dx2 = (float)Math.cos(angle2) * len2;
            float dy2 = (float)Math.sin(angle2) * len2;
            addCartesianParticle(x, y, MersenneRandom.nextInt(6) + 40, 2.0f, dx2, dy2, 0.93f, 0);
        }
    }

    /**
     * Forms the same cone as spawnAimedSpray but always uses kind 1.
     */
    public static void spawnAimedRing(int x, int y) {
        double baseAngle = MersenneRandom.nextInt(360);
        for (int i = 0; i < 15; ++i) {
            int size = MersenneRandom.nextInt(12) + 11;
            double angle = baseAngle - MersenneRandom.nextInt(20);
            addParticle(x, y, size, 0.6f, MersenneRandom.nextInt(20) + angle, MersenneRandom.nextInt(15) + 6, 0.91f, 1);
        }
    }

    public static void spawnSparkRing(int x, int y) {
        for (int i = 0; i < 20; ++i) {
            // Each of the twenty fading particles has fadeStep 10, so it lasts 26 updates at a
            // fixed size while its speed decays by 0.82 per update.
            addOrbitParticle(x, y, MersenneRandom.nextInt(20) + 70, 10, MersenneRandom.nextInt(360), MersenneRandom.nextInt(6), 0.82f);
        }
    }

    public static void spawnDebrisA(int x, int y) {
        for (int i = 0; i < 4; ++i) {
            // Because speed decays by 0.82 per update, a speed of 4 covers less than 4 / 0.18 ≈ 22
            // pixels in total.
            addOrbitParticle(x, y, MersenneRandom.nextSignedInt(10) + 100, MersenneRandom.nextSignedInt(2) + 11, MersenneRandom.nextInt(360), MersenneRandom.nextFloat() * 4.0f, 0.82f);
        }
    }

    public static void spawnDebrisB(int x, int y) {
        for (int i = 0; i < 5; ++i) {
            // Emits larger, faster fading particles than spawnDebrisA, with a slightly weaker
            // decay of 0.83.
            addOrbitParticle(x, y, MersenneRandom.nextSignedInt(17) + 170, MersenneRandom.nextSignedInt(2) + 9, MersenneRandom.nextInt(360), MersenneRandom.nextFloat() * 6.0f, 0.83f);
        }
    }
}
