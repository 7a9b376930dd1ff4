/*
 * Plays rounds by hand on the frozen canvas: each test builds a state, mostly an emptied round
 * with the hero and enemies at chosen points, then holds or presses keys and calls updateGame a
 * counted number of times. Positions, facings, scores, lives, clips and states are read straight
 * from the game's fields.
 */
package Tcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.ChaserUnit;
import game.MainDisplay;
import game.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PlayTest extends EmulatorTest {

    /**
     * The key stays down over the ticks, so each update made while it is held moves or turns the
     * hero.
     */
    private static void walk(int gameAction, int ticks) {
        game.keyPressed(game.getKeyCode(gameAction));
        tick(ticks);
        game.keyReleased(game.getKeyCode(gameAction));
    }

    /** Fires at an enemy straight ahead of the hero at (80, 100) facing 0, and lets the shot end. */
    private static void shootOneEnemy() {
        // The enemy 25 pixels ahead is within reach of a shot, and three ticks let the shot
        // finish.
        placeHero(80, 100, 0);
        addEnemy(80, 75);
        press(Canvas.FIRE);
        tick(3);
    }

    @Test
    public void newGameBuildsTheFirstRoundBehindTheLevelDialog() {
        // Every edge is first set to single, so finding exactly two non-none edges afterwards
        // shows newGame rewrote all four.
        Arrays.fill(game.edgeTypes, MainDisplay.EDGE_TYPE_SINGLE);
        newGame();
        assertEquals(GameCanvas.STATE_LEVEL_START, game.state);
        assertEquals(5, game.lives);
        assertEquals(0, game.score);
        assertEquals(0, game.levelNumber);
        assertEquals(5, game.hero.shots);
        assertEquals(1, game.hero.clips);
        int openEdges = 0;
        for (int i = 0; i < 4; i++) {
            openEdges += game.edgeTypes[i] != MainDisplay.EDGE_TYPE_NONE ? 1 : 0;
        }
        assertEquals(2, openEdges);
        assertEquals(MainDisplay.EDGE_TYPE_DOUBLE, game.edgeTypes[game.heroEdge]);
        assertEquals(6, game.obstacleCount);
        assertTrue(game.storeCount >= 2 && game.storeCount <= 3);
        assertEquals(1, game.enemies.size());
        Image screen = screen();
        assertEquals(0x660066, pixel(screen, 61, 64));
        assertEquals(pixel(game.softKeyIcon, 0, 0), pixel(screen, 3, 195));

        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_PLAYING, game.state);
    }

    /**
     * Two points are too close only when within MIN_GAP on both axes at once, so they may line up
     * on one axis; each pair is checked once, with k below j.
     */
    private static void assertApart(Point[] points, int count) {
        for (int j = 0; j < count; j++) {
            for (int k = 0; k < j; k++) {
                assertFalse(Math.abs(points[j].x - points[k].x) < MainDisplay.MIN_GAP
                        && Math.abs(points[j].y - points[k].y) < MainDisplay.MIN_GAP);
            }
        }
    }

    @Test
    public void everyRoundPlacesItsObstaclesAndStoresApart() {
        for (int round = 0; round < 30; round++) {
            newGame();
            assertApart(game.obstacles, game.obstacleCount);
            assertApart(game.stores, game.storeCount);
        }
    }

    @Test
    public void heroWalksAlongHisFacingAndTurnsThroughEight() {
        playEmptyRound();
        placeHero(80, 100, 0);
        // One tick of UP at facing 0 moves the hero 4 pixels, y 100 to 96; two ticks of DOWN back
        // him to 104.
        walk(Canvas.UP, 1);
        assertEquals(96, game.hero.position.y);
        walk(Canvas.DOWN, 2);
        assertEquals(104, game.hero.position.y);
        // A turn step takes two ticks: RIGHT for 2 ticks moves facing 0 to 1, LEFT for 4 goes 1,
        // 0, 7, wrapping below 0; x stays 80.
        walk(Canvas.RIGHT, 2);
        assertEquals(1, game.hero.facing);
        walk(Canvas.LEFT, 4);
        assertEquals(7, game.hero.facing);
        assertEquals(80, game.hero.position.x);
    }

    @Test
    public void storesAndObstaclesBlockTheWay() {
        playEmptyRound();
        game.storeCount = 1;
        game.storeTypes[0] = 0;
        // The store at (80, 60) stops the hero at y 82 from stepping to 78; an obstacle there
        // stops him at 72.
        game.stores[0].setPosition(80, 60);
        placeHero(80, 82, 0);
        walk(Canvas.UP, 1);
        assertEquals(82, game.hero.position.y);

        game.storeCount = 0;
        game.obstacleCount = 1;
        game.obstacleTypes[0] = 0;
        game.obstacles[0].setPosition(80, 60);
        placeHero(80, 72, 0);
        walk(Canvas.UP, 1);
        assertEquals(72, game.hero.position.y);
    }

    @Test
    public void edgeWallsBlockExceptAtTheirGaps() {
        playEmptyRound();
        game.edgeTypes[3] = MainDisplay.EDGE_TYPE_NONE;
        // Facing 6 with UP moves x down by 4; a none edge blocks the step from 8, while a double
        // edge lets it through at y 100 but not at y 20, outside its gap.
        placeHero(8, 100, 6);
        walk(Canvas.UP, 1);
        assertEquals(8, game.hero.position.x);

        game.edgeTypes[3] = MainDisplay.EDGE_TYPE_DOUBLE;
        walk(Canvas.UP, 1);
        assertEquals(4, game.hero.position.x);

        placeHero(8, 20, 6);
        walk(Canvas.UP, 1);
        assertEquals(8, game.hero.position.x);
    }

    @Test
    public void checkWinCountsEveryEdgeButTheEntry() {
        playEmptyRound();
        // Edge 3 is the entry, so x -8 does not win; x 160 and y 192 win as edges 1 and 2 while y
        // 191 does not, and each win makes that edge the new heroEdge, so the corner (-8, -8) then
        // wins as edge 3.
        game.heroEdge = 3;
        placeHero(-8, 100, 0);
        assertFalse(game.checkWin());
        placeHero(160, 100, 0);
        assertTrue(game.checkWin());
        assertEquals(1, game.heroEdge);
        placeHero(80, 191, 0);
        assertFalse(game.checkWin());
        placeHero(80, 192, 0);
        assertTrue(game.checkWin());
        assertEquals(2, game.heroEdge);
        placeHero(-8, -8, 0);
        assertTrue(game.checkWin());
        assertEquals(3, game.heroEdge);
    }

    @Test
    public void shotKillsEnemiesInTheLineOfFireWithinRange() {
        playEmptyRound();
        // The enemy 25 ahead is hit, shown by its attacking flag; those 30 behind and 60 ahead are
        // not, and the shot spends one of five shots for 100 points.
        placeHero(80, 100, 0);
        ChaserUnit ahead = addEnemy(80, 75);
        ChaserUnit behind = addEnemy(80, 130);
        ChaserUnit far = addEnemy(80, 40);
        press(Canvas.FIRE);
        tick(1);
        assertTrue(ahead.attacking);
        assertFalse(behind.attacking);
        assertFalse(far.attacking);
        assertEquals(100, game.score);
        assertEquals(4, game.hero.shots);
    }

    @Test
    public void oneShotScoresDoubleForEachFurtherKillUpTo800() {
        // Enemies lined up 5 pixels apart from y 75 give totals 100, 200, 400, 800 and 800 for one
        // to five kills; each loop restarts at score 0.
        long[] scores = {100, 200, 400, 800, 800};
        for (int kills = 1; kills <= 5; kills++) {
            playEmptyRound();
            placeHero(80, 100, 0);
            for (int i = 0; i < kills; i++) {
                addEnemy(80, 75 - 5 * i);
            }
            press(Canvas.FIRE);
            tick(1);
            assertEquals(scores[kills - 1], game.score);
        }
    }

    @Test
    public void withNoShotsLeftNothingIsFired() {
        playEmptyRound();
        placeHero(80, 100, 0);
        ChaserUnit ahead = addEnemy(80, 75);
        game.hero.shots = 0;
        press(Canvas.FIRE);
        tick(1);
        assertEquals(0, game.hero.shots);
        assertEquals(Unit.idleState, game.hero.state);
        assertFalse(ahead.attacking);
    }

    @Test
    public void reloadSpendsAClipAndDoesNothingWithoutOne() {
        playEmptyRound();
        game.hero.shots = 2;
        // Key 1 turns 2 shots back into 5 using the one clip; with no clip left it changes
        // nothing.
        pressKey(Canvas.KEY_NUM1);
        assertEquals(5, game.hero.shots);
        assertEquals(0, game.hero.clips);
        game.hero.shots = 2;
        pressKey(Canvas.KEY_NUM1);
        assertEquals(2, game.hero.shots);
        assertEquals(0, game.hero.clips);
    }

    @Test
    public void walkingOverAPickupAddsAClip() {
        playEmptyRound();
        game.bulletCount = 1;
        // Two ticks of UP take the hero from y 100 to 92, onto the pickup at y 90.
        game.bullets[0].setPosition(80, 90);
        placeHero(80, 100, 0);
        walk(Canvas.UP, 2);
        assertEquals(2, game.hero.clips);
    }

    @Test
    public void enemiesWaitThenChaseAndACatchCostsALife() {
        playEmptyRound();
        game.obstacleCount = 1;
        game.obstacleTypes[0] = 0;
        game.obstacles[0].setPosition(120, 150);
        game.entryPosition.setPosition(20, 30);
        placeHero(60, 60, 0);
        // On the first tick the enemy 80 below stays put while the one 30 below closes 3 pixels,
        // 90 to 87.
        ChaserUnit waiting = addEnemy(60, 140);
        ChaserUnit chaser = addEnemy(60, 90);
        tick(1);
        assertEquals(140, waiting.position.y);
        assertEquals(87, chaser.position.y);
        // The chaser catches the hero within 20 ticks and holds him; 16 more ticks take a life,
        // return the hero to the entry point (20, 30) and move both enemies to the asserted
        // places.
        for (int i = 0; i < 20 && !game.hero.attacking; i++) {
            tick(1);
        }
        assertEquals(Unit.holdState, game.hero.state);
        tick(16);
        assertEquals(4, game.lives);
        assertEquals(20, game.hero.position.x);
        assertEquals(30, game.hero.position.y);
        assertFalse(game.hero.attacking);
        assertEquals(132, waiting.position.x);
        assertEquals(165, chaser.position.y);
    }

    @Test
    public void everyFiveThousandPointsGivesALife() {
        playEmptyRound();
        // 4800 plus one 100-point kill is 4900, under 5000; the second kill reaches 5000, adds a
        // life and moves the mark up by 5000.
        game.score = 4800;
        shootOneEnemy();
        assertEquals(5, game.lives);
        shootOneEnemy();
        assertEquals(5000, game.score);
        assertEquals(6, game.lives);
        assertEquals(10000, game.nextLifeScore);
    }

    @Test
    public void leavingThroughAnotherEdgesGapStartsTheNextLevelFromTheOppositeEdge() {
        playEmptyRound();
        game.heroEdge = 3;
        // Edge 1 is opened in both the live and the saved edge arrays; one step at facing 2 takes
        // x from 157 to 161, past the 160 line.
        game.edgeTypes[1] = game.savedEdgeTypes[1] = MainDisplay.EDGE_TYPE_DOUBLE;
        placeHero(157, 100, 2);
        walk(Canvas.UP, 1);
        assertEquals(GameCanvas.STATE_LEVEL_CLEAR, game.state);

        // Level 1 has one more enemy than level 0, and the hero enters at x 0 from edge 3,
        // opposite edge 1, which is opened as double.
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_LEVEL_START, game.state);
        assertEquals(1, game.levelNumber);
        assertEquals(2, game.enemies.size());
        assertEquals(3, game.heroEdge);
        assertEquals(0, game.hero.position.x);
        assertEquals(MainDisplay.EDGE_TYPE_DOUBLE, game.edgeTypes[3]);
    }

    @Test
    public void endKeyPausesAndFireResumes() {
        playEmptyRound();
        placeHero(80, 100, 0);
        pressKey(-11);
        assertEquals(GameCanvas.STATE_PAUSED, game.state);
        walk(Canvas.UP, 3);
        assertEquals(100, game.hero.position.y);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_PLAYING, game.state);
        assertEquals(10, game.elapsed);
    }

    @Test
    public void shotsKillsCatchesAndResultsPlayByPriority() {
        final List<Integer> priorities = new ArrayList<Integer>();
        game.soundPlayer = new SoundPlayer() {
            public void playWithPriority(int priority, byte[] melody) {
                priorities.add(priority);
                super.playWithPriority(priority, melody);
            }
        };
        playEmptyRound();
        // Expected order: 1 and 2 from the shot and the kill, 3 from the catch by the enemy beside
        // the hero, 4 from leaving through edge 1 at x 160.
        shootOneEnemy();
        addEnemy(82, 102);
        tick(1);
        game.heroEdge = 3;
        placeHero(160, 100, 0);
        tick(1);
        assertEquals(Arrays.asList(1, 2, 3, 4), priorities);
    }
}
