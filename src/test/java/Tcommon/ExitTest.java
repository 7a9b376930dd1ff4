/*
 * Picking row 4 of the main menu clears the game thread at once and, after a pause for the
 * emulator, leaves a different current MIDlet.
 */
package Tcommon;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends EmulatorTest {

    @Test
    public void exitRowEndsTheMIDlet() throws Exception {
        game.state = GameCanvas.STATE_MAIN_MENU;
        game.menuRow = 4;
        press(Canvas.FIRE);
        assertNull(game.gameThread);
        Thread.sleep(300);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
