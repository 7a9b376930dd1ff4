package Tcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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
}
