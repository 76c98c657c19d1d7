package sk.minotra.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.AssetCache;
import sk.minotra.Screen;
import sk.minotra.util.Bounds;
import sk.minotra.util.Rand;

final public class GameScene {
	private Image backgroundImage;
	private Image iconImage;

	// Sprite definitions
	private Sprite ballSprite;
	private Sprite paddleSprite;
	private Sprite[] enemies;
	private Sprite topSprite, bottomSprite;

	private GameHost host;

	// Round state tracking
	private boolean roundOver = false;
	// Whether the game is currently paused/waiting
	private boolean waiting = false;
	// Elapsed time since last update
	private long elapsed = 0;
	// Whether the scene has been initialized
	private boolean started = false;

	// Score display value
	public int score = 0;
	// Selected paddle level (0..4)
	private int level = 0;

	// Score at which the next enemy spawn check happens

	private int next;

	// Paddle position and movement parameters
	private int paddleX = 100;
	private int paddleY = 200;
	private Bounds paddleBounds;
	private boolean movingDown = true;
	private int speed = 5;
	private int margin = 3;
	private int offset = 0;

	private boolean task;

	// Enemy and pool counters
	private int house = 0;
	private int selpho = 0;
	private int hue = 0;

	private int enemyOffsetX = 4;
	private int enemyOffsetY = 4;

	private int altOffsetX = 6;
	private int altOffsetY = 6;

	private int altBoundsWidth;
	private int altBoundsHeight;

	private int boundsWidth;
	private int boundsHeight;

	// Arrays holding runtime enemy state (position, bounds, etc.)
	private int[] enemyX, enemyY, enemySpeed, target;
	private Bounds[] enemyBounds;
	private int[] enemyDirection; // sprite transform: 0 = moving right, 2 = mirrored, moving left
	private int[] enemyCooldown, type;

	private int base;
	private int block;

	private int left;
	private int right;

	private int[] obstacles;
	private int[] locations;

	// Ball animation/movement state
	private int ballX = 0;
	private int ballY = 0;
	private boolean ballMovingRight = true;
	private int ballFrame = 0;
	private int ballTimer = 0;
	private int ballFrameDelay = 80;

	// Top and bottom small animated gadget positions/bounds
	private int topSpriteX = 100;
	private int topSpriteY = 30;
	private Bounds topBounds;
	private boolean topActive = false;
	private int topFrame = 0;
	private int topTimer = 0;
	private int topFrameDelay = 80;

	private int bottomSpriteX = 100;
	private int bottomSpriteY = 200;
	private Bounds bottomBounds;
	private boolean bottomActive = false;
	private int bottomFrame = 0;
	private int bottomTimer = 0;
	private int bottomFrameDelay = 80;

	private String scoreText;

	// Layout/metrics computed from screen size
	private int bottomMargin, lineSpacing, cellSize, spawnMargin, minSpeed,
			speedRange;

	private int over = 0;

	private int pending = 25;
	private boolean resetPending;
	private int paddleCenter = 0;

	/**
	 * Construct the GameScene and store a reference to the parent GameScreen
	 * (used for callbacks such as addScore, input handling, etc.).
	 */
	public GameScene(GameHost host) {
		this.host = host;
	}

	/**
	 * Initialize game state, sprites and layout. This prepares all caches,
	 * enemy pools, positions and starts the first round (paused until player
	 * input).
	 */
	public final void init() {
		// Load background and icon images from AssetCache
		backgroundImage = AssetCache.images[8];
		iconImage = AssetCache.images[10];
		// Load static sprites
		ballSprite = AssetCache.sprites[10];
		paddleSprite = AssetCache.sprites[9];
		// Prepare enemy arrays
		enemies = new Sprite[5];
		topSprite = AssetCache.sprites[13];
		bottomSprite = AssetCache.sprites[14];

		// Compute layout metrics used for positioning
		bottomMargin = Screen.height / 9;
		lineSpacing = Screen.height / 11;
		spawnMargin = Screen.height / 16;

		cellSize = Screen.height / 32;
		minSpeed = Screen.width / 60;
		speedRange = Screen.width / 80;

		// Initialize gadget positions and collision bounds
		resetSprites();
		layoutPaddle();
		// Configure enemy spawn slots and offsets
		base = topBounds.getBottom() + spawnMargin;
		block = bottomBounds.y - lineSpacing;
		left = -100;
		right = Screen.width + cellSize;
		int widthSmall = ((Layer) AssetCache.sprites[11])
				.getWidth();
		enemyOffsetX = widthSmall / 6; // collision inset horizontally
		enemyOffsetY = ((Layer) AssetCache.sprites[11])
				.getHeight() / 7;
		int widthAlt = ((Layer) AssetCache.sprites[12])
				.getWidth();
		altOffsetX = widthAlt / 4;
		altOffsetY = ((Layer) AssetCache.sprites[12])
				.getHeight() / 5;
		// Allocate enemy data arrays
		enemyX = new int[5];
		enemyY = new int[5];
		enemySpeed = new int[5];
		enemyBounds = new Bounds[5];
		enemyDirection = new int[5];
		obstacles = new int[5];
		enemyCooldown = new int[5];
		type = new int[5];
		// Compute vertical spacing between enemy slots
		offset = (block + cellSize - base) / 5;
		locations = new int[5];
		target = new int[5];
		// Build initial locations and mark them free (-1)
		for (int i = 0; i < 5; i++) {
			locations[i] = -1;
			target[i] = base + offset * i;
		}

		// Prepare enemy pools and counters
		house = 0;
		hue = 0;
		selpho = 0;

		altBoundsWidth = ((Layer) AssetCache.sprites[12])
				.getWidth() - (altOffsetX << 1);
		altBoundsHeight = ((Layer) AssetCache.sprites[12])
				.getHeight() - (altOffsetY << 1);

		boundsWidth = ((Layer) AssetCache.sprites[11])
				.getWidth() - (enemyOffsetX << 1);
		boundsHeight = ((Layer) AssetCache.sprites[11])
				.getHeight() - (enemyOffsetY << 1);
		// Default-initialize enemy instances (off-screen)
		for (int i = 0; i < 5; i++) {
			enemyX[i] = -200;
			enemyY[i] = -200;
			enemies[i] = AssetCache.sprites[12];
			enemySpeed[i] = Rand.nextInt(4) + 3;
			enemyBounds[i] = new Bounds(enemyX[i] + enemyOffsetX, enemyY[i]
					+ enemyOffsetY, boundsWidth, boundsHeight);
			enemyCooldown[i] = 0;
			obstacles[i] = -1;
			type[i] = 0;
		}
		// Add one initial enemy
		addEnemy();
		// Reset ball state and start round
		resetBall();
		score = 0;
		resetSpawnTimer();

		waiting = true;
		started = true;
	}

	/**
	 * Restart the scene to a fresh round.
	 */
	public final void start() {
		resetSpawnTimer();
		layoutPaddle();
		resetSprites();
		resetEnemies();
		resetBall();
		score = 0;
		roundOver = false;

		waiting = false;

	}

	/**
	 * Reset a round to initial state.
	 */
	public final void stop() {
		resetSpawnTimer();
		layoutPaddle();
		resetSprites();
		resetEnemies();
		resetBall();
		score = 0;
		roundOver = false;
	}

	/**
	 * Handle round end: hide some sprites and notify host of final score.
	 */
	private void endRound() {
		bottomSprite.setVisible(false);
		ballSprite.setVisible(false);
		paddleX = (Screen.width >> 1)
				- (((Layer) paddleSprite).getWidth() >> 1);
		paddleY = bottomBounds.y;
		paddleSprite.setFrame(level + 5);

		roundOver = true;
		waiting = false;
		host.addScore(score);
	}

	/**
	 * @return true if the current round has finished.
	 */
	public final boolean isRoundOver() {
		return roundOver;
	}

	/**
	 * Toggle paused/waiting state and notify host of state change.
	 */
	public final void togglePause() {
		if (waiting) {
			waiting = false;
			host.setState(2, 1);
		} else {
			waiting = true;
		

            host.showConfirmChoices();

        }
	}

	/**
	 * @return true while the round waits for a tap or is paused.
	 */
	public final boolean isPaused() {
		return waiting;
	}

	/**
	 * Resume from paused state.
	 */
	public final void resume() {
		waiting = false;
	}

	/**
	 * Apply saved level from host and reset paddle appearance.
	 */
	public final void reset() {
		level = host.getSavedLevel();
		layoutPaddle();
	}

	/**
	 * Vertical gap between top and bottom gadgets.
	 */
	public final int getFieldWidth() {
		return bottomBounds.y - topBounds.getBottom();
	}

	/**
	 * Main update loop called by host each frame. Handles movement, spawning,
	 * collisions and scoring.
	 * 
	 * @param now
	 *            elapsed time since last frame
	 */
	public final void update(long now) {
		if (!started) {
			return;
		}
		elapsed = now;
		if (roundOver) {
			return;
		}
		if (waiting) {
			return;
		}
		// Spawn logic: when score hits the 'next' threshold, possibly spawn a
		// new enemy
		if (score == next) {
			int s = Rand.nextInt(7) + 7;
			next += s;
			if (house < 5) {
				int r = Rand.nextInt(2);
				if (r == 1) {
					addEnemy();
				} else {
					house++;
					hue++;
					int side = Rand.nextInt(2);
					if (side == 1) {
						enemyX[house - 1] = left;
						enemyDirection[house - 1] = 0;
					} else {
						enemyX[house - 1] = right;
						enemyDirection[house - 1] = 2;
					}
					type[house - 1] = -1;
					enemySpeed[house - 1] = Rand.nextInt(speedRange) + minSpeed;
					enemies[house - 1] = AssetCache.sprites[11];
					enemyY[house - 1] = chooseSlot(house - 1);
					enemyBounds[house - 1] = new Bounds(enemyX[house - 1]
							+ enemyOffsetX, enemyY[house - 1] + enemyOffsetY,
							boundsWidth, boundsHeight);
				}
			}
		}

		if (resetPending) {
			boolean upperShift = paddleY > topBounds.getBottom() + (cellSize >> 1);
			boolean lowerShift = paddleBounds.getBottom() < bottomBounds.y
					- (cellSize >> 1);
			if (upperShift && lowerShift) {
				task = false;
				swapPaddleFrame();
				resetPending = false;
			}
		}

		if (movingDown) {
			paddleY += speed;
		} else {
			paddleY -= speed;
		}
		paddleBounds.x = paddleX + margin;
		paddleBounds.y = paddleY + margin;

		ballTimer -= elapsed;
		if (ballTimer <= 0) {
			ballFrame++;
			ballTimer = ballFrameDelay;
			if (ballFrame > 4) {
				ballFrame = 0;
			}
		}

		if (topActive) {
			topTimer -= elapsed;
			if (topTimer <= 0) {
				topFrame++;
				topTimer = topFrameDelay;
				if (topFrame > 3) {
					topActive = false;
					topFrame = 0;
				}
			}
		}

		if (bottomActive) {
			bottomTimer -= elapsed;
			if (bottomTimer <= 0) {
				bottomFrame++;
				bottomTimer = bottomFrameDelay;
				if (bottomFrame > 3) {
					bottomActive = false;
					bottomFrame = 0;
				}
                }
            }

            // Update each active enemy (movement, collisions, pooling)
            for (int i = 0; i < 5 && i < house; i++) {
                if (over == 0){
                    if (score >= pending && enemyCooldown[i] > 0 && house - 1 == i) {
                        if (house > 0) {
                            enemyX[house - 1] = -200;
                            enemyY[house - 1] = -200;
                            enemies[house - 1] = AssetCache.sprites[12];
                            enemySpeed[house - 1] = Rand.nextInt(4) + 3;
                            enemyBounds[house - 1] = new Bounds(enemyX[house - 1] + enemyOffsetX, enemyY[house - 1] + enemyOffsetY, boundsWidth, boundsHeight);
                            enemyDirection[house - 1] = 0;
                            enemyCooldown[house - 1] = 0;

                            locations[obstacles[house - 1]] = -1;
							obstacles[house - 1] = -1;
							if (type[house - 1] == -1) {
								hue--;
							} else {
								selpho--;
							}
							type[house - 1] = 0;
							house--;
						}
						pending += 10;
						over = 1;
						break;
					}
				} else {
					if (score == pending) {
						over = 0;
					}
				}
				if (type[i] == -1) {
					if (enemyCooldown[i] <= 0) {
						if (enemyDirection[i] == 0) {
							enemyX[i] += enemySpeed[i];
							if (enemyX[i] >= Screen.width
									+ spawnMargin) {
								spawnEnemy(i);
							}
						} else {
							enemyX[i] -= enemySpeed[i];
							if (enemyX[i] <= -((Layer) enemies[i])
									.getWidth()
									- spawnMargin) {
								spawnEnemy(i);
							}
						}
					} else {
						enemyCooldown[i] -= elapsed;
					}
					enemyBounds[i].x = enemyX[i] + enemyOffsetX;
					if (enemyBounds[i].intersects(paddleBounds)) {
						endRound();
					}
				} else if (type[i] == 1) {
					if (enemyCooldown[i] <= 0) {
						if (enemyDirection[i] == 0) {
							enemyX[i] += enemySpeed[i];
							if (enemyX[i] >= Screen.width
									+ spawnMargin) {
								spawnEnemy(i);
							}
						} else {
							enemyX[i] -= enemySpeed[i];
							if (enemyX[i] <= -((Layer) enemies[i])
									.getWidth()
									- spawnMargin) {
								spawnEnemy(i);
							}
						}
					} else {
						enemyCooldown[i] -= elapsed;
					}
					enemyBounds[i].x = enemyX[i] + altOffsetX;
					if (enemyBounds[i].intersects(paddleBounds)) {
						endRound();
					}
				}
			}
            if (topBounds.intersects(paddleBounds)) {
                topActive = true;
                flipPaddleFrame();
            }

            if (bottomBounds.intersects(paddleBounds)) {
                bottomActive = true;
                flipPaddleFrame();
            }

            if (coinTouched()) {
                if (ballMovingRight) {
                    ballY = bottomSpriteY;
                    ballMovingRight = false;
                } else {
                    ballY = topSpriteY + (cellSize >> 1);
                    ballMovingRight = true;
                }
                score++;
            }
        }

        /** Draw the full game scene into provided Graphics context. */
        public final void paint(Graphics graphics) {
            graphics.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

            if (!roundOver) {
                for (int n = 0; n < 5 && n < house; n++) {
                    enemies[n].setTransform(enemyDirection[n]);
                    enemies[n].setPosition(enemyX[n], enemyY[n]);
                    enemies[n].paint(graphics);
                }
            }

            paddleSprite.setPosition(paddleX, paddleY);
            paddleSprite.paint(graphics);

            topSprite.setFrame(topFrame);
            topSprite.setPosition(topSpriteX, topSpriteY);
            topSprite.paint(graphics);

            ballSprite.setFrame(ballFrame);
            ballSprite.setPosition(ballX, ballY);
            ballSprite.paint(graphics);

            bottomSprite.setFrame(bottomFrame);
            bottomSprite.setPosition(bottomSpriteX, bottomSpriteY);
            bottomSprite.paint(graphics);

            String s = "" + score;

            if (!roundOver) {
                scoreText = (host.getCoins() + score) + "";
            } else {
                scoreText = host.getCoins() + "";
                if (host.getSubState() != 0) {
                    paddleSprite.setPosition(paddleX, paddleY);
                    paddleSprite.paint(graphics);
                }
            }

            AssetCache.fonts[9].drawChars(graphics, s.toCharArray(), (Screen.width >> 1), lineSpacing, 3);

            if (!roundOver) {
                int cFontButton = (AssetCache.fonts[4].getHeight() - iconImage.getHeight()) >> 1;
                int ts = AssetCache.fonts[4].charsWidth(scoreText.toCharArray())
                        + (cellSize >> 1)
                        + iconImage.getWidth()
                        + (cellSize >> 1);
                graphics.drawImage(iconImage, Screen.width
                        - iconImage.getWidth()
                        - (cellSize >> 1), (cellSize >> 1)
                        + cFontButton, Graphics.LEFT | Graphics.TOP);
                AssetCache.fonts[4].drawChars(graphics, scoreText.toCharArray(),
                        Screen.width - ts, cellSize >> 1,
                        Graphics.LEFT | Graphics.TOP);
            }
        }

    /**
     * Pick the first spawn threshold and sync the removal check with it.
     */
    private void resetSpawnTimer() {
        next = Rand.nextInt(3) + 3;
        over = pending;
    }

	/**
	 * Place paddle center at screen center and initialize motion state.
	 */
	private void layoutPaddle() {
		paddleX = (Screen.width >> 1)
				- (((Layer) paddleSprite).getWidth() >> 1);
		paddleY = (Screen.height >> 1);
		margin = ((Layer) paddleSprite).getHeight() / 6;

		movingDown = true;

		speed = cellSize >> 1;
		paddleBounds = new Bounds(paddleX + margin, paddleY + margin,
				((Layer) paddleSprite).getWidth() - (margin << 1),
				((Layer) paddleSprite).getHeight() - (margin << 1));

		level = host.getSavedLevel();
		switch (level) {
		case 0:
			speed = cellSize >> 1;
			break;
		case 1:
			speed = cellSize >> 1;
			break;
		case 2:
			speed = cellSize >> 1;
			break;
		case 3:
			speed = cellSize >> 1;
			break;
			
		case 4:
			speed = cellSize >> 1;
			break;




		}
		if (speed <= 3) {
			speed = 4;
		}
		paddleSprite.setFrame(level);
		((Layer) paddleSprite).setVisible(true);
	}

	private void flipPaddleFrame() {
		if (movingDown) {
			movingDown = false;
			paddleSprite.setFrame(level + 5);
		} else {
			movingDown = true;
			paddleSprite.setFrame(level);
		}
	}

	/** Called by host on input; toggles paddle direction or queues reset. */
	public final void onTap() {
        boolean upperShift = paddleY > topBounds.getBottom() + (cellSize >> 1);
        boolean lowerShift = paddleBounds.getBottom() < bottomBounds.y
                - (cellSize >> 1);
        if (upperShift && lowerShift) {
            if (resetPending) {
                return;
            }
            task = false;
            swapPaddleFrame();
        } else {
            resetPending = true;
        }
    }

    private void swapPaddleFrame() {
        if (movingDown) {
            movingDown = false;
            paddleSprite.setFrame(level + 5);
        } else {
            movingDown = true;
            paddleSprite.setFrame(level);
        }
    }

    /**
     * Pixel-exact where the runtime can; MicroEmulator 2.0.4 throws for any
     * frame but the first, and there the frames' rectangles decide.
     */
    private boolean coinTouched() {
        try {
            return ballSprite.collidesWith(paddleSprite, true);
        } catch (IllegalArgumentException e) {
            return ballSprite.collidesWith(paddleSprite, false);
        }
    }

    /** Reinitialize enemies and pools to default state for new round. */
	private void resetEnemies() {
		for (int i = 0; i < 5; i++) {
			locations[i] = -1;
			target[i] = base + offset * i;
		}
		enemyOffsetX = ((Layer) AssetCache.sprites[11])
				.getWidth() / 6;
		enemyOffsetY = ((Layer) AssetCache.sprites[11])
				.getHeight() / 7;
		altOffsetX = ((Layer) AssetCache.sprites[12])
				.getWidth() / 4;
		altOffsetY = ((Layer) AssetCache.sprites[12])
				.getHeight() / 5;

		house = 0;
		hue = 0;
		selpho = 0;

		altBoundsWidth = ((Layer) AssetCache.sprites[12])
				.getWidth() - (altOffsetX << 1);
		altBoundsHeight = ((Layer) AssetCache.sprites[12])
				.getHeight() - (altOffsetY << 1);

		boundsWidth = ((Layer) AssetCache.sprites[11])
				.getWidth() - (enemyOffsetX << 1);
		boundsHeight = ((Layer) AssetCache.sprites[11])
				.getHeight() - (enemyOffsetY << 1);

		for (int i = 0; i < 5; i++) {
			enemyX[i] = -200;
			enemyY[i] = -200;
			enemies[i] = AssetCache.sprites[12];
			enemySpeed[i] = Rand.nextInt(5) + 3;
			enemyBounds[i] = new Bounds(enemyX[i] + enemyOffsetX, enemyY[i]
					+ enemyOffsetY, boundsWidth, boundsHeight);

			enemyCooldown[i] = 0;
			obstacles[i] = -1;
			type[i] = 0;

		}

		addEnemy();
	}

	/**
	 * Respawn the enemy at index i choosing a free slot and type.
	 */
	private void spawnEnemy(final int i) {

		int r = Rand.nextInt(2);
		int kind = Rand.nextInt(2);

		if (r == 1) {
			enemyX[i] = left;
			enemyDirection[i] = 0;
		} else {
			enemyX[i] = right;
			enemyDirection[i] = 2;
		}

		enemyY[i] = chooseSlot(i);
		enemyCooldown[i] = 40;
		enemySpeed[i] = Rand.nextInt(speedRange) + minSpeed;
		if (kind == 1) {
			selpho++;
			hue--;
			type[i] = 1;
			enemies[i] = AssetCache.sprites[12];
			enemyBounds[i] = new Bounds(enemyX[i] + altOffsetX, enemyY[i]
					+ altOffsetY, altBoundsWidth, altBoundsHeight);
		} else {
			selpho--;
			hue++;
			type[i] = -1;
			enemies[i] = AssetCache.sprites[11];
			enemyBounds[i] = new Bounds(enemyX[i] + enemyOffsetX, enemyY[i]
					+ enemyOffsetY, boundsWidth, boundsHeight);
		}
	}

	/** Add a single enemy into the array. */
	private void addEnemy() {
        house++;
        selpho++;

        int r = Rand.nextInt(2);
        if (r == 1) {
            enemyX[house - 1] = left;
            enemyDirection[house - 1] = 0;
        } else {
            enemyX[house - 1] = right;
            enemyDirection[house - 1] = 2;
        }
        type[house - 1] = 1;

        enemySpeed[house - 1] = Rand.nextInt(speedRange) + minSpeed;

        enemies[house - 1] = AssetCache.sprites[12];

        enemyY[house - 1] = chooseSlot(house - 1);

        enemyBounds[house - 1] = new Bounds(enemyX[house - 1] + altOffsetX, enemyY[house - 1] + altOffsetY, altBoundsWidth, altBoundsHeight);
    }

    /** Pick a free slot for enemy assignment and return its Y coordinate. */
    private int chooseSlot(final int i){
        int found = 0;
        int hasFree = 0;
        int slotY = 0;
        for (int j = 0; j < 5; j++) {
            if (locations[j] == -1) {
                hasFree = 1;
            }
        }
        if (hasFree != 0) {
            while (found == 0) {
                int rLoc = Rand.nextInt(5);
                if (locations[rLoc] == -1) {
                    if (obstacles[i] >= 0) {
                        locations[obstacles[i]] = -1;
                    }
                    obstacles[i] = rLoc;
                    locations[rLoc] = 1;
                    slotY = target[rLoc];
                    found = 1;
                }
            }
        } else {
            slotY = target[obstacles[i]];
        }
        return slotY;
    }

    /** Reset ball to horizontal center of screen and reset animation state. */
    private void resetBall() {
        ballX = (Screen.width >> 1)
                - (((Layer) ballSprite).getWidth() >> 1);
        ballY = topSpriteY + (cellSize >> 1);
        ballTimer = ballFrameDelay;
        ((Layer) ballSprite).setVisible(true);
        ballMovingRight = true;
    }

    /** Position top/bottom gadgets and compute their collision bounds. */
    private void resetSprites() {
        topSpriteX = (Screen.width >> 1)
                - (((Layer) topSprite).getWidth() >> 1);
        topSpriteY = lineSpacing + AssetCache.fonts[9].getHeight();
        topBounds = new Bounds(
                topSpriteX,
                topSpriteY,
                ((Layer) topSprite).getWidth(),
                ((Layer) topSprite).getHeight() - cellSize
        );
        topTimer = topFrameDelay;
        topActive = false;
        topFrame = 0;
        topSprite
                .defineCollisionRectangle(
                        topSpriteX,
                        topSpriteY,
                        ((Layer) topSprite).getWidth(),
                        ((Layer) topSprite).getHeight() - cellSize
                );
        bottomSpriteX = (Screen.width >> 1)
                - (((Layer) bottomSprite).getWidth() >> 1);
        bottomSpriteY = Screen.height
                - ((Layer) bottomSprite).getHeight()
                - bottomMargin;
        bottomBounds = new Bounds(
                bottomSpriteX,
                bottomSpriteY + cellSize,
                ((Layer) bottomSprite).getWidth(),
                ((Layer) bottomSprite).getHeight() - cellSize
        );
        bottomTimer = bottomFrameDelay;
        bottomActive = false;
        bottomFrame = 0;
        bottomSprite.defineCollisionRectangle(bottomSpriteX,
                bottomSpriteY + cellSize,
                ((Layer) bottomSprite).getWidth(),
                ((Layer) bottomSprite).getHeight());
        ((Layer) bottomSprite).setVisible(true);
    }

    /**
     * Set the paddle's vertical position from the given coordinate plus half
     * the paddle width.
     */
    public final void setTargetY(int p) {
        paddleCenter = p + (((Layer) paddleSprite).getWidth() >> 1);

        paddleY = paddleCenter;

        paddleY = paddleCenter;


        paddleSprite.setFrame(level);
    }
}
