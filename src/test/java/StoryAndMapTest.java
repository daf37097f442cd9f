/*
 * From the menu, a new game saves unlock 1 and plays the story screens through to stage 0's
 * battle. The map test saves unlock 3 and checks that only stages 0 to 2 are open. It also checks
 * that the cursor moves 3 pixels a press and stays within 0 to 176-14 and 0 to 208-14. Fire on two
 * spots leaves the map showing, while fire on stage 2's spot starts that stage.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StoryAndMapTest extends GameHarness {

    @Test
    public void newGamePlaysTheStoryThenStageZero() throws Exception {
        press(key(Canvas.FIRE));
        assertEquals(5, screen.nextScreen);
        assertEquals(1, saved());
        until(() -> screen.tipState == 2, 400);
        press(key(Canvas.FIRE));
        assertEquals(7, screen.nextScreen);
        until(() -> screen.tipState == 7, 2000);
        press(key(Canvas.FIRE));
        assertEquals(1, screen.nextScreen);
        assertEquals(0, screen.stageIndex);
        until(() -> screen.screenState == 3, 3);
    }

    @Test
    public void mapOffersTheUnlockedStages() {
        openMap(3);
        assertEquals(4, screen.nextScreen);
        for (int stage = 0; stage < 5; stage++) {
            // Column 4 of stageInfo is 1 for an open stage and 0 for a locked one.
            assertEquals(stage < 3 ? 1 : 0, screen.stageInfo[stage][4]);
        }
        int x = screen.cursorX;
        press(key(Canvas.RIGHT));
        assertEquals(x + 3, screen.cursorX);
        hold(key(Canvas.LEFT), 30);
        hold(key(Canvas.UP), 40);
        assertEquals(0, screen.cursorX);
        assertEquals(0, screen.cursorY);
        hold(key(Canvas.RIGHT), 70);
        hold(key(Canvas.DOWN), 80);
        assertEquals(176 - 14, screen.cursorX);
        assertEquals(208 - 14, screen.cursorY);

        swordTo(153, 73);
        press(key(Canvas.FIRE));
        assertEquals(4, screen.nextScreen);
        swordTo(100, 190);
        press(key(Canvas.FIRE));
        assertEquals(4, screen.nextScreen);
        swordTo(47, 147);
        press(key(Canvas.FIRE));
        assertEquals(1, screen.nextScreen);
        assertEquals(2, screen.stageIndex);
    }
}
