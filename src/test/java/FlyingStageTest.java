/*
 * Drives flying stages frame by frame through GameHarness. startStage picks a stage on the map and
 * plays its intro until screenState is 1; each test then holds keys and reads GameScreen's fields
 * as the frames pass. The helpers read the enemy and shot lists and steer the dragon, and each
 * steerTo call costs exactly one frame, so loops of it count frames. The tests cover the shot
 * rhythm, the first enemy's arrival frame, the screen edges, the stage's end and saved unlock, the
 * stage three boss, pausing and a game over.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FlyingStageTest extends GameHarness {

    /**
     * Returns the first live unit of that kind in list order, or null; the game-over test checks
     * for null before using it.
     */
    Actor firstUnit(int kind) {
        for (Actor unit : screen.enemyUnits) {
            if (unit.live && unit.kind == kind) {
                return unit;
            }
        }
        return null;
    }

    /** One frame with the dragon moving one step toward height y. */
    void steerTo(int y) {
        // The one-pixel band on each side means no key is pressed near the target; every branch
        // still steps exactly one frame.
        if (screen.player.y < y - 1) {
            hold(key(Canvas.DOWN), 1);
        } else if (screen.player.y > y + 1) {
            hold(key(Canvas.UP), 1);
        } else {
            frames(1);
        }
    }

    int shotsJustFired() {
        int fired = 0;
        for (Actor shot : screen.enemyShots) {
            if (shot.live && shot.kind == 0 && shot.jumpCount == 1) {
                fired++;
            }
        }
        return fired;
    }

    @Test
    public void stageOneFliesItsScriptAndOpensStageTwo() throws Exception {
        startStage(1, 2);
        assertEquals(2, screen.nextScreen);
        // frameCounter is read before frames(1) because frames increments it after the paint, so
        // frame 7 expects one new shot and frame 8 none.
        for (int i = 0; i < 14; i++) {
            long frame = screen.frameCounter;
            frames(1);
            assertEquals("shots fired on frame " + frame, frame % 7 == 0 ? 1 : 0, shotsJustFired());
        }
        until(() -> firstUnit(0) != null, 50);
        // Minus one because the counter has already moved past the frame whose paint brought the
        // enemy in, frame 40.
        assertEquals(40, screen.frameCounter - 1);
        Actor unit = firstUnit(0);
        boolean hitOnce = false;
        for (int i = 0; i < 100 && unit.live; i++) {
            steerTo(unit.y);
            hitOnce |= unit.live && unit.active == 10;
        }
        assertTrue("a common enemy outlives its first hit", hitOnce);
        assertTrue(!unit.live && unit.active == 0);

        hold(key(Canvas.UP), 70);
        assertEquals(0, screen.player.y);
        hold(key(Canvas.RIGHT), 40);
        // Held right, x plus 55 stops within three pixels past 176; the left and bottom checks
        // below allow the same three-pixel overshoot.
        assertTrue(screen.player.x + 55 >= 176 && screen.player.x + 55 < 179);
        hold(key(Canvas.LEFT), 50);
        assertTrue(screen.player.x <= 0 && screen.player.x > -3);
        hold(key(Canvas.DOWN), 60);
        assertTrue(screen.player.y >= 176 && screen.player.y < 179);
        until(() -> screen.screenState != 1, 600);
        assertEquals(4, screen.screenState);
        assertEquals(520, screen.frameCounter - 1);
        until(() -> screen.stageIndex == 2, 300);
        assertEquals(3, saved());
        until(() -> screen.screenState == 3, 3);
        assertEquals(Player.STARTED, screen.bgmPlayer.getState());
    }

    @Test
    public void stageThreeBossFallsToTenHits() {
        startStage(3, 4);
        hold(key(Canvas.DOWN), 60);
        until(() -> firstUnit(4) != null, 700);
        Actor boss = firstUnit(4);
        int hits = 0;
        for (int i = 0; i < 400 && boss.live; i++) {
            int health = boss.active;
            steerTo(boss.y + 8);
            // A drop in active between frames counts as one hit, so ten hits means ten frames in
            // which health fell.
            if (boss.active < health) {
                hits++;
            }
        }
        assertEquals(10, hits);
        assertEquals(1, screen.screenState);
        until(() -> screen.screenState == 4, 7);
    }

    @Test
    public void pauseHoldsTheFlightUntilResumed() {
        startStage(1, 2);
        pauseAndResume(() -> screen.player.x);
    }

    @Test
    public void dragonWithNoHealthLeftEndsTheGame() {
        startStage(1, 2);
        screen.player.active = 10;
        for (int i = 0; i < 520 && screen.screenState == 1; i++) {
            Actor unit = firstUnit(0);
            if (unit == null) {
                frames(1);
            } else if (unit.x - screen.player.x <= 10) {
                steerTo(unit.y);
            } else {
                // out of the line of fire until the enemy is close enough to ram
                steerTo(unit.y < 140 ? unit.y + 25 : unit.y - 25);
            }
        }
        assertEquals(5, screen.screenState);
        until(() -> screen.phase == 1, 12);
        until(() -> screen.nextScreen == 3, 40);
        assertEquals(Player.STARTED, screen.bgmPlayer.getState());
    }
}
