/*
 * Checks start-up and the loop's lifecycle in the emulator: the canvas shows the main menu with
 * its background and icon, a hidden canvas gets no ticks, showing it resumes them, and pausing
 * then restarting keeps the same loop thread.
 */
package Tcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LifecycleTest extends EmulatorTest {

    @Test
    public void startShowsTheSplashThenTheMainMenu() {
        assertSame(game, Display.getDisplay(midlet).getCurrent());
        assertEquals(GameCanvas.STATE_MAIN_MENU, game.state);
        Image menu = screen();
        assertEquals(pixel(game.backgroundImage, 100, 50), pixel(menu, 100, 50));
        assertEquals(pixel(game.menuIcon, 0, 0), pixel(menu, 18, 104));

        // The effect state draws the small effect image with its top-left at (100, 50); the state
        // is set back so later tests find the menu.
        game.state = GameCanvas.STATE_EFFECT;
        assertEquals(pixel(game.effectImageSmall, 0, 0), pixel(screen(), 100, 50));
        game.state = GameCanvas.STATE_MAIN_MENU;
    }

    @Test
    public void hiddenCanvasDoesNotUpdateAndStartAppAfterPauseKeepsOneLoop() throws Exception {
        int ticks = game.elapsed;
        Thread.sleep(200);
        assertEquals(ticks, game.elapsed);
        game.showNotify();
        Thread.sleep(200);
        assertTrue(game.elapsed > ticks);

        Thread loop = game.gameThread;
        midlet.pauseApp();
        midlet.startApp();
        assertSame(loop, game.gameThread);
    }
}
