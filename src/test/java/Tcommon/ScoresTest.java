/*
 * Tests the five-entry high score table kept in the record store top5, deleted before each test so
 * the default table loads: a too-low final score goes to the game over screen, a higher one is
 * placed and shown, and a tie ranks below the equal entry.
 */
package Tcommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;

public class ScoresTest extends EmulatorTest {

    private static final long[] DEFAULT_TABLE = {20000, 15000, 10000, 5000, 3000};

    @Before
    public void emptyRecordStore() throws Exception {
        try {
            RecordStore.deleteRecordStore("top5");
        } catch (RecordStoreNotFoundException e) {
        }
    }

    private static void loseTheLastLifeWithScore(long score) {
        playEmptyRound();
        // With one life, an enemy two pixels off the hero and 17 ticks cover the catch and its
        // hold, ending the game.
        game.lives = 1;
        game.score = score;
        placeHero(60, 60, 0);
        addEnemy(62, 62);
        tick(17);
    }

    @Test
    public void gameOverEntersAScoreThatBeatsAnEntry() {
        loseTheLastLifeWithScore(100);
        assertEquals(GameCanvas.STATE_GAME_OVER, game.state);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_MAIN_MENU, game.state);

        // 12000 ranks third, between 15000 and 10000, pushing 3000 off the end.
        loseTheLastLifeWithScore(12000);
        assertEquals(GameCanvas.STATE_HIGH_SCORES, game.state);
        assertArrayEquals(new long[]{20000, 15000, 12000, 10000, 5000}, game.topScores);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_MAIN_MENU, game.state);
    }

    @Test
    public void rankingsRowShowsTheDefaultTable() {
        game.state = GameCanvas.STATE_MAIN_MENU;
        game.menuRow = 2;
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_HIGH_SCORES, game.state);
        assertArrayEquals(DEFAULT_TABLE, game.topScores);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_MAIN_MENU, game.state);
    }

    @Test
    public void aTieDoesNotDisplaceAndTheFifthDropsOffTheStoredTable() {
        game.state = GameCanvas.STATE_GAME_OVER;
        // A score equal to the last entry, 3000, is not placed and the state stays; 15000 goes
        // below the existing 15000.
        game.updateTopScores(3000);
        assertArrayEquals(DEFAULT_TABLE, game.topScores);
        assertEquals(GameCanvas.STATE_GAME_OVER, game.state);

        game.updateTopScores(15000);
        long[] placed = {20000, 15000, 15000, 10000, 5000};
        assertArrayEquals(placed, game.topScores);
        assertEquals(GameCanvas.STATE_HIGH_SCORES, game.state);
        // Zeroing the table in memory and adding 0 brings back the placed table, so the stored
        // copy, without 3000, is reread.
        Arrays.fill(game.topScores, 0);
        game.updateTopScores(0);
        assertArrayEquals(placed, game.topScores);
    }
}
