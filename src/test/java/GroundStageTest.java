/*
 * Plays the ground stage, stage 0. The hero's walking stops at cameraMinX, a strike lands on a
 * placed enemy, and clearing every section but the last opens the camera's range. Walking on then
 * ends the stage, which saves unlock 2. Other tests spend score on the dragon strike, pause the
 * battle, and zero the hero's energy to reach screenState 5 and the menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GroundStageTest extends GameHarness {

    /** The enemies of every section but the last are already beaten. */
    void beatSectionsBeforeTheLast() {
        // Stops one short of groupCount, so only the last group keeps its enemies active.
        for (int group = 0; group < screen.groupCount - 1; group++) {
            for (Enemy2 enemy : screen.enemyGroups[group]) {
                enemy.active = false;
            }
        }
    }

    boolean onScreen(Enemy2 enemy) {
        // Screen x is world x minus cameraX; both edges, 0 and 176, count as off screen.
        int x = enemy.x - screen.cameraX;
        return x > 0 && x < 176;
    }

    @Test
    public void heroFightsThroughTheSectionsToTheEnding() throws Exception {
        startStage(0, 1);
        assertEquals(1, screen.nextScreen);
        hold(key(Canvas.RIGHT), 5);
        // The hero walks in 5-pixel steps from x 30, so x minus 30 must stay a multiple of 5.
        assertTrue(screen.hero.x > 30 && (screen.hero.x - 30) % 5 == 0);
        hold(key(Canvas.LEFT), 40);
        assertEquals(screen.cameraMinX, screen.hero.x);

        walkTo(200);
        until(() -> screen.hero.index == 0, 20);
        Enemy2 target = screen.enemies[0];
        // Puts the first enemy 30 pixels ahead on the hero's row, inside the strike's reach.
        target.x = screen.hero.x + 30;
        target.y = screen.hero.y;
        int score = screen.hero.score;
        hold(key(Canvas.FIRE), 2);
        assertEquals(7, target.index);
        assertTrue(target.cooldown < 20 && screen.hero.score > score);
        until(() -> screen.hero.energy < 100, 1000);

        beatSectionsBeforeTheLast();
        frames(1);
        assertEquals(1, screen.enemyGroupIdx);
        assertTrue(screen.showWay);
        // With the earlier groups inactive, one frame moves to group 1, sets showWay and widens
        // cameraMaxX to 704.
        assertEquals(704, screen.cameraMaxX);
        walkTo(460);
        assertEquals(352, screen.cameraMinX);
        assertTrue(screen.cameraX > 176);

        screen.keyPressed(key(Canvas.RIGHT));
        until(() -> screen.screenState == 4, 3000);
        screen.keyReleased(key(Canvas.RIGHT));
        until(() -> screen.stageIndex == 1, 2000);
        assertFalse(screen.enemies[0].active);
        assertEquals(2, saved());
    }

    @Test
    public void dragonStrikeCostsFiftyAndHitsTheEnemiesOnScreen() {
        startStage(0, 1);
        walkTo(264);
        until(() -> screen.hero.index == 0, 20);
        int[] cooldowns = new int[screen.enemies.length];
        int seen = 0;
        for (int i = 0; i < cooldowns.length; i++) {
            cooldowns[i] = screen.enemies[i].cooldown;
            seen += onScreen(screen.enemies[i]) ? 1 : 0;
        }
        assertTrue(seen > 0);
        Enemy2[] struck = screen.enemies;
        // 48 is the key code of the 0 key.
        press(48);
        assertTrue(screen.dragonAttacking);
        assertEquals(50, screen.hero.score);
        until(() -> !screen.dragonAttacking, 400);
        for (int i = 0; i < struck.length; i++) {
            if (onScreen(struck[i])) {
                // A strike takes 20 from each on-screen enemy's cooldown and leaves it in state 7
                // to 9; enemies off screen keep theirs.
                assertEquals(cooldowns[i] - 20, struck[i].cooldown);
                assertTrue(struck[i].index >= 7 && struck[i].index <= 9);
            } else {
                assertEquals(cooldowns[i], struck[i].cooldown);
            }
        }

        until(() -> !screen.scrolling && screen.hero.index == 0, 100);
        press(48);
        // The second strike takes the last 50; with less than 50 left, the third press starts no
        // strike.
        assertEquals(0, screen.hero.score);
        until(() -> !screen.dragonAttacking && screen.hero.index == 0, 400);
        press(48);
        assertFalse(screen.dragonAttacking);
        assertTrue(screen.hero.score < 50);
    }

    @Test
    public void pauseHoldsTheBattleUntilResumed() {
        startStage(0, 1);
        pauseAndResume(() -> screen.hero.x);
    }

    @Test
    public void heroWithNoEnergyLeftEndsTheGame() {
        startStage(0, 1);
        walkTo(200);
        // Zero energy leads to screenState 5 within 1000 frames, then to phase 1 and the menu,
        // nextScreen 3, with its music playing.
        screen.hero.energy = 0;
        until(() -> screen.screenState == 5, 1000);
        until(() -> screen.phase == 1, 12);
        until(() -> screen.nextScreen == 3, 40);
        assertEquals(Player.STARTED, screen.bgmPlayer.getState());
    }
}
