/*
 * Runs a key-driven fighter sprite. Each advance() calls super.advance() and then takeHits(), caps
 * score, and switches on index to move, chain attacks or recover. Attacks go through
 * strikeEnemies(), which reselects entries of screen.enemies and earns score. takeHits() reads
 * those same entries and the screen's ship arrays to stun or knock down this sprite. energy falls
 * with each stun or knockdown until STATE_DEFEAT switches screen.screenState, and score pays 50
 * per callDragon(); initSprite() must run before the first advance(), since it builds frames and
 * selects idle.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Driven by screen.pressedKey in advance. Its sequences are built from animData using the same
 * row layout as Level.
 */
public class Enemy extends AnimatedSprite {

	/**
	 * 常量 默认状态：静止
	 */
	public static final int STATE_IDLE = 0;

	public static final int STATE_PAUSE = 50;

	/**
	 * 行走
	 */
	public static final int STATE_WALK = 1;

	/**
	 * Values repeat across these constants: 0 through 8 each name more than one constant, so a
	 * switch on index can use only one name per value.
	 */
	public static final int STATE_HOLD = 1;

	public static final int STATE_ATTACK = 2;

	public static final int STATE_JUMP = 2;

	/**
	 * 下降
	 */
	public static final int STATE_FALL = 4;

	public static final int STATE_TURN = 3;

	public static final int STATE_TURN_UP = 3;

	public static final int STATE_STUNNED = 5;

	public static final int STATE_DIE = 9;

	public static final int STATE_DASH = 8;

	public static final int STATE_GUARD = 7;

	public static final int STATE_SHOOT = 6;

	public static final int STATE_CRUSH = 7;

	public static final int STATE_SPIN = 8;

	public static final int STATE_SLIDE = 10;

	public static final int STATE_CHARGE = 11;

	public static final int STATE_DEFEAT = 12;

	public static final int STATE_RETREAT = 8;

	public static final int SIGNAL_NONE = 0;

	/**
	 * advance() also compares pressedKey with this value 2, as it does with STATE_DASH for key 8.
	 */
	public static final int SIGNAL_A = 2;

	/**
	 * strikeEnemies compares a target's mode with this value 4 to tell a first hit from a repeated
	 * one.
	 */
	public static final int SIGNAL_B = 4;

	public static final int SIGNAL_C = 5;

	public static final int SIGNAL_D = 6;

	public static final int SIGNAL_E = 5;


	/**
	 * Vertical reach, compared strictly with screen.absDiff of the two y values.
	 */
	public int range = 0;

	/**
	 * Horizontal reach: a target must lie strictly beyond x on the facing side and less than this
	 * far away.
	 */
	public int detectRange = 0;

	public static final int TIMEOUT_FRAMES = 60;

	/**
	 * Drained by 5 per stun and 10 per knockdown and clamped at 0; only a stun that would take it
	 * below 0 selects STATE_DEFEAT.
	 */
	public int energy = 0;

	/**
	 * Earned by strikeEnemies at 1 to 3 points per hit, capped to 100 in advance(), and spent 50
	 * at a time by callDragon().
	 */
	public int score = 0;

	int[] sizes;


	/*
	 * Each row: looping flag, frame count, then per frame srcX, srcY, width,
	 * height, offsetX, offsetY, duration, anchor x, anchor y.
	 */
	int[][] animData = {
	{
	1, 1, 0, 0, 56, 60, 0, 0, 1, 22, 0
	}, {
		0, 4, 56, 0, 56, 60, 0, 0, 2, 23, 0,
		112, 0, 56, 60, 0, 0, 2, 22, 0,
		168, 0, 56, 60, 0, 0, 2, 20, 0,
		224, 0, 56, 60, 0, 0, 2, 20, 0
	}, {
		0, 2, 280, 0, 65, 68, 0, 0, 2, 51, 0,
		0, 60, 90, 54, 0, 0, 3, 34, 0
	}, {
		0, 1, 0, 177, 37, 63, 0, 0, 4, 13, 0
	}, {
		0, 2, 90, 60, 56, 60, 0, 0, 2, 25, 0,
		146, 60, 73, 62, 0, 0, 3, 25, 0
	}, {
		0, 2, 292, 68, 67, 64, 0, 0, 2, 43, 0,
		0, 120, 94, 56, 0, 0, 3, 34, 0
	}, {
		0, 2, 94, 122, 99, 46, 0, 0, 3, 33, 0,
		219, 60, 73, 88, 0, 0, 4, 48, 0
	}, {
		0, 2, 0, 177, 37, 63, 0, 0, 2, 13, 0,
		37, 176, 71, 36, 0, 0, 18, 40, 0
	}, {
		1, 1, 193, 148, 50, 76, 0, 0, 2, 35, 0
	}
	};

	/**
	 * Only stores sizes; frames are built in initSprite, not here.
	 */
	public Enemy(GameScreen parent) {
		super(parent);
		sizes = new int[]{108, 168, 22, 30};
	}


	/**
	 * Checks every screen.enemies entry against a box in front of this sprite and reselects those
	 * inside it. attackKind 0 is the plain combo hit, and 1 the spinning hit, which can push a
	 * target into STATE_DASH with SIGNAL_B. Example with transform 0 and x 100: a target at x 150
	 * and 4 px lower is hit, while one at x 160 or at x 100 is not. Points are 1 for a hit on a
	 * target with cooldown, 2 for the spinning finish, and 3 for a cooldown-free target already in
	 * mode SIGNAL_B.
	 */
	public void strikeEnemies(int attackKind) {
		int facingCount = 0;
		int awayCount = 0;
		for (int i = 0; i < screen.enemies.length; i++) {
			int targetX = screen.enemies[i].x;
			int targetY = screen.enemies[i].y;
			if (screen.absDiff(y, targetY) < range) {
				// Targets whose index is 7 or 8 fall into the empty statement and are never
				// struck.
				if (screen.enemies[i].index == 7
						|| screen.enemies[i].index == 8)
					;
				else if ((transform == 0 && targetX - x < detectRange && x < targetX)
						|| (transform == 1 && x - targetX < detectRange && x > targetX)) {
					if (screen.enemies[i].cooldown > 0) {
						if (attackKind == 0) {
							screen.enemies[i].select(7, 3);
							this.score++;
						} else if (attackKind == 1) {

							// Passes only when frameIndex is at least frameCount - 1, e.g. only
							// frame 2 or later in a 3-frame sequence.
							if (frameIndex > currentFrame.frameCount - 2
									&& screen.enemies[i].mode != SIGNAL_B) {
								screen.enemies[i].select(STATE_DASH,
										SIGNAL_B);
								this.score += 2;
							} else {
								screen.enemies[i].select(7, 3);
								this.score++;
							}
						}
					} else {
						// Both branches select the same state; the mode check only decides whether
						// 3 points are awarded.
						if (screen.enemies[i].mode != SIGNAL_B)
							screen.enemies[i].select(STATE_DIE,
									SIGNAL_B);
						else {
							screen.enemies[i].select(STATE_DIE,
									SIGNAL_B);
							this.score += 3;
						}

					}
				}
			}
		}
	}

	/**
	 * Skipped while in STATE_DIE or STATE_DEFEAT. An active enemy in mode 2 on the last frame of
	 * currentIndex 2 knocks this sprite down: its x must lie strictly between x and x + 25 with
	 * transform 1, or between x - 25 and x with transform 0, and its y within 5 px. Modes 0 and 3
	 * reach 50 px but only stun. Each match calls select again, so with several hits the later
	 * loop entries are selected last.
	 */
	public void takeHits() {
		if (this.index == STATE_DIE || this.index == STATE_DEFEAT)
			return;
		for (int i = 0; i < screen.enemies.length; i++) {
			if (screen.enemies[i].active)
				if (screen.enemies[i].mode == 2) {
					if (screen.enemies[i].currentIndex == 2) {
						if (screen.enemies[i].frameIndex == screen.enemies[i].currentFrame.frameCount - 1) {
							if (screen.enemies[i].transform == 1
									&& screen.enemies[i].x > x
									&& screen.enemies[i].x < x + 25
									&& screen.absDiff(screen.enemies[i].y, y) < 6)
								select(STATE_DIE, STATE_GUARD);
							else if (screen.enemies[i].transform == 0
									&& screen.enemies[i].x < x
									&& screen.enemies[i].x > x - 25
									&& screen.absDiff(screen.enemies[i].y, y) < 6)
								select(STATE_DIE, STATE_GUARD);
						}
					}
				} else if (((screen.enemies[i].mode == 0 && screen.enemies[i].currentIndex == 2) || (screen.enemies[i].mode == 3 && screen.enemies[i].currentIndex == 2))
						&& screen.enemies[i].frameIndex == screen.enemies[i].currentFrame.frameCount - 1
						&& (screen.enemies[i].mode == 0 || (screen.enemies[i].mode == 3 && screen.enemies[i].frameTick > screen.enemies[i].currentFrame.durations[screen.enemies[i].frameIndex] - 2))) {
					// Mode 3 also needs frameTick above the last frame's duration minus 2, e.g. a
					// duration of 4 needs frameTick 3 or more.
					if (screen.enemies[i].transform == 1
							&& screen.enemies[i].x > x
							&& screen.enemies[i].x < x + 50
							&& screen.absDiff(screen.enemies[i].y, y) < 6)
						select(STATE_STUNNED, STATE_TURN);
					else if (screen.enemies[i].transform == 0
							&& screen.enemies[i].x < x
							&& screen.enemies[i].x > x - 50
							&& screen.absDiff(screen.enemies[i].y, y) < 6)
						select(STATE_STUNNED, STATE_TURN);
				}

		}
		// Scans 10 ship slots, so shipState, shipDir, shipX and shipY need at least 10 entries.
		// The sides differ: direction 0 hits with shipX in (x - 38, x), since shipX + 13 > x - 25,
		// and direction 1 with shipX in (x, x + 25).
		for (int j = 0; j < 10; j++)
			if (screen.shipState[j] == 2)
				if (screen.shipDir[j] == 0 && screen.shipX[j] < x
						&& screen.shipX[j] + 13 > x - 25
						&& screen.absDiff(screen.shipY[j], y) < 6)
					select(STATE_STUNNED, STATE_TURN);
				else if (screen.shipDir[j] == 1 && screen.shipX[j] < x + 25
						&& screen.shipX[j] > x
						&& screen.absDiff(screen.shipY[j], y) < 6)
					select(STATE_STUNNED, STATE_TURN);

	}

	public void paint(Graphics g, int xViewport, int yViewport) {
		super.paint(g, xViewport, yViewport);
	}

	/**
	 * Resets energy and score to 100 and the position to px, py, then builds one AnimationSequence
	 * per animData row, reusing spare as the row count.
	 */
	public void initSprite(Image srcImage, int px, int py) {
		energy = 100;
		score = 100;
		x = px;
		y = py;
		image = srcImage;
		spare = animData.length;
		frames = new AnimationSequence[spare];
		for (int i = 0; i < spare; i++) {
			frames[i] = new AnimationSequence();
			if (animData[i][0] == 1)
				frames[i].looping = true;
			else
				frames[i].looping = false;
			frames[i].frameCount = animData[i][1];
			frames[i].height = new int[frames[i].frameCount];
			frames[i].width = new int[frames[i].frameCount];
			frames[i].srcX = new int[frames[i].frameCount];
			frames[i].srcY = new int[frames[i].frameCount];
			frames[i].offsetX = new int[frames[i].frameCount];
			frames[i].offsetY = new int[frames[i].frameCount];
			frames[i].durations = new int[frames[i].frameCount];
			frames[i].anchorX = new int[frames[i].frameCount];
			frames[i].anchorY = new int[frames[i].frameCount];
			// p starts at 1, so the first ++p reads index 2, past the flag and count; frame j
			// occupies indices 2 + 9j to 10 + 9j, e.g. frame 1 of row 1 starts at index 11 with
			// srcX 112.
			int p = 1;
			for (int j = 0; j < frames[i].frameCount; j++) {
				frames[i].srcX[j] = animData[i][++p];
				frames[i].srcY[j] = animData[i][++p];
				frames[i].width[j] = animData[i][++p];
				frames[i].height[j] = animData[i][++p];
				frames[i].offsetX[j] = animData[i][++p];
				frames[i].offsetY[j] = animData[i][++p];
				frames[i].durations[j] = animData[i][++p];
				frames[i].anchorX[j] = animData[i][++p];
				frames[i].anchorY[j] = animData[i][++p];
			}
		}
		// Gives strikeEnemies its reach: under 10 px vertically and under 60 px ahead.
		detectRange = 60;
		range = 10;

		select(STATE_IDLE, 0);// 开始状态
	}

	/**
	 * If screen.dragonAttacking is already set, it returns without spending score. Otherwise it
	 * enters STATE_SLIDE, places the dragon at (-60, 25) on frame 0 and deducts 50. Callers in
	 * advance() check score >= 50 first, so score cannot go below 0 through them.
	 */
	public void callDragon() {

		if (screen.dragonAttacking)
			return;
		select(STATE_SLIDE, STATE_DASH);
		screen.flyActive = true;
		screen.dragonAttacking = true;
		screen.dragonX = -60;
		screen.dragonY = 25;

		screen.dragonFrame = 0;
		this.score -= 50;
	}

	/**
	 * super.advance() runs first and takeHits() second, so a hit can reselect the sprite before
	 * the switch below acts on index.
	 */
	public void advance() {
		super.advance();
		takeHits();
		// The cap runs before the switch, so points strikeEnemies adds below can leave score above 100
		// until the next tick.
		if (score > 100)
			score = 100;
		// Keys read from screen.pressedKey: 5 and 2 face or walk, 1 and 6 decrease or increase y,
		// 8 starts and extends the combo, and 48 calls the dragon. Any index without a case just
		// returns.
		switch (index) {
		default:
			return;

		case STATE_IDLE:
			// Key 5 walks only when transform is already 0; from transform 1 it flips to 0 and
			// restarts idle, so a held key 5 walks from the next tick.
			if (screen.pressedKey == 5) {
				if (transform == 0) {
					select(STATE_WALK, STATE_HOLD);
					return;
				}
				if (transform == 1) {
					transform = 0;
					select(STATE_IDLE, SIGNAL_NONE);
				}
			} else if (screen.pressedKey == SIGNAL_A) {
				if (transform == 0) {
					transform = 1;
					select(STATE_IDLE, SIGNAL_NONE);
				} else if (transform == 1)
					select(STATE_WALK, STATE_HOLD);
			}

			else if (screen.pressedKey == 1) {
				select(STATE_TURN, STATE_HOLD);
				return;
			} else if (screen.pressedKey == 6) {
				select(STATE_FALL, STATE_HOLD);
				return;
			} else if (screen.pressedKey == 8) {
				select(STATE_JUMP, STATE_JUMP);
				return;
			} else if (screen.pressedKey == 48) {
				if (score >= 50)
					callDragon();
				return;
			}
			return;

		case STATE_WALK:
			// Moves 5 px per tick along the facing direction, kept inside cameraMinX to cameraMaxX.
			x += transform == 0 ? +5 : -5;
			if (x < screen.cameraMinX)
				x = screen.cameraMinX;
			if (x > screen.cameraMaxX)
				x = screen.cameraMaxX;
			// On isRunning(), a held key for the current direction restarts the walk with reset().
			// Key 48 enters STATE_SLIDE without callDragon(), so that state falls back to idle on
			// the next tick unless screen.dragonAttacking is already set.
			if (isRunning())
				if (transform == 0 && screen.pressedKey == 5)
					reset();
				else if (transform == 1
						&& screen.pressedKey == SIGNAL_A)
					reset();
				else if (screen.pressedKey == 48)
					select(STATE_SLIDE, STATE_DASH);
				else
					select(STATE_IDLE, SIGNAL_NONE);
			return;

		// First link of the chain JUMP → SHOOT → CRUSH → SPIN. Each link strikes with attackKind 0
		// on every tick until isRunning(); it then moves on only if key 8, the value of
		// STATE_DASH, is held, and otherwise returns to idle.
		case STATE_JUMP:
			if (isRunning()) {
				if (screen.pressedKey == STATE_DASH)
					select(STATE_SHOOT, SIGNAL_B);
				else
					select(STATE_IDLE, SIGNAL_NONE);
				return;
			} else {
				strikeEnemies(0);
				return;
			}

		// y moves 2 px per tick towards the lower bound 176 - screen.screenOffset, while
		// STATE_FALL caps it at 176, e.g. the band is 136 to 176 for screenOffset 40.
		case STATE_TURN:
			y += -2;
			if (y < 176 - screen.screenOffset)
				y = 176 - screen.screenOffset;
			if (isRunning()) {
				if (screen.pressedKey == 1)
					reset();
				else if (screen.pressedKey == 48) {
					if (score >= 50)
						callDragon();
				} else
					select(STATE_IDLE, SIGNAL_NONE);
			}
			return;

		case STATE_FALL:
			y += 2;
			if (y > 176)
				y = 176;
			if (isRunning()) {
				if (screen.pressedKey == 6)
					reset();
				else if (screen.pressedKey == 48) {
					if (score >= 50)
						callDragon();
				} else
					select(STATE_IDLE, SIGNAL_NONE);
			}
			return;

		// Energy drops only once isRunning(). From 100, twenty stuns reach 0; the twenty-first
		// goes below 0, so energy is clamped and STATE_DEFEAT replaces the idle select made just
		// before.
		case STATE_STUNNED:
			if (isRunning()) {
				select(STATE_IDLE, SIGNAL_NONE);
				energy -= 5;
				if (energy < 0) {
					energy = 0;
					select(STATE_DEFEAT, STATE_GUARD);
				}
			}
			return;
		case STATE_SHOOT:
			if (isRunning()) {
				if (screen.pressedKey == STATE_DASH)
					select(STATE_CRUSH, STATE_STUNNED);
				else
					select(STATE_IDLE, SIGNAL_NONE);
			} else {
				strikeEnemies(0);
			}
			return;
		case STATE_CRUSH:
			if (isRunning()) {
				if (screen.pressedKey == STATE_DASH)
					select(STATE_SPIN, STATE_SHOOT);
				else
					select(STATE_IDLE, SIGNAL_NONE);
			} else {
				strikeEnemies(0);
			}
			return;
		// Last combo link: lunges 8 px per tick in the walk direction and strikes with attackKind
		// 1.
		case STATE_SPIN:
			if (isRunning())
				select(STATE_IDLE, SIGNAL_NONE);
			else {
				x += transform == 0 ? +8 : -8;
				strikeEnemies(1);
			}
			return;
		case STATE_DIE:
			if (frameIndex == currentFrame.frameCount - 1) {
				// On the last frame, frameTick drives a knockback opposite to the walk direction.
				// Ticks 0–3 rise 5 px and move back 3 px, 4–6 fall 5 and move back 3, 7–8 rise 3
				// and move back 2, 9–10 fall 3 and move back 2, and later ticks stand still.
				// Eleven ticks net 5 px up and 29 px back before clamping.
				if (frameTick < 4) {
					y += -5;
					x += transform == 0 ? -3 : +3;
				} else if (frameTick < 7) {
					y += 5;
					x += transform == 0 ? -3 : +3;
				} else if (frameTick < 9) {
					y += -3;
					x += transform == 0 ? -2 : +2;
				} else if (frameTick < 11) {
					y += 3;
					x += transform == 0 ? -2 : +2;
				}
				// Clamps the arc to the same camera and y bounds used by walking and the vertical
				// moves.
				if (x < screen.cameraMinX)
					x = screen.cameraMinX;
				if (x > screen.cameraMaxX)
					x = screen.cameraMaxX;
				if (y < 176 - screen.screenOffset)
					y = 176 - screen.screenOffset;
				if (y > 176)
					y = 176;
			}
			// Knockdowns cost 10 energy with a floor of 0, but unlike a stun they never select
			// STATE_DEFEAT.
			if (isRunning()) {
				energy -= 10;
				if (energy < 0) {
					energy = 0;
				}
				select(STATE_IDLE, SIGNAL_NONE);
			}
			return;

		// Stays here until screen.dragonAttacking is cleared; nothing in this class clears it.
		case STATE_SLIDE:
			if (!screen.dragonAttacking) {
				select(STATE_IDLE, SIGNAL_NONE);
			}
			return;

		case STATE_DEFEAT:
			if (frameIndex == currentFrame.frameCount - 1) {
				if (frameTick < 4) {
					y += -5;
					x += transform == 0 ? -3 : +3;
				} else if (frameTick < 7) {
					y += 5;
					x += transform == 0 ? -3 : +3;
				} else if (frameTick < 9) {
					y += -3;
					x += transform == 0 ? -2 : +2;
				} else if (frameTick < 11) {
					y += 3;
					x += transform == 0 ? -2 : +2;
				}
				if (x < screen.cameraMinX)
					x = screen.cameraMinX;
				if (x > screen.cameraMaxX)
					x = screen.cameraMaxX;
				if (y < 176 - screen.screenOffset)
					y = 176 - screen.screenOffset;
				if (y > 176)
					y = 176;
			}
			// Hands over to the screen by setting screenState 5 and clearing phase and
			// stepCounter, between stopMusic(-1) and playMusic(7); no case leaves STATE_DEFEAT.
			if (isRunning()) {
				screen.stopMusic(-1);
				screen.screenState = 5;
				screen.phase = 0;
				screen.stepCounter = 0;
				screen.playMusic(7);
			}

			return;
		// Moves 5 px per tick towards larger x whatever transform is, and restarts with reset() on
		// isRunning().
		case STATE_CHARGE:
			x += 5;
			if (isRunning())
				reset();
			break;
		}
	}
}
