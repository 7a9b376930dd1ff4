/*
 * Entry point that builds the game canvas with this midlet and shows it when the app first starts.
 */
package Tcommon;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import game.MainDisplay;

//UTF-8

public class TanYYMIDlet extends MIDlet {

    public final MainDisplay gameCanvas = new MainDisplay(this, null);

    public void destroyApp(boolean unconditional) {
    }

    void quit() {
        destroyApp(false);
        this.notifyDestroyed();
    }

    public void pauseApp() {
    }

    public void startApp() {			
        // This runs only while nothing is shown yet, so resuming after pauseApp does not start the
        // game loop a second time.
        if (Display.getDisplay(this).getCurrent() == null) {
            Display.getDisplay(this).setCurrent(gameCanvas);
            gameCanvas.startGameLoop();
        }
        
    }
}
