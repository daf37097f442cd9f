/*
 * Runs a whole side-scrolling game on one full-screen canvas: run repaints at an 80 ms pace and
 * bumps frameCounter, and paint dispatches on nextScreen to the menu, stage map, story pages,
 * help, a ground stage (stageIndex 0, 2, 4) or a flying stage (1, 3). Every screen is a per-frame
 * state machine over shared counters (screenState, phase, subState, textPhase, wipeTick,
 * tickCounter), which steps reset when handing over. Keys arrive through pressedKey. Ground stages
 * advance Enemy and Enemy2 objects section by section under a clamped camera, while flying stages
 * recycle fixed Actor pools. Progress persists as one int in a record store, and tunes are MIDI
 * bytes played through one Player.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Holds all game state in fields shared by every screen, so a method on one screen often sets up
 * counters that the next screen's method expects; the canvas is also the Runnable whose loop
 * drives painting.
 */
public class GameScreen extends FullCanvas implements Runnable {
    /**
     * Screen width used to wrap the scrolling backdrops; play areas are drawn 32 px down, below
     * the HUD strip, in a band 176 px tall.
     */
    public static final int screenWidth = 176;
    public static final int screenHeight = 208;
    GameMIDlet midlet = null;
    public int[] enemyXs = null;
    public int[] enemyYs = null;
    /**
     * Source rectangles {x, y, width, height} in bombImage for the three explosion frames;
     * drawBattleScene indexes it by bombFrame only while that value is 0, 1 or 2.
     */
    int[][] hitBoxes = {{2, 0, 20, 22}, {25, 0, 18, 22}, {45, 0, 12, 22}};
    /**
     * Explosion pool of 50 slots; a slot is free while bombDead is true. bombFrame starts at 0
     * minus up to 4 so bursts appear staggered, climbs by one per frame and frees the slot after
     * passing 2.
     */
    public int[] bombFrame = null;
    public int[] bombX = null;
    public int[] bombY = null;
    /**
     * Ten slots of sprites that cross the screen in drawBattleScene: shipState 2 means moving and
     * drawn, 1 means idle. shipDir 0 moves right and 1 left at 10 px per frame, and shipFrame
     * flips between the two rectangles of shipFrames.
     */
    public int[] shipFrame = null;
    public int[] shipX = null;
    public int[] shipY = null;
    int[][] shipFrames = {{56, 132, 13, 14}, {69, 132, 13, 14}};
    public int[] shipDir = null;
    public int[] shipState = null;
    /**
     * Group of the current camera section; updateCamera swaps in enemyGroups[enemyGroupIdx] when
     * the hero enters a newly opened section, and drawBattleScene paints and advances only this
     * group.
     */
    public Enemy2[] enemies = null;
    /**
     * Limits of the section that is open or about to open; drawBattleScene sets them from
     * groupBounds when a section is cleared, and updateCamera copies nextCameraMinX into
     * cameraMinX once the hero has gone far enough past it.
     */
    public int nextCameraMaxX = 0;
    public int nextCameraMinX = 0;
    /**
     * Start time of the current frame in run, used to sleep away the rest of the 80 ms budget.
     */
    public long frameStartMs = 0L;
    /**
     * Fetched again from DirectUtils before each use, because each DirectGraphics wraps the
     * particular Graphics being drawn into.
     */
    DirectGraphics directGraphics = null;
    /**
     * Scroll offset of the lower flying backdrop; it grows by bgScrollSpeedY (3) per frame against
     * 1 for the upper strip, so the two layers move at different rates.
     */
    public int bgScrollY = 0;
    public int bgScrollSpeedY = 0;
    /**
     * Four animation frames {srcX, srcY, width, height} for the dragon, used with both dragonImage
     * and flyDragonImage; dragonFrame steps through them every third frame and wraps after 3.
     */
    int[][] dragonRegions = {{0, 0, 75, 29}, {75, 0, 87, 26}, {85, 26, 90, 46}, {0, 29, 85, 42}};
    /**
     * Must be 0 to 3 before any dragon is drawn, since it indexes dragonRegions; stage loads and
     * the battle intro set it to 0.
     */
    public int dragonFrame = -1;
    /**
     * Dragon position in play-area coordinates (before the 32 px HUD shift) while it flies in
     * during the ground outro or crosses during the attack in drawBattleScene.
     */
    public int dragonX = -1;
    public int dragonY = -1;
    /**
     * Pool of 60 short effects: collisions in updateEnemyUnits and updateEnemyShots spawn sparks
     * into it, and kinds 2 and 4 also end the stage or the game when they finish (see
     * updatePlayerShots).
     */
    Actor[] playerShots = null;
    int[] hudRect = {291, 144, 22, 30};
    /**
     * One Enemy2 array per camera section, built by buildEnemyWaves from waveSpawns; the indexes
     * match groupBounds.
     */
    public Enemy2[][] enemyGroups = null;
    /**
     * Animation tables: in each row the second value is a frame count n and the row holds 2 + 9 ×
     * n ints, e.g. the fourth row has count 3 and 29 values, the sixth count 5 and 47 values.
     */
    int[][] bossFrames = {{0, 1, 0, 0, 78, 82, 0, 0, 1, 25, 0}, {0, 1, 78, 0, 78, 82, 0, 0, 1, 25, 0},
            {0, 1, 0, 0, 78, 82, 0, 0, 2, 25, 0},
            {0, 3, 0, 0, 78, 82, 0, 0, 3, 25, 0, 78, 0, 78, 82, 0, 0, 3, 25, 0, 0, 0, 78, 82, 0, 0, 3, 25, 0},
            {0, 1, 0, 0, 78, 82, 0, 0, 50, 25, 0},
            {0, 5, 156, 0, 4, 29, 0, 0, 2, 2, 0, 159, 0, 11, 64, 0, 0, 2, 5, 0, 170, 0, 19, 102, 0, 0, 2, 10, 0, 78,
                    0, 78, 82, 0, 0, 2, 25, 0, 0, 0, 78, 82, 0, 0, 8, 25, 0},
            {0, 5, 0, 0, 78, 82, 0, 0, 2, 25, 0, 78, 0, 78, 82, 0, 0, 2, 25, 0, 170, 0, 19, 102, 0, 0, 2, 10, 0,
                    159, 0, 11, 64, 0, 0, 2, 5, 0, 156, 0, 4, 29, 0, 0, 2, 2, 0}};
    /**
     * Same layout as bossFrames: row 1 has count 2 and 20 values, row 3 count 1 and 11 values.
     */
    int[][] enemyFramesKind2 = {{0, 1, 86, 115, 38, 42, 0, 0, 1, 14, 0},
            {0, 2, 86, 115, 38, 42, 0, 0, 2, 14, 0, 124, 115, 46, 41, 0, 0, 2, 19, 0},
            {0, 2, 269, 88, 45, 56, 0, 0, 2, 14, 0, 170, 115, 49, 40, 0, 0, 8, 18, 0},
            {0, 1, 219, 111, 50, 54, 0, 0, 5, 36, 0}, {0, 1, 0, 132, 56, 22, 0, 0, 18, 30, 0}};
    /**
     * Per-row frame rectangles {srcX, srcY, width, height} in planeImage for flying enemies; a
     * unit's posY picks the row and posX holds that row's frame count, e.g. kind 2 uses row 2 with
     * its 4 frames.
     */
    int[][][] enemySpriteRects = {{{0, 0, 18, 12}, {18, 0, 34, 12}}, {{52, 0, 38, 19}, {0, 13, 36, 23}},
            {{36, 19, 32, 18}, {68, 19, 32, 22}, {36, 37, 32, 18}, {68, 41, 32, 22}},
            {{0, 36, 28, 29}, {28, 55, 29, 29}},
            {{100, 0, 75, 29}, {100, 29, 87, 26}, {187, 0, 90, 46}, {100, 55, 85, 32}}};
    /**
     * This and the next two tables share the bossFrames layout, five rows each.
     */
    int[][] enemyFramesKind3 = {{0, 1, 0, 154, 54, 84, 0, 0, 1, 23, 0},
            {0, 2, 0, 154, 54, 84, 0, 0, 2, 23, 0, 54, 157, 54, 83, 0, 0, 2, 28, 0},
            {0, 2, 108, 157, 84, 66, 0, 0, 5, 46, 0, 192, 165, 99, 66, 0, 0, 12, 58, 0},
            {0, 1, 108, 223, 60, 86, 0, 0, 5, 27, 0}, {0, 1, 0, 240, 103, 44, 0, 0, 18, 55, 0}};
    int[][] enemyFramesKind0 = {{0, 1, 0, 0, 55, 41, 0, 0, 1, 20, 0},
            {0, 2, 0, 0, 55, 41, 0, 0, 2, 20, 0, 55, 0, 52, 40, 0, 0, 2, 21, 0},
            {0, 2, 107, 0, 41, 40, 0, 0, 2, 18, 0, 148, 0, 73, 43, 0, 0, 3, 25, 0},
            {0, 1, 221, 0, 46, 41, 0, 0, 5, 19, 0}, {0, 1, 267, 0, 50, 19, 0, 0, 18, 26, 0}};
    int[][] enemyFramesKind1 = {{0, 1, 0, 41, 65, 68, 0, 0, 1, 28, 0},
            {0, 2, 0, 41, 65, 68, 0, 0, 2, 28, 0, 65, 40, 64, 67, 0, 0, 2, 23, 0},
            {0, 2, 129, 43, 50, 72, 0, 0, 3, 25, 0, 179, 43, 77, 68, 0, 0, 4, 28, 0},
            {0, 1, 267, 19, 38, 69, 0, 0, 5, 20, 0}, {0, 1, 0, 109, 86, 23, 0, 0, 18, 34, 0}};
    /**
     * Frame of the hovered stage flag in drawStageMap; cycles 1, 2, 3 every second frame, while
     * flags not under the cursor show frame 0.
     */
    public int flagFrame = 0;
    /**
     * Pool of 50 flying enemies; spawnEnemyUnit takes the first slot whose live is false, and
     * updateEnemyUnits frees slots that leave the area or touch the player.
     */
    Actor[] enemyUnits = null;
    /**
     * Frame number, bumped by run after each paint and reset to 0 at a stage load and when a
     * flight begins; animations step on multiples of 2, 3 or 7, and the flight script reads one
     * entry every 10 frames.
     */
    public long frameCounter = 0L;
    /**
     * Step counter for phase-based sequences (ground outro, flying outro, game over); each phase
     * resets it when it hands over.
     */
    public int stepCounter = -1;
    /**
     * Phase of the outro and game-over sequences; drawDialogue increments it when a dialogue
     * called with nextStep 1 finishes.
     */
    public int phase = -1;
    /**
     * Frame counter for the fades in drawBattleIntro, reset to 0 by drawDialogue when an intro
     * dialogue ends.
     */
    public int fadeCounter = 0;
    /**
     * Pixels per frame the backdrop drifts during the ground intro; the fade to black adds 1 each
     * frame, so the drift speeds up from 2 to 32.
     */
    public int scrollSpeed = 2;
    /**
     * Step of the ground and flying intros; drawDialogue increments it when a dialogue called with
     * nextStep 0 ends.
     */
    public int subState = -1;
    /**
     * Top-level screen chosen by paint: 1 ground stage, 2 flying stage, 3 main menu, 4 stage map,
     * 5 loading before the story, 6 story load, 7 story pages, 8 help.
     */
    public int nextScreen = -1;
    public Image bgImageBottom = null;
    public Image bgImageTop = null;
    public Image bombImage = null;
    public Image bossImage = null;
    public Image dragonImage = null;
    public Image enemyImage = null;
    public Image faceImage = null;
    public Image flagImage = null;
    public Image planeImage = null;
    public Image flyDragonImage = null;
    public Image shootImage = null;
    public Image bgImage0 = null;
    public Image handImage = null;
    public Image mapImage = null;
    public Image textImage = null;
    public Image playerImage = null;
    public Image splashImage = null;
    public Image swordImage = null;
    public Image helpImage = null;
    public Image titleImage = null;
    /**
     * Splash image darkened once in loadMainAssets, so the menu restores its background with one
     * image per frame instead of splash plus overlay.
     */
    public Image menuBackBuffer = null;
    public Image wayImage = null;
    /**
     * Ten bird slots for the dragon attack; true marks a free slot.
     */
    public boolean[] enemyDead = null;
    public boolean[] bombDead = null;
    /**
     * Keeps the dragon attack sending birds; drawBattleScene clears it once dragonX passes 216,
     * after which the attack ends as soon as every bird slot is free.
     */
    public boolean flyActive = false;
    /**
     * Switches drawBattleScene from normal play to the dragon attack: the hero, enemies and
     * crossing sprites stop updating while the dragon, birds and explosions run.
     */
    public boolean dragonAttacking = false;
    /**
     * True while the camera pans toward the hero after a section opens; during the pan nothing
     * else in the battle updates.
     */
    public boolean scrolling = false;
    /**
     * Set when the open section's left limit has been reached and no enemy of the current group is
     * active; drawBattleScene then opens the next section and clears it again.
     */
    public boolean stageCleared = false;
    /**
     * When false, playMusic returns at once; both menus toggle it and start or stop music to
     * match.
     */
    public boolean soundOn = true;
    public boolean started = true;
    /**
     * Shows the blinking arrow at (160, 80) while a new section is open but not yet entered;
     * updateCamera clears it on entry.
     */
    public boolean showWay = false;
    /**
     * Last key: a Canvas game action (1 up, 2 left, 5 right, 6 down, 8 fire) or, when there is
     * none, the raw key code such as -6 or -7. Menus clear it after reading so one press moves the
     * cursor one step; the stage map and movePlayer leave it set, so a held key keeps acting until
     * keyReleased clears it.
     */
    public int pressedKey = 0;
    /**
     * Flight scripts, one entry per 10 frames: row 0 for stage 1 and row 1 for stage 3. Entries 1,
     * 2 and 5 spawn unit kinds 0, 1 and 3, 100 spawns the kind 4 unit, and other values spawn
     * nothing. Stage 1 ends when its script runs out: 52 entries last 520 frames.
     */
    byte[][] flyWaves = {{0, 0, 0, 0, 1, 1, 1, 5, 2, 3, 2, 3, 5, 5, 2, 2, 3, 3, 1, 5, 4, 4, 1, 1, 2, 2, 2, 2, 3, 3, 3,
            3, 0, 1, 4, 4, 2, 2, 2, 2, 5, 5, 5, 5, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 1, 1, 1, 1, 4, 4, 2, 2, 2, 2, 3, 3, 3, 3, 1, 2, 3, 5, 2, 2, 5, 1, 1, 1, 2, 2, 2, 3, 3,
                    3, 3, 0, 4, 4, 5, 5, 5, 5, 1, 1, 2, 2, 2, 3, 3, 3, 3, 4, 4, 2, 2, 5, 5, 5, 5, 0, 0, 0, 0, 0, 100}};
    /**
     * Step inside the ground or flying dispatcher: 0 loading text, 1 play, 2 load assets, 3 intro,
     * 4 outro, 5 game over, 6 pause. Both dispatchers share it, which lets a stage change hand
     * over from one to the other.
     */
    public int screenState = 0;
    /**
     * Stage map hot spots {x, y, width, height, unlocked}; loadProgress sets the last column to 1
     * for each unlocked stage, and only those can be picked or show a flag.
     */
    public int[][] stageInfo = {{28, 80, 40, 28, 0}, {0, 108, 27, 26, 0}, {27, 130, 40, 35, 0}, {138, 58, 30, 30, 0},
            {103, 14, 28, 46, 0}};
    /**
     * Count of playable stages, 1 to 5 once loaded; saveProgress stores it and loadProgress reads
     * it back.
     */
    public int unlockedStages = -1;
    /**
     * Height of the map banners in pixels; with 30 the title banner spans y 89 to 119 and the name
     * bar the bottom 30 px.
     */
    public int bannerHeight = 30;
    public int menuIndex = -1;
    /**
     * Four 27 × 24 pixel copies of the bird in 4444 format, each with its own alpha, drawn as a
     * diagonal trail for each bird in the dragon attack.
     */
    public short[][] dragonSprites = null;
    /**
     * Player character in ground stages; its energy and score fields feed the two HUD bars.
     */
    public Enemy hero = null;
    public int parallaxX = 0;
    public int parallaxY = 0;
    public Random random = null;
    /**
     * Depth band painted by drawBattleScene: only actors whose y lies from 176 - screenOffset to
     * 176 are drawn; buildEnemyWaves sets it to 40, giving rows 136 to 176.
     */
    public int screenOffset = 0;
    /**
     * Spawn lists per section, {type, x offset, y}, which buildEnemyWaves turns into enemyGroups.
     */
    public int[][][] waveSpawns = null;
    public int enemyGroupIdx = 0;
    /**
     * Number of camera sections in the current ground stage; entering the last one ends the stage.
     */
    public int groupCount = 0;
    /**
     * Bounds for the camera's left edge: updateCamera keeps cameraX between cameraMinX and
     * cameraMaxX - 176.
     */
    public int cameraMaxX = 0;
    public int cameraMinX = 0;
    /**
     * Per-section world x range {start, end}; every section is 352 px wide, two screens.
     */
    public int[][] groupBounds = null;
    public int cameraX = 0;
    public int cameraY = 0;
    /**
     * Player craft in flying stages; x, y is its centre and active is its health out of 100.
     */
    Actor player = null;
    /**
     * Pool of 120 shots: kind 0 is the player's own fire from movePlayer, kinds 1 to 3 come from
     * flying enemies.
     */
    Actor[] enemyShots = null;
    /**
     * Frame rectangles {srcX, srcY, width, height} in shootImage for shots and effects; posY picks
     * the row and posX holds its frame count, e.g. player fire (kind 0 in enemyShots) uses row 0
     * with 2 frames.
     */
    int[][][] spriteRects = {{{0, 0, 8, 4}, {8, 0, 15, 8}}, {{23, 0, 5, 7}, {28, 0, 7, 10}, {35, 0, 7, 15}},
            {{42, 0, 20, 20}, {62, 0, 21, 20}}, {{83, 0, 15, 22}, {97, 0, 19, 24}, {0, 8, 21, 24}},
            {{21, 18, 15, 14}, {37, 21, 15, 14}, {53, 21, 15, 14}}, {{67, 24, 26, 15}, {93, 24, 22, 14}},
            {{0, 35, 61, 32}, {61, 39, 55, 34}, {119, 0, 55, 30}},
            {{131, 38, 5, 8}, {124, 38, 7, 10}, {117, 38, 8, 11}}};
    /**
     * MIDI data for each tune, filled by loadMusic with a fixed byte count per file and wrapped in
     * a fresh stream by playMusic.
     */
    byte[] seAttack = null;
    byte[] seBegin = null;
    byte[] bgmBattle = null;
    byte[] seBomb = null;
    byte[] seClear = null;
    byte[] seMap = null;
    byte[] seGameOver = null;
    byte[] seTitle = null;
    /**
     * The one Player in use; playMusic closes it before starting another, so only one tune sounds
     * at a time.
     */
    Player bgmPlayer = null;
    /**
     * Current stage 0 to 4: 0, 2 and 4 are ground stages, 1 and 3 flying stages; it also selects
     * dialogue, backdrops and the battle tune.
     */
    public int stageIndex = -1;
    /**
     * Rectangles {srcX, srcY, width, height} in faceImage: 0 to 2 are 33 × 32 portraits (also the
     * dialogue speaker indexes), 3 to 5 the HUD left cap, middle tile and right cap, 6 the bar
     * frame, 7 and 8 the two 85 × 2 bars.
     */
    int[][] uiRects = {{0, 0, 33, 32}, {33, 0, 33, 32}, {66, 0, 33, 32}, {99, 0, 16, 32}, {115, 0, 16, 32},
            {131, 0, 16, 32}, {0, 32, 125, 25}, {0, 57, 85, 2}, {0, 59, 85, 2}};
    /**
     * Dialogue by [stageIndex][scene][line]; each line is a speaker index, a colon, then the text,
     * and drawDialogue splits at the first colon.
     */
    public String[][][] dialogueLines = {{{"0:\u6211\u4eec\u9700\u8981\u5feb\u4e00\u70b9\u4e86\uff0c",
            "1:\u524d\u9762\u5c31\u662f\u5fb7\u7f57\u96f7\u5c9b\u4e86\u3002", "0:\u8d70\uff01"},
            {"1:\u6211\u4eec\u5df2\u7ecf\u987a\u5229\u767b\u4e0a\u4e86\u5c9b\u5c7f\u3002",
                    "1:\u5176\u4ed6\u7684\u5c31\u4ea4\u7ed9\u4f60\u4e86\u3002", "0:\u597d\u7684\u3002",
                    "1:\u51c6\u5907\u597d\u4e86\u5417?\u6218\u6597\u5f00\u59cb\u4e86\uff01",
                    "1:\u4f60\u53ef\u4ee5\u6309\u201c0\u201d\u952e\u53ec\u5524\u6211\uff01"},
            {"0:\u4f60\u5c31\u662f\u624e\u5361\uff0c\u6211\u4eec\u51b3\u6597\u5427\uff01",
                    "2:\u90a3\u6761\u9f99\u662f\u2026\u96be\u9053\u662f\u2026", "2:\u4f20\u8bf4\u4e2d\u7684\u708e\u9f99--",
                    "2:\u201c\u52a0\u5c14\u5361\u6d1b\u201d\uff1f",
                    "1:\u6b63\u662f\u4e3a\u4e86\u6b63\u4e49\u800c\u751f\u7684--",
                    "1:\u201c\u52a0\u5c14\u5361\u6d1b\u201d\uff01",
                    "2:\u54fc\u54fc\uff0c\u8fde\u4f60\u90fd\u6765\u4e86\u3002", "2:\u60f3\u6253\u5012\u6211\uff1f",
                    "2:\u770b\u770b\u4f60\u4eec\u80fd\u4e0d\u80fd\u6293\u5230\u6211\u5427\uff01"},
            {"0:\u624e\u5361\u5462\uff1f\u8dd1\u6389\u4e86\uff1f", "1:\u770b\u6765\u662f\u8fd9\u6837\u7684\u3002",
                    "1:\u6211\u4eec\u7684\u4f53\u529b\u90fd\u6709\u70b9\u900f\u652f\uff0c",
                    "1:\u770b\u6765\u4eca\u5929\u65e0\u6cd5\u6293\u5230\u4ed6\u4e86\u3002",
                    "0:\u90a3\u8ba9\u6211\u4eec\u5148\u4f11\u606f\u4e00\u4e0b\uff0c",
                    "0:\u7136\u540e\u518d\u60f3\u529e\u6cd5\u5427\u3002"}},
            {{"0:\u624e\u5361\u5df2\u7ecf\u9003\u56de\u4e86\u5317\u65b9\u90e8\u843d\uff0c",
                    "0:\u6211\u4eec\u4e00\u5b9a\u8981\u6293\u5230\u4ed6\u3002",
                    "1:\u901a\u5f80\u5317\u65b9\u90e8\u843d\u7684\u8def\u4e0a", "1:\u5371\u9669\u91cd\u91cd\u3002",
                    "1:\u524d\u65b9\u5c31\u662f\u8352\u829c\u4e4b\u5730\u3002",
                    "1:\u53c8\u8981\u5f00\u59cb\u6218\u6597\u4e86\u963f\uff01",
                    "1:\u8fd9\u6b21\u5c31\u770b\u6211\u7684\u4e86\uff01"},
                    {"0:\u597d\u5371\u9669\u7684\u8352\u829c\u4e4b\u5730\u554a\uff01", "1:\u786e\u5b9e\u5982\u6b64\u3002",
                            "1:\u540e\u9762\u8fd8\u6709\u66f4\u591a\u7684\u5371\u9669\u5462\u3002"}},
            {{"1:\u524d\u9762\u597d\u591a\u7684\u6697\u9f99\uff0c\u5371\u9669\uff01",
                    "0:\u96be\u9053\u8fd9\u662f\u4f20\u8bf4\u4e2d\u7684\u52a0\u62c9\u5c71\uff1f",
                    "1:\u6211\u4eec\u8fd8\u662f\u5206\u5f00\u884c\u52a8\u5427\uff01",
                    "0:\u5730\u9762\u4e0a\u7684\u90a3\u4e9b\u5c31\u4ea4\u7ed9\u6211\u5427\uff01"},
                    {"0:\u6ca1\u60f3\u5230\u6709\u5c71\u4e0a\u9a7b\u624e\u4e86",
                            "0:\u8fd9\u4e48\u591a\u7684\u4e0d\u6b7b\u65cf\u90e8\u961f\uff01",
                            "1:\u4e0d\u6b7b\u65cf\u90e8\u843d\u5c31\u5728\u524d\u65b9\u4e86\uff0c",
                            "1:\u6211\u4eec\u9700\u8981\u52a0\u5feb\u901f\u5ea6\u4e86\uff01"}},
            {{"0:\u6ca1\u60f3\u5230\u6709\u8fd9\u4e48\u9ad8\u7684\u57ce\u5821\u3002",
                    "1:\u57ce\u5821\u7684\u4e0b\u65b9\u6709\u4e00\u4e2a\u79d8\u5bc6\u901a\u9053\uff0c",
                    "1:\u4f46\u662f\u90a3\u91cc\u6709\u9ed1\u6697\u51b0\u9f99\u628a\u5b88\u7740\u3002",
                    "0:\u65e0\u8bba\u600e\u4e48\u6837\uff0c\u53ea\u80fd\u95ef\u8fc7\u53bb\u4e86\u3002"},
                    {"0:\u90a3\u5c31\u662f\u4f20\u8bf4\u4e2d\u7684\u9ed1\u6697\u51b0\u9f99\uff1f",
                            "1:\u786e\u5b9e\u5982\u6b64\u3002",
                            "1:\u6211\u4eec\u5df2\u7ecf\u5728\u4e0d\u6b7b\u90e8\u843d\u5185\u90e8\u4e86\u3002",
                            "0:\u55ef\uff01\u7ec8\u4e8e\u5230\u4e86\uff01"}},
            {{"0:\u708e\u9f99\uff0c\u4f60\u6ca1\u4e8b\u5427\u3002",
                    "1:\u521a\u624d\u8ddf\u9ed1\u6697\u51b0\u9f99\u6218\u6597\u4e4b\u540e\uff0c",
                    "1:\u6211\u5df2\u7ecf\u7cbe\u75b2\u529b\u7aed\u4e86\u3002",
                    "0:\u6ca1\u5173\u7cfb\uff0c\u5269\u4e0b\u7684\u5c31\u4ea4\u7ed9\u6211\u5427\u3002"},
                    {"0:\u7ec8\u4e8e\u628a\u624e\u5361\u6d88\u706d\u4e86\uff01",
                            "1:\u5fb7\u7f57\u96f7\u5c9b\u4f20\u6765\u6d88\u606f\uff0c",
                            "1:\u65b0\u7684\u9886\u5bfc\u4eba\u5df2\u7ecf\u4ea7\u751f\u4e86\uff01", "0:\u592a\u597d\u4e86\uff0c",
                            "0:\u5e0c\u671b\u80fd\u591f\u91cd\u65b0\u56de\u5230\u5b89\u5b9a\u65f6\u4ee3\u3002",
                            "0:\u6211\u4eec\u56de\u53bb\u5427\u3002"}},
            {{"1:\u770b\u6765\u4f60\u6211\u90fd\u53d7\u91cd\u4f24\u4e86\u3002",
                    "0:\u96be\u9053\u8fd8\u662f\u4e0d\u884c\u5417\uff1f",
                    "1:\u53ea\u80fd\u5148\u56de\u53bb\u4f11\u606f\u4e86\u3002"}}};
    /**
     * Names shown in the map's bottom bar for the hovered stage, one per stageInfo row.
     */
    public String[] stageNames = {"德罗雷岛", "荒芜之地", "加拉山", "秘密通道", "不死部落"};
    /**
     * Three story pages for the story screen; drawTipScreen shows pages 0, 1 and 2 in tipState 0,
     * 2 and 5.
     */
    public String[][] introLines = {{"\u8fd9\u662f\u4e00\u5757\u7531\u7ee7\u627f\u795e\u4e4b\u8840\u7edf\u7684\u7cbe\u7075",
            "\u4e16\u4ee3\u7edf\u6cbb\u7684\u5c9b\u5c7f-\u5fb7\u7f57\u96f7\u5c9b\u3002",
            "\u6570\u4ee3\u7684\u8d24\u660e\u9996\u9886\u7684\u6cbb\u7406\u4e3a\u5c9b\u5c7f",
            "\u7b51\u5c31\u4e86\u7e41\u8363\u5b89\u5b9a\u7684\u65f6\u4ee3\u3002"},
            {"\u7136\u800c\uff0c\u5728\u7b2c66\u4ee3\u9996\u9886\u5965\u6c40\u6267\u653f\u671f",
                    "\u5317\u90e8\u7684\u4e0d\u6b7b\u90e8\u843d\u52bf\u529b\u6025\u5267\u6269\u5f20\uff0c",
                    "\u5e74\u8f7b\u6c14\u76db\u7684\u4e0d\u6b7b\u65cf\u9996\u9886\u624e\u5361",
                    "\u7387\u9886\u90e8\u961f\u5165\u4fb5\u4e86\u5fb7\u7f57\u96f7\u5c9b\u3002",
                    "\u7cbe\u7075\u9996\u9886\u5965\u6c40\u4e5f\u56e0\u6b64\u6b89\u547d\u3002"},
            {"\u6b63\u5f53\u5c9b\u5c7f\u5373\u5c06\u6bc1\u706d\u7684\u90a3\u4e00\u523b\uff0c",
                    "\u4e00\u540d\u5c11\u5973\u5e26\u7740\u4e00\u6761\u706b\u9f99\uff0c",
                    "\u51fa\u73b0\u5728\u4e86\u5df2\u6210\u5e9f\u589f\u7684\u5fb7\u7f57\u96f7\u5c9b\u3002",
                    "\u5979\u540d\u53eb\u4e3d\u5a1c\uff0c\u5e74\u65b917\u5c81\uff0c\u5e26\u5251\u3002",
                    "\u90a3\u662f\u7ee7\u627f\u795e\u4e4b\u610f\u5fd7\u7684\u5723\u5251--",
                    "\u201c\u5723\u5361\u91cc\u4e4b\u5251\u201d\uff01",
                    "\u82f1\u96c4\u4eec\u5f00\u62d3\u6b64\u5c9b\u7684\u4f20\u8bf4\u4e4b\u5251\u3002",
                    "\u800c\u5979\u8eab\u8fb9\u7684\u706b\u9f99\u6b63\u662f\u4f20\u8bf4\u4e2d",
                    "\u5357\u90e8\u7684\u708e\u9f99\u201c\u52a0\u5c14\u5229\u6d1b\u201d\u3002",
                    "\u4ed6\u4eec\u80cc\u8d1f\u4e86\u6700\u540e\u7684\u5e0c\u671b\u2026\u2026"}};
    /**
     * Centre of the sword cursor on the map, kept inside the screen by drawStageMap.
     */
    public int cursorX = 0;
    public int cursorY = 0;
    /**
     * Time the last frame took; frames shorter than 80 ms are padded by sleeping.
     */
    public long lastFrameMs = 0L;
    public int tipIndex = 0;
    /**
     * Per-frame counter shared by the story fades and the text fades in drawDialogue and
     * drawTipText; each state resets it when it hands over.
     */
    public int tickCounter = 0;
    public int tipCursor = 0;
    /**
     * State of the story sequence, 0 to 7, in drawTipScreen; drawTipText advances it when a page
     * ends.
     */
    public int tipState = -1;
    /**
     * Line shown within the current dialogue or story page.
     */
    public int textIndex = -1;
    /**
     * Text box step: 0 wipe in, 1 show lines, 2 wipe out, 3 done and hand over.
     */
    public int textPhase = -1;
    public int flyStartX = 0;
    /**
     * Scroll offset of the upper flying backdrop, advanced by bgSpeedX (1) per frame.
     */
    public int bgScrollX = 0;
    public int bgSpeedX = 0;
    /**
     * Frame counter for the map banner sequence (0 to 80) and the text box wipes (0 to 20); the
     * wipes reset it to 0 when done, and callers set it to 0 before a map or dialogue starts.
     */
    public int wipeTick = -1;

    public int absDiff(int i, int i2) {
        if (i > i2) {
            return i - i2;
        }
        return i2 - i;
    }

    public void advanceStage() {
        // Moves to the next stage and unlocks it. Example: finishing stage 0 with unlockedStages 1
        // gives stageIndex 1 and unlockedStages 2. Both are clamped (stage 4, five stages), and
        // progress is saved before the stage loads.
        stageIndex++;
        unlockedStages = Math.max(unlockedStages, stageIndex + 1);
        if (stageIndex > 4) {
            stageIndex = 4;
        }
        if (unlockedStages > 5) {
            unlockedStages = 5;
        }
        saveProgress();
        // nextScreen stays as it is, so the current dispatcher shows the loading text and then
        // loads the new stage, and loadStageAssets sets nextScreen to the dispatcher that fits.
        // After stage 0, drawGroundState loads stage 1, which switches nextScreen to 2, and
        // drawFlyState picks up at screenState 3.
        screenState = 0;
    }

    public void drawBackgroundTop(Graphics graphics) {
        // Tiles bgImage0 horizontally by drawing it twice, shifted by cameraX modulo 176. Example
        // cameraX 200: offset 24, the first copy fills x 0 to 151 from image x 24, and the second
        // fills the last 24 px from the image's left edge.
        int i = cameraX % screenWidth;
        int i2 = screenWidth - i;
        graphics.setClip(0, 0, i2, 176);
        graphics.drawImage(this.bgImage0, -i, 0, 20);
        graphics.setClip(i2, 0, i, 176);
        graphics.drawImage(this.bgImage0, i2, 0, 20);
    }

    public void drawPlayerShots(Graphics graphics) {
        // Draws every live effect in the pool, centred on its position by drawShotSprite's mode 1.
        for (int i = 0; i < 60; i++) {
            if (this.playerShots[i].live) {
                drawShotSprite(graphics, this.playerShots[i].posY, this.playerShots[i].frameCount, this.playerShots[i].x, this.playerShots[i].y, 1);
            }
        }
    }

    public void drawEnemyUnits(Graphics graphics) {
        for (int i = 0; i < 50; i++) {
            // Only units with velocity[0] below 0 are drawn; spawnEnemyUnit sets it to -1 for
            // every unit it creates.
            if (this.enemyUnits[i].live && this.enemyUnits[i].velocity[0] < 0) {
                drawEnemyPart(graphics, this.enemyUnits[i].posY, this.enemyUnits[i].frameCount, this.enemyUnits[i].x, this.enemyUnits[i].y, 1, this.enemyUnits[i].sequence);
            }
        }
    }

    public void drawEnemyPart(Graphics graphics, int row, int frame, int x, int y, int mode, int sequence) {
        int width = this.enemySpriteRects[row][frame][2];
        int height = this.enemySpriteRects[row][frame][3];
        int srcX = this.enemySpriteRects[row][frame][0];
        int srcY = this.enemySpriteRects[row][frame][1];
        // With mode 1 half the size is taken off here and again in the clip below, so the frame's
        // top-left lands a full width and height before (x, y); e.g. an 18 × 12 frame at (100, 60)
        // is clipped from (82, 48).
        if (mode == 1) {
            x -= width / 2;
            y -= height / 2;
        }
        graphics.setClip(x - (width / 2), y - (height / 2), width, height);
        graphics.drawImage(this.planeImage, (x - srcX) - (width / 2), (y - srcY) - (height / 2), 20);
    }

    public void drawBackgroundPair(Graphics graphics) {
        // Upper strip scrolls by bgScrollX and lower strip by bgScrollY, each wrapped at 176 as in
        // drawBackgroundTop; the lower image is bottom-aligned in the 176 px play band, so its top
        // is 176 minus its own height.
        int i = this.bgScrollX % screenWidth;
        graphics.setClip(0, 0, screenWidth - i, 176);
        graphics.drawImage(this.bgImageTop, -i, 0, 20);
        graphics.setClip(screenWidth - i, 0, i, 176);
        graphics.drawImage(this.bgImageTop, screenWidth - i, 0, 20);
        int i3 = this.bgScrollY % screenWidth;
        graphics.setClip(0, 176 - this.bgImageBottom.getHeight(), screenWidth - i3, 176);
        graphics.drawImage(this.bgImageBottom, -i3, 176 - this.bgImageBottom.getHeight(), 20);
        graphics.setClip(screenWidth - i3, 176 - this.bgImageBottom.getHeight(), i3, 176);
        graphics.drawImage(this.bgImageBottom, screenWidth - i3, 176 - this.bgImageBottom.getHeight(), 20);
    }

    public void drawPlayerSprite(Graphics graphics) {
        // Advances the dragon frame every third frame, then draws that frame centred on the
        // player's position from flyDragonImage.
        if (this.frameCounter % 3 == 0) {
            this.dragonFrame++;
            if (this.dragonFrame > 3) {
                this.dragonFrame = 0;
            }
        }
        graphics.setClip(this.player.x - (this.dragonRegions[this.dragonFrame][2] / 2), this.player.y - (this.dragonRegions[this.dragonFrame][3] / 2), this.dragonRegions[this.dragonFrame][2], this.dragonRegions[this.dragonFrame][3]);
        graphics.drawImage(this.flyDragonImage, (this.player.x - this.dragonRegions[this.dragonFrame][0]) - (this.dragonRegions[this.dragonFrame][2] / 2), (this.player.y - this.dragonRegions[this.dragonFrame][1]) - (this.dragonRegions[this.dragonFrame][3] / 2), 20);
    }

    public void drawHudBar(Graphics graphics, int bar, int x, int y) {
        // Bar 0 is clipped to a share of its 85 px width: hero.energy on ground stages,
        // player.active on flying ones, both out of 100. Example: energy 40 shows 40 × 85 / 100 =
        // 34 px.
        if (bar == 0) {
            if (stageIndex == 0 || stageIndex == 2 || stageIndex == 4) {
                graphics.setClip(x, y, (this.hero.energy * this.uiRects[7][2]) / 100, this.uiRects[7][3]);
            } else if (stageIndex == 1 || stageIndex == 3) {
                graphics.setClip(x, y, (this.player.active * this.uiRects[7][2]) / 100, this.uiRects[7][3]);
            }
            graphics.drawImage(this.faceImage, x - this.uiRects[7][0], y - this.uiRects[7][1], 20);
            return;
        }
        // Bar 1 follows hero.score on ground stages and is always drawn full on flying stages.
        if (bar == 1) {
            if (stageIndex == 0 || stageIndex == 2 || stageIndex == 4) {
                graphics.setClip(x, y, (this.hero.score * this.uiRects[8][2]) / 100, this.uiRects[8][3]);
            } else if (stageIndex == 1 || stageIndex == 3) {
                graphics.setClip(x, y, this.uiRects[8][2], this.uiRects[8][3]);
            }
            graphics.drawImage(this.faceImage, x - this.uiRects[8][0], y - this.uiRects[8][1], 20);
        }
    }

    public void drawEnemyShots(Graphics graphics) {
        // Draws every live shot of the 120-slot pool, player and enemy fire alike.
        for (int i = 0; i < 120; i++) {
            if (this.enemyShots[i].live) {
                drawShotSprite(graphics, this.enemyShots[i].posY, this.enemyShots[i].frameCount, this.enemyShots[i].x, this.enemyShots[i].y, 1);
            }
        }
    }

    public void drawShotSprite(Graphics graphics, int row, int frame, int x, int y, int mode) {
        int width = this.spriteRects[row][frame][2];
        int height = this.spriteRects[row][frame][3];
        int srcX = this.spriteRects[row][frame][0];
        int srcY = this.spriteRects[row][frame][1];
        // Mode 1 treats (x, y) as the centre: an 8 × 4 frame at (50, 30) is clipped to (46, 28).
        // The image is then drawn offset by the frame's source corner so only that frame shows
        // through the clip.
        if (mode == 1) {
            x -= width / 2;
            y -= height / 2;
        }
        graphics.setClip(x, y, width, height);
        graphics.drawImage(this.shootImage, x - srcX, y - srcY, 20);
    }

    /**
     * Draws the 176 x 32 strip at (x, y) and undoes the translate, so callers keep their own
     * origin. The frame is a 33 px portrait, a 16 px cap, seven 16 px middles (49..145) and an end
     * cap at 160, which adds up to 176.
     */
    public void drawHud(Graphics graphics, int x, int y) {
        // Translating first lets every part below use strip-local coordinates; drawBattleScene
        // passes its shake offsets here so the HUD shakes with the scene.
        graphics.translate(x, y);
        graphics.setClip(0, 0, 176, 32);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 176, 32);
        // Portrait 0 on ground stages, portrait 1 on flying stages.
        if (stageIndex == 0 || stageIndex == 2 || stageIndex == 4) {
            drawUiPart(graphics, 0, 0, 0);
        } else if (stageIndex == 1 || stageIndex == 3) {
            drawUiPart(graphics, 1, 0, 0);
        }
        drawUiPart(graphics, 3, 33, 0);
        for (int i = 0; i < 7; i++) {
            drawUiPart(graphics, 4, 33 + 16 * (i + 1), 0);
        }
        drawUiPart(graphics, 5, 160, 0);
        // The bar frame goes down first, then the two bars inside it.
        drawUiPart(graphics, 6, 41, 3);
        drawHudBar(graphics, 0, 67, 9);
        drawHudBar(graphics, 1, 78, 22);
        graphics.translate(-x, -y);
    }

    public void drawUiPart(Graphics graphics, int part, int x, int y) {
        // Copies one rectangle of faceImage to (x, y) by clipping to its size and drawing the
        // whole image shifted by the part's source corner.
        graphics.setClip(x, y, this.uiRects[part][2], this.uiRects[part][3]);
        graphics.drawImage(this.faceImage, x - this.uiRects[part][0], y - this.uiRects[part][1], 20);
    }

    // Every 10 frames spawns the enemy listed in the fly-stage script.
    public void spawnEnemyWaves() {
        // Row 1 is used for stage 3, row 0 otherwise.
        int i = 0;
        if (stageIndex == 3) {
            i = 1;
        }
        // Acts only on multiples of 10 frames and while the index frameCounter / 10 is in range;
        // row 0 is also capped at 60 entries. Example: frame 70 gives index 7, which holds 5 in
        // row 0 and spawns a kind 3 unit at x 226, just past the right edge, at a random y from 0
        // to 159.
        if (!(this.frameCounter % 10 != 0 || (i == 0 && this.frameCounter / 10 >= 60) || ((int) this.frameCounter) / 10 >= this.flyWaves[i].length)) {
            switch (this.flyWaves[i][((int) this.frameCounter) / 10]) {
                case 1:
                    spawnEnemyUnit(0, 226, randomInt(160), 0, 0, 0);
                    break;
                case 2:
                    spawnEnemyUnit(1, 226, randomInt(160), 0, 0, 0);
                    break;
                case 5:
                    spawnEnemyUnit(3, 226, randomInt(160), 0, 0, 0);
                    break;
                // The last entry of row 1 brings the kind 4 unit, kept to y 40 to 119.
                case 100:
                    spawnEnemyUnit(4, 226, 40 + randomInt(80), 0, 0, 0);
                    break;
            }
        }
    }

    public void drawHelpScreen(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.setClip(0, 0, 176, 208);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(255, 255, 255);
        graphics.drawString("Help", 10, 10, 20);
        // Key code -7 has no game action, so keyPressed stores it raw; it returns to the main
        // menu.
        if (this.pressedKey == -7) {
            this.nextScreen = 3;
        }
        this.pressedKey = 0;
    }

    public void drawLoadingScreen(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(255, 255, 255);
        graphics.drawString("加载中", 88, 104, 16 | 1);
        // Both stage types move on to state 2; this frame only shows the text, so it is on screen
        // while the next frame runs the blocking load.
        if (stageIndex == 0 || stageIndex == 2 || stageIndex == 4) {
            this.screenState = 2;
        } else if (stageIndex == 1 || stageIndex == 3) {
            this.screenState = 2;
        }
    }

    public void drawGroundState(Graphics graphics) {
        switch (this.screenState) {
            case 0:
                drawLoadingScreen(graphics);
                return;
            case 1:
                drawBattleScene(graphics);
                return;
            case 2:
                // Loads the stage and resets every counter the intro reads: textPhase and wipeTick
                // for the dialogue wipe, subState for the intro steps, fadeCounter, scrollSpeed
                // and dragonFrame. Nothing is drawn this frame.
                loadStageAssets();
                this.textPhase = 0;
                this.wipeTick = 0;
                this.textIndex = 0;
                this.screenState = 3;
                playMusic(6);
                this.scrollSpeed = 2;
                this.subState = 0;
                this.dragonFrame = 0;
                this.fadeCounter = 0;
                return;
            case 3:
                drawBattleIntro(graphics);
                return;
            case 4:
                drawGroundOutro(graphics);
                return;
            case 5:
                drawGameOver(graphics);
                return;
            case 6:
                drawPauseMenu(graphics, 0);
                return;
            default:
                return;
        }
    }

    public void drawGroundOutro(Graphics graphics) {
        // The scene sits 32 px down, below the HUD; the dragon is drawn only once phase 2 has
        // started bringing it in.
        graphics.translate(0, 32);
        drawBackgroundTop(graphics);
        this.hero.paint(graphics, this.cameraX, this.cameraY);
        if (this.enemies[0].active) {
            this.enemies[0].paint(graphics, this.cameraX, this.cameraY);
        }
        if (this.dragonAttacking) {
            graphics.setClip(this.dragonX - (this.dragonRegions[this.dragonFrame][2] / 2), this.dragonY - (this.dragonRegions[this.dragonFrame][3] / 2), this.dragonRegions[this.dragonFrame][2], this.dragonRegions[this.dragonFrame][3]);
            graphics.drawImage(this.dragonImage, (this.dragonX - this.dragonRegions[this.dragonFrame][0]) - (this.dragonRegions[this.dragonFrame][2] / 2), (this.dragonY - this.dragonRegions[this.dragonFrame][1]) - (this.dragonRegions[this.dragonFrame][3] / 2), 20);
        }
        graphics.translate(0, -32);
        drawHud(graphics, 0, 0);
        // Phases: 0 walk the hero in, 1 pan the camera, 2 fly the dragon in, 3 dialogue, 4 and 5
        // the boss's exit (stage 0 only), 6 second dialogue, 7 fade out and move on.
        if (this.phase == 0) {
            updateCamera();
            if (stageIndex == 0) {
                // On stage 0 the hero walks until within 80 px of the first enemy; on stages 2 and
                // 4 it walks exactly five steps.
                if (this.enemies[0].x - this.hero.x > 80) {
                    this.hero.advance();
                } else {
                    this.hero.select(0, 0);
                    this.phase = 1;
                    this.stepCounter = 0;
                }
            } else if (stageIndex == 2 || stageIndex == 4) {
                if (this.stepCounter < 5) {
                    this.hero.advance();
                    this.stepCounter++;
                } else {
                    this.hero.select(0, 0);
                    this.phase = 1;
                    this.stepCounter = 0;
                }
            }
        } else if (this.phase == 1) {
            // Pans 16 frames × 2 px = 32 px before the dragon appears at x -80.
            if (this.stepCounter < 16) {
                this.cameraX += 2;
                this.stepCounter++;
            } else {
                this.stepCounter = 0;
                this.phase = 2;
                this.dragonAttacking = true;
                this.dragonX = -80;
                this.dragonY = 25;
            }
        } else if (this.phase == 2) {
            if (this.frameCounter % 3 == 0) {
                this.dragonFrame++;
                if (this.dragonFrame > 3) {
                    this.dragonFrame = 0;
                }
            }
            // At 4 px per frame the dragon goes from -80 to 48 in 32 frames, then the dialogue
            // starts.
            if (this.dragonX < 45) {
                this.dragonX += 4;
            } else {
                this.phase = 3;
                this.textPhase = 0;
            }
        } else if (this.phase == 3) {
            if (this.frameCounter % 3 == 0) {
                this.dragonFrame++;
                if (this.dragonFrame > 3) {
                    this.dragonFrame = 0;
                }
            }
            // Stage 0 uses scene 2 and stages 2 and 4 scene 1; drawDialogue increments phase to 4
            // when the scene ends.
            if (stageIndex == 0) {
                drawDialogue(graphics, 2, 1);
            } else if (stageIndex == 2 || stageIndex == 4) {
                drawDialogue(graphics, 1, 1);
            }
        } else if (this.phase == 4) {
            // Stages 2 and 4 have no boss exit, so they go straight to the fade.
            if (stageIndex == 2 || stageIndex == 4) {
                this.phase = 7;
                return;
            }
            if (this.frameCounter % 3 == 0) {
                this.dragonFrame++;
                if (this.dragonFrame > 3) {
                    this.dragonFrame = 0;
                }
            }
            this.enemies[0].transform = 0;
            this.enemies[0].select(11, 6);
            this.phase = 5;
        } else if (this.phase == 5) {
            if (this.frameCounter % 3 == 0) {
                this.dragonFrame++;
                if (this.dragonFrame > 3) {
                    this.dragonFrame = 0;
                }
            }
            // The boss advances every frame until isRunning reports true, then after one more
            // advance it is hidden for the rest of the outro.
            if (!this.enemies[0].isRunning()) {
                this.enemies[0].advance();
            } else {
                this.enemies[0].advance();
                this.enemies[0].ready = false;
                this.enemies[0].active = false;
                this.phase = 6;
                this.stepCounter = 0;
            }
        } else if (this.phase == 6) {
            if (this.frameCounter % 3 == 0) {
                this.dragonFrame++;
                if (this.dragonFrame > 3) {
                    this.dragonFrame = 0;
                }
            }
            drawDialogue(graphics, 3, 1);
        } else if (this.phase == 7) {
            if (this.frameCounter % 3 == 0) {
                this.dragonFrame++;
                if (this.dragonFrame > 3) {
                    this.dragonFrame = 0;
                }
            }
            // Fades to black over 30 frames: step × 255 / 30 becomes the alpha byte of a black
            // ARGB colour, e.g. step 15 gives alpha 127.
            if (this.stepCounter < 30) {
                fillScreen(graphics, ((this.stepCounter * 255) / 30) * 256 * 256 * 256);
                this.stepCounter++;
                return;
            }
            this.phase = 0;
            this.stepCounter = 0;
            // -16777216 is 0xFF000000, opaque black, covering the screen for the hand-over frame.
            fillScreen(graphics, -16777216);
            // After stage 4 the game returns to the menu; otherwise the next stage loads.
            if (stageIndex == 4) {
                this.nextScreen = 3;
            } else {
                advanceStage();
            }
        }
    }

    public void drawFlyState(Graphics graphics) {
        switch (this.screenState) {
            case 0:
                drawLoadingScreen(graphics);
                return;
            case 1:
                drawFlyBattle(graphics);
                return;
            case 2:
                // Same loading step as drawGroundState, since the flight intro reads the same
                // counters.
                loadStageAssets();
                this.textPhase = 0;
                this.wipeTick = 0;
                this.textIndex = 0;
                this.screenState = 3;
                playMusic(6);
                this.scrollSpeed = 2;
                this.subState = 0;
                this.dragonFrame = 0;
                this.fadeCounter = 0;
                return;
            case 3:
                drawFlyIntro(graphics);
                return;
            case 4:
                drawFlyOutro(graphics);
                return;
            case 5:
                drawGameOver(graphics);
                return;
            case 6:
                drawPauseMenu(graphics, 1);
                return;
            default:
                return;
        }
    }

    public void drawFlyOutro(Graphics graphics) {
        // Backdrops keep scrolling and the dragon keeps flapping while the dialogue and fade run
        // over it.
        this.bgScrollX += this.bgSpeedX;
        this.bgScrollY += this.bgScrollSpeedY;
        graphics.translate(0, 32);
        drawBackgroundPair(graphics);
        graphics.setClip(this.player.x - (this.dragonRegions[this.dragonFrame][2] / 2), this.player.y - (this.dragonRegions[this.dragonFrame][3] / 2), this.dragonRegions[this.dragonFrame][2], this.dragonRegions[this.dragonFrame][3]);
        graphics.drawImage(this.flyDragonImage, (this.player.x - this.dragonRegions[this.dragonFrame][0]) - (this.dragonRegions[this.dragonFrame][2] / 2), (this.player.y - this.dragonRegions[this.dragonFrame][1]) - (this.dragonRegions[this.dragonFrame][3] / 2), 20);
        graphics.translate(0, -32);
        drawHud(graphics, 0, 0);
        if (this.frameCounter % 3 == 0) {
            this.dragonFrame++;
            if (this.dragonFrame > 3) {
                this.dragonFrame = 0;
            }
        }
        // Phase 0 plays the closing dialogue (scene 1), which bumps phase to 1; phase 1 fades to
        // black over 30 frames and loads the next stage.
        if (this.phase == 0) {
            drawDialogue(graphics, 1, 1);
        } else if (this.phase == 1) {
            if (this.stepCounter < 30) {
                fillScreen(graphics, ((this.stepCounter * 255) / 30) * 256 * 256 * 256);
                this.stepCounter++;
                return;
            }
            this.phase = 0;
            this.stepCounter = 0;
            fillScreen(graphics, -16777216);
            advanceStage();
        }
    }

    /**
     * Same keys as the main menu. Both values of flying resume with screenState 1.
     */
    public void drawPauseMenu(Graphics graphics, int flying) {
        graphics.setColor(0, 0, 0);
        graphics.setClip(0, 0, 176, 208);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(255, 255, 255);
        int top = 70;
        // The hand cursor sits 30 px left of where the text image would be centred and wobbles 0
        // to 2 px with frameCounter; each item is 20 px below the previous one.
        int width = (176 - this.textImage.getWidth()) / 2;
        graphics.drawImage(this.handImage, (width - 30) + (((int) this.frameCounter) % 3), top + (this.menuIndex * 20), 20);
        graphics.drawString("继续游戏", 88, top, 16 | 1);
        if (this.soundOn) {
            graphics.drawString("关闭声音", 88, top + 20, 16 | 1);
        } else {
            graphics.drawString("打开声音", 88, top + 20, 16 | 1);
        }
        graphics.drawString("退出游戏", 88, top + 40, 16 | 1);
        // Up and down wrap around the three items; pressedKey is cleared at the end so each press
        // moves one step.
        if (this.pressedKey == 1) {
            this.menuIndex--;
            if (this.menuIndex < 0) {
                this.menuIndex = 2;
            }
        }
        if (this.pressedKey == 6) {
            this.menuIndex++;
            if (this.menuIndex > 2) {
                this.menuIndex = 0;
            }
        }
        if (this.pressedKey == 8) {
            switch (this.menuIndex) {
                case 0:
                    if (flying == 1) {
                        this.screenState = 1;
                    } else {
                        this.screenState = 1;
                    }
                    break;
                case 1:
                    this.soundOn = !this.soundOn;
                    if (this.soundOn) {
                        // Turning sound back on restarts the battle tune, which loadStageAssets
                        // left loaded.
                        playMusic(6);
                        break;
                    } else {
                        stopMusic(-1);
                        break;
                    }
                case 2:
                    try {
                        this.midlet.destroyApp(true);
                        this.midlet.notifyDestroyed();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
            }
        }
        this.pressedKey = 0;
    }

    public void drawGameOver(Graphics graphics) {
        // Phase 0 darkens the screen over 10 frames, phase 1 holds the text for 30 frames, then
        // the menu returns.
        if (this.phase == 0) {
            if (this.stepCounter < 10) {
                fillScreen(graphics, ((this.stepCounter * 255) / 10) * 256 * 256 * 256);
                this.stepCounter++;
                return;
            }
            this.phase = 1;
            this.stepCounter = 0;
            fillScreen(graphics, -16777216);
            graphics.setColor(255, 255, 255);
            graphics.drawString("游戏结束", 88, 104, 16 | 1);
            return;
        }
        if (this.phase == 1) {
            if (this.stepCounter < 30) {
                fillScreen(graphics, -16777216);
                graphics.setColor(255, 255, 255);
                graphics.drawString("游戏结束", 88, 104, 16 | 1);
                this.stepCounter++;
                return;
            }
            stopMusic(-1);
            // The title tune is reloaded because stopMusic(0) dropped its bytes when the game
            // started.
            loadMusic(0);
            this.stepCounter = 0;
            this.nextScreen = 3;
            playMusic(0);
        }
    }

    public void drawFlyBattle(Graphics graphics) {
        // Draws first and updates after, so changes made here show on the next frame: backdrop,
        // player, enemies, all shots, then effects, 32 px down below the HUD.
        graphics.translate(0, 32);
        drawBackgroundPair(graphics);
        drawPlayerSprite(graphics);
        drawEnemyUnits(graphics);
        drawEnemyShots(graphics);
        drawPlayerShots(graphics);
        graphics.translate(0, -32);
        drawHud(graphics, 0, 0);
        this.bgScrollX += this.bgSpeedX;
        this.bgScrollY += this.bgScrollSpeedY;
        // Update order: spawn from the script, move the player and auto-fire, move shots and test
        // their hits, move enemies and test contact with the player, then age the effects.
        spawnEnemyWaves();
        movePlayer();
        updateEnemyShots();
        updateEnemyUnits();
        updatePlayerShots();
        // Stage 1 ends when its script runs out; stage 3 ends when its kind 4 unit dies, through
        // the kind 2 effect in updatePlayerShots.
        if (stageIndex == 1 && ((int) this.frameCounter) / 10 >= this.flyWaves[0].length) {
            this.screenState = 4;
            this.phase = 0;
            this.stepCounter = 0;
        }
        // Key code -6 opens the pause menu with the first item selected.
        if (this.pressedKey == -6) {
            this.screenState = 6;
            this.menuIndex = 0;
        }
    }

    public void drawFlyIntro(Graphics graphics) {
        this.bgScrollX += this.bgSpeedX;
        this.bgScrollY += this.bgScrollSpeedY;
        graphics.translate(0, 32);
        drawBackgroundPair(graphics);
        graphics.setClip(this.player.x - (this.dragonRegions[this.dragonFrame][2] / 2), this.player.y - (this.dragonRegions[this.dragonFrame][3] / 2), this.dragonRegions[this.dragonFrame][2], this.dragonRegions[this.dragonFrame][3]);
        graphics.drawImage(this.flyDragonImage, (this.player.x - this.dragonRegions[this.dragonFrame][0]) - (this.dragonRegions[this.dragonFrame][2] / 2), (this.player.y - this.dragonRegions[this.dragonFrame][1]) - (this.dragonRegions[this.dragonFrame][3] / 2), 20);
        graphics.translate(0, -32);
        drawHud(graphics, 0, 0);
        if (this.frameCounter % 3 == 0) {
            this.dragonFrame++;
            if (this.dragonFrame > 3) {
                this.dragonFrame = 0;
            }
        }
        // After the opening dialogue, play starts and frameCounter goes back to 0 so the flight
        // script begins at its first entry.
        if (this.subState == 0) {
            drawDialogue(graphics, 0, 0);
        } else if (this.subState == 1) {
            this.screenState = 1;
            this.frameCounter = 0L;
        }
    }

    public void drawBattleIntro(Graphics graphics) {
        graphics.translate(0, 32);
        drawBackgroundTop(graphics);
        // During the opening dialogue and fade the dragon hovers at (80, 80) while the backdrop
        // drifts by scrollSpeed; from subState 2 the hero is shown instead.
        if (this.subState == 0 || this.subState == 1) {
            graphics.setClip(80 - (this.dragonRegions[this.dragonFrame][2] / 2), 80 - (this.dragonRegions[this.dragonFrame][3] / 2), this.dragonRegions[this.dragonFrame][2], this.dragonRegions[this.dragonFrame][3]);
            graphics.drawImage(this.dragonImage, (80 - this.dragonRegions[this.dragonFrame][0]) - (this.dragonRegions[this.dragonFrame][2] / 2), (80 - this.dragonRegions[this.dragonFrame][1]) - (this.dragonRegions[this.dragonFrame][3] / 2), 20);
            this.cameraX += this.scrollSpeed;
        } else if (this.subState == 2 || this.subState == 3 || this.subState == 4) {
            this.hero.paint(graphics, this.cameraX, this.cameraY);
        }
        graphics.translate(0, -32);
        drawHud(graphics, 0, 0);
        if (this.frameCounter % 3 == 0) {
            this.dragonFrame++;
            if (this.dragonFrame > 3) {
                this.dragonFrame = 0;
            }
        }
        if (this.subState == 0) {
            drawDialogue(graphics, 0, 0);
            return;
        }
        if (this.subState == 1) {
            // Fades to black over 30 frames while scrollSpeed rises by one each frame, so the
            // drift speeds up.
            if (this.fadeCounter < 30) {
                int i = ((this.fadeCounter * 255) / 30) * 256 * 256 * 256;
                this.scrollSpeed++;
                fillScreen(graphics, i);
                this.fadeCounter++;
                return;
            }
            // Behind full black the camera jumps back to 0 for the fade-in.
            this.cameraX = 0;
            this.subState = 2;
            this.scrollSpeed = 0;
            this.fadeCounter = 0;
            fillScreen(graphics, -16777216);
            return;
        }
        if (this.subState == 2) {
            // Fades in from black with alpha (30 - fadeCounter) × 255 / 30: 255 on the first step,
            // 8 on the last.
            if (this.fadeCounter < 30) {
                int i2 = ((30 - this.fadeCounter) * 255) / 30;
                int i3 = i2 * 256 * 256 * 256;
                this.scrollSpeed++;
                fillScreen(graphics, i3);
                this.fadeCounter++;
                return;
            }
            // Stage 0 plays a second dialogue before play; stages 2 and 4 start at once.
            if (stageIndex == 0) {
                this.subState = 3;
                this.scrollSpeed = 0;
                this.fadeCounter = 0;
                return;
            } else {
                if (stageIndex == 2 || stageIndex == 4) {
                    this.screenState = 1;
                    return;
                }
                return;
            }
        }
        if (this.subState == 3) {
            drawDialogue(graphics, 1, 0);
        } else if (this.subState == 4) {
            this.screenState = 1;
        }
    }

    // Map screen: banner wipe-in, title fade, wipe-out, then stage selection with the sword cursor.
    public void drawStageMap(Graphics graphics) {
        // Sequence by wipeTick: 0 to 19 banner wipes in, 20 to 29 title fades in, 30 to 49 title
        // holds, 50 to 59 title fades out, 60 to 79 banner wipes out, 80 stage selection.
        int[] iArr = new int[4];
        int[] iArr2 = new int[4];
        int i = 20;
        // Nine 20 px columns cover the 176 px width, the last one partly off screen.
        int i2 = 176 / i + 1;
        graphics.drawImage(this.mapImage, 0, 0, 20);
        if (this.wipeTick < 20) {
            for (int i3 = 0; i3 < i2; i3++) {
                // Column i3 gets alpha 510 × wipeTick / 20 - 255 × i3 / 8 and a width of about 2 ×
                // wipeTick - 2.5 × i3, both clamped, so left columns darken and widen first.
                // Example wipeTick 5, column 2: alpha 127 - 63 = 64, width 10 - 5 = 5 px.
                int i4 = -255 * i3 / (i2 - 1) + 510 * this.wipeTick / 20;
                int color;
                if (i4 < 0) {
                    color = 0;
                } else if (i4 <= 255 && this.wipeTick != 20) {
                    color = i4 * 256 * 256 * 256;
                } else {
                    color = -16777216;
                }
                int i7 = -1 * i3 * i / (i2 - 1) + i * 2 * this.wipeTick / 20;
                if (i7 < 0) {
                    i7 = 0;
                } else if (i7 > i) {
                    i7 = i;
                }
                iArr[0] = i3 * i;
                iArr[1] = (i3 * i) + i7;
                iArr[2] = (i3 * i) + i7;
                iArr[3] = i3 * i;
                iArr2[0] = (208 - this.bannerHeight) / 2;
                iArr2[1] = (208 - this.bannerHeight) / 2;
                iArr2[2] = iArr2[0] + this.bannerHeight;
                iArr2[3] = iArr2[1] + this.bannerHeight;
                this.directGraphics = DirectUtils.getDirectGraphics(graphics);
                this.directGraphics.setARGBColor(color);
                this.directGraphics.fillPolygon(iArr, 0, iArr2, 0, 4, color);
            }
        } else if (this.wipeTick < 30) {
            // Title brightness rises from 0 to 229 over ten frames.
            int i8 = ((this.wipeTick - 20) * 255) / 10;
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, (208 - this.bannerHeight) / 2, 176, this.bannerHeight + 1);
            graphics.setColor(i8, i8, i8);
            graphics.drawString("选择关卡", 80, (208 - this.bannerHeight) / 2 + 8, 16 | 1);
        } else if (this.wipeTick < 50) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, (208 - this.bannerHeight) / 2, 176, this.bannerHeight + 1);
            graphics.setColor(255, 255, 255);
            graphics.drawString("选择关卡", 80, (208 - this.bannerHeight) / 2 + 8, 16 | 1);
        } else if (this.wipeTick < 60) {
            int i9 = (60 - this.wipeTick) * 255 / 10;
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, (208 - this.bannerHeight) / 2, 176, this.bannerHeight + 1);
            graphics.setColor(i9, i9, i9);
            graphics.drawString("选择关卡", 80, (208 - this.bannerHeight) / 2 + 8, 16 | 1);
        } else if (this.wipeTick < 80) {
            for (int i10 = 0; i10 < i2; i10++) {
                // Mirrors the wipe-in: each column fades and shrinks toward its right edge, left
                // columns first, over 20 frames.
                int i11 = 255 + 255 * i10 / (i2 - 1) - 510 * (this.wipeTick - 60) / 20;
                int color;
                if (i11 < 0) {
                    color = 0;
                } else if (i11 > 255) {
                    color = -16777216;
                } else {
                    color = i11 * 256 * 256 * 256;
                }
                int i12 = i + i * i10 / (i2 - 1) - i * 2 * (this.wipeTick - 60) / 20;
                if (i12 < 0) {
                    i12 = 0;
                } else if (i12 > i) {
                    i12 = i;
                }
                iArr[0] = ((i10 + 1) * i) - i12;
                iArr[1] = (i10 + 1) * i;
                iArr[2] = (i10 + 1) * i;
                iArr[3] = ((i10 + 1) * i) - i12;
                iArr2[0] = (208 - this.bannerHeight) / 2;
                iArr2[1] = (208 - this.bannerHeight) / 2;
                iArr2[2] = iArr2[0] + this.bannerHeight;
                iArr2[3] = iArr2[1] + this.bannerHeight;
                this.directGraphics = DirectUtils.getDirectGraphics(graphics);
                this.directGraphics.setARGBColor(color);
                this.directGraphics.fillPolygon(iArr, 0, iArr2, 0, 4, color);
            }
        } else if (this.wipeTick == 80) {
            // At tick 80 the map is live: arrow keys move the 14 × 14 sword cursor 3 px per frame
            // while held, since pressedKey is not cleared here.
            int i13 = 14;
            int i14 = 14;
            if (this.pressedKey == 1) {
                this.cursorY -= 3;
                if (this.cursorY < 0) {
                    this.cursorY = 0;
                }
            } else if (this.pressedKey == 6) {
                this.cursorY += 3;
                if (this.cursorY + i14 > 208) {
                    this.cursorY = 208 - i14;
                }
            } else if (this.pressedKey == 2) {
                this.cursorX -= 3;
                if (this.cursorX < 0) {
                    this.cursorX = 0;
                }
            } else if (this.pressedKey == 5) {
                this.cursorX += 3;
                if (this.cursorX + i13 > 176) {
                    this.cursorX = 176 - i13;
                }
            } else if (this.pressedKey == 8) {
                for (int i15 = 0; i15 < 5; i15++) {
                    // Fire picks the first unlocked stage whose rectangle strictly contains the
                    // cursor. Every stage starts through the ground dispatcher (nextScreen 1);
                    // loadStageAssets later switches flying stages to nextScreen 2.
                    if (this.stageInfo[i15][4] == 1 && this.cursorX > this.stageInfo[i15][0] && this.cursorY > this.stageInfo[i15][1] && this.cursorX < this.stageInfo[i15][0] + this.stageInfo[i15][2] && this.cursorY < this.stageInfo[i15][1] + this.stageInfo[i15][3]) {
                        stageIndex = i15;
                        // Closes the map tune and drops its bytes before the stage loads.
                        stopMusic(1);
                        this.nextScreen = 1;
                        this.screenState = 0;
                        this.pressedKey = 0;
                        break;
                    }
                }
            }
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 208 - this.bannerHeight, 176, this.bannerHeight);
            graphics.setColor(255, 209, 49);
            graphics.drawLine(0, 208 - this.bannerHeight, 176, 208 - this.bannerHeight);
            for (int i16 = 0; i16 < 5; i16++) {
                if (this.stageInfo[i16][4] == 1) {
                    int i17 = 24;
                    int i18 = 24;
                    // Each flag is a 24 × 24 cell centred in its stage rectangle; the hovered one
                    // animates through cells 1 to 3 of the flag strip and puts the stage name in
                    // the bottom bar.
                    int i19 = this.stageInfo[i16][0] + ((this.stageInfo[i16][2] - i17) / 2);
                    int i20 = this.stageInfo[i16][1] + ((this.stageInfo[i16][3] - i18) / 2);
                    if (this.cursorX > this.stageInfo[i16][0] && this.cursorY > this.stageInfo[i16][1] && this.cursorX < this.stageInfo[i16][0] + this.stageInfo[i16][2] && this.cursorY < this.stageInfo[i16][1] + this.stageInfo[i16][3]) {
                        graphics.setClip(i19, i20, i17, i18);
                        if (this.frameCounter % 2 == 0) {
                            this.flagFrame++;
                            if (this.flagFrame > 3) {
                                this.flagFrame = 1;
                            }
                        }
                        graphics.drawImage(this.flagImage, i19 - (this.flagFrame * i17), i20, 20);
                        graphics.setClip(0, 0, 176, 208);
                        graphics.setColor(255, 255, 255);
                        graphics.drawString(this.stageNames[i16], 80, 208 - this.bannerHeight + 8, 16 | 1);
                    } else {
                        graphics.setClip(i19, i20, i17, i18);
                        graphics.drawImage(this.flagImage, i19, i20, 20);
                    }
                }
            }
            graphics.setClip(this.cursorX - (i13 / 2), this.cursorY - (i14 / 2), i13, i14);
            graphics.drawImage(this.swordImage, this.cursorX - (i13 / 2), this.cursorY - (i14 / 2), 20);
        }
        // wipeTick stops at 80 so the selection state persists.
        if (this.wipeTick < 80) {
            this.wipeTick++;
        }
    }

    public void drawBattleScene(Graphics graphics) {
        boolean z = false;
        int i = 0;
        int i2 = 0;
        graphics.setColor(0, 0, 0);
        graphics.translate(0, 0);
        graphics.setClip(0, 0, 176, 208);
        graphics.fillRect(0, 0, 176, 208);
        // Any explosion slot still in use makes the scene shake.
        for (int i3 = 0; i3 < 50; i3++) {
            if (!this.bombDead[i3]) {
                z = true;
                break;
            }
        }
        // Shake the screen while bombs are exploding.
        if (z) {
            // Offsets range from -3 to 4 px on each axis.
            i = 4 - randomInt(8);
            i2 = 4 - randomInt(8);
        }
        graphics.translate(i, 32 + i2);
        drawBackgroundTop(graphics);
        // Paints by depth: for each y row from 176 - screenOffset to 176 it draws the hero and
        // ready, active enemies standing on that row, so lower rows cover higher ones. Actors
        // whose y falls outside the band are not painted.
        for (int i4 = 176 - this.screenOffset; i4 <= 176; i4++) {
            if (i4 == this.hero.y) {
                this.hero.paint(graphics, this.cameraX, this.cameraY);
            }
            for (int i5 = 0; i5 < this.enemies.length; i5++) {
                if (i4 == this.enemies[i5].y && this.enemies[i5].ready && this.enemies[i5].active) {
                    this.enemies[i5].paint(graphics, this.cameraX, this.cameraY);
                }
            }
        }
        if (!this.dragonAttacking) {
            // Crossing sprites are hidden during the dragon attack; direction 0 draws from shipX,
            // direction 1 from 13 px to its left, both 25 px above shipY.
            for (int i6 = 0; i6 < 10; i6++) {
                if (this.shipState[i6] == 2) {
                    if (this.shipDir[i6] == 0) {
                        int i7 = this.shipX[i6] - this.cameraX;
                        int i8 = (this.shipY[i6] - this.cameraY) - 25;
                        if (i7 <= 176 && i7 + 13 >= 0) {
                            graphics.setClip(i7, i8, this.shipFrames[this.shipFrame[i6]][2], this.shipFrames[this.shipFrame[i6]][3]);
                            graphics.drawImage(this.enemyImage, i7 - this.shipFrames[this.shipFrame[i6]][0], i8 - this.shipFrames[this.shipFrame[i6]][1], 20);
                        }
                    } else if (this.shipDir[i6] == 1) {
                        int i9 = (this.shipX[i6] - 13) - this.cameraX;
                        int i10 = (this.shipY[i6] - this.cameraY) - 25;
                        if (i9 >= 0 && i9 + 13 <= 176) {
                            graphics.setClip(i9, i10, this.shipFrames[this.shipFrame[i6]][2], this.shipFrames[this.shipFrame[i6]][3]);
                            graphics.drawImage(this.enemyImage, i9 - this.shipFrames[this.shipFrame[i6]][0], i10 - this.shipFrames[this.shipFrame[i6]][1], 20);
                        }
                    }
                }
            }
        }
        if (this.dragonAttacking) {
            graphics.setClip(this.dragonX - (this.dragonRegions[this.dragonFrame][2] / 2), this.dragonY - (this.dragonRegions[this.dragonFrame][3] / 2), this.dragonRegions[this.dragonFrame][2], this.dragonRegions[this.dragonFrame][3]);
            graphics.drawImage(this.dragonImage, (this.dragonX - this.dragonRegions[this.dragonFrame][0]) - (this.dragonRegions[this.dragonFrame][2] / 2), (this.dragonY - this.dragonRegions[this.dragonFrame][1]) - (this.dragonRegions[this.dragonFrame][3] / 2), 20);
            this.directGraphics = DirectUtils.getDirectGraphics(graphics);
            // Each live bird is drawn four times from the pixel copies, 9 px apart along the
            // diagonal with the faintest furthest back, leaving a trail behind its direction of
            // travel.
            for (int i11 = 0; i11 < 10; i11++) {
                if (!this.enemyDead[i11]) {
                    graphics.setClip(0, 0, 176, 208);
                    this.directGraphics.drawPixels(this.dragonSprites[3], true, 0, 27, this.enemyXs[i11] - 27, this.enemyYs[i11] - 27, 27, 24, 0, 4444);
                    this.directGraphics.drawPixels(this.dragonSprites[2], true, 0, 27, this.enemyXs[i11] - 18, this.enemyYs[i11] - 18, 27, 24, 0, 4444);
                    this.directGraphics.drawPixels(this.dragonSprites[1], true, 0, 27, this.enemyXs[i11] - 9, this.enemyYs[i11] - 9, 27, 24, 0, 4444);
                    this.directGraphics.drawPixels(this.dragonSprites[0], true, 0, 27, this.enemyXs[i11], this.enemyYs[i11], 27, 24, 0, 4444);
                }
            }
            for (int i12 = 0; i12 < 50; i12++) {
                // Negative frames are bursts still waiting to appear.
                if (!this.bombDead[i12] && this.bombFrame[i12] >= 0 && this.bombFrame[i12] < 3) {
                    graphics.setClip(this.bombX[i12], this.bombY[i12], this.hitBoxes[this.bombFrame[i12]][2], this.hitBoxes[this.bombFrame[i12]][3]);
                    graphics.drawImage(this.bombImage, this.bombX[i12] - this.hitBoxes[this.bombFrame[i12]][0], this.bombY[i12] - this.hitBoxes[this.bombFrame[i12]][1], 20);
                }
            }
        }
        // Blinks four frames on, four off.
        if (this.showWay && this.frameCounter % 8 < 4) {
            graphics.setClip(160, 80, this.wayImage.getWidth(), this.wayImage.getHeight());
            graphics.drawImage(this.wayImage, 160, 80, 20);
        }
        graphics.translate(-i, -32 - i2);
        // The HUD is drawn with the same shake offsets.
        drawHud(graphics, i, i2);
        int i13 = 0;
        // After a section opens, the camera pans 10 px per frame until it reaches hero.x - 88,
        // which centres the hero. Nothing else updates while it pans.
        if (this.scrolling) {
            this.cameraX += 10;
            if (this.cameraX > this.hero.x - 88) {
                this.cameraX = this.hero.x - 88;
                this.scrolling = false;
            }
        } else {
            if (!this.dragonAttacking) {
                // The score bar grows by one every 50 frames, about every 4 s at 80 ms per frame.
                if (this.frameCounter % 50 == 0) {
                    this.hero.score++;
                }
                this.hero.advance();
                // Only active enemies update; inactive ones stay in the group.
                for (int i14 = 0; i14 < this.enemies.length; i14++) {
                    if (this.enemies[i14].active) {
                        this.enemies[i14].advance();
                    }
                }
                for (int i15 = 0; i15 < 10; i15++) {
                    if (this.shipState[i15] == 2) {
                        if (this.shipDir[i15] == 0) {
                            // Crossing sprites move 10 px per frame and go idle once they leave
                            // the screen.
                            this.shipX[i15] += 10;
                            if (this.shipX[i15] - this.cameraX > 176) {
                                this.shipState[i15] = 1;
                            }
                        } else if (this.shipDir[i15] == 1) {
                            this.shipX[i15] -= 10;
                            if (this.shipX[i15] - this.cameraX < 0) {
                                this.shipState[i15] = 1;
                            }
                        }
                        this.shipFrame[i15]++;
                        if (this.shipFrame[i15] >= 2) {
                            this.shipFrame[i15] = 0;
                        }
                    }
                }
            } else {
                // The dragon drifts right 3 px per frame; once past x 216 no more birds are sent.
                this.dragonX += 3;
                if (this.dragonX > 216) {
                    this.flyActive = false;
                }
                if (this.frameCounter % 3 == 0) {
                    this.dragonFrame++;
                    if (this.dragonFrame > 3) {
                        this.dragonFrame = 0;
                    }
                }
                // On a 1 in 5 chance per frame, the first free bird slot is revived at a random
                // spot up and to the left of the screen, x from -120 to -1 and y from -60 to -1.
                if (randomInt(5) == 1 && this.flyActive) {
                    for (int i16 = 0; i16 < 10; i16++) {
                        if (this.enemyDead[i16]) {
                            this.enemyDead[i16] = false;
                            int pick = randomInt(4);
                            if (pick == 0) {
                                this.enemyXs[i16] = -60 + randomInt(60);
                                this.enemyYs[i16] = -60 + randomInt(60);
                            } else if (pick == 1) {
                                this.enemyXs[i16] = -100 + randomInt(60);
                                this.enemyYs[i16] = -60 + randomInt(60);
                            } else if (pick == 2) {
                                this.enemyXs[i16] = -80 + randomInt(60);
                                this.enemyYs[i16] = -60 + randomInt(60);
                            } else if (pick == 3) {
                                this.enemyXs[i16] = -120 + randomInt(60);
                                this.enemyYs[i16] = -60 + randomInt(60);
                            }
                            break;
                        }
                    }
                }
                for (int i17 = 0; i17 < 10; i17++) {
                    if (!this.enemyDead[i17]) {
                        // Birds dive 8 px right and 8 px down per frame.
                        this.enemyXs[i17] += 8;
                        this.enemyYs[i17] += 8;
                        // A bird reaching the band y 129 to 155 with x above 0 bursts: bomb slots
                        // from 0 upward restart within about 20 px of it, each with a delay of 0
                        // to 4 frames. i13 starts at 0 once per frame, so the first burst restarts
                        // ten slots and a later burst in the same frame restarts only slot 0.
                        if (this.enemyYs[i17] > 128 && this.enemyXs[i17] > 0 && this.enemyYs[i17] < 156) {
                            this.enemyDead[i17] = true;
                            for (int i18 = 0; i18 < 50; i18++) {
                                i13++;
                                this.bombDead[i18] = false;
                                this.bombX[i18] = this.enemyXs[i17] + 20 - randomInt(40);
                                this.bombY[i18] = this.enemyYs[i17] + 20 - randomInt(40);
                                this.bombFrame[i18] = 0 - randomInt(5);
                                if (i13 >= 10) {
                                    break;
                                }
                            }
                            continue;
                        }
                        // Birds that leave the screen without bursting are freed.
                        if (this.enemyXs[i17] > 176 || this.enemyYs[i17] > 208) {
                            this.enemyDead[i17] = true;
                        }
                    }
                }
                for (int i19 = 0; i19 < 50; i19++) {
                    if (!this.bombDead[i19]) {
                        // A burst started at -3 is hidden while at -2 and -1, then shows frames 0,
                        // 1 and 2 and frees its slot.
                        this.bombFrame[i19]++;
                        if (this.bombFrame[i19] > 2) {
                            this.bombFrame[i19] = 0;
                            this.bombDead[i19] = true;
                        }
                    }
                }
                // After the dragon leaves, the attack lasts until every bird slot is free.
                if (!this.flyActive) {
                    this.dragonAttacking = false;
                    for (int i20 = 0; i20 < 10; i20++) {
                        if (!this.enemyDead[i20]) {
                            this.dragonAttacking = true;
                            break;
                        }
                    }
                }
                // Runs only on the frame the attack ends: leftover bursts are cleared, and each
                // on-screen ready enemy loses 20 from cooldown and takes one reaction, chosen by
                // whether that drops it to 0 and whether its mode is 4.
                if (!this.dragonAttacking) {
                    for (int i21 = 0; i21 < 50; i21++) {
                        if (!this.bombDead[i21]) {
                            this.bombDead[i21] = true;
                        }
                    }
                    for (int i22 = 0; i22 < this.enemies.length; i22++) {
                        if (this.enemies[i22].ready && this.enemies[i22].active) {
                            int i23 = this.enemies[i22].x - this.cameraX;
                            int i24 = this.enemies[i22].y - this.cameraY;
                            if (i23 > 0 && i24 > 0 && i23 < 176 && i24 < 208) {
                                this.enemies[i22].cooldown -= 20;
                                if (this.enemies[i22].cooldown <= 0) {
                                    if (this.enemies[i22].mode != 4) {
                                        this.enemies[i22].select(9, 4);
                                    }
                                } else if (this.enemies[i22].mode != 4) {
                                    this.enemies[i22].select(8, 4);
                                } else {
                                    this.enemies[i22].select(7, 3);
                                }
                            }
                        }
                    }
                }
            }
            // updateCamera may also switch to the section the hero has entered and end the stage
            // at the last one.
            updateCamera();
            // A section counts as cleared once the camera's left limit has caught up with the open
            // section and no enemy in the group is active.
            if (!this.stageCleared && this.cameraMinX == this.nextCameraMinX) {
                this.stageCleared = true;
                for (int i25 = 0; i25 < this.enemies.length; i25++) {
                    if (this.enemies[i25].active) {
                        this.stageCleared = false;
                        break;
                    }
                }
            }
            // Opens the next section: its right limit becomes the camera's, so the camera can
            // follow the hero into it (stage 0, first clear: 352 becomes 704), the arrow starts
            // blinking, and a hero already past nextCameraMinX - 88 triggers the pan. updateCamera
            // swaps the group in later.
            if (this.stageCleared && this.enemyGroupIdx < this.groupCount - 1) {
                this.enemyGroupIdx++;
                this.nextCameraMinX = this.groupBounds[this.enemyGroupIdx][0];
                this.nextCameraMaxX = this.groupBounds[this.enemyGroupIdx][1];
                this.cameraMaxX = this.nextCameraMaxX;
                this.stageCleared = false;
                this.showWay = true;
                if (this.hero.x > this.nextCameraMinX - 88) {
                    this.scrolling = true;
                }
            }
        }
        if (this.pressedKey == -6) {
            this.screenState = 6;
        }
    }

    public void drawTipScreen(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.drawImage(this.helpImage, 0, 2, 20);
        // States: 0 page 0 over the map image, 1 red tint fades in over 20 frames, 2 page 1 under
        // the tint, 3 tint turns opaque black, 4 splash shows as the black drops to alpha 150 over
        // 10 frames, 5 page 2, 6 the black fades away over 20 frames, 7 wait for fire. drawTipText
        // moves states 0, 2 and 5 on.
        if (this.tipState == 0) {
            drawTipText(graphics, 0);
            return;
        }
        if (this.tipState == 1) {
            if (this.tickCounter < 20) {
                // Alpha 100 × tick / 20 over pure red (0xFF0000); state 2 then holds alpha 100,
                // which is 1694433280 (0x64FF0000).
                fillScreen(graphics, ((100 * this.tickCounter) / 20) * 256 * 256 * 256 + 16711680);
                this.tickCounter++;
                if (this.tickCounter >= 20) {
                    this.tipState = 2;
                    this.tickCounter = 0;
                    this.textIndex = 0;
                    return;
                }
                return;
            }
            return;
        }
        if (this.tipState == 2) {
            fillScreen(graphics, 1694433280);
            drawTipText(graphics, 1);
            return;
        }
        if (this.tipState == 3) {
            // Alpha climbs from 100 to 255 while red falls from 255 to 0, turning the tint into
            // opaque black.
            fillScreen(graphics, ((100 + ((155 * this.tickCounter) / 20)) * 256 * 256 * 256) + ((255 - ((255 * this.tickCounter) / 20)) * 256 * 256));
            if (this.tickCounter < 20) {
                this.tickCounter++;
                return;
            } else {
                this.tipState = 4;
                this.tickCounter = 0;
                this.textIndex = 0;
                return;
            }
        }
        if (this.tipState == 4) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 176, 208);
            graphics.drawImage(this.splashImage, 0, 2, 20);
            fillScreen(graphics, (255 - ((105 * this.tickCounter) / 10)) * 256 * 256 * 256);
            if (this.tickCounter < 10) {
                this.tickCounter++;
                return;
            } else {
                this.tipState = 5;
                this.tickCounter = 0;
                this.textIndex = 0;
                return;
            }
        }
        if (this.tipState == 5) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 176, 208);
            graphics.drawImage(this.splashImage, 0, 2, 20);
            // -1778384896 is 0x96000000, black at alpha 150, the level state 4 ends on and state 6
            // starts from.
            fillScreen(graphics, -1778384896);
            drawTipText(graphics, 2);
            return;
        }
        if (this.tipState == 6) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 176, 208);
            graphics.drawImage(this.splashImage, 0, 2, 20);
            fillScreen(graphics, (150 - ((150 * this.tickCounter) / 20)) * 256 * 256 * 256);
            if (this.tickCounter < 20) {
                this.tickCounter++;
                return;
            } else {
                this.tipState = 7;
                this.tickCounter = 0;
                this.textIndex = 0;
                return;
            }
        }
        if (this.tipState == 7) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 176, 208);
            graphics.drawImage(this.splashImage, 0, 2, 20);
            // Fire releases the map tune and starts stage 0 through the ground dispatcher.
            if (this.pressedKey == 8) {
                stopMusic(1);
                this.nextScreen = 1;
                this.screenState = 0;
                stageIndex = 0;
                this.pressedKey = 0;
            }
        }
    }

    public void drawLoadingTip(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(255, 255, 255);
        graphics.drawString("加载中", 88, 104, 16 | 1);
        // The text shows for one frame; the next paint runs loadTipAssets through case 6.
        this.nextScreen = 6;
    }

    public void drawMainMenu(Graphics graphics) {
        // menuBackBuffer already holds the darkened splash, so one image restores the background
        // each frame.
        graphics.drawImage(this.menuBackBuffer, 0, 0, 20);
        graphics.setClip(0, 0, 176, 208);
        graphics.drawImage(this.titleImage, (176 - this.titleImage.getWidth()) / 2, 2, 20);
        int width = (176 - this.textImage.getWidth()) / 2;
        int i = 90;
        // Hand cursor 30 px left of where the text image would be centred, wobbling 0 to 2 px, one
        // row per 20 px.
        graphics.drawImage(this.handImage, (width - 30) + (((int) this.frameCounter) % 3), i + (this.menuIndex * 20), 20);
        graphics.setColor(255, 255, 255);
        graphics.drawString("开始游戏", 88, i + 0, 16 | 1);
        if (this.soundOn) {
            graphics.drawString("关闭声音", 88, i + 20, 16 | 1);
        } else {
            graphics.drawString("打开声音", 88, i + 20, 16 | 1);
        }
        graphics.drawString("帮助", 88, i + 40, 16 | 1);
        graphics.drawString("退出游戏", 88, i + 60, 16 | 1);
        // Up and down wrap around the four items.
        if (this.pressedKey == 1) {
            this.menuIndex--;
            if (this.menuIndex < 0) {
                this.menuIndex = 3;
            }
        }
        if (this.pressedKey == 6) {
            this.menuIndex++;
            if (this.menuIndex > 3) {
                this.menuIndex = 0;
            }
        }
        if (this.pressedKey == 8) {
            switch (this.menuIndex) {
                case 0:
                    // Starting drops the title tune. With no saved record, or a failed read, the
                    // story plays first with the map tune loaded for it; otherwise the map opens.
                    stopMusic(0);
                    if (loadProgress() == -1) {
                        this.textPhase = 0;
                        this.wipeTick = 0;
                        loadMusic(1);
                        this.nextScreen = 5;
                    } else {
                        loadMapAssets();
                        this.wipeTick = 0;
                        this.nextScreen = 4;
                    }
                    this.pressedKey = 0;
                    break;
                case 1:
                    this.soundOn = !this.soundOn;
                    if (this.soundOn) {
                        playMusic(0);
                        break;
                    }
                    stopMusic(-1);
                    break;
                case 2:
                    this.nextScreen = 8;
                    break;
                case 3:
                    try {
                        this.midlet.destroyApp(true);
                        this.midlet.notifyDestroyed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
            }
        }
        this.pressedKey = 0;
    }

    // Builds a 4444 pixel copy of the bird sprite: white becomes transparent, the rest gets the given alpha.
    public short[] makeSpritePixels(int i, int i2) {
        Image image = null;
        try {
            // Reads up to 539 bytes of the bird image into a buffer and decodes it.
            byte[] bArr = new byte[539];
            DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream("/bird.png"));
            dataInputStream.read(bArr);
            dataInputStream.close();
            image = DirectUtils.createImage(bArr, 0, bArr.length);
        } catch (Exception e) {
        }
        int width = image.getWidth();
        int height = image.getHeight();
        System.out.println("Before : w = " + width);
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(image.getGraphics());
        short[] sArr = new short[width * height];
        directGraphics.getPixels(sArr, 0, width, 0, 0, width, height, 4444);
        for (int i3 = 0; i3 < width * height; i3++) {
            // Splits each 4444 pixel into its red, green and blue nibbles; pure white (15, 15, 15)
            // becomes fully transparent.
            int i4 = (sArr[i3] & 0xf00) >> 8;
            int i5 = (sArr[i3] & 0xf0) >> 4;
            int i6 = sArr[i3] & 0xf;
            if (i4 == 15 && i5 == 15 && i6 == 15) {
                sArr[i3] = 0;
            } else {
                // Keeps the colour and puts the caller's alpha in the top nibble: 61440, 49152,
                // 32768 and 24576 are 0xF000, 0xC000, 0x8000 and 0x6000.
                sArr[i3] &= 0xfff;
                sArr[i3] |= (short) i;
                if (i2 == 3) {
                    // Mode 3 also recolours: red drops by 2 and blue is forced to 15. Example
                    // 0xF8A4 with alpha 0x6000 becomes 0x66AF.
                    sArr[i3] = (short) (((sArr[i3] & 0xf000) >> 12) * 16 * 16 * 16 + (i4 - 2) * 16 * 16 + i5 * 16 + 15);
                }
            }
        }
        return sArr;
    }

    public void loadMainAssets() {
        try {
            this.titleImage = Image.createImage("/title.png");
            this.textImage = Image.createImage("/txt.png");
            this.handImage = Image.createImage("/hand.png");
            this.splashImage = Image.createImage("/splash.png");
            // Renders the splash once into an off-screen buffer, drops the splash image, then
            // darkens the buffer with black at alpha 200 (0xC8000000).
            this.menuBackBuffer = Image.createImage(176, 208);
            Graphics graphics = this.menuBackBuffer.getGraphics();
            graphics.drawImage(this.splashImage, 0, 0, 20);
            this.splashImage = null;
            System.gc();
            fillScreen(graphics, -939524096);
            // Loads and starts the title tune and opens the main menu.
            loadMusic(0);
            this.menuIndex = 0;
            this.nextScreen = 3;
            playMusic(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadStageAssets() {
        try {
            // Loads the clear, battle and game-over tunes; the battle tune depends on stageIndex,
            // which must be set before this runs.
            stopMusic(-1);
            loadMusic(3);
            loadMusic(6);
            loadMusic(7);
            if (stageIndex == 0 || stageIndex == 2 || stageIndex == 4) {
                this.bossImage = Image.createImage("/enemyboss.png");
                this.bgImage0 = Image.createImage("/bg" + stageIndex + ".png");
                this.playerImage = Image.createImage("/player.png");
                this.enemyImage = Image.createImage("/enemy.png");
                this.wayImage = Image.createImage("/way.png");
                this.dragonImage = Image.createImage("/dragon.png");
                this.bombImage = Image.createImage("/bomb.png");
                this.faceImage = Image.createImage("/face.png");
                // Four bird copies with alpha 0xF000, 0xC000, 0x8000 and 0x6000, the last also
                // recoloured.
                this.dragonSprites = new short[4][];
                this.dragonSprites[0] = makeSpritePixels(61440, 0);
                this.dragonSprites[1] = makeSpritePixels(49152, 1);
                this.dragonSprites[2] = makeSpritePixels(32768, 2);
                this.dragonSprites[3] = makeSpritePixels(24576, 3);
                this.enemyDead = new boolean[10];
                this.enemyXs = new int[10];
                this.enemyYs = new int[10];
                // Every bird and explosion slot starts free, explosions at frame -1 so none is
                // drawn.
                for (int i = 0; i < 10; i++) {
                    this.enemyDead[i] = true;
                    this.enemyXs[i] = 0;
                    this.enemyYs[i] = 0;
                }
                this.bombDead = new boolean[50];
                this.bombX = new int[50];
                this.bombY = new int[50];
                this.bombFrame = new int[50];
                for (int i2 = 0; i2 < 50; i2++) {
                    this.bombDead[i2] = true;
                    this.bombX[i2] = 0;
                    this.bombY[i2] = 0;
                    this.bombFrame[i2] = -1;
                }
                System.gc();
                this.shipState = new int[10];
                this.shipX = new int[10];
                this.shipY = new int[10];
                this.shipDir = new int[10];
                this.shipFrame = new int[10];
                // All crossing sprites start idle.
                for (int i3 = 0; i3 < 10; i3++) {
                    this.shipState[i3] = 1;
                }
                // The hero starts at (30, 170); buildEnemyWaves then fills its bars and builds the
                // sections.
                this.hero = new Enemy(this);
                this.hero.initSprite(this.playerImage, 30, 170);
                buildEnemyWaves();
                this.nextScreen = 1;
            } else if (stageIndex == 1 || stageIndex == 3) {
                this.bgImageTop = Image.createImage("/fly/bg" + stageIndex + "_up.png");
                this.bgImageBottom = Image.createImage("/fly/bg" + stageIndex + "_down.png");
                this.flyDragonImage = Image.createImage("/dragon.png");
                this.shootImage = Image.createImage("/fly/fly_shoot.png");
                this.planeImage = Image.createImage("/fly/fly_enemy.png");
                this.faceImage = Image.createImage("/face.png");
                // Upper backdrop 1 px per frame, lower 3 px.
                this.bgSpeedX = 1;
                this.bgScrollSpeedY = 3;
                this.bgScrollX = 0;
                this.bgScrollY = 0;
                this.flyStartX = 160;
                this.parallaxX = 0;
                this.parallaxY = 63;
                // In flying stages the player's health is active (100).
                this.player = new Actor();
                this.player.live = true;
                this.player.x = 40;
                this.player.y = 63;
                this.player.flags = 12;
                this.player.priority = 0;
                this.player.active = 100;
                this.player.velocity[0] = 0;
                this.player.velocity[1] = 0;
                // All pools are rebuilt on each flying-stage load, so nothing carries over from an
                // earlier flight.
                this.enemyUnits = new Actor[50];
                for (int i4 = 0; i4 < this.enemyUnits.length; i4++) {
                    this.enemyUnits[i4] = new Actor();
                    // In every pool a slot is in use while live is true. This loop frees all of
                    // them.
                    this.enemyUnits[i4].live = false;
                    this.enemyUnits[i4].kind = -1;
                    this.enemyUnits[i4].posY = -1;
                    this.enemyUnits[i4].x = 0;
                    this.enemyUnits[i4].y = 0;
                    this.enemyUnits[i4].flags = 0;
                    this.enemyUnits[i4].nextFrame = 0;
                    this.enemyUnits[i4].lastFrame = 0;
                    this.enemyUnits[i4].jumpCount = 0;
                    this.enemyUnits[i4].timer = 0;
                    this.enemyUnits[i4].detectRange = 0;
                    this.enemyUnits[i4].sequence = 0;
                    this.enemyUnits[i4].velocity[0] = -1;
                    this.enemyUnits[i4].active = 0;
                    this.enemyUnits[i4].delay = 0;
                }
                // Shot slots start with active 1; spawnEnemyShot raises it to 10, the damage a hit
                // deals.
                this.enemyShots = new Actor[120];
                for (int i5 = 0; i5 < this.enemyShots.length; i5++) {
                    this.enemyShots[i5] = new Actor();
                    this.enemyShots[i5].live = false;
                    this.enemyShots[i5].kind = -1;
                    this.enemyShots[i5].posY = -1;
                    this.enemyShots[i5].x = 0;
                    this.enemyShots[i5].y = 0;
                    this.enemyShots[i5].flags = 0;
                    this.enemyShots[i5].nextFrame = 0;
                    this.enemyShots[i5].lastFrame = 0;
                    this.enemyShots[i5].jumpCount = 0;
                    this.enemyShots[i5].velocity[0] = -1;
                    this.enemyShots[i5].active = 1;
                }
                this.playerShots = new Actor[60];
                for (int i6 = 0; i6 < this.playerShots.length; i6++) {
                    this.playerShots[i6] = new Actor();
                    this.playerShots[i6].live = false;
                    this.playerShots[i6].kind = -1;
                    this.playerShots[i6].posY = -1;
                    this.playerShots[i6].x = 0;
                    this.playerShots[i6].y = 0;
                    this.playerShots[i6].flags = 0;
                    this.playerShots[i6].nextFrame = 0;
                    this.playerShots[i6].lastFrame = 0;
                    this.playerShots[i6].jumpCount = 0;
                    this.playerShots[i6].velocity[0] = -1;
                    this.playerShots[i6].active = 0;
                }
                this.nextScreen = 2;
            }
            // Animation cadence and the flight script count from this load.
            this.frameCounter = 0L;
        } catch (Exception e) {
            System.out.println("INIT ");
            e.printStackTrace();
        }
    }

    public void loadMapAssets() {
        try {
            this.mapImage = Image.createImage("/map.png");
            this.flagImage = Image.createImage("/flag.png");
            this.swordImage = Image.createImage("/sword.png");
            loadMusic(1);
            // The map always starts with the cursor at the centre of stage 0's rectangle, (48,
            // 94).
            stageIndex = 0;
            this.cursorX = this.stageInfo[stageIndex][0] + (this.stageInfo[stageIndex][2] / 2);
            this.cursorY = this.stageInfo[stageIndex][1] + (this.stageInfo[stageIndex][3] / 2);
            playMusic(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Each spawn entry is {enemy type, x offset inside the section, y}.
    public void buildEnemyWaves() {
        // Both HUD bars start full.
        this.hero.energy = 100;
        this.hero.score = 100;
        if (stageIndex == 0) {
            this.groupCount = 8;
            this.groupBounds = new int[this.groupCount][2];
            for (int i = 0; i < this.groupCount; i++) {
                // Section i spans 352 × i to 352 × (i + 1), two screens; section 2 is 704 to 1056.
                this.groupBounds[i][0] = i * 176 * 2;
                this.groupBounds[i][1] = (i + 1) * 176 * 2;
            }
            this.waveSpawns = new int[this.groupCount][][];
            // Spawn x is relative to the section start; negative offsets place an enemy behind the
            // section's left edge, e.g. {1, -80, 160} in section 5 sits at x 1680.
            this.waveSpawns[0] = new int[][]{{0, 250, 150}, {0, 280, 150}};
            this.waveSpawns[1] = new int[][]{{3, 300, 160}, {3, 280, 140}};
            this.waveSpawns[2] = new int[][]{{3, 300, 160}, {0, 250, 150}, {0, 240, 130}, {3, 280, 140}};
            this.waveSpawns[3] = new int[][]{{1, 260, 160}, {3, 230, 150}, {3, 300, 130}, {1, 240, 140}};
            this.waveSpawns[4] = new int[][]{{1, 230, 160}, {1, 250, 130}, {1, 280, 150}, {1, 300, 140}};
            this.waveSpawns[5] = new int[][]{{1, -80, 160}, {1, -70, 140}, {3, 300, 150}, {3, 280, 150}};
            this.waveSpawns[6] = new int[][]{{1, -80, 160}, {1, -70, 140}, {1, 220, 160}, {3, 250, 150}, {3, 240, 150}, {1, 230, 140}};
            // The last section holds type 4; entering it ends the stage through updateCamera.
            this.waveSpawns[7] = new int[][]{{4, 200, 160}};
            this.enemyGroups = new Enemy2[this.groupCount][];
            for (int i2 = 0; i2 < this.groupCount; i2++) {
                if (this.waveSpawns[i2] != null) {
                    this.enemyGroups[i2] = new Enemy2[this.waveSpawns[i2].length];
                    for (int i3 = 0; i3 < this.waveSpawns[i2].length; i3++) {
                        this.enemyGroups[i2][i3] = new Enemy2(this);
                        // Types 0 to 3 share enemyImage and type 4 uses bossImage; the type is
                        // passed on to setUp.
                        if (this.waveSpawns[i2][i3][0] == 0) {
                            this.enemyGroups[i2][i3].setUp(this.enemyImage, this.waveSpawns[i2][i3][1] + this.groupBounds[i2][0], this.waveSpawns[i2][i3][2], 0);
                        } else if (this.waveSpawns[i2][i3][0] == 1) {
                            this.enemyGroups[i2][i3].setUp(this.enemyImage, this.waveSpawns[i2][i3][1] + this.groupBounds[i2][0], this.waveSpawns[i2][i3][2], 1);
                        } else if (this.waveSpawns[i2][i3][0] == 2) {
                            this.enemyGroups[i2][i3].setUp(this.enemyImage, this.waveSpawns[i2][i3][1] + this.groupBounds[i2][0], this.waveSpawns[i2][i3][2], 2);
                        } else if (this.waveSpawns[i2][i3][0] == 3) {
                            this.enemyGroups[i2][i3].setUp(this.enemyImage, this.waveSpawns[i2][i3][1] + this.groupBounds[i2][0], this.waveSpawns[i2][i3][2], 3);
                        } else if (this.waveSpawns[i2][i3][0] == 4) {
                            this.enemyGroups[i2][i3].setUp(this.bossImage, this.waveSpawns[i2][i3][1] + this.groupBounds[i2][0], this.waveSpawns[i2][i3][2], 4);
                        }
                    }
                }
            }
            this.enemyGroupIdx = 0;
            // Play opens in section 0 with its group loaded and its limits used as both the
            // current and the next limits.
            this.enemies = this.enemyGroups[this.enemyGroupIdx];
            System.out.println("currentEnemy.length = " + this.enemies.length);
            this.cameraMinX = this.groupBounds[this.enemyGroupIdx][0];
            this.cameraMaxX = this.groupBounds[this.enemyGroupIdx][1];
            this.nextCameraMinX = this.cameraMinX;
            this.nextCameraMaxX = this.cameraMaxX;
            this.screenOffset = 40;
        } else if (stageIndex == 2) {
            this.groupCount = 7;
            this.groupBounds = new int[this.groupCount][2];
            for (int i4 = 0; i4 < this.groupCount; i4++) {
                this.groupBounds[i4][0] = i4 * 176 * 2;
                this.groupBounds[i4][1] = (i4 + 1) * 176 * 2;
            }
            this.waveSpawns = new int[this.groupCount][][];
            this.waveSpawns[0] = new int[][]{{3, 300, 160}, {0, 250, 170}, {0, 230, 150}, {3, 280, 140}};
            this.waveSpawns[1] = new int[][]{{1, -80, 160}, {0, 250, 170}, {0, 240, 150}, {1, -80, 130}, {3, 270, 150}, {3, 280, 130}};
            this.waveSpawns[2] = new int[][]{{0, -100, 150}, {0, -90, 130}, {3, -90, 170}, {3, -80, 160}, {1, 220, 160},
                    {3, 250, 150}, {3, 240, 150}, {1, 230, 140}};
            this.waveSpawns[3] = new int[][]{{1, 260, 160}, {3, 230, 150}, {2, 280, 150}, {1, 240, 140}};
            this.waveSpawns[4] = new int[][]{{1, -80, 160}, {1, -100, 140}, {3, -90, 170}, {3, -80, 130}, {2, 220, 160},
                    {3, 250, 150}, {3, 240, 150}, {2, 230, 140}};
            this.waveSpawns[5] = new int[][]{{2, 260, 160}, {2, 250, 170}, {2, 240, 150}, {2, 230, 140}};
            // Stage 2 ends with an empty section, so entering it ends the stage with nothing to
            // fight.
            this.waveSpawns[6] = new int[0][];
            this.enemyGroups = new Enemy2[this.groupCount][];
            for (int i5 = 0; i5 < this.groupCount; i5++) {
                if (this.waveSpawns[i5] != null) {
                    this.enemyGroups[i5] = new Enemy2[this.waveSpawns[i5].length];
                    for (int i6 = 0; i6 < this.waveSpawns[i5].length; i6++) {
                        this.enemyGroups[i5][i6] = new Enemy2(this);
                        if (this.waveSpawns[i5][i6][0] == 0) {
                            this.enemyGroups[i5][i6].setUp(this.enemyImage, this.waveSpawns[i5][i6][1] + this.groupBounds[i5][0], this.waveSpawns[i5][i6][2], 0);
                        } else if (this.waveSpawns[i5][i6][0] == 1) {
                            this.enemyGroups[i5][i6].setUp(this.enemyImage, this.waveSpawns[i5][i6][1] + this.groupBounds[i5][0], this.waveSpawns[i5][i6][2], 1);
                        } else if (this.waveSpawns[i5][i6][0] == 2) {
                            this.enemyGroups[i5][i6].setUp(this.enemyImage, this.waveSpawns[i5][i6][1] + this.groupBounds[i5][0], this.waveSpawns[i5][i6][2], 2);
                        } else if (this.waveSpawns[i5][i6][0] == 3) {
                            this.enemyGroups[i5][i6].setUp(this.enemyImage, this.waveSpawns[i5][i6][1] + this.groupBounds[i5][0], this.waveSpawns[i5][i6][2], 3);
                        } else if (this.waveSpawns[i5][i6][0] == 4) {
                            this.enemyGroups[i5][i6].setUp(this.bossImage, this.waveSpawns[i5][i6][1] + this.groupBounds[i5][0], this.waveSpawns[i5][i6][2], 4);
                        }
                    }
                }
            }
            this.enemyGroupIdx = 0;
            this.enemies = this.enemyGroups[this.enemyGroupIdx];
            System.out.println("currentEnemy.length = " + this.enemies.length);
            this.cameraMinX = this.groupBounds[this.enemyGroupIdx][0];
            this.cameraMaxX = this.groupBounds[this.enemyGroupIdx][1];
            this.nextCameraMinX = this.cameraMinX;
            this.nextCameraMaxX = this.cameraMaxX;
            this.screenOffset = 40;
        } else if (stageIndex == 4) {
            this.groupCount = 7;
            this.groupBounds = new int[this.groupCount][2];
            for (int i7 = 0; i7 < this.groupCount; i7++) {
                this.groupBounds[i7][0] = i7 * 176 * 2;
                this.groupBounds[i7][1] = (i7 + 1) * 176 * 2;
            }
            this.waveSpawns = new int[this.groupCount][][];
            this.waveSpawns[0] = new int[][]{{3, 300, 160}, {0, 250, 170}, {0, 270, 150}, {3, 260, 140}, {1, 280, 150}, {1, 280, 140}};
            this.waveSpawns[1] = new int[][]{{1, 230, 160}, {0, 250, 170}, {0, 240, 150}, {1, 260, 140}, {3, 270, 150}, {3, 280, 130},
                    {2, -60, 150}, {2, -70, 140}};
            this.waveSpawns[2] = new int[][]{{2, -100, 150}, {2, -90, 150}, {2, 250, 150}, {2, 240, 150}};
            this.waveSpawns[3] = new int[][]{{1, -80, 160}, {2, -100, 150}, {2, -90, 150}, {1, -80, 140}, {2, 250, 150},
                    {2, 240, 150}};
            this.waveSpawns[4] = new int[][]{{1, -80, 160}, {2, -100, 150}, {2, -90, 150}, {1, -80, 140}, {1, 220, 160},
                    {2, 250, 150}, {2, 240, 150}, {1, 230, 140}};
            // Stage 4's type 4 enemy waits in section 5, followed by an empty last section.
            this.waveSpawns[5] = new int[][]{{2, 220, 160}, {4, 250, 170}, {2, 220, 150}};
            this.waveSpawns[6] = new int[0][];
            this.enemyGroups = new Enemy2[this.groupCount][];
            for (int i8 = 0; i8 < this.groupCount; i8++) {
                if (this.waveSpawns[i8] != null) {
                    this.enemyGroups[i8] = new Enemy2[this.waveSpawns[i8].length];
                    for (int i9 = 0; i9 < this.waveSpawns[i8].length; i9++) {
                        this.enemyGroups[i8][i9] = new Enemy2(this);
                        if (this.waveSpawns[i8][i9][0] == 0) {
                            this.enemyGroups[i8][i9].setUp(this.enemyImage, this.waveSpawns[i8][i9][1] + this.groupBounds[i8][0], this.waveSpawns[i8][i9][2], 0);
                        } else if (this.waveSpawns[i8][i9][0] == 1) {
                            this.enemyGroups[i8][i9].setUp(this.enemyImage, this.waveSpawns[i8][i9][1] + this.groupBounds[i8][0], this.waveSpawns[i8][i9][2], 1);
                        } else if (this.waveSpawns[i8][i9][0] == 2) {
                            this.enemyGroups[i8][i9].setUp(this.enemyImage, this.waveSpawns[i8][i9][1] + this.groupBounds[i8][0], this.waveSpawns[i8][i9][2], 2);
                        } else if (this.waveSpawns[i8][i9][0] == 3) {
                            this.enemyGroups[i8][i9].setUp(this.enemyImage, this.waveSpawns[i8][i9][1] + this.groupBounds[i8][0], this.waveSpawns[i8][i9][2], 3);
                        } else if (this.waveSpawns[i8][i9][0] == 4) {
                            this.enemyGroups[i8][i9].setUp(this.bossImage, this.waveSpawns[i8][i9][1] + this.groupBounds[i8][0], this.waveSpawns[i8][i9][2], 4);
                        }
                    }
                }
            }
            this.enemyGroupIdx = 0;
            this.enemies = this.enemyGroups[this.enemyGroupIdx];
            System.out.println("currentEnemy.length = " + this.enemies.length);
            this.cameraMinX = this.groupBounds[this.enemyGroupIdx][0];
            this.cameraMaxX = this.groupBounds[this.enemyGroupIdx][1];
            this.nextCameraMinX = this.cameraMinX;
            this.nextCameraMaxX = this.cameraMaxX;
            this.screenOffset = 40;
        }
        System.gc();
    }

    /**
     * Runs once, when the hero enters the last section. It plays the clear tune and starts
     * drawGroundOutro at phase 0.
     */
    public void endStage() {
        stopMusic(-1);
        this.phase = 0;
        this.stepCounter = 0;
        // The hero switches to action 11 for the outro; on stage 0 the first enemy's transform is
        // set to 1 until phase 4 of the outro sets it back to 0.
        this.hero.select(11, 1);
        if (stageIndex == 0) {
            this.enemies[0].transform = 1;
        }
        playMusic(3);
    }

    public void loadTipAssets() {
        try {
            // The map image doubles as the backdrop for the first story pages; the splash is
            // reloaded because loadMainAssets may already have dropped it.
            this.helpImage = Image.createImage("/map.png");
            if (this.splashImage == null) {
                this.splashImage = Image.createImage("/splash.png");
            }
            this.tipState = 0;
            this.tipCursor = 0;
            this.textIndex = 0;
        } catch (Exception e) {
            System.out.println("initTip : ");
            e.printStackTrace();
        }
    }

    public void keyPressed(int keyCode) {
        try {
            // Game actions come first (1 up, 2 left, 5 right, 6 down, 8 fire); keys with none,
            // such as -6 and -7, keep their raw code. Only the last press is kept.
            this.pressedKey = getGameAction(keyCode);
            if (this.pressedKey == 0) {
                this.pressedKey = keyCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void keyReleased(int keyCode) {
        // Any release clears the key, even while another is still held.
        this.pressedKey = 0;
    }

    public void loadMusic(int i) {
        try {
            // Index 0 title, 1 map, 2 begin, 3 clear, 4 attack, 5 bomb, 6 battle, 7 game over,
            // matching playMusic. Each buffer has the file's byte count, and readFully fills it
            // completely or throws, which is only printed.
            if (i == 0) {
                this.seTitle = null;
                this.seTitle = new byte[2320];
                DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream("/se_title.mid"));
                dataInputStream.readFully(this.seTitle);
                dataInputStream.close();
            } else if (i == 1) {
                this.seMap = null;
                this.seMap = new byte[3501];
                DataInputStream dataInputStream2 = new DataInputStream(getClass().getResourceAsStream("/se_map.mid"));
                dataInputStream2.readFully(this.seMap);
                dataInputStream2.close();
            } else if (i == 2) {
                this.seBegin = null;
                this.seBegin = new byte[183];
                DataInputStream dataInputStream3 = new DataInputStream(getClass().getResourceAsStream("/se_begin.mid"));
                dataInputStream3.readFully(this.seBegin);
                dataInputStream3.close();
            } else if (i == 3) {
                this.seClear = null;
                this.seClear = new byte[6566];
                DataInputStream dataInputStream4 = new DataInputStream(getClass().getResourceAsStream("/se_clear.mid"));
                dataInputStream4.readFully(this.seClear);
                dataInputStream4.close();
            } else if (i == 4) {
                this.seAttack = null;
                this.seAttack = new byte[106];
                DataInputStream dataInputStream5 = new DataInputStream(getClass().getResourceAsStream("/se_attack.mid"));
                dataInputStream5.readFully(this.seAttack);
                dataInputStream5.close();
            } else if (i == 5) {
                this.seBomb = null;
                this.seBomb = new byte[1220];
                DataInputStream dataInputStream6 = new DataInputStream(getClass().getResourceAsStream("/se_bomb.mid"));
                dataInputStream6.readFully(this.seBomb);
                dataInputStream6.close();
            } else if (i == 6) {
                this.bgmBattle = null;
                // Ground stages get se_bgm1, flying stages se_bgm2.
                if (stageIndex == 0 || stageIndex == 2 || stageIndex == 4) {
                    this.bgmBattle = new byte[11054];
                    DataInputStream dataInputStream7 = new DataInputStream(getClass().getResourceAsStream("/se_bgm1.mid"));
                    dataInputStream7.readFully(this.bgmBattle);
                    dataInputStream7.close();
                } else {
                    this.bgmBattle = new byte[8649];
                    DataInputStream dataInputStream8 = new DataInputStream(getClass().getResourceAsStream("/se_bgm2.mid"));
                    dataInputStream8.readFully(this.bgmBattle);
                    dataInputStream8.close();
                }
            } else if (i == 7) {
                this.seGameOver = null;
                this.seGameOver = new byte[923];
                DataInputStream dataInputStream9 = new DataInputStream(getClass().getResourceAsStream("/se_gameover.mid"));
                dataInputStream9.readFully(this.seGameOver);
                dataInputStream9.close();
            }
            System.gc();
        } catch (Exception e) {
            System.out.println("loadSound e = " + e);
        }
    }

    public void spawnPlayerShot(int i, int i2, int i3, int i4, int i5) {
        System.out.println("index = " + i);
        // Takes the first free effect slot; with all 60 in use the effect is dropped. Position is
        // base plus offset, and the step (nextFrame, lastFrame) is 0 so effects stay put.
        for (int i6 = 0; i6 < 60; i6++) {
            if (!this.playerShots[i6].live) {
                this.playerShots[i6].live = true;
                this.playerShots[i6].x = i2 + i4;
                this.playerShots[i6].y = i3 + i5;
                this.playerShots[i6].kind = (short) i;
                this.playerShots[i6].jumpCount = 0;
                this.playerShots[i6].nextFrame = 0;
                this.playerShots[i6].lastFrame = 0;
                // Each kind picks its row in spriteRects (posY) and that row's frame count (posX);
                // kinds 2 and 4 share row 6.
                if (i == 0) {
                    this.playerShots[i6].posY = 1;
                    this.playerShots[i6].posX = 3;
                    this.playerShots[i6].frameCount = 0;
                    return;
                }
                if (i == 1) {
                    this.playerShots[i6].posY = 2;
                    this.playerShots[i6].posX = 2;
                    this.playerShots[i6].frameCount = 0;
                    return;
                }
                if (i == 2) {
                    this.playerShots[i6].posY = 6;
                    this.playerShots[i6].posX = 3;
                    this.playerShots[i6].frameCount = 0;
                    return;
                } else if (i == 3) {
                    this.playerShots[i6].posY = 7;
                    this.playerShots[i6].posX = 3;
                    this.playerShots[i6].frameCount = 0;
                    return;
                } else {
                    if (i == 4) {
                        this.playerShots[i6].posY = 6;
                        this.playerShots[i6].posX = 3;
                        this.playerShots[i6].frameCount = 0;
                        return;
                    }
                    return;
                }
            }
        }
    }

    public void spawnEnemyUnit(int i, int i2, int i3, int i4, int i5, int i6) {
        for (int i7 = 0; i7 < 50; i7++) {
            // Takes the first free slot of 50; if all are live nothing spawns. nextFrame and
            // lastFrame keep the spawn point, jumpCount starts at i6 and counts frames, and active
            // is health: 20 by default, 1 for kind 1, 100 for kind 4.
            if (!this.enemyUnits[i7].live) {
                this.enemyUnits[i7].live = true;
                this.enemyUnits[i7].x = i2 + i4;
                this.enemyUnits[i7].y = i3 + i5;
                this.enemyUnits[i7].nextFrame = i2 + i4;
                this.enemyUnits[i7].lastFrame = i3 + i5;
                this.enemyUnits[i7].kind = (short) i;
                this.enemyUnits[i7].jumpCount = i6;
                this.enemyUnits[i7].timer = 0;
                this.enemyUnits[i7].speed = 0;
                this.enemyUnits[i7].sequenceCount = 0;
                this.enemyUnits[i7].velocity[0] = -1;
                this.enemyUnits[i7].velocity[1] = -1;
                this.enemyUnits[i7].frameTime = 0;
                this.enemyUnits[i7].active = 20;
                this.enemyUnits[i7].sequence = 0;
                if (i == 0) {
                    this.enemyUnits[i7].posX = 2;
                    this.enemyUnits[i7].frameCount = 0;
                    this.enemyUnits[i7].posY = 0;
                    // spriteWidth, spriteHeight, animTime and healthPoints act as the hit box's
                    // left, top, right and bottom offsets from x, y: kinds 0 to 3 cover x - 11 to
                    // x + 11 and y - 10 to y + 10, kind 4 covers x - 30 to x + 20 and y - 15 to y
                    // + 15.
                    this.enemyUnits[i7].spriteWidth = -11;
                    this.enemyUnits[i7].spriteHeight = -10;
                    this.enemyUnits[i7].animTime = 11;
                    this.enemyUnits[i7].healthPoints = 10;
                    this.enemyUnits[i7].delay = 100;
                    return;
                }
                if (i == 1) {
                    this.enemyUnits[i7].posX = 2;
                    this.enemyUnits[i7].frameCount = 0;
                    this.enemyUnits[i7].posY = 3;
                    this.enemyUnits[i7].active = 1;
                    this.enemyUnits[i7].spriteWidth = -11;
                    this.enemyUnits[i7].spriteHeight = -10;
                    this.enemyUnits[i7].animTime = 11;
                    this.enemyUnits[i7].healthPoints = 10;
                    this.enemyUnits[i7].delay = 100;
                    return;
                }
                if (i == 2) {
                    this.enemyUnits[i7].posX = 4;
                    this.enemyUnits[i7].frameCount = 0;
                    this.enemyUnits[i7].posY = 2;
                    this.enemyUnits[i7].spriteWidth = -11;
                    this.enemyUnits[i7].spriteHeight = -10;
                    this.enemyUnits[i7].animTime = 11;
                    this.enemyUnits[i7].healthPoints = 10;
                    this.enemyUnits[i7].delay = 100;
                    return;
                }
                if (i == 3) {
                    this.enemyUnits[i7].posX = 2;
                    this.enemyUnits[i7].frameCount = 0;
                    this.enemyUnits[i7].posY = 1;
                    this.enemyUnits[i7].spriteWidth = -11;
                    this.enemyUnits[i7].spriteHeight = -10;
                    this.enemyUnits[i7].animTime = 11;
                    this.enemyUnits[i7].healthPoints = 10;
                    this.enemyUnits[i7].delay = 100;
                    return;
                }
                if (i == 4) {
                    this.enemyUnits[i7].posX = 4;
                    this.enemyUnits[i7].frameCount = 0;
                    this.enemyUnits[i7].posY = 4;
                    this.enemyUnits[i7].active = 100;
                    this.enemyUnits[i7].spriteWidth = -30;
                    this.enemyUnits[i7].spriteHeight = -15;
                    this.enemyUnits[i7].animTime = 20;
                    this.enemyUnits[i7].healthPoints = 15;
                    this.enemyUnits[i7].delay = 100;
                    return;
                }
                return;
            }
        }
    }

    public void spawnEnemyShot(int i, int i2, int i3, int i4, int i5, int i6) {
        for (int i7 = 0; i7 < 120; i7++) {
            // Takes the first free slot of 120. nextFrame and lastFrame are the per-frame x and y
            // steps: kind 0, the player's fire, moves 5 px right; kinds 1 to 3, enemy fire, 5 px
            // left. active 10 is the damage the shot deals.
            if (!this.enemyShots[i7].live) {
                this.enemyShots[i7].live = true;
                this.enemyShots[i7].x = i2 + i4;
                this.enemyShots[i7].y = i3 + i5;
                this.enemyShots[i7].kind = (short) i;
                this.enemyShots[i7].active = 10;
                if (i == 0) {
                    this.enemyShots[i7].posX = 2;
                    this.enemyShots[i7].frameCount = 0;
                    this.enemyShots[i7].posY = 0;
                    this.enemyShots[i7].lastFrame = 0;
                    this.enemyShots[i7].nextFrame = 5;
                    // Kind 0's box is x - 10 to x + 10 and y - 8 to y + 8; kinds 1 to 3 use x - 8
                    // to x + 15 and y - 5 to y + 10.
                    this.enemyShots[i7].spriteWidth = -10;
                    this.enemyShots[i7].spriteHeight = -8;
                    this.enemyShots[i7].animTime = 10;
                    this.enemyShots[i7].healthPoints = 8;
                    return;
                }
                if (i == 1) {
                    this.enemyShots[i7].posX = 3;
                    this.enemyShots[i7].frameCount = 0;
                    this.enemyShots[i7].posY = 4;
                    this.enemyShots[i7].lastFrame = 0;
                    this.enemyShots[i7].nextFrame = -5;
                    this.enemyShots[i7].spriteWidth = -8;
                    this.enemyShots[i7].spriteHeight = -5;
                    this.enemyShots[i7].animTime = 15;
                    this.enemyShots[i7].healthPoints = 10;
                    return;
                }
                if (i == 2) {
                    this.enemyShots[i7].posX = 3;
                    this.enemyShots[i7].frameCount = 0;
                    this.enemyShots[i7].posY = 3;
                    this.enemyShots[i7].lastFrame = 0;
                    this.enemyShots[i7].nextFrame = -5;
                    this.enemyShots[i7].spriteWidth = -8;
                    this.enemyShots[i7].spriteHeight = -5;
                    this.enemyShots[i7].animTime = 15;
                    this.enemyShots[i7].healthPoints = 10;
                    return;
                }
                if (i == 3) {
                    this.enemyShots[i7].posX = 2;
                    this.enemyShots[i7].frameCount = 0;
                    this.enemyShots[i7].posY = 5;
                    this.enemyShots[i7].lastFrame = 0;
                    this.enemyShots[i7].nextFrame = -5;
                    this.enemyShots[i7].spriteWidth = -8;
                    this.enemyShots[i7].spriteHeight = -5;
                    this.enemyShots[i7].animTime = 15;
                    this.enemyShots[i7].healthPoints = 10;
                    return;
                }
                return;
            }
        }
    }

    public void updatePlayerShots() {
        for (int i = 0; i < 60; i++) {
            if (this.playerShots[i].live) {
                // jumpCount is the effect's age in updates.
                this.playerShots[i].jumpCount++;
                switch (this.playerShots[i].kind) {
                    case 0:
                    case 1:
                        // Kinds 0, 1 and 3 change frame every update and are gone after three
                        // updates, so one spawned during a frame's update is drawn on the next
                        // three frames.
                        if (this.playerShots[i].jumpCount >= 3) {
                            this.playerShots[i].live = false;
                        }
                        this.playerShots[i].frameCount++;
                        if (this.playerShots[i].frameCount >= this.playerShots[i].posX) {
                            this.playerShots[i].frameCount = 0;
                        }
                        break;
                    case 2:
                    case 4:
                        // Kinds 2 and 4 animate every second update and act at age 6: kind 2, from
                        // a destroyed kind 4 unit, starts the flying outro; kind 4, from the
                        // player's fatal hit, stops the music and starts game over.
                        if (this.playerShots[i].jumpCount % 2 == 0) {
                            this.playerShots[i].frameCount++;
                            if (this.playerShots[i].frameCount >= this.playerShots[i].posX) {
                                this.playerShots[i].frameCount = 0;
                            }
                        }
                        if (this.playerShots[i].jumpCount >= 6 && this.playerShots[i].kind == 2) {
                            this.screenState = 4;
                            this.phase = 0;
                            this.stepCounter = 0;
                            this.playerShots[i].live = false;
                            break;
                        }
                        if (this.playerShots[i].jumpCount >= 6 && this.playerShots[i].kind == 4) {
                            stopMusic(-1);
                            this.screenState = 5;
                            this.phase = 0;
                            this.stepCounter = 0;
                            this.playerShots[i].live = false;
                            playMusic(7);
                        }
                        break;
                    case 3:
                        if (this.playerShots[i].jumpCount >= 3) {
                            this.playerShots[i].live = false;
                        }
                        this.playerShots[i].frameCount++;
                        if (this.playerShots[i].frameCount >= this.playerShots[i].posX) {
                            this.playerShots[i].frameCount = 0;
                        }
                        break;
                    default:
                        break;
                }
                // Effects move by nextFrame and lastFrame, which spawnPlayerShot sets to 0.
                this.playerShots[i].x += this.playerShots[i].nextFrame;
                this.playerShots[i].y += this.playerShots[i].lastFrame;
            }
        }
    }

    public void updateEnemyUnits() {
        for (int i = 0; i < 50; i++) {
            if (this.enemyUnits[i].live) {
                // Kind 0 drifts left 2 px per frame, so from x 226 it takes about 140 frames to
                // pass -54.
                if (this.enemyUnits[i].kind == 0) {
                    this.enemyUnits[i].x -= 2;
                } else if (this.enemyUnits[i].kind == 1) {
                    // Kind 1 moves left by its age, so it accelerates: from jumpCount 0 it covers
                    // 0 + 1 + ... + 9 = 45 px in its first ten frames.
                    this.enemyUnits[i].x -= this.enemyUnits[i].jumpCount;
                } else if (this.enemyUnits[i].kind == 2) {
                    // Kind 2 flies left 4 px per frame and from age 10 sinks by (age - 10)² / 100
                    // px per frame, 1 px at age 20 and 4 px at age 30; from age 12 it fires kind 1
                    // shots 40 px ahead on a 1 in 15 chance.
                    this.enemyUnits[i].x -= 4;
                    if (this.enemyUnits[i].jumpCount >= 10) {
                        this.enemyUnits[i].y += ((this.enemyUnits[i].jumpCount - 10) * (this.enemyUnits[i].jumpCount - 10)) / 100;
                    }
                    if (this.enemyUnits[i].jumpCount >= 12 && randomInt(15) == 0) {
                        spawnEnemyShot(1, this.enemyUnits[i].x, this.enemyUnits[i].y, -40, 0, 0);
                    }
                } else if (this.enemyUnits[i].kind == 3) {
                    // Kind 3 dashes in 8 px per frame for 10 frames (226 to 146), hovers firing on
                    // a 1 in 8 chance until age 30, then leaves to the right and is freed at x
                    // 230.
                    if (this.enemyUnits[i].jumpCount < 10) {
                        this.enemyUnits[i].x -= 8;
                    } else if (this.enemyUnits[i].jumpCount < 30) {
                        if (randomInt(8) == 0) {
                            spawnEnemyShot(2, this.enemyUnits[i].x, this.enemyUnits[i].y, -35, -10, 0);
                        }
                    } else if (this.enemyUnits[i].jumpCount >= 30) {
                        this.enemyUnits[i].x += 8;
                    }
                } else if (this.enemyUnits[i].kind == 4) {
                    // Kind 4 enters 40 px over 5 frames, then every 4th frame jitters by up to
                    // about 6 px across and 8 px down or up, held within x 176 to 196 and y 20 to
                    // 176, and on every 7th frame fires half the time.
                    if (this.enemyUnits[i].jumpCount < 5) {
                        this.enemyUnits[i].x -= 8;
                    } else {
                        if (this.enemyUnits[i].jumpCount % 7 == 0 && randomInt(2) == 0) {
                            spawnEnemyShot(3, this.enemyUnits[i].x, this.enemyUnits[i].y, -95, -15, 0);
                        }
                        if (this.enemyUnits[i].jumpCount % 4 == 0) {
                            this.enemyUnits[i].x += 6 - randomInt(12);
                            this.enemyUnits[i].y += 8 - randomInt(16);
                            if (this.enemyUnits[i].x < 176) {
                                this.enemyUnits[i].x = 176;
                            }
                            if (this.enemyUnits[i].y < 20) {
                                this.enemyUnits[i].y = 20;
                            }
                            if (this.enemyUnits[i].x > 196) {
                                this.enemyUnits[i].x = 196;
                            }
                            if (this.enemyUnits[i].y > 176) {
                                this.enemyUnits[i].y = 176;
                            }
                        }
                    }
                }
                // Frames step every second update and wrap at the frame count in posX.
                if (this.enemyUnits[i].jumpCount % 2 == 0) {
                    this.enemyUnits[i].frameCount++;
                    if (this.enemyUnits[i].frameCount >= this.enemyUnits[i].posX) {
                        this.enemyUnits[i].frameCount = 0;
                    }
                }
                this.enemyUnits[i].jumpCount++;
                if (this.enemyUnits[i].timer > 0) {
                    this.enemyUnits[i].timer++;
                }
                // Units leaving x -54 to 229 or y -54 to 261 are freed.
                if (this.enemyUnits[i].kind < 100 && (this.enemyUnits[i].x < -54 || this.enemyUnits[i].x >= 230 || this.enemyUnits[i].y < -54 || this.enemyUnits[i].y >= 262)) {
                    this.enemyUnits[i].live = false;
                }
                // Contact test: the player's centre inside the unit's hit box; kind 4 never
                // touches. Each contact costs 20 of the player's 100 health and removes the unit,
                // so the fifth contact is fatal and spawns effect kind 4, which leads to game
                // over.
                if (this.enemyUnits[i].kind != 4 && this.player.x >= this.enemyUnits[i].x + this.enemyUnits[i].spriteWidth && this.player.y >= this.enemyUnits[i].y + this.enemyUnits[i].spriteHeight && this.player.x < this.enemyUnits[i].x + this.enemyUnits[i].animTime && this.player.y < this.enemyUnits[i].y + this.enemyUnits[i].healthPoints) {
                    this.player.active -= 20;
                    if (this.player.active > 0) {
                        spawnPlayerShot(1, this.enemyUnits[i].x + randomInt(2) - 1, this.enemyUnits[i].y + randomInt(2) - 1, -2, 0);
                        this.enemyUnits[i].live = false;
                    } else if (this.player.active <= 0) {
                        spawnPlayerShot(4, this.enemyUnits[i].x + randomInt(2) - 1, this.enemyUnits[i].y + randomInt(2) - 1, -2, 0);
                        this.enemyUnits[i].live = false;
                    }
                }
            }
        }
    }

    /**
     * Advances the 120-slot pool. movePlayer fires kind 0 into this pool, and kinds 1 to 3 come
     * from flying enemies. A slot is in use while live is true. Every shot moves first and is
     * then retired once it leaves the box -20..196 on either axis.
     */
    public void updateEnemyShots() {
        for (int i = 0; i < 120; i++) {
            if (this.enemyShots[i].live) {
                this.enemyShots[i].x += this.enemyShots[i].nextFrame;
                this.enemyShots[i].y += this.enemyShots[i].lastFrame;
                if (this.enemyShots[i].x < -20 || this.enemyShots[i].x > 196 || this.enemyShots[i].y < -20 || this.enemyShots[i].y > 196) {
                    this.enemyShots[i].live = false;
                }
                // Kind 0 only animates here; its hits are tested against units below.
                if (this.enemyShots[i].kind == 0) {
                    if (this.enemyShots[i].jumpCount % 2 == 0) {
                        this.enemyShots[i].frameCount++;
                        if (this.enemyShots[i].frameCount >= this.enemyShots[i].posX) {
                            this.enemyShots[i].frameCount = 0;
                        }
                    }
                    this.enemyShots[i].jumpCount++;
                } else if (this.enemyShots[i].kind == 1 || this.enemyShots[i].kind == 2 || this.enemyShots[i].kind == 3) {
                    if (this.enemyShots[i].jumpCount % 2 == 0) {
                        this.enemyShots[i].frameCount++;
                        if (this.enemyShots[i].frameCount >= this.enemyShots[i].posX) {
                            this.enemyShots[i].frameCount = 0;
                        }
                    }
                    this.enemyShots[i].jumpCount++;
                    // Enemy fire hits when the player's centre lies in the shot's box: 10 damage,
                    // so ten hits from full health.
                    if (this.player.x >= this.enemyShots[i].x + this.enemyShots[i].spriteWidth && this.player.y >= this.enemyShots[i].y + this.enemyShots[i].spriteHeight && this.player.x < this.enemyShots[i].x + this.enemyShots[i].animTime && this.player.y < this.enemyShots[i].y + this.enemyShots[i].healthPoints) {
                        this.player.active -= 10;
                        if (this.player.active > 0) {
                            spawnPlayerShot(1, this.enemyShots[i].x + randomInt(2) - 1, this.enemyShots[i].y + randomInt(2) - 1, -2, 0);
                            this.enemyShots[i].live = false;
                        } else if (this.player.active <= 0) {
                            spawnPlayerShot(4, this.enemyShots[i].x + randomInt(2) - 1, this.enemyShots[i].y + randomInt(2) - 1, -2, 0);
                            this.enemyShots[i].live = false;
                        }
                    }
                }
                // The player's shot tests units from slot 49 down and stops at the first hit, so
                // one shot damages one unit. Both boxes' offsets are added, which tests overlap:
                // kind 0 fire hits a kind 0 unit when within 21 px across and 18 px up or down of
                // its centre.
                for (int i2 = 49; i2 >= 0; i2--) {
                    if (this.enemyUnits[i2].live && this.enemyUnits[i2].timer == 0 && this.enemyShots[i].kind == 0 && this.enemyShots[i].x >= this.enemyUnits[i2].x + this.enemyUnits[i2].spriteWidth + this.enemyShots[i].spriteWidth && this.enemyShots[i].y >= this.enemyUnits[i2].y + this.enemyUnits[i2].spriteHeight + this.enemyShots[i].spriteHeight && this.enemyShots[i].x < this.enemyUnits[i2].x + this.enemyUnits[i2].animTime + this.enemyShots[i].animTime && this.enemyShots[i].y < this.enemyUnits[i2].y + this.enemyUnits[i2].healthPoints + this.enemyShots[i].healthPoints) {
                        if (this.enemyUnits[i2].kind == 4) {
                            // A spark appears at the hit; against kind 4 it is shifted 14 to 15 px
                            // up and left.
                            spawnPlayerShot(1, this.enemyShots[i].x + randomInt(2) - 15, this.enemyShots[i].y + randomInt(2) - 15, -2, 0);
                        } else {
                            spawnPlayerShot(1, this.enemyShots[i].x + randomInt(2) - 1, this.enemyShots[i].y + randomInt(2) - 1, -2, 0);
                        }
                        if (this.enemyUnits[i2].frameTime == 0) {
                            // Damage applies only while frameTime is 0: a kind 0 unit (20 health)
                            // falls to two hits, kind 1 to one, kind 4 (100) to ten. Destroying
                            // kind 4 spawns effect kind 2, which ends the stage.
                            this.enemyUnits[i2].active -= this.enemyShots[i].active;
                            if (this.enemyUnits[i2].active <= 0) {
                                if (this.enemyUnits[i2].kind == 4) {
                                    spawnPlayerShot(2, this.enemyShots[i].x + randomInt(2) - 1, this.enemyShots[i].y + randomInt(2) - 1, -2, 0);
                                } else {
                                    spawnPlayerShot(1, this.enemyShots[i].x + randomInt(2) - 1, this.enemyShots[i].y + randomInt(2) - 1, -2, 0);
                                }
                                this.enemyUnits[i2].live = false;
                            }
                        }
                        this.enemyShots[i].live = false;
                        break;
                    }
                }
            }
        }
    }

    protected void paint(Graphics graphics) {
        try {
            // Dispatches on nextScreen; an exception from a screen is printed and the frame loop
            // keeps running.
            switch (this.nextScreen) {
                case 1:
                    drawGroundState(graphics);
                    break;
                case 2:
                    drawFlyState(graphics);
                    break;
                case 3:
                    drawMainMenu(graphics);
                    break;
                case 4:
                    drawStageMap(graphics);
                    break;
                case 5:
                    drawLoadingTip(graphics);
                    break;
                case 6:
                    // Loads the story images, switches to the story screen and starts the map tune
                    // that drawMainMenu loaded.
                    loadTipAssets();
                    this.nextScreen = 7;
                    playMusic(1);
                    break;
                case 7:
                    drawTipScreen(graphics);
                    break;
                case 8:
                    drawHelpScreen(graphics);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playMusic(int i) {
        if (!this.soundOn) {
            return;
        }
        int i2 = -1;
        ByteArrayInputStream inputStream = null;
        try {
            // Closes the previous player first so only one tune plays at a time.
            if (this.bgmPlayer != null) {
                this.bgmPlayer.close();
                this.bgmPlayer = null;
                System.gc();
            }
            // Loop count -1 repeats the tune until stopped; 1 plays the begin, attack and bomb
            // sounds once.
            switch (i) {
                case 0:
                    inputStream = new ByteArrayInputStream(this.seTitle);
                    i2 = -1;
                    break;
                case 1:
                    inputStream = new ByteArrayInputStream(this.seMap);
                    i2 = -1;
                    break;
                case 2:
                    inputStream = new ByteArrayInputStream(this.seBegin);
                    i2 = 1;
                    break;
                case 3:
                    inputStream = new ByteArrayInputStream(this.seClear);
                    i2 = -1;
                    break;
                case 4:
                    inputStream = new ByteArrayInputStream(this.seAttack);
                    i2 = 1;
                    break;
                case 5:
                    inputStream = new ByteArrayInputStream(this.seBomb);
                    i2 = 1;
                    break;
                case 6:
                    inputStream = new ByteArrayInputStream(this.bgmBattle);
                    i2 = -1;
                    break;
                case 7:
                    inputStream = new ByteArrayInputStream(this.seGameOver);
                    i2 = -1;
                    break;
            }
            this.bgmPlayer = Manager.createPlayer(inputStream, "audio/midi");
            this.bgmPlayer.realize();
            this.bgmPlayer.setLoopCount(i2);
            ((VolumeControl) this.bgmPlayer.getControl("VolumeControl")).setLevel(60);
            this.bgmPlayer.start();
        } catch (Exception e) {
            System.out.println("playTopBGM: " + e);
        }
    }

    public void movePlayer() {
        // Moves 3 px per frame while a direction is held; pressedKey is not cleared here, so
        // movement continues until keyReleased.
        switch (this.pressedKey) {
            case 1:
                if (this.player.y > 0) {
                    this.player.y -= 3;
                }
                break;
            case 2:
                if (this.player.x > 0) {
                    this.player.x -= 3;
                }
                break;
            case 5:
                // Moves right only while x + 55 is under 176, that is while x is below 121.
                if (this.player.x + 55 < 176) {
                    this.player.x += 3;
                }
                break;
            case 6:
                if (this.player.y < 176) {
                    this.player.y += 3;
                }
                break;
        }
        // Fires automatically every 7th frame, 48 px ahead and 2 px below the centre: one shot per
        // 560 ms at 80 ms per frame.
        if (this.frameCounter % 7 == 0) {
            spawnEnemyShot(0, this.player.x, this.player.y, 48, 2, 0);
        }
    }

    public int loadProgress() {
        try {
            // Opens, creating if needed, the store named DARK. An empty store means a first run:
            // only stage 0 is unlocked, the record is written, and -1 tells the menu to play the
            // story.
            RecordStore recordStore = RecordStore.openRecordStore("DARK", true);
            if (recordStore.getNumRecords() < 1) {
                this.unlockedStages = 1;
                this.stageInfo[0][4] = 1;
                recordStore.closeRecordStore();
                saveProgress();
                return -1;
            }
            // Record 1 holds one int, the number of unlocked stages; stages 0 up to that count
            // minus 1 become selectable. Any failure also returns -1.
            this.unlockedStages = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1))).readInt();
            for (int i = 0; i < this.unlockedStages; i++) {
                this.stageInfo[i][4] = 1;
            }
            recordStore.closeRecordStore();
            return 0;
        } catch (Exception e) {
            System.out.println("BLoad e = " + e.toString());
            return -1;
        }
    }

    public int randomInt(int i) {
        // Takes the magnitude of nextInt modulo i; an i of 0 or less is treated as 1 and gives 0.
        // Example: 4 - randomInt(8) ranges from -3 to 4.
        if (i <= 0) {
            i = 1;
        }
        int nextInt = this.random.nextInt();
        if (nextInt > 0) {
            return nextInt % i;
        }
        return ((-1) * nextInt) % i;
    }

    public void run() {
        while (true) {
            try {
                // Paints synchronously on each pass: repaint queues the frame, serviceRepaints
                // waits for paint to finish, then the rest of the 80 ms budget is slept away,
                // capping play at 12.5 frames per second. frameCounter advances only after the
                // frame is drawn.
                this.frameStartMs = System.currentTimeMillis();
                repaint();
                serviceRepaints();
                this.lastFrameMs = System.currentTimeMillis() - this.frameStartMs;
                if (this.lastFrameMs < 80) {
                    Thread.sleep(80 - this.lastFrameMs);
                }
                this.frameCounter++;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including an interrupt during sleep, ends the loop and with it
                // the thread.
                return;
            }
        }
    }

    public void saveProgress() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Writes unlockedStages as one 4-byte int; the first save adds record 1 and later
            // saves overwrite it.
            new DataOutputStream(byteArrayOutputStream).writeInt(this.unlockedStages);
            RecordStore recordStore = RecordStore.openRecordStore("DARK", true);
            if (recordStore.getNumRecords() < 1) {
                recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
            } else {
                recordStore.setRecord(1, byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("SaveRecord e = " + e.toString());
        }
    }

    public GameScreen(GameMIDlet gameMIDlet) {
        // Only stores the MIDlet and seeds the random source; images and tunes are loaded later by
        // the load methods.
        this.midlet = gameMIDlet;
        this.random = new Random();
    }

    // Follows the hero, unlocking the next section once it has been reached.
    public void updateCamera() {
        int i = this.hero.x;
        // A newly opened section is entered once the hero is more than 88 px past its start: the
        // left limit locks there, its group becomes current (except for the last section of stages
        // 2 and 4), and entering the last section starts the outro. Example stage 0: hero.x above
        // 440 enters section 1 (352 to 704).
        if (this.hero.x - 88 > this.nextCameraMinX && this.cameraMinX != this.nextCameraMinX) {
            this.cameraMinX = this.nextCameraMinX;
            if ((stageIndex != 2 && stageIndex != 4) || this.enemyGroupIdx != this.groupCount - 1) {
                this.enemies = this.enemyGroups[this.enemyGroupIdx];
            }
            this.showWay = false;
            if (this.enemyGroupIdx == this.groupCount - 1) {
                this.screenState = 4;
                endStage();
            }
        }
        // Centres the hero, then clamps so the view stays inside the limits: hero.x 500 with
        // limits 352 and 704 gives 412, and hero.x 700 gives 612, clamped to 704 - 176 = 528.
        int i2 = i - 88;
        if (i2 < this.cameraMinX) {
            i2 = this.cameraMinX;
        }
        if (i2 > this.cameraMaxX - 176) {
            i2 = this.cameraMaxX - 176;
        }
        this.cameraX = i2;
    }

    // Dialogue lines are "speaker:text"; the speaker index picks the portrait.
    public void drawDialogue(Graphics graphics, int scene, int nextStep) {
        if (this.textPhase == 0) {
            drawIntroWipeUp(graphics);
            return;
        }
        // Each line shows for about 20 frames: it brightens over 10 and dims over 10, then the
        // next line starts.
        if (this.textIndex < this.dialogueLines[stageIndex][scene].length && this.textPhase == 1) {
            String line = this.dialogueLines[stageIndex][scene][this.textIndex];
            // The speaker is the number before the first colon and picks portrait 0, 1 or 2 from
            // uiRects; the text is drawn right of the 33 px portrait.
            int speaker = Integer.parseInt(line.substring(0, line.indexOf(":")));
            String text = line.substring(line.indexOf(":") + 1, line.length());
            graphics.setClip(0, 0, 176, 208);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 168, 176, 40);
            drawUiPart(graphics, speaker, 0, 172);
            graphics.setClip(0, 0, 176, 208);
            graphics.setColor(255, 209, 49);
            graphics.drawLine(0, 168, 176, 168);
            if (this.tickCounter < 10) {
                graphics.setColor((this.tickCounter * 255) / 10, (this.tickCounter * 255) / 10, (this.tickCounter * 255) / 10);
                graphics.drawString(text, 35, 180, 20);
            } else if (this.tickCounter < 20) {
                graphics.setColor(((20 - this.tickCounter) * 255) / 10, ((20 - this.tickCounter) * 255) / 10, ((20 - this.tickCounter) * 255) / 10);
                graphics.drawString(text, 35, 180, 20);
            } else {
                this.textIndex++;
                this.tickCounter = 0;
            }
            this.tickCounter++;
            // After the last line the box wipes out.
            if (this.textIndex >= this.dialogueLines[stageIndex][scene].length) {
                this.textPhase = 2;
                this.tickCounter = 0;
                return;
            }
            return;
        }
        if (this.textPhase == 2) {
            drawIntroWipeDown(graphics);
            return;
        }
        if (this.textPhase == 3) {
            // Resets the shared text counters, then hands control back: nextStep 0 advances
            // subState (intros), 1 advances phase (outros).
            this.tipState = 0;
            this.tickCounter = 0;
            this.textIndex = 0;
            this.textPhase = 0;
            if (nextStep == 0) {
                this.subState++;
                this.fadeCounter = 0;
            } else if (nextStep == 1) {
                this.stepCounter = 0;
                this.phase++;
            }
        }
    }

    // Opens the text box at the bottom with a diagonal black wipe.
    public void drawIntroWipeUp(Graphics graphics) {
        int[] iArr = new int[4];
        int[] iArr2 = new int[4];
        int i = 20;
        // Nine 20 px columns over the 40 px box at y 168 to 208, each darkening and widening a
        // little later than the one to its left, using the same formulas as the map banner, over
        // 20 frames.
        int i2 = 176 / i + 1;
        graphics.setClip(0, 0, 176, 208);
        if (this.wipeTick < 20) {
            for (int i3 = 0; i3 < i2; i3++) {
                int i4 = -255 * i3 / (i2 - 1) + 510 * this.wipeTick / 20;
                int color;
                if (i4 < 0) {
                    color = 0;
                } else if (i4 <= 255 && this.wipeTick != 20) {
                    color = i4 * 256 * 256 * 256;
                } else {
                    color = -16777216;
                }
                int i9 = -1 * i3 * i / (i2 - 1) + i * 2 * this.wipeTick / 20;
                if (i9 < 0) {
                    i9 = 0;
                } else if (i9 > i) {
                    i9 = i;
                }
                iArr[0] = i3 * i;
                iArr[1] = (i3 * i) + i9;
                iArr[2] = (i3 * i) + i9;
                iArr[3] = i3 * i;
                iArr2[0] = 168;
                iArr2[1] = 168;
                iArr2[2] = iArr2[0] + 40;
                iArr2[3] = iArr2[1] + 40;
                this.directGraphics = DirectUtils.getDirectGraphics(graphics);
                this.directGraphics.setARGBColor(color);
                this.directGraphics.fillPolygon(iArr, 0, iArr2, 0, 4, color);
            }
            // When the wipe ends the text phase moves to showing lines and wipeTick is reset for
            // the closing wipe.
            this.wipeTick++;
            if (this.wipeTick >= 20) {
                this.textPhase = 1;
                this.wipeTick = 0;
            }
        }
    }

    // Closes the text box with the reverse wipe.
    public void drawIntroWipeDown(Graphics graphics) {
        int[] iArr = new int[4];
        int[] iArr2 = new int[4];
        int i = 20;
        int i2 = 176 / i + 1;
        graphics.setClip(0, 0, 176, 208);
        if (this.wipeTick < 20) {
            for (int i3 = 0; i3 < i2; i3++) {
                // Column i3 starts at alpha 255 + 255 × i3 / 8, clamped to opaque, and loses about
                // 25 per frame, so the leftmost column clears after 10 frames and the rightmost
                // near the end; each column shrinks toward its right edge.
                int i4 = 255 + 255 * i3 / (i2 - 1) - 510 * this.wipeTick / 20;
                int color;
                if (i4 < 0) {
                    color = 0;
                } else if (i4 > 255) {
                    color = -16777216;
                } else {
                    color = i4 * 256 * 256 * 256;
                }
                int i8 = i + i * i3 / (i2 - 1) - i * 2 * this.wipeTick / 20;
                if (i8 < 0) {
                    i8 = 0;
                } else if (i8 > i) {
                    i8 = i;
                }
                iArr[0] = ((i3 + 1) * i) - i8;
                iArr[1] = (i3 + 1) * i;
                iArr[2] = (i3 + 1) * i;
                iArr[3] = ((i3 + 1) * i) - i8;
                iArr2[0] = 168;
                iArr2[1] = 168;
                iArr2[2] = iArr2[0] + 40;
                iArr2[3] = iArr2[1] + 40;
                this.directGraphics = DirectUtils.getDirectGraphics(graphics);
                this.directGraphics.setARGBColor(color);
                this.directGraphics.fillPolygon(iArr, 0, iArr2, 0, 4, color);
            }
            // After 20 frames the text phase becomes done and wipeTick returns to 0.
            this.wipeTick++;
            if (this.wipeTick >= 20) {
                this.textPhase = 3;
                this.wipeTick = 0;
            }
        }
    }

    // Covers the whole screen with the given ARGB color.
    public void fillScreen(Graphics graphics, int argb) {
        // DirectGraphics is used because Graphics colours carry no alpha; the polygon's corners
        // are (0, 0), (0, 208), (176, 208) and (176, 0). Callers build translucent black as alpha
        // × 2^24, e.g. 127 × 2^24 for half black.
        graphics.setClip(0, 0, 176, 208);
        int[] iArr = new int[4];
        int[] iArr2 = new int[4];
        this.directGraphics = DirectUtils.getDirectGraphics(graphics);
        iArr[0] = 0;
        iArr[1] = 0;
        iArr[2] = 176;
        iArr[3] = 176;
        iArr2[0] = 0;
        iArr2[1] = 208;
        iArr2[2] = 208;
        iArr2[3] = 0;
        this.directGraphics.fillPolygon(iArr, 0, iArr2, 0, 4, argb);
    }

    public void drawTipText(Graphics graphics, int page) {
        if (this.textPhase == 0) {
            drawIntroWipeUp(graphics);
            return;
        }
        // Works like drawDialogue without a portrait: each story line fades in and out over about
        // 20 frames at (4, 176), then the box wipes out.
        if (this.textIndex < this.introLines[page].length && this.textPhase == 1) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 168, 176, 40);
            graphics.setColor(255, 209, 49);
            graphics.drawLine(0, 168, 176, 168);
            if (this.tickCounter < 10) {
                graphics.setColor((this.tickCounter * 255) / 10, (this.tickCounter * 255) / 10, (this.tickCounter * 255) / 10);
                graphics.drawString(this.introLines[page][this.textIndex], 4, 176, 20);
            } else if (this.tickCounter < 20) {
                graphics.setColor(((20 - this.tickCounter) * 255) / 10, ((20 - this.tickCounter) * 255) / 10, ((20 - this.tickCounter) * 255) / 10);
                graphics.drawString(this.introLines[page][this.textIndex], 4, 176, 20);
            } else {
                this.textIndex++;
                this.tickCounter = 0;
            }
            this.tickCounter++;
            if (this.textIndex >= this.introLines[page].length) {
                this.textPhase = 2;
                this.tickCounter = 0;
                return;
            }
            return;
        }
        if (this.textPhase == 2) {
            drawIntroWipeDown(graphics);
            return;
        }
        // Moves the story to its next state and resets the shared text counters for the next page.
        if (this.textPhase == 3) {
            this.tipState++;
            this.tickCounter = 0;
            this.textIndex = 0;
            this.textPhase = 0;
        }
    }

    public void stopMusic(int track) {
        // With no player this returns without dropping any bytes. Otherwise it closes the player;
        // track 0 also drops the title tune and track 1 the map tune, while -1 keeps every tune
        // loaded.
        if (this.bgmPlayer == null) {
            return;
        }
        try {
            if (this.bgmPlayer != null) {
                this.bgmPlayer.close();
                this.bgmPlayer = null;
            }
            System.gc();
            if (track == 0) {
                this.seTitle = null;
            } else if (track == 1) {
                this.seMap = null;
            }
            System.gc();
        } catch (Exception e) {
            System.out.println("stopTopBGM: " + e);
        }
    }
}
