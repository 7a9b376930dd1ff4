package Tcommon;

import game.ChaserUnit;
import game.MainDisplay;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless host, as the phone would. Before each test the
 * canvas is hidden, which stops the game loop's ticks, so a test ticks the game itself.
 */
public abstract class EmulatorTest {

    protected static TanYYMIDlet midlet;
    protected static MainDisplay game;

    @BeforeClass
    public static void startMIDlet() throws Exception {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "Tcommon.TanYYMIDlet"});
        midlet = (TanYYMIDlet) MIDletBridge.getCurrentMIDlet();
        game = midlet.gameCanvas;
        long end = System.currentTimeMillis() + 10000;
        while (!(game.state == GameCanvas.STATE_MAIN_MENU && game.renderIdle) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Before
    public void freezeLoop() throws Exception {
        game.hideNotify();
        Thread.sleep(100);
        while (game.updating) {
            Thread.yield();
        }
    }

    protected static void press(int gameAction) {
        pressKey(game.getKeyCode(gameAction));
    }

    protected static void pressKey(int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }

    protected static void tick(int times) {
        for (int i = 0; i < times; i++) {
            game.updateGame();
        }
    }

    /** A new game picked from the main menu, at its level dialog (state 6). */
    protected static void newGame() {
        game.state = GameCanvas.STATE_MAIN_MENU;
        game.menuRow = 0;
        press(Canvas.FIRE);
    }

    /** A new game at play (state 1) in an empty round: no obstacles, stores, pickups or enemies. */
    protected static void playEmptyRound() {
        newGame();
        press(Canvas.FIRE);
        game.obstacleCount = 0;
        game.storeCount = 0;
        game.bulletCount = 0;
        game.enemies.removeAllElements();
    }

    protected static void placeHero(int x, int y, int facing) {
        game.hero.reset(x, y, false);
        game.hero.facing = facing;
    }

    protected static ChaserUnit addEnemy(int x, int y) {
        ChaserUnit enemy = new ChaserUnit(game);
        enemy.loadFrames(game.enemyFrames);
        enemy.reset(x, y, true);
        game.enemies.addElement(enemy);
        return enemy;
    }

    /** The displayable on the screen once the emulator has carried out a pending setCurrent. */
    protected static Displayable current() throws InterruptedException {
        Thread.sleep(300);
        return Display.getDisplay(midlet).getCurrent();
    }

    protected static Image screen() {
        Image screen = Image.createImage(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
        game.paint(screen.getGraphics());
        return screen;
    }

    protected static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
