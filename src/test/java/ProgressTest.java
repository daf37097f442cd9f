/*
 * Checks that the saved unlock count stops at 5. Finishing stage 4 with every enemy inactive
 * returns to the menu with stageIndex still 4. Finishing flying stage 1 with 5 unlocked does not
 * raise the count.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProgressTest extends GameHarness {

    @Test
    public void finishingTheLastStageReturnsToTheMenu() throws Exception {
        startStage(4, 5);
        for (Enemy2[] group : screen.enemyGroups) {
            for (Enemy2 enemy : group) {
                enemy.active = false;
            }
        }
        screen.keyPressed(key(Canvas.RIGHT));
        until(() -> screen.screenState == 4, 3000);
        screen.keyReleased(key(Canvas.RIGHT));
        until(() -> screen.nextScreen == 3, 2000);
        assertEquals(4, screen.stageIndex);
        assertEquals(5, saved());
    }

    @Test
    public void unlockedStagesStopAtFive() throws Exception {
        startStage(1, 5);
        hold(key(Canvas.DOWN), 60);
        until(() -> screen.stageIndex == 2, 1000);
        assertEquals(5, saved());
    }
}
