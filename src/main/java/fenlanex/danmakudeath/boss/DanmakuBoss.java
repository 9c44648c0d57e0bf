/*
 * Runs a two-phase boss: an entry animation, then a horizontal sweep firing streams, then a cycle
 * that fires rings of pooled bullets from two points and moves between them. Ring bullets and
 * smoke particles live in fixed arrays of 16 and 20 slots, filled in start(), so start must run
 * before update, drawBody or any spawn. The shared timer paces the fire helpers and is reset on
 * most state changes. Ring bullets that leave the 480x640 area burst into a ring of BulletManager
 * bullets.
 */
package fenlanex.danmakudeath.boss;

import fenlanex.danmakudeath.BulletManager;
import fenlanex.danmakudeath.PopupPool;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.GeometryUtil;
import fenlanex.danmakudeath.Hitbox;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.PopupAnimator;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;
import fenlanex.danmakudeath.h.ArcMotion;
import fenlanex.danmakudeath.h.BurstMotion;

public class DanmakuBoss extends Boss
{

/**
 * One pooled ring bullet; active marks the slot as in use, and sprite is the popup that update
 * moves to x, y.
 */
private final class Bullet
{

	float x;

	float y;

	float velocityX;

	float velocityY;

	int frame;

	PopupAnimator sprite;

	boolean active = false;
}

/**
 * spawn takes the first inactive slot and returns at once. If all 16 are active the shot is
 * silently dropped. Angle is in degrees, and velocityY is negated, so 90 degrees moves toward
 * smaller y.
 */
private final class BulletPool
{

	// 空いている弾を1つ使って発射する
	public final void spawn( final float x, final float y, final float speed, final float angle, final int frame )
	{
		for ( Bullet b : bullets )
		{
			if ( b.active )
			{
				continue;
			}

			b.x = x;
			b.y = y;
			b.velocityX = ( float ) ( Math.cos( Math.toRadians( angle ) ) * speed );
			b.velocityY = -( float ) ( speed * Math.sin( Math.toRadians( angle ) ) );
			b.frame = frame;
			b.active = true;
			b.sprite = PopupPool.spawn( x, y, true, 0, b.frame, 1 );
			return;
		}
	}
}

/**
 * Smoke particle; alpha is an int in 0..255, lowered by decay each update, and the slot frees
 * itself at alpha <= 0.
 */
private final class Particle
{

	float x;

	float y;

	float velocityX;

	float velocityY;

	int alpha;

	float scale;

	float decay;

	boolean active;
}

/**
 * emit fills the first free slot, or does nothing when all 20 are busy. With alpha 255 and decay
 * -10, a particle lives 26 updates: 255 - 10*25 = 5 is still positive, and the next update gives
 * -5.
 */
private final class ParticleEmitter
{

	public final void emit( final float x, final float y, final float scale )
	{
		for ( Particle p : particles )
		{
			if ( p.active )
			{
				continue;
			}

			p.x = x;
			p.y = y;
			p.velocityX = MersenneRandom.nextSignedFloat( 1.0f );
			p.velocityY = -5.5f + MersenneRandom.nextSignedFloat( 2.0f );
			p.alpha = 255;
			p.scale = scale;
			p.decay = -10.0f;
			p.active = true;
			return;
		}
	}
}

/**
 * The PREPARE states are the first slow slide to one wall. The other two sweep and reverse at x=0
 * and x=480.
 */
private enum MoveState
{
	PREPARE_TO_LEFT, PREPARE_TO_RIGHT, RIGHT_TO_LEFT, LEFT_TO_RIGHT;
}

/**
 * Phase-1 cycle: fire, wait 70, move right, fire, wait 70, move left, and repeat.
 */
private enum FireState
{
	FIRE_ON_LEFT, WAIT_AFTER_FIRE_ON_LEFT, LEFT_TO_RIGHT, FIRE_ON_RIGHT, WAIT_AFTER_FIRE_ON_RIGHT, RIGHT_TO_LEFT;
}

/**
 * Entry animation: WAIT holds 40 timer frames, DEPARTURE grows progress, and FINISHED keeps
 * emitting smoke.
 */
private enum Phase
{
	WAIT, DEPARTURE, FINISHED;
}

private Bullet[] bullets = new Bullet[ 16 ];

private BulletPool bulletPool = new BulletPool();

private Particle[] particles = new Particle[ 20 ];

private ParticleEmitter particleEmitter = new ParticleEmitter();

/**
 * Entry scale factor from 0 to 1, used for body size in drawBody and particle size during
 * DEPARTURE.
 */
private float progress = 0.0f;

private Phase phase = Phase.WAIT;

private FireState fireState;

private MoveState moveState;

private int timer = 0;

/**
 * Counts the even frames of fireDownwardStream; its last digit decides which steps stay silent.
 */
private int shotCounter = 4;

/**
 * Defaults below are overwritten by onStart. HELL leaves bulletSprite at 39, and HELL fires
 * fireHellStreams instead of fireDownwardStream.
 */
private float speed = 3.7f;

private float fallSpeed = 0.110f;

private int bulletSprite = 39;

/**
 * Frames given to each volley.start move in phase 1.
 */
private int volleyFrames = 100;

private float ringSpeed = 5.0f;

private int ringCount = 7;

private int fireFrames = 60;

private float explosionScale = 2.5f;

private int explosionSprite = 36;

private BurstMotion spreader;

private ArcMotion volley;

/**
 * Two independent cadences, every 9 and every 10 frames. Both fire on the same frame when timer %
 * 90 == 1, e.g. timer 1 and 91.
 */
private void fireHellStreams()
{
	if ( timer % 9 == 1 )
	{
		BulletManager.fireFixedAngle(
				posX, posY, 31, 8.7f, -0.077f
		);
	}
	if ( timer % 10 == 1 )
	{
		BulletManager.fireFixedAngle(
				posX, posY, 27, 5.3f, -0.0283f
		);
	}
}

/**
 * Spreads ringCount bullets evenly from a random start angle; with 7 the step is 360/7, about 51.4
 * degrees. Bullets beyond the 16 free slots are lost.
 */
private void fireRingBurst()
{
	float angle = MersenneRandom.nextFloat() * 360.0f;
	for ( int i = 0; i < ringCount; i++ )
	{
		bulletPool.spawn(
				posX, posY, ringSpeed, angle, 61
		);
		angle += 360.0f / ringCount;
	}
}

private void fireRainDrops()
{
	// activePhase0 never resets timer between move states, so this fires only at timer 12, 24, 36
	// and 48: four aimed drops during the first slide.
	if ( timer % 12 != 0 || timer >= 50 )
	{
		return;
	}

	float aimingAngle
			= ( float ) GeometryUtil.angleToPlayer( posX, posY );
	// Random jitter added to the angle aimed at the player.
	aimingAngle += MersenneRandom.nextSignedFloat( 20.0f );
	BulletManager.fireRaw(
			posX, posY, 31, 2.5f, 0.020f, aimingAngle, 19.0f,
			fallSpeed, 0
	);
}

private void fireDownwardStream()
{
	// Runs on even frames. EASY stays silent when the last digit is 0-5, so it fires 4 of 10
	// steps; NORMAL fires 5 of 10 and the rest 6 of 10. From the start value 4, the first call
	// makes 5: EASY is silent, NORMAL and HARD fire.
	if ( timer % 2 == 0 )
	{
		shotCounter++;
		if ( difficulty == Difficulty.EASY )
		{
			if ( shotCounter % 10 == 0
					|| shotCounter % 10 == 1
					|| shotCounter % 10 == 2
					|| shotCounter % 10 == 3
					|| shotCounter % 10 == 4
					|| shotCounter % 10 == 5 )
			{
			}
			else
			{
				BulletManager.fireFixedAngle( posX, posY, bulletSprite, 5.26f, -0.028f );
			}
		}
		else if ( difficulty == Difficulty.NORMAL )
		{
			if ( shotCounter % 10 == 0
					|| shotCounter % 10 == 1
					|| shotCounter % 10 == 2
					|| shotCounter % 10 == 3
					|| shotCounter % 10 == 4 )
			{
			}
			else
			{
				BulletManager.fireFixedAngle( posX, posY, bulletSprite, 6.0f, -0.037f );
			}
		}
		else
		{
			if ( shotCounter % 10 == 0
					|| shotCounter % 10 == 1
					|| shotCounter % 10 == 2
					|| shotCounter % 10 == 3 )
			{
			}
			else
			{
				BulletManager.fireFixedAngle( posX, posY, bulletSprite, 7.0f, -0.050f );
			}
		}
	}
}

@Override
public final void update()
{
	super.update();

	// 弾の更新
	for ( Bullet b : bullets )
	{
		if ( !b.active )
		{
			continue;
		}

		// 移動
		b.x += b.velocityX;
		b.y += b.velocityY;

		// Leaving the area bursts the bullet into a ring of 27 explosionSprite bullets at a random
		// rotation, plays a sound and frees the slot.
		if ( b.x < 0.0f || b.x > 480.0f
				|| b.y < 0.0f || b.y > 640.0f )
		{
			// 範囲外に出たら消す
			BulletManager.spawnRotatedRing(
					b.x, b.y, explosionSprite, 27, explosionScale,
					MersenneRandom.nextFloat() * 360.0f, 0
			);
			SoundManager.play( R.raw.bomb_s, 0.8f );
			b.active = false;
			b.sprite.close( 1 );
		}
		else
		{
			b.sprite.centerX = b.x;
			b.sprite.centerY = b.y;
		}
	}

	// パーティクルの移動
	for ( Particle p : particles )
	{
		if ( !p.active )
		{
			continue;
		}

		p.x += p.velocityX;
		p.y += p.velocityY;
		// The compound assignment casts the float sum back to int.
		p.alpha += p.decay;
		p.scale *= 0.96f;
		if ( p.alpha <= 0 )
		{
			p.active = false;
		}
	}

	// After the entry, smoke keeps rising until death: a large puff on even stateTicks and a small
	// one when timer % 7 == 0. The timer is whichever counter the active phase is using.
	if ( phase == Phase.FINISHED && state != EnemyState.DEAD )
	{
		if ( stateTicks % 2L == 0L )
		{
			particleEmitter.emit(
					posX + MersenneRandom.nextSignedFloat( 10.0f ),
					posY + 10.0f + MersenneRandom.nextSignedFloat( 10.0f ),
					0.8f + MersenneRandom.nextSignedFloat( 0.2f )
			);
		}

		if ( timer % 7 == 0 )
		{
			particleEmitter.emit(
					posX + MersenneRandom.nextSignedFloat( 4.0f ),
					posY + 7 + MersenneRandom.nextSignedFloat( 4.0f ),
					0.2f + MersenneRandom.nextSignedFloat( 0.1f )
			);
		}
	}
}

@Override
public final void start( final GameBase game, final int stageNo )
{
	super.start( game, stageNo );
	// Texture 30 matches the one drawBody passes for the body and particles.
	TextureManager.markLoaded( 30 );

	this.posX = 240.0f;
	this.posY = 150.0f;

	hitBoxes = new Hitbox[] {
			new Hitbox( 0, 0, 30, 60, this ),
			new Hitbox( 0, 0, 60, 30, this ),
	};
	phaseDurations = new int[] { 700, 600 };
	// hitPoints equals the number of phase durations, giving two phases.
	hitPoints = phaseDurations.length;
	spreader = new BurstMotion();
	volley = new ArcMotion();

	// Every slot must exist, since spawn, emit, update and drawBody dereference each entry without
	// a null check.
	for ( int i = 0; i < bullets.length; i++ )
	{
		bullets[ i ] = new Bullet();
	}

	for ( int i = 0; i < particles.length; i++ )
	{
		particles[ i ] = new Particle();
	}
}

@Override
protected final void onStart()
{
	// Two switches split the per-difficulty values. Any value outside the four cases throws, so a
	// bad difficulty fails at start.
	switch ( difficulty )
	{
	case EASY:
		fallSpeed = 0.160f;
		bulletSprite = 31;
		speed = 2.3f;
		break;
	case NORMAL:
		fallSpeed = 0.130f;
		bulletSprite = 33;
		speed = 2.8f;
		break;
	case HARD:
		fallSpeed = 0.110f;
		bulletSprite = 37;
		speed = 3.5f;
		break;
	case HELL:
		fallSpeed = 0.092f;
		speed = 2.7f;
		break;
	default:
		throw new IllegalStateException(
				"mDifficulty=" + difficulty
		);
	}

	switch ( difficulty )
	{
	case EASY:
		ringCount = 4;
		explosionScale = 2.0f;
		explosionSprite = 25;
		fireFrames = 90;
		break;
	case NORMAL:
		ringCount = 5;
		explosionScale = 2.2f;
		explosionSprite = 28;
		fireFrames = 75;
		break;
	case HARD:
		ringCount = 7;
		explosionScale = 2.4f;
		explosionSprite = 32;
		fireFrames = 70;
		break;
	case HELL:
		ringCount = 7;
		explosionScale = 2.5f;
		explosionSprite = 36;
		fireFrames = 38;
		break;
	default:
		throw new IllegalStateException(
				"mDifficulty=" + difficulty
		);
	}
}

@Override
protected final void onDeparture()
{
	// timer drives the entry animation. Separately, stateTicks reaching 100 moves the boss to
	// ACTIVE.
	timer++;

	switch ( phase )
	{
	case WAIT:
		if ( timer >= 40 )
		{
			timer = 0;
			phase = Phase.DEPARTURE;
		}
		break;
	case DEPARTURE:
		// progress rises 0.03 per frame and reaches 1 after 34 frames (34 * 0.03 = 1.02, clamped).
		// Particles emitted meanwhile take their scale from progress.
		if ( timer % 2 == 0 )
		{
			particleEmitter.emit(
					posX + MersenneRandom.nextSignedFloat( 7.0f ),
					posY + 7.0f + MersenneRandom.nextSignedFloat( 7.0f ),
					progress + MersenneRandom.nextSignedFloat( 0.1f )
			);
		}

		progress += 0.03f;
		if ( progress >= 1.0f )
		{
			progress = 1.0f;
			timer = 0;
			phase = Phase.FINISHED;
		}
		break;
	case FINISHED:
	default:
	}

	// Resetting timer makes activePhase0 count from 1. The random choice sets the direction of the
	// first slide.
	if ( stateTicks == 100L )
	{
		stateTicks = 0L;
		state = EnemyState.ACTIVE;
		timer = 0;

		if ( MersenneRandom.nextBoolean() )
		{
			moveState = MoveState.PREPARE_TO_LEFT;
		}
		else
		{
			moveState = MoveState.PREPARE_TO_RIGHT;
		}
	}
}

@Override
protected final void activePhase0()
{
	// PREPARE states slide 1.5 px per frame; from x=240 the wall is reached after 160 frames. The
	// sweeps then move by speed with random jitter and clamp at each edge.
	timer++;

	switch ( moveState )
	{
	case PREPARE_TO_LEFT:
		fireRainDrops();
		posX -= 1.5f;
		if ( posX <= 0.0f )
		{
			posX = 0.0f;
			moveState = MoveState.LEFT_TO_RIGHT;
		}
		break;

	case PREPARE_TO_RIGHT:
		fireRainDrops();
		posX += 1.5f;
		if ( posX >= 480.0f )
		{
			posX = 480.0f;
			moveState = MoveState.RIGHT_TO_LEFT;
		}
		break;

	case RIGHT_TO_LEFT:
		posX -= ( speed + MersenneRandom.nextSignedFloat( 0.3f ) );
		if ( posX <= 0.0f )
		{
			posX = 0.0f;
			moveState = MoveState.LEFT_TO_RIGHT;
		}

		if ( difficulty == Difficulty.HELL )
		{
			fireHellStreams();
		}
		else
		{
			fireDownwardStream();
		}
		break;

	case LEFT_TO_RIGHT:
		posX += ( speed + MersenneRandom.nextSignedFloat( 0.3f ) );
		if ( posX >= 480.0f )
		{
			posX = 480.0f;
			moveState = MoveState.RIGHT_TO_LEFT;
		}

		if ( difficulty == Difficulty.HELL )
		{
			fireHellStreams();
		}
		else
		{
			fireDownwardStream();
		}
		break;

	default:
	}
}

@Override
protected final void activePhase1()
{
	// In each FIRE state the ring fires at timer 10 and the state ends at fireFrames, e.g. 38
	// frames on HELL. The move states wait for volley to finish, then start spreader and reset
	// timer.
	timer++;

	switch ( fireState )
	{
	case FIRE_ON_LEFT:
		if ( timer == 10 )
		{
			fireRingBurst();
		}
		if ( timer >= fireFrames )
		{
			fireState = FireState.WAIT_AFTER_FIRE_ON_LEFT;
			timer = 0;
		}
		break;
	case WAIT_AFTER_FIRE_ON_LEFT:
		if ( timer >= 70 )
		{
			fireState = FireState.LEFT_TO_RIGHT;
			timer = 0;

			// 右へ移動する
			volley.start( this, 330, 150, volleyFrames );
		}
		break;
	case LEFT_TO_RIGHT:
		if ( volley.isFinished() )
		{
			spreader.start( this, 8.0f, 0.080f );
			fireState = FireState.FIRE_ON_RIGHT;
			timer = 0;
		}
		break;
	case FIRE_ON_RIGHT:
		if ( timer == 10 )
		{
			fireRingBurst();
		}
		if ( timer >= fireFrames )
		{
			fireState = FireState.WAIT_AFTER_FIRE_ON_RIGHT;
			timer = 0;
		}
		break;
	case WAIT_AFTER_FIRE_ON_RIGHT:
		if ( timer >= 70 )
		{
			fireState = FireState.RIGHT_TO_LEFT;
			timer = 0;

			// 左へ移動する
			volley.start( this, 150, 150, volleyFrames );
		}
		break;
	case RIGHT_TO_LEFT:
		if ( volley.isFinished() )
		{
			spreader.start( this, 8.0f, 0.050f );
			fireState = FireState.FIRE_ON_LEFT;
			timer = 0;
		}
		break;
	default:
	}
}

@Override
protected final void damagePhase1()
{
	// One tick after damage, returns to ACTIVE and joins the cycle at a random move step, with
	// volley already heading to x=330 or x=150.
	if ( stateTicks == 1L )
	{
		stateTicks = 0L;
		state = EnemyState.ACTIVE;
		timer = 0;

		// ランダムに左右どちらかへ移動する
		if ( MersenneRandom.nextBoolean() )
		{
			fireState = FireState.LEFT_TO_RIGHT;
			volley.start( this, 330, 150, volleyFrames );
		}
		else
		{
			fireState = FireState.RIGHT_TO_LEFT;
			volley.start( this, 150, 150, volleyFrames );
		}
	}
}

@Override
protected final void onPhasesEnd()
{
	// 残っている弾を消す
	for ( Bullet b : bullets )
	{
		if ( b.active )
		{
			b.sprite.close( 15 );
			b.active = false;
		}
	}

	spreader.start( this, 3.0f );
}

@Override
public final void drawBody()
{
	// Nothing is drawn while dead or before the entry starts growing.
	if ( state == EnemyState.DEAD )
	{
		return;
	}

	if ( phase == Phase.WAIT )
	{
		return;
	}

	// 速い揺れ
	double scale = 0.85 * progress + Math.sin( Math.toRadians( stateTicks * 30L ) ) * 0.15;

	RenderQueue.drawTextureRotated(
			1, 180, 30,
			310001, posX, posY,
			( float ) ( scale * 118.0 ), ( float ) ( scale * 129.0 ), 0.0f
	);

	// 遅い揺れ
	scale = 0.87 * progress + Math.sin( Math.toRadians( stateTicks * 13L ) ) * 0.15;
	RenderQueue.drawTextureRotated(
			1, 180, 30,
			310001, posX, posY,
			( float ) ( scale * 118.0 ), ( float ) ( scale * 129.0 ), 0.0f
	);

	for ( Particle p : particles )
	{
		if ( !p.active )
		{
			continue;
		}

		// Particle size is truncated to int, and alpha comes from the particle.
		RenderQueue.drawTextureRotated(
				1, p.alpha, 30,
				310001, p.x, p.y,
				( int ) ( p.scale * 118.0f ), ( int ) ( p.scale * 129.0f ),
				0.0f
		);
	}

	for ( Bullet b : bullets )
	{
		if ( !b.active )
		{
			continue;
		}
	}
}
}
