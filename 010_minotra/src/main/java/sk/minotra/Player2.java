/*
 * Drives the hero along one horizontal line, keeping its position in fixed point with four
 * fraction bits, and picks its animation sequences out of frameTable by weapon type and action. An
 * attack starts in findTargets, which locks movement and stores the nearest enemies. applyStep,
 * called with a sequence index, then deals damage by weapon type, spends ammo, restores the saved
 * sequence and unlocks movement. update2 runs the jump physics and hit effects, while paint3 draws
 * the hero and steps the special sequence's frames, which starts and ends the jump. Scroll offset,
 * dialog, effects and the special rule target are read from and written to the WorldScreen
 * singleton.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.anim.AnimData;
import sk.minotra.anim.AnimPlayer;

public final class Player2 extends Slider
{
	/**
	 * Read it through getWeapon, which creates a default Tower when this is null.
	 */
	Tower weapon;

	private int speed;
	/**
	 * Hit points start at 100; at zero the die sequence is set, and moves, attacks and further
	 * damage are ignored.
	 */
	int life;


	/**
	 * Whole-pixel x, always derived from fixedPosition (position2 = fixedPosition >> 4).
	 */
	public int position2;
	private int yPos, offset, renderY, fixedPosition;

	public boolean active, canMove, jumping;
	// set by the game screen when the hero is to stand again (a pause or a restart ended, a key was let go)
	boolean idle;
	private boolean specialAnim;

	/**
	 * Action code: 0 idle, 1 walk, 3 hurt, 4 die, 5 special; the hit sequence leaves it unchanged.
	 */
	private int state;


	/**
	 * Rows are indexed by the weapon's getTypeIndex() (0 to 8) and columns by action; each entry
	 * is a sequence index, so a type index outside 0 to 8 would throw.
	 */
	private static int frameTable[][] = //idle, walk, hit, hurt, die, special
	{   
		{ 11, 20,  2, 38, 47, 29, },
		{ 13, 22,  4, 40, 49, 31, },
		{ 12, 21,  3, 39, 48, 30, },
		{ 10, 19,  1, 37, 46, 28, },
		{ 14, 23,  5, 41, 50, 32, },
		{  9, 18,  0, 36, 45, 27, },
		{ 16, 25,  7, 43, 52, 34, },
		{ 15, 24,  6, 42, 51, 33, },
		{ 17, 26,  8, 44, 53, 35, },
	};

	

	private int startPosition;

	private int dashSpeed;
	private int dashRemaining;
	/**
	 * Amount subtracted from the vertical speed dashRemaining each jump tick, which gives the arc
	 * its gravity.
	 */
	private int dashDecel;
	private boolean dashing;
	private boolean dashFinished;

	private int enemyCount;
	private Enemy[] enemies;


	private int[] hitBox;

	private int frameTimer;
	/**
	 * Number of paint3 calls a special frame is held before paint3 steps to the next one.
	 */
	private int frameDelay;

	public boolean attacking;
	/**
	 * Sequence to restore when the current action ends; -1 when none is stored.
	 */
	private int pendingFrame;

	public Player2(AnimData data)
	{
		super(data);

		weapon = null;

		life = 100;

		canMove = true;

		jumping = false;
	
		specialAnim = false;

		state = 0;

		startPosition = 0;

		dashSpeed = 0;
		dashRemaining = 0;
		dashDecel = 1;

		enemyCount = 0;



		hitBox = new int[4];


		frameTimer = 0;
		frameDelay = 2;

		attacking = false;
		pendingFrame = -1;

		// idle() already needs a weapon, so getWeapon creates the default Tower here before any
		// position is set.
		idle();

		position2 = GameMain.halfWidth;
		startPosition = position2;
		fixedPosition = position2 << 4;
		syncPosition();

		yPos = GameMain.hudTop;
		renderY = yPos;

		// Speed is in fixed-point units, so each move is screenWidth/64 pixels; at width 240 it is
		// 60 units, or 3.75 px.
		speed = GameMain.screenWidth / 4;
	}

	// Getter for weapon — creates default tower if none equipped
	public final Tower getWeapon()
	{
		if (weapon == null)
		{
			weapon = new Tower(0, 0);
			weapon.markTaken();
		}
		return weapon;
	}

	// Replace the player's active weapon based on world type and weapon type constant
	public final void changeWeapon(int world, int type)
	{
		weapon = null;
		if (world == 0)
		{
			switch (type)
			{
				case 3:
				{
					weapon = new Tower(3, 0);
					weapon.markTaken();
				} break;

				case 5:
				{
					weapon = new Tower(1, 0);
					weapon.markTaken();
				} break;

				case 15:
				{
					weapon = new Tower(4, 0);
					weapon.markTaken();
				} break;

				default:
				{
					weapon = new Tower(0, 0);
					weapon.markTaken();
				} break;
			}
		}
		else
		{
			switch (type)
			{
				case 5:
				{
					weapon = new Tower(7, 0);
					weapon.markTaken();
				} break;

				default:
				{
					weapon = new Tower(3, 0);
					weapon.markTaken();
				} break;
			}
		}

		idle();
		update();
	}

	// Get remaining ammo on current weapon
	public final int getAmmo()
	{
		return getWeapon().getRemaining();
	}

	// Set idle animation and reset state
	private void idle()
	{
		// The sequence depends on the weapon, so this is also called again after a weapon change.
		setCurrent(frameTable[getWeapon().getTypeIndex()][0]);
		state = 0;
		attacking = false;
	}

	// Set walk animation
	public final void walk()
	{
		setCurrent(frameTable[getWeapon().getTypeIndex()][1]);
		state = 1;
	}

	public final void setPosition(int position)
	{
		// Replaces the fixed-point value as well, so any fraction left over from earlier moves is
		// dropped.
		this.position2 = position;
		fixedPosition = position2 << 4;
	}

	// Move player left (subject to life, lock and the level boundary)
	public final void moveLeft()
	{
		if (life <= 0)
			return;

		if (specialAnim)
			return;

		if (!canMove)
			return;


		fixedPosition -= speed;
		setState((byte)1);
		// position holds the sequence currently set, so walk() only restarts the animation when it
		// is not already walking.
		if (position != frameTable[getWeapon().getTypeIndex()][1])
			walk();

		syncPosition();
		if (position2 <= 0)
		{
			setPosition(0);
			syncPosition();
		}
	}

	// Move player right (subject to life, lock and the level boundary)
	public final void moveRight()
	{
		if (life <= 0)
			return;

		if (specialAnim)
			return;

		if (!canMove)
			return;

		fixedPosition += speed;
		setState((byte)0);
		if (position != frameTable[getWeapon().getTypeIndex()][1])
			walk();

		syncPosition();
		if (position2 >= Level.getCount())
		{
			setPosition(Level.getCount());
			syncPosition();
		}
	}

	// Activate special dash state (only when no dialog is shown)
	public final void startSpecial()
	{
		if (WorldScreen.getInstance().dialog != null)
			return;

		specialAnim = true;

		if (state != 5)
		{
			setCurrent(frameTable[getWeapon().getTypeIndex()][5]);
			state = 5;
			getRenderer().setFrameIndex(1);
			frameTimer = 0;
		}
	}

	// Return whether player is currently jumping/dashing
	public final boolean isJumping()
	{
		return jumping;
	}

	// Return player to idle state if alive and allowed to move
	public final void returnToIdle()
	{
		if (life <= 0)
			return;

		if (!canMove)
			return;

		idle();
	}

	// Synchronize integer position from fixed-point
	public final void syncPosition()
	{
		// offset is the on-screen x relative to the world scroll backX, which computeCurrent later
		// returns.
		position2 = fixedPosition >> 4;
		offset = position2 - WorldScreen.getInstance().backX;
		renderY = yPos;
	}

	// Configure animation loop mode based on which action the sequence belongs to.
	public final void applyCurrent(int index, AnimPlayer anim)
	{
		anim.setSequence(index);

		for (int i = 0; i < 6; i++)
		{
			for (int j = 0; j < 9; j++)
			{
				if (index == frameTable[j][i])
				{
					switch (i)
					{
						case 0: anim.setLoopFrame(0);  return;
						case 1: anim.setLoopFrame(0);  return;
						case 2: anim.setLoopFrame(-1); return;
						case 3: anim.setLoopFrame(-1); return;
						case 4: anim.setLoopFrame(-1); return;
						case 5: anim.setLoopFrame(-1); return;
					}
				}
			}
		}
	}

	// Start the attack and pick the nearest enemy ahead (and behind for type 7)
	public final void findTargets(Enemy[] enemies)
	{
		if (life <= 0)
			return;

		if (specialAnim)
			return;

		if (!tryStartAction(frameTable[getWeapon().getTypeIndex()][2]))
		{
			pendingFrame = frameTable[getWeapon().getTypeIndex()][0];
			return;
		}

		pendingFrame = frameTable[getWeapon().getTypeIndex()][0];

		enemyCount = enemies.length;
		// Kept because applyStep loops over this same array for weapon types 5 and 8.
		this.enemies = enemies;

		int bestDistBack;
		int bestDistForward;
		Enemy closestBack = null;
		Enemy closestForward = null;

		// The sentinels of ±1000000 let the first living enemy on the searched side win.
		if (getFlip() == 0)
		{
			bestDistBack = 1000000;
			bestDistForward = 1000000;
		}
		else
		{
			bestDistForward = -1000000;
			bestDistBack = -1000000;
		}

		// Type 7 searches both sides at once, so it needs the low sentinel for the right-hand side
		// and the high one for the left-hand side, whatever the facing.
		if (getWeapon().getTypeIndex() == 7)
		{
			bestDistForward = 1000000;
			bestDistBack = -1000000;
		}

		for (int i = 0; i < enemyCount; i++)
		{
			if (enemies[i] == null || !enemies[i].alive)
				continue;

			if (getWeapon().getTypeIndex() == 7)
			{
				// Only type 7 checks range while choosing. Other types pick the nearest enemy on
				// the facing side at any distance, and applyStep checks range later.
				if (isInRange(enemies[i].position))
				{
					if ((enemies[i].position >= position2) && (enemies[i].position < bestDistForward))
					{
						bestDistForward = enemies[i].position;
						closestForward = enemies[i];
					}
					if ((enemies[i].position <= position2) && (enemies[i].position > bestDistBack))
					{
						bestDistBack = enemies[i].position;
						closestBack = enemies[i];
					}
				}
			}
			else
			{
				// With flip 0 the nearest enemy at x >= position2 is taken, and with flip 1 the
				// nearest at x <= position2. For example, at x 100 with flip 0 and enemies at 90,
				// 130 and 160, the one at 130 is chosen.
				if (getFlip() == 0)
				{
					if ((enemies[i].position >= position2) && (enemies[i].position < bestDistForward))
					{
						bestDistForward = enemies[i].position;
						closestForward = enemies[i];
					}
				}
				else
				{
					if ((enemies[i].position <= position2) && (enemies[i].position > bestDistForward))
					{
						bestDistForward = enemies[i].position;
						closestForward = enemies[i];
					}
				}
			}
		}

		targetAhead = closestForward;

		if (getWeapon().getTypeIndex() == 7)
			targetBehind = closestBack;
	}

	// Apply damage to enemy based on weapon/player
	private void hitEnemy(Enemy enemy, Tower weapon)
	{
		if (enemy == null)
			return;

		// The damage passed is the weapon's computeCost(), together with the hero's x.
		enemy.strike(weapon.computeCost(), weapon, position2);
	}

	// Apply damage to player and transition to hurt or die animation
	public final void takeDamage(int damage)
	{
		if (life <= 0)
			return;

		if (specialAnim)
			return;

		System.out.println("player takes damage: " + damage);
		life -= damage;
		System.out.println("\tLIFE: " + life);

		if (life <= 0)
		{
			life = 0;

			attacking = false;
			// Death sets its sequence directly instead of going through tryStartAction, so it also
			// replaces an attack already running.
			setCurrent(frameTable[getWeapon().getTypeIndex()][4]);
			state = 4;

		}
		else
		{
			// If an attack is running, tryStartAction refuses and the hit sequence keeps playing,
			// but state still becomes 3.
			tryStartAction(frameTable[getWeapon().getTypeIndex()][3]);
			state = 3;

			WorldScreen.getInstance().hm.add(position2, renderY, 3, this);
		}

		WorldScreen.getInstance().updateLifeLabel();
	}

	// Update dash physics and spawn attack effects
	public final void update2()
		{
		if (idle)
		{
			idle = false;
			// an attack ends by itself; a jump cut short by the pause ends here, one about to take off goes on
			if (!attacking && (state != 5 || (!jumping && getRenderer().getFrameIndex() > 1)))
			{
				specialAnim = false;
				canMove = true;
				idle();
			}
		}

		if (jumping)
		{
			// dashRemaining acts as the vertical speed. If it starts at 7, the hero rises 7+6+…+1
			// = 28 px over eight ticks, falls back the same 28 px by tick 15 and lands then,
			// moving dashSpeed px toward its facing on every tick.
			yPos -= dashRemaining;
			renderY = yPos;
			dashRemaining -= dashDecel;

			if (getFlip() == 0)
				setPosition(position2 + dashSpeed);
			else
				setPosition(position2 - dashSpeed);

			if (position2 <= 0)
				setPosition(0);

			if (position2 >= Level.getCount())
				setPosition(Level.getCount());

			// dashFinished lets paint3 step the landing frames 4 and 5 once the top of the arc is
			// passed.
			if (dashRemaining < 0)
			{
				dashing = false;
				dashFinished = true;
			}

			if (yPos >= GameMain.hudTop)
			{
				yPos = GameMain.hudTop;
				jumping = false;
				specialAnim = false;
				canMove = true;
				attacking = false;
				// The Countdown dialog blocks startSpecial and a new take-off in paint3 while it
				// is shown.
				WorldScreen.getInstance().dialog = new Countdown(700, WorldScreen.getInstance(), 30);
				WorldScreen.getInstance().dialog.start();
				update();
			}

			syncPosition();
		}

		// position 8 is frameTable[8][2], the hit sequence of weapon row 8, so the effects below
		// only appear for that weapon.
		if (attacking && position == 8)
		{
			hitBox = getRenderer().findAnchor();
			if (hitBox != null)
			{
				// Each point is the middle of the anchor rectangle: the offset plus half its size.
				// For example, at x 100 an anchor of {10, -20, 8, 6} gives absX 114 and absY
				// yPos-17.
				int absX = position2 + hitBox[0] + (hitBox[2] >> 1);
				int absY = yPos      + hitBox[1] + (hitBox[3] >> 1);
				EffectSprites effects = WorldScreen.getInstance().effects;
				boolean exists = false;
				// This runs on every tick of the sequence, so a point already held in a slot is
				// not added again.
				for (int i = 0; i < effects.slotCount; i++)
				{
					if (effects.xs[i] == absX && effects.ys[i] == absY)
					{
						exists = true;
						break;
					}
				}
				if (!exists)
				{
					// The slots form a ring, and once the cursor reaches slotCount it wraps to 0
					// and overwrites the oldest effect.
					if (effects.cursor >= effects.slotCount)
						effects.cursor = 0;
					effects.xs[effects.cursor] = absX;
					effects.ys[effects.cursor] = absY;
					effects.frames[effects.cursor] = 1;
					effects.ticks[effects.cursor] = 0;
					effects.cursor++;
				}
			}
		}

		// update() is skipped in state 5 because paint3 sets that sequence's frames by hand.
		if (state != 5)
			update();
	}

	// Render player and advance the special dash animation
	public final void paint3(Graphics g)
	{
		paint(g);

		// Special frames advance by paint count. 1 goes to 2 and then 3 while dashing, and 3 goes
		// to 4 and then 5 after the top of the arc, each step after frameDelay paints.
		if (state == 5)
		{
			if (dashing)
			{
				if (getRenderer().getFrameIndex() == 1 && frameTimer >= frameDelay)
				{
					getRenderer().setFrameIndex(2);
					frameTimer = 0;
				}

				if (getRenderer().getFrameIndex() == 2 && frameTimer >= frameDelay)
				{
					getRenderer().setFrameIndex(3);
					frameTimer = 0;
				}
			}

			if (getRenderer().getFrameIndex() == 3 && dashFinished && frameTimer >= frameDelay)
			{
				getRenderer().setFrameIndex(4);
				frameTimer = 0;
			}
			else if (getRenderer().getFrameIndex() == 4 && dashFinished && frameTimer >= frameDelay)
			{
				getRenderer().setFrameIndex(5);
				frameTimer = 0;
			}

			if (!jumping)
			{
				if (getRenderer().getFrameIndex() == 1 && frameTimer >= frameDelay)
				{
					// The jump only takes off after frame 1 has been held for frameDelay paints,
					// and only when alive with no dialog shown.
					if (life > 0 && WorldScreen.getInstance().dialog == null && !jumping)
					{
						jumping = true;
						dashing = true;
						dashFinished = false;

						// The jump size scales with the shorter screen side. A 320x240 screen
						// gives 240/32 = 7 for both the starting lift and the step.
						if (GameMain.screenWidth > GameMain.screenHeight)
						{
							dashRemaining = GameMain.screenHeight / 32;
							dashSpeed = GameMain.screenHeight / 32;
						}
						else
						{
							dashRemaining = GameMain.screenWidth / 24;
							dashSpeed = GameMain.screenWidth / 24;
						}
					}
					frameTimer = 0;
				}
			}

			frameTimer++;

			// After landing, when frame 5 is reached, the hero goes back to its idle sequence and
			// state 0.
			if (!jumping && dashFinished && getRenderer().getFrameIndex() > 4)
				idle();
		}
	}

	// Return horizontal offset relative to the scroll position
	public final int computeCurrent()
	{
		return this.offset;
	}

	// Compute current Y position (flat ground or jumping)
	public final int computeTotal()
	{
		// Only returns renderY, as last set by syncPosition or the jump; the reset of yPos takes
		// effect at the next sync.
		if (!jumping)
			yPos = GameMain.hudTop;
		return renderY;
	}

	// Return whether enemy position is within current weapon range of player
	private boolean isInRange(int enemyX)
	{
		int dx = enemyX - this.position2;
		// Range is inclusive on both sides. A value of 40 at x 100 covers 60 to 140.
		return (Math.abs(dx) <= getWeapon().getTypeValue());
	}

	// Reset player to default position and weapon
	public final void reset()
	{
		life = 100;
		weapon = null;
		position2 = startPosition;
		fixedPosition = position2 << 4;
		offset = position2 - WorldScreen.getInstance().backX;
		yPos = GameMain.hudTop;
		renderY = yPos;
		attacking = false;
		jumping = false;
		specialAnim = false;
		canMove = true;
	}

	// Apply damage to closest enemy based on weapon type and player facing direction
	public final void applyStep(int sequence)
	{
		if (attacking)
		{
			if (sequence == frameTable[getWeapon().getTypeIndex()][2])
			{
				// type 8: hits everything in range
				if (getWeapon().getTypeIndex() == 8)
				{
					for (int i = 0; i < enemyCount; i++)
					{
						if (enemies[i] != null && enemies[i].alive)
						{
							if (isInRange(enemies[i].position))
								hitEnemy(enemies[i], getWeapon());
						}
					}

					// The special rule target at specialRuleX takes damage as well by having
					// computeCost() subtracted from specialRuleEnd.
					if (WorldScreen.getInstance().specialImage != -1)
					{
						if (WorldScreen.getInstance().specialRuleType == 2)
						{
							if (isInRange(WorldScreen.getInstance().specialRuleX))
								WorldScreen.getInstance().specialRuleEnd -= getWeapon().computeCost();
						}
					}

					getWeapon().consume(1);
				}
				// type 5: hits everything in range in the facing direction
				else if (getWeapon().getTypeIndex() == 5)
				{
					for (int i = 0; i < enemyCount; i++)
					{
						if (enemies[i] != null && enemies[i].alive)
						{
							if (isInRange(enemies[i].position))
							{
								// Only enemies strictly on the facing side are hit, so one
								// standing exactly at position2 is skipped.
								if (getFlip() == 1 && position2 > enemies[i].position)
									hitEnemy(enemies[i], getWeapon());

								if (getFlip() == 0 && position2 < enemies[i].position)
									hitEnemy(enemies[i], getWeapon());
							}
						}
					}

					if (WorldScreen.getInstance().specialImage != -1)
					{
						if (WorldScreen.getInstance().specialRuleType == 2)
						{
							if (isInRange(WorldScreen.getInstance().specialRuleX))
							{
								if (getFlip() == 1 && position2 > WorldScreen.getInstance().specialRuleX)
									WorldScreen.getInstance().specialRuleEnd -= getWeapon().computeCost();

								if (getFlip() == 0 && position2 < WorldScreen.getInstance().specialRuleX)
									WorldScreen.getInstance().specialRuleEnd -= getWeapon().computeCost();
							}
						}
					}

					getWeapon().consume(1);
				}
				// type 7: hits the nearest target on each side
				else if (getWeapon().getTypeIndex() == 7)
				{
					if (WorldScreen.getInstance().specialImage != -1 && WorldScreen.getInstance().specialRuleType == 2)
					{
						if (isInRange(WorldScreen.getInstance().specialRuleX))
						{
							// For type 7, the special target takes the place of the enemy on its
							// own side only when it stands nearer to the hero than that enemy.
							if (WorldScreen.getInstance().specialRuleX < position2)
							{
								if (targetAhead != null && isInRange(targetAhead.position))
									hitEnemy(targetAhead, getWeapon());
								
								if (targetBehind == null || WorldScreen.getInstance().specialRuleX > targetBehind.position)
								{
									WorldScreen.getInstance().specialRuleEnd -= getWeapon().computeCost();
								}
								else
								{
									if (targetBehind != null && isInRange(targetBehind.position))
										hitEnemy(targetBehind, getWeapon());
								}
							}
							else
							{
								if (targetBehind != null && isInRange(targetBehind.position))
									hitEnemy(targetBehind, getWeapon());
								
								if (targetAhead == null || WorldScreen.getInstance().specialRuleX < targetAhead.position)
								{
									WorldScreen.getInstance().specialRuleEnd -= getWeapon().computeCost();
								}
								else
								{
									if (targetAhead != null && isInRange(targetAhead.position))
										hitEnemy(targetAhead, getWeapon());
								}
							}
						}
						else
						{
							if (targetAhead != null && isInRange(targetAhead.position))
								hitEnemy(targetAhead, getWeapon());
							if (targetBehind != null && isInRange(targetBehind.position))
								hitEnemy(targetBehind, getWeapon());
						}
					}
					else if (WorldScreen.getInstance().specialRuleType != 2)
					{
						if (targetAhead != null && isInRange(targetAhead.position))
							hitEnemy(targetAhead, getWeapon());

						if (targetBehind != null && isInRange(targetBehind.position))
							hitEnemy(targetBehind, getWeapon());
					}

					// This weapon spends two ammo per attack, while the others spend one.
					getWeapon().consume(2);
				}
				// other types: hit the nearest target ahead
				else
				{
					if (targetAhead == null)
					{
						if (WorldScreen.getInstance().specialImage != -1)
						{
							if (WorldScreen.getInstance().specialRuleType == 2)
							{
								if (isInRange(WorldScreen.getInstance().specialRuleX))
								{
									if (getFlip() == 1 && position2 > WorldScreen.getInstance().specialRuleX)
										WorldScreen.getInstance().specialRuleEnd -= getWeapon().computeCost();

									if (getFlip() == 0 && position2 < WorldScreen.getInstance().specialRuleX)
										WorldScreen.getInstance().specialRuleEnd -= getWeapon().computeCost();
								}
							}
						}
					}
					else
					{
						if (WorldScreen.getInstance().specialImage != -1)
						{
							if (WorldScreen.getInstance().specialRuleType == 2)
							{
								if (isInRange(WorldScreen.getInstance().specialRuleX))
								{
									// The special target takes the hit instead when it lies
									// between the hero and the chosen enemy. For example, at x 100
									// with flip 0, an enemy at 150 and the target at 120,
									// specialRuleEnd drops and targetAhead is cleared.
									if (getFlip() == 1 && WorldScreen.getInstance().specialRuleX > targetAhead.position && WorldScreen.getInstance().specialRuleX < position2)
									{
										WorldScreen.getInstance().specialRuleEnd -= getWeapon().computeCost();
										targetAhead = null;
									}
									if (getFlip() == 0 && WorldScreen.getInstance().specialRuleX < targetAhead.position && WorldScreen.getInstance().specialRuleX > position2)
									{
										WorldScreen.getInstance().specialRuleEnd -= getWeapon().computeCost();
										targetAhead = null;
									}
								}
							}
						}
					}

					if (targetAhead != null && isInRange(targetAhead.position))
						hitEnemy(targetAhead, getWeapon());

					getWeapon().consume(1);
				}
			}


			// An empty limited weapon is swapped for a default. 11 and 12 match the idle column of
			// frameTable rows 0 and 2.
			if (getWeapon().getRemaining() <= 0 && !getWeapon().isUnlimited())
			{
				if (Level.world == 0)
				{
					weapon = new Tower(0, 0);
					weapon.markTaken();
					pendingFrame = 11;
				}
				else
				{
					weapon = new Tower(2, 0);
					weapon.markTaken();
					pendingFrame = 12;
				}
			}

			setCurrent(pendingFrame);
			pendingFrame = -1;
			canMove = true;
			attacking = false;

			// Only the end of the hurt sequence does this: it switches to walk while paused and to
			// idle otherwise.
			if (sequence == frameTable[getWeapon().getTypeIndex()][3] && WorldScreen.getInstance().paused)
			{
				walk();
				return;
			}

			if (sequence == frameTable[getWeapon().getTypeIndex()][3] && !WorldScreen.getInstance().paused)
				idle();
		}
	}

	// Lock player into a specific action sequence
	private boolean tryStartAction(int actionSequence)
	{
		// Only one action runs at a time. The current sequence is saved so applyStep can restore
		// it, and movement stays locked until then.
		if (attacking)
			return false;

		attacking = true;
		canMove = false;
		pendingFrame = position;
		setCurrent(actionSequence);

		return true;
	}

	/**
	 * Set by findTargets and used, and possibly cleared, by the next applyStep. targetBehind is
	 * only updated for weapon type 7.
	 */
	private Enemy targetAhead;
	private Enemy targetBehind;
};
