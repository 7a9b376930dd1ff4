package Tcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest extends EmulatorTest {

    @Test
    public void continueReturnsToTheDialogTheMenuWasOpenedFrom() throws Exception {
        newGame();
        pressKey(-6);
        assertEquals(GameCanvas.STATE_MENU, game.state);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_STATUS, game.state);
        assertSame(game, current());
    }

    @Test
    public void rightSoftKeyInPlayOpensTheExitDialog() {
        playEmptyRound();
        pressKey(-7);
        assertEquals(GameCanvas.STATE_EXIT_CONFIRM, game.state);
        assertEquals(0x660066, pixel(screen(), 40, 90));
        assertTrue(game.exitConfirmYes);
        press(Canvas.RIGHT);
        assertFalse(game.exitConfirmYes);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_HINT, game.state);

        pressKey(-7);
        assertTrue(game.exitConfirmYes);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_MAP_VIEW, game.state);
    }
}
