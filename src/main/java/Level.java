/*
 * Builds an AnimatedSprite with six non-looping sequences from levelData, parsed exactly as Enemy
 * parses animData, and selects sequence 0 with mode 0. advance() then only keeps it turned towards
 * screen.hero. loadLevel() must run before frames are used, since it alone creates them.
 */
import javax.microedition.lcdui.Image;

public class Level extends AnimatedSprite {

    public static final int KIND_EMPTY = 0;

    public static final int STATE_CLIMB = 3;

    /**
     * Shares the value 0 with KIND_EMPTY.
     */
    public static final int KIND_NONE = 0;

    public static final int STATE_FALL_LEFT = 4;

    public static final int KIND_SOLID = 1;

    public static final int STATE_RUN = 2;

    /*
     * Each row: looping flag, frame count, then per frame srcX, srcY, width,
     * height, offsetX, offsetY, duration, anchor x, anchor y.
     */
    int[][] levelData = {
        {
        0, 1, 0, 0, 78, 82, 0, 0, 1, 25, 0
        }, {
        0, 1, 78, 0, 78, 82, 0, 0, 1, 25, 0
        }, {
        0, 1, 0, 0, 78, 82, 0, 0, 4, 25, 0
        }, {
        0, 5, 156, 0, 4, 29, 0, 0, 2, 2, 0,
        159, 0, 11, 64, 0, 0, 2, 5, 0,
        170, 0, 19, 102, 0, 0, 2, 10, 0,
        78, 0, 78, 82, 0, 0, 1, 25, 0,
        0, 0, 78, 82, 0, 0, 1, 25, 0
        }, {
        0, 5, 0, 0, 78, 82, 0, 0, 1, 25, 0,
        78, 0, 78, 82, 0, 0, 1, 25, 0,
        170, 0, 19, 102, 0, 0, 2, 10, 0,
        159, 0, 11, 64, 0, 0, 2, 5, 0,
        156, 0, 4, 29, 0, 0, 2, 2, 0
        }, {
        0, 4, 0, 0, 78, 82, 0, 0, 1, 25, 0,
        78, 0, 78, 82, 0, 0, 1, 25, 0,
        0, 0, 78, 82, 0, 0, 1, 25, 0,
        78, 0, 78, 82, 0, 0, 1, 25, 0
        }
    };


    public Level(GameScreen parent) {
        super(parent);
    }


    /**
     * Unlike Enemy.initSprite, it sets no energy, score or reach; with p starting at 1, frame j
     * reads indices 2 + 9j to 10 + 9j.
     */
    public void loadLevel(Image srcImages, int px, int py) {
        x = px;
        y = py;
        image = srcImages;
        spare = levelData.length;
        frames = new AnimationSequence[spare];
        for (int i = 0; i < spare; i++) {
            frames[i] = new AnimationSequence();
            if (levelData[i][0] == 1)
                frames[i].looping = true;
            else
                frames[i].looping = false;
            frames[i].frameCount = levelData[i][1];
            frames[i].height = new int[frames[i].frameCount];
            frames[i].width = new int[frames[i].frameCount];
            frames[i].srcX = new int[frames[i].frameCount];
            frames[i].srcY = new int[frames[i].frameCount];
            frames[i].offsetX = new int[frames[i].frameCount];
            frames[i].offsetY = new int[frames[i].frameCount];
            frames[i].durations = new int[frames[i].frameCount];
            frames[i].anchorX = new int[frames[i].frameCount];
            frames[i].anchorY = new int[frames[i].frameCount];
            int p = 1;
            for (int j = 0; j < frames[i].frameCount; j++) {
                frames[i].srcX[j] = levelData[i][++p];
                frames[i].srcY[j] = levelData[i][++p];
                frames[i].width[j] = levelData[i][++p];
                frames[i].height[j] = levelData[i][++p];
                frames[i].offsetX[j] = levelData[i][++p];
                frames[i].offsetY[j] = levelData[i][++p];
                frames[i].durations[j] = levelData[i][++p];
                frames[i].anchorX[j] = levelData[i][++p];
                frames[i].anchorY[j] = levelData[i][++p];
            }
        }
        select(0, 0);
    }


    /**
     * Equal x counts as transform 1. This method never calls super.advance(), and it reads
     * screen.hero, which must be non-null when it runs.
     */
    public void advance() {
        // face towards the hero
        if (screen.hero.x > x)
            transform = 0;
        else
            transform = 1;
        return;
    }
}
