/*
 * Drives the menus by key presses on the frozen canvas: the five-row main menu, the help and about
 * forms, the four-row in-game menu on the left soft key (code -6) and the exit dialog on the right
 * soft key (code -7).
 */
package Tcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

public class MenuTest extends EmulatorTest {

    @Test
    public void mainMenuCursorWrapsOverFiveRows() {
        game.state = GameCanvas.STATE_MAIN_MENU;
        game.menuRow = 0;
        // UP from row 0 wraps to row 4, and DOWN from 4 wraps back to 0.
        press(Canvas.UP);
        assertEquals(4, game.menuRow);
        press(Canvas.DOWN);
        assertEquals(0, game.menuRow);
        press(Canvas.DOWN);
        assertEquals(1, game.menuRow);
    }

    @Test
    public void helpAndAboutFormsGoBackToTheGame() throws Exception {
        // Rows 1 and 3 each open a HelpForm, with 4 items and 1 item; current() waits for the
        // emulator to show it.
        for (int row = 1; row <= 3; row += 2) {
            game.state = GameCanvas.STATE_MAIN_MENU;
            game.menuRow = (short) row;
            press(Canvas.FIRE);
            HelpForm form = (HelpForm) current();
            assertEquals(row == 1 ? 4 : 1, form.size());
            form.commandAction(form.backCommand, form);
            assertSame(game, current());
        }
    }

    @Test
    public void inGameMenuWrapsPicksAndCloses() {
        playEmptyRound();
        pressKey(-6);
        assertEquals(GameCanvas.STATE_GAME_MENU, game.state);
        int rowHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL).getHeight() + 2;
        // The four rows sit at the bottom of the screen and the icon is centred on a row: an icon
        // 4 pixels taller than a row starts 2 pixels above the top row.
        int iconTop = GameCanvas.SCREEN_HEIGHT - 4 * rowHeight - (game.menuIcon.getHeight() - rowHeight) / 2;
        assertEquals(pixel(game.menuIcon, 0, 0), pixel(screen(), 3, iconTop + 1));
        press(Canvas.UP);
        assertEquals(3, game.menuCursor);
        press(Canvas.DOWN);
        assertEquals(0, game.menuCursor);
        pressKey(-7);
        assertEquals(GameCanvas.STATE_PLAYING, game.state);

        // Two DOWNs reach row 2, and the left soft key picks it, opening the rankings; the same
        // key there comes back to this menu.
        pressKey(-6);
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        pressKey(-6);
        assertEquals(GameCanvas.STATE_RANK, game.state);
        pressKey(-6);
        assertEquals(GameCanvas.STATE_GAME_MENU, game.state);
        press(Canvas.FIRE);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_PLAYING, game.state);

        pressKey(-6);
        press(Canvas.UP);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_MAIN_MENU, game.state);
    }

    @Test
    public void continueReturnsToTheDialogTheMenuWasOpenedFrom() throws Exception {
        newGame();
        pressKey(-6);
        assertEquals(GameCanvas.STATE_GAME_MENU, game.state);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_LEVEL_START, game.state);
        assertSame(game, current());
    }

    @Test
    public void rightSoftKeyInPlayOpensTheExitDialog() {
        playEmptyRound();
        pressKey(-7);
        assertEquals(GameCanvas.STATE_EXIT_CONFIRM, game.state);
        // 0x660066 is the colour read inside the dialog at (40, 90).
        assertEquals(0x660066, pixel(screen(), 40, 90));
        assertTrue(game.exitConfirmYes);
        press(Canvas.RIGHT);
        assertFalse(game.exitConfirmYes);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_PLAYING, game.state);

        // Reopening selects Yes again, so FIRE now leaves for the main menu.
        pressKey(-7);
        assertTrue(game.exitConfirmYes);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_MAIN_MENU, game.state);
    }
}
