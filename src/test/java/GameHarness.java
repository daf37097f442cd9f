import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs GameMIDlet under MicroEmulator's Headless launcher and steps a GameScreen the way run()
 * does: one paint on a 176x208 image, then frameCounter++.
 */
public abstract class GameHarness {
    static GameMIDlet midlet;
    GameScreen screen;
    Image display;

    static GameMIDlet startMidlet() throws Exception {
        Headless.main(new String[]{"--appclassloader", "system", "GameMIDlet"});
        GameMIDlet started = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        for (int wait = 0; wait < 500 && Display.getDisplay(started).getCurrent() == null; wait++) {
            Thread.sleep(10);
        }
        return started;
    }

    @Before
    public void setUpGame() throws Exception {
        if (midlet == null) {
            midlet = startMidlet();
        }
        try {
            RecordStore.deleteRecordStore("DARK");
        } catch (RecordStoreNotFoundException e) {
            // nothing saved yet
        }
        display = Image.createImage(176, 208);
        screen = newScreen(midlet);
    }

    @After
    public void stopGameMusic() {
        screen.stopMusic(-1);
    }

    GameScreen newScreen(GameMIDlet owner) {
        GameScreen made = new GameScreen(owner);
        made.random = new Random(3);
        made.stageIndex = 1;
        made.loadMainAssets();
        return made;
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            screen.paint(display.getGraphics());
            screen.frameCounter++;
        }
    }

    int key(int gameAction) {
        return screen.getKeyCode(gameAction);
    }

    void hold(int keyCode, int count) {
        screen.keyPressed(keyCode);
        frames(count);
        screen.keyReleased(keyCode);
    }

    void press(int keyCode) {
        hold(keyCode, 1);
    }

    /** Steps frames until the condition holds, failing after max frames. */
    void until(BooleanSupplier condition, int max) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
            frames(1);
        }
        assertTrue("not reached in " + max + " frames", condition.getAsBoolean());
    }

    void save(int unlocked) {
        screen.unlockedStages = unlocked;
        screen.saveProgress();
    }

    int saved() throws Exception {
        RecordStore store = RecordStore.openRecordStore("DARK", false);
        int unlocked = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
        store.closeRecordStore();
        return unlocked;
    }

    /** From the main menu: start, wait out the map banner, and put the sword on the stage. */
    void openMap(int unlocked) {
        save(unlocked);
        press(key(Canvas.FIRE));
        until(() -> screen.wipeTick == 80, 100);
    }

    void swordTo(int x, int y) {
        while (screen.cursorX < x - 2) hold(key(Canvas.RIGHT), 1);
        while (screen.cursorX > x + 2) hold(key(Canvas.LEFT), 1);
        while (screen.cursorY < y - 2) hold(key(Canvas.DOWN), 1);
        while (screen.cursorY > y + 2) hold(key(Canvas.UP), 1);
    }

    /** Picks the stage on the map and plays its intro until the battle starts. */
    void startStage(int stage, int unlocked) {
        openMap(unlocked);
        int[] spot = screen.stageInfo[stage];
        swordTo(spot[0] + spot[2] / 2, spot[1] + spot[3] / 2);
        press(key(Canvas.FIRE));
        until(() -> screen.screenState == 1, 2000);
    }

    /** Walks the hero right with the key held until x reaches the goal. */
    void walkTo(int x) {
        screen.keyPressed(key(Canvas.RIGHT));
        until(() -> screen.hero.x >= x, 1000);
        screen.keyReleased(key(Canvas.RIGHT));
    }

    /** Pauses the battle with the left soft key, checks that it stands still, and resumes it. */
    void pauseAndResume(IntSupplier position) {
        press(-6);
        assertEquals(6, screen.screenState);
        int before = position.getAsInt();
        hold(key(Canvas.RIGHT), 5);
        assertEquals(before, position.getAsInt());
        press(key(Canvas.FIRE));
        assertEquals(1, screen.screenState);
    }
}
