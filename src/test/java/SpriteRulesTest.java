/*
 * Tests the sprite classes directly on stage 0's assets, without the menu: Enemy2's choices and
 * attacks, the hero's reactions, AnimatedSprite's frame timing and Level's facing. Each test
 * builds enemies with enemy(), which makes them the screen's only enemies, and calls chooseAction,
 * advance, takeHits or strikeEnemies by hand. The hero stands at x 100, y 160, and rolls fixes
 * what screen.random.nextInt returns, so every choice is repeatable.
 */
import java.util.Random;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the sprites follow, on a ground stage loaded by the game. */
public class SpriteRulesTest extends GameHarness {
    Enemy hero;

    @Before
    public void loadGroundStage() {
        screen.stageIndex = 0;
        screen.loadStageAssets();
        hero = screen.hero;
        hero.x = 100;
        hero.y = 160;
        // 39 is the default roll for every draw until a test calls rolls again.
        rolls(39);
    }

    /** Every random draw returns the given values in turn. */
    void rolls(int... values) {
        // Only nextInt() is overridden; the values cycle, so rolls(-40, -3) gives -40, -3, -40 and
        // so on.
        screen.random = new Random() {
            int next;

            public int nextInt() {
                return values[next++ % values.length];
            }
        };
    }

    Enemy2 enemy(int mode, int x, int y) {
        Enemy2 enemy = new Enemy2(screen);
        enemy.setUp(mode == 4 ? screen.bossImage : screen.enemyImage, x, y, mode);
        // Replaces the whole enemies array, so each call leaves just this enemy.
        screen.enemies = new Enemy2[]{enemy};
        return enemy;
    }

    int chosen(int mode, int x, int y) {
        Enemy2 enemy = enemy(mode, x, y);
        enemy.chooseAction();
        return enemy.index;
    }

    @Test
    public void enemiesChooseTheirMoveByRangeAndMode() {
        // With the hero at x 100, y 160, mode 0 picks 4 at 40 ahead, 5 at 100 ahead, 6 at 80
        // behind, 3 at 15 below and 2 at 15 above; mode 1 picks 10 at 30 ahead and 4 at 75.
        assertEquals(4, chosen(0, 140, 160));
        assertEquals(5, chosen(0, 200, 160));
        assertEquals(6, chosen(0, 20, 160));
        assertEquals(3, chosen(0, 140, 175));
        assertEquals(2, chosen(0, 140, 145));
        assertEquals(10, chosen(1, 130, 160));
        assertEquals(4, chosen(1, 175, 160));
        hero.index = Enemy.STATE_STUNNED;
        assertEquals(0, chosen(0, 140, 160));
        rolls(-1);
        assertEquals(5, chosen(0, 200, 160));
        // These rolls turn the 40-ahead choice into 6, while -1 leaves the 100-ahead choice at 5.
        rolls(-40, -3);
        assertEquals(6, chosen(0, 140, 160));
    }

    @Test
    public void modeTwoChargesAnEighthOfTheGapEachTickOfItsLastFrame() {
        Enemy2 charger = enemy(2, 180, 160);
        charger.chooseAction();
        // An eighth of the gap: (100 - 180) / 8 = -10.
        assertEquals(-10, charger.chargeDx);
        while (charger.index == 4) {
            charger.advance();
        }
        assertTrue(charger.x <= 100);

        Enemy2 striker = enemy(0, 140, 160);
        striker.chooseAction();
        while (striker.index == 4) {
            striker.advance();
        }
        assertEquals(140, striker.x);
    }

    @Test
    public void modeOneLaunchesAShipThatStunsTheHero() {
        Enemy2 launcher = enemy(1, 180, 160);
        launcher.chooseAction();
        while (screen.shipState[0] != 2 && launcher.index == 4) {
            launcher.advance();
        }
        assertEquals(2, screen.shipState[0]);
        assertEquals(1, screen.shipDir[0]);
        assertEquals(160, screen.shipX[0]);

        // A ship in state 2 placed 10 pixels past the hero stuns it on the next takeHits.
        screen.shipX[0] = hero.x + 10;
        hero.takeHits();
        assertEquals(Enemy.STATE_STUNNED, hero.index);
    }

    @Test
    public void bossJumpsToAllFourEdgeSpots() {
        for (int spot = 0; spot < 4; spot++) {
            Enemy2 boss = enemy(4, 88, 160);
            boss.firstPhase = false;
            // Every draw returns spot + 4, so spots 0 to 3 use rolls 4 to 7; even spots put the
            // boss above the hero.
            rolls(spot + 4);
            boss.updatePhase();
            assertTrue("spot " + spot + " at " + boss.x, boss.x <= 20 || boss.x >= 156);
            assertEquals(spot % 2 == 0, boss.y < hero.y);
        }
    }

    @Test
    public void fireHitsOnlyEnemiesInReachAhead() {
        Enemy2 ahead = enemy(0, 130, 160);
        Enemy2 behind = new Enemy2(screen);
        behind.setUp(screen.enemyImage, 70, 160, 0);
        Enemy2 far = new Enemy2(screen);
        far.setUp(screen.enemyImage, 165, 160, 0);
        Enemy2 spent = new Enemy2(screen);
        spent.setUp(screen.enemyImage, 120, 155, 0);
        // Cooldown 0 makes the strike finish this enemy, so it goes to STATE_DIE rather than 7.
        spent.cooldown = 0;
        screen.enemies = new Enemy2[]{ahead, behind, far, spent};
        int score = hero.score;
        hero.strikeEnemies(0);
        assertEquals(7, ahead.index);
        assertEquals(Enemy.STATE_DIE, spent.index);
        assertEquals(0, behind.index);
        assertEquals(0, far.index);
        // Only ahead (30 pixels) and spent (20 pixels) are in reach; behind at -30 and far at +65
        // are not, and score rises by just one.
        assertEquals(score + 1, hero.score);
    }

    /** The hero's state after an enemy facing the given way reaches its attack's last frame. */
    int struckBy(int mode, int x, int facing) {
        hero.select(Enemy.STATE_IDLE, 0);
        Enemy2 attacker = enemy(mode, x, hero.y);
        attacker.select(4, 2);
        attacker.frameIndex = attacker.currentFrame.frameCount - 1;
        // With the attacker to the hero's right, transform 1 turns it toward the hero and 0 turns
        // it away.
        attacker.transform = facing;
        hero.takeHits();
        return hero.index;
    }

    @Test
    public void enemyAttacksStunOrKnockTheHeroBack() {
        // Mode 0 reaches 40 pixels but not 60; mode 2 knocks the hero down (STATE_DIE) at 20
        // pixels and misses at 30.
        assertEquals(Enemy.STATE_STUNNED, struckBy(0, 140, 1));
        assertEquals(Enemy.STATE_IDLE, struckBy(0, 140, 0));
        assertEquals(Enemy.STATE_IDLE, struckBy(0, 160, 1));
        assertEquals(Enemy.STATE_DIE, struckBy(2, 120, 1));
        assertEquals(Enemy.STATE_IDLE, struckBy(2, 130, 1));
    }

    void sufferUntilIdle(int state, int sequence) {
        screen.enemies = new Enemy2[0];
        hero.select(state, sequence);
        while (hero.index == state) {
            hero.advance();
        }
    }

    @Test
    public void heroLosesEnergyAndIsKnockedBackWithinTheSection() {
        sufferUntilIdle(Enemy.STATE_DIE, Enemy.STATE_GUARD);
        // Knockback lowers energy to 90 and moves x from 100 to 71, 29 pixels back; from x 10 it
        // stops at cameraMinX.
        assertEquals(90, hero.energy);
        assertEquals(71, hero.x);
        hero.x = 10;
        sufferUntilIdle(Enemy.STATE_DIE, Enemy.STATE_GUARD);
        assertEquals(screen.cameraMinX, hero.x);

        sufferUntilIdle(Enemy.STATE_STUNNED, Enemy.STATE_TURN);
        // The stun costs 15 more, 90 to 75; at zero energy it ends in STATE_DEFEAT rather than
        // idle.
        assertEquals(75, hero.energy);
        assertEquals(Enemy.STATE_IDLE, hero.index);
        hero.energy = 0;
        sufferUntilIdle(Enemy.STATE_STUNNED, Enemy.STATE_TURN);
        assertEquals(Enemy.STATE_DEFEAT, hero.index);
    }

    @Test
    public void framesLastTheirDurationAndMirroredSpritesMoveBackwards() {
        AnimationSequence walk = new AnimationSequence();
        walk.frameCount = 2;
        walk.srcX = walk.srcY = walk.width = walk.height = walk.anchorX = walk.anchorY = new int[2];
        walk.offsetX = new int[]{2, 0};
        walk.offsetY = new int[2];
        walk.durations = new int[]{2, 3};
        AnimatedSprite sprite = new AnimatedSprite(screen);
        sprite.frames = new AnimationSequence[]{walk};
        sprite.select(1, 0);
        // Frame 0 lasts 2 ticks, so the first advance stays on it and the second reaches frame 1,
        // with offsetX 2 having moved the sprite to x 4.
        sprite.advance();
        assertEquals(0, sprite.frameIndex);
        sprite.advance();
        assertEquals(1, sprite.frameIndex);
        assertEquals(4, sprite.x);
        sprite.advance();
        sprite.advance();
        assertFalse(sprite.isRunning());
        sprite.advance();
        sprite.advance();
        assertEquals(1, sprite.frameIndex);
        assertTrue(sprite.isRunning());
        sprite.select(2, 0);
        assertEquals(1, sprite.frameIndex);

        // Looping wraps frame 1 back to 0; with transform 1 the offset is subtracted, so x 50
        // becomes 48.
        walk.looping = true;
        sprite.advance();
        assertEquals(0, sprite.frameIndex);
        sprite.transform = 1;
        sprite.x = 50;
        sprite.advance();
        assertEquals(48, sprite.x);
    }

    @Test
    public void levelSpriteTurnsToFaceTheHero() {
        Level level = new Level(screen);
        level.loadLevel(screen.bossImage, 100, 160);
        hero.x = 150;
        level.advance();
        // Transform is 0 while the hero is to the right, and 1 when the hero is level with or left
        // of the sprite at 100.
        assertEquals(0, level.transform);
        hero.x = 100;
        level.advance();
        assertEquals(1, level.transform);
        hero.x = 40;
        level.advance();
        assertEquals(1, level.transform);
    }
}
