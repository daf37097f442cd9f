/*
 * Checks that after start-up the MIDlet's Display shows the GameScreen held in midlet.canvas, on
 * the menu (nextScreen 3) with its music started.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class GameStartTest extends GameHarness {

    @Test
    public void midletShowsTheMainMenuWithTheTitleTune() {
        GameScreen shown = (GameScreen) Display.getDisplay(midlet).getCurrent();
        assertSame(midlet.canvas, shown);
        assertEquals(3, shown.nextScreen);
        assertEquals(Player.STARTED, shown.bgmPlayer.getState());
    }
}
