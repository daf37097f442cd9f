/*
 * Works the main menu with the arrow keys and fire. The hand wraps over four items: the second
 * toggles the music, the third opens help until the right soft key is pressed, and the fourth
 * destroys the MIDlet, either from the menu or from the pause menu reached with the left soft key.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MenuTest extends GameHarness {

    @Test
    public void handWrapsAroundTheFourItems() {
        frames(1);
        assertEquals(0, screen.menuIndex);
        press(key(Canvas.UP));
        // UP from item 0 wraps to the last item, 3.
        assertEquals(3, screen.menuIndex);
        press(key(Canvas.DOWN));
        assertEquals(0, screen.menuIndex);
        press(key(Canvas.DOWN));
        assertEquals(1, screen.menuIndex);
    }

    /** Fires on the sound item twice, checking the tune stops and plays again. */
    void toggleSound() {
        Player playing = screen.bgmPlayer;
        press(key(Canvas.FIRE));
        assertFalse(screen.soundOn);
        assertNull(screen.bgmPlayer);
        // Turning sound off closes the old player and clears bgmPlayer, so turning it on must
        // assign a started player again.
        assertEquals(Player.CLOSED, playing.getState());
        press(key(Canvas.FIRE));
        assertTrue(screen.soundOn);
        assertEquals(Player.STARTED, screen.bgmPlayer.getState());
    }

    @Test
    public void soundItemTurnsTheMusicOffAndOn() {
        press(key(Canvas.DOWN));
        toggleSound();
        press(key(Canvas.UP));
        startStage(0, 1);
        // -6 is the left soft key, which pauses the battle; DOWN then reaches the pause menu's
        // sound item.
        press(-6);
        press(key(Canvas.DOWN));
        toggleSound();
    }

    @Test
    public void helpOpensAndTheRightSoftKeyLeavesIt() {
        press(key(Canvas.DOWN));
        press(key(Canvas.DOWN));
        press(key(Canvas.FIRE));
        assertEquals(8, screen.nextScreen);
        press(key(Canvas.FIRE));
        assertEquals(8, screen.nextScreen);
        // -7 is the right soft key.
        press(-7);
        assertEquals(3, screen.nextScreen);
    }

    void playOn(GameMIDlet owner) {
        screen.stopMusic(-1);
        screen = newScreen(owner);
    }

    @Test
    public void exitItemDestroysTheMidlet() throws Exception {
        // Exit destroys its MIDlet, so this test starts its own MIDlet rather than using the
        // shared one the other tests reuse.
        GameMIDlet fromMenu = startMidlet();
        playOn(fromMenu);
        assertNotNull(MIDletBridge.getMIDletContext(fromMenu));
        press(key(Canvas.UP));
        press(key(Canvas.FIRE));
        assertNull(MIDletBridge.getMIDletContext(fromMenu));

        GameMIDlet fromPause = startMidlet();
        playOn(fromPause);
        startStage(0, 1);
        press(-6);
        press(key(Canvas.UP));
        assertNotNull(MIDletBridge.getMIDletContext(fromPause));
        press(key(Canvas.FIRE));
        assertNull(MIDletBridge.getMIDletContext(fromPause));
    }
}
