/*
 * Runs a game on a full-screen canvas with its own loop thread, draws each frame according to the
 * state code, and keeps a five-entry high-score table in a record store. run repeats requestFrame,
 * the subclass's updateGame, then repaint, for as long as gameThread still refers to the running
 * thread. paint chooses a screen from state; for in-game states it draws the subclass's drawGame,
 * then a dialog and the menu overlay. handleKey moves between in-game states, the game menu and
 * the rank view, saving the state to return to in previousState. The midlet and previous screen
 * are static, so init on one canvas sets them for every canvas.
 */
package Tcommon;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public abstract class GameCanvas extends FullCanvas
        implements Runnable {

    public final static long FRAME_DELAY_MS = 20;
    /**
     * State codes held in state; any code not named in paint's outer switch (playing, paused,
     * level start or clear, game over, exit confirm, game menu, rank) falls to its default branch
     * and draws the game scene with overlays.
     */
    public final static byte

            STATE_EFFECT = 5, STATE_GAME_OVER = 4, STATE_EXIT_CONFIRM = 9,
            STATE_GAME_MENU = 15, STATE_RANK = 16, STATE_MAIN_MENU = 8, STATE_LOADING = 0, STATE_PAUSED = 2, STATE_PLAYING = 1, STATE_HIGH_SCORES = 7,
            STATE_LEVEL_START = 6, STATE_LEVEL_CLEAR = 3;

    /**
     * Target milliseconds per loop pass; run waits out whatever part of it a frame did not use.
     */
    protected int frameDelay;
    /**
     * Starting in STATE_EFFECT makes the first paints show the title effect images.
     */
    public short state = STATE_EFFECT;//游戏开始
    protected short levelNumber;
    public Image titleImage;   //标题图片
    protected static TanYYMIDlet midlet;
    /**
     * Frames painted during the most recent window of just over one second, as counted by run.
     */
    protected long fps;
    protected long fpsWindowStart;
    protected long frameCount;
    public long lastFrameTime;


    protected long prevFrameMs;
    /**
     * Shared by all canvases, so init on any one of them sets the screen that resumePreviousScreen
     * shows.
     */
    protected static Displayable previousScreen;
    /**
     * Advanced only when drawRankings checks the highlighted row, and reset by updateTopScores so
     * blinking restarts in step.
     */
    public long blinkTick = 0;
    public Random random;
    /**
     * State restored when the game menu or the rank view closes.
     */
    public short previousState;
    /**
     * True only while run is inside updateGame.
     */
    protected boolean updating;
    protected Timer timer;
    /**
     * Rank index written by the latest updateTopScores: -1 when the score ranked nowhere, -6 after
     * a failure; neither value matches a row, so no row blinks.
     */
    private short highlightRank;
    /**
     * Counts paints of dialog states and stops at 200.
     */
    public short animTimer;
    public long score = 0;
    /**
     * requestFrame sets this and waits; a second wait happens only if another thread sets it true
     * again during the first.
     */
    public boolean repaintPending;
    /**
     * Highest score first; filled and rewritten by updateTopScores.
     */
    public long[] topScores = new long[5];    //排名
    public short lives;
    /**
     * drawMenu sizes the popup from the six-character last entry, the longest here.
     */
    public String menuItems[] = {"继续游戏", "游戏帮助", "排行榜", "返回到主菜单"};
    public int menuCursor;
    public long nextLifeScore = 0;

    {
        // Instance initializers run before the constructor body, so these values are already in
        // place when it runs.
        menuRow = 0;
        previousState = 0;
    }

 /**
  * Drawing target for backBuffer; createBuffers only creates it when the display is not double
  * buffered.
  */
 public Graphics backGraphics;
     /**
      * Chooses which of the two exit dialog labels drawExitDialog redraws in yellow.
      */
     protected boolean exitConfirmYes;
    public SoundPlayer soundPlayer;
    protected Image backBuffer, menuCursorImage, backgroundImage;
    public Image softKeyIcon, menuIcon;


    /**
     * Written by hideNotify and showNotify; while true, run skips updates in every state but
     * loading.
     */
    public boolean hidden;
    /**
     * While true, requestFrame returns at once; init clears it and requestFrame sets it again
     * after one forced paint.
     */
    public boolean renderIdle = true;
    /**
     * Stops run's repaint and frame counting, but updateGame still runs.
     */
    public boolean paintDisabled;
    /**
     * Amount scrollEffect adds to fadeLevel on each call.
     */
    public short scrollStep;//效果滚动调用
    /**
     * Picks the title effect image: above 30 the large one, from 1 to 30 the small one, otherwise
     * none.
     */
    public short fadeLevel;//效果设置
    public Image effectImageSmall,effectImageLarge, effectImageUnused;

    public final static short EXTRA_LIFE_SCORE = 5000;
    public static final short[] SCORE_STEPS = new short[]{0, 100, 200, 400, 800};


    /**
     * Logical screen size used to anchor the menu and clip the rank view; paint's other clips use
     * the same 176 by 208 as literals.
     */
    public final static int SCREEN_HEIGHT = 208, SCREEN_WIDTH = 176;
    public final static byte TILE_GAP = 10, BORDER_SIZE = 80;
    public final static byte MARGIN_NONE = 0, MARGIN_SMALL = 4, MARGIN_LARGE = 8, MARGIN_MEDIUM = 5;

    /**
     * This resets the shared static midlet and previousScreen, so init must run before
     * resumePreviousScreen or quit on any canvas.
     */
    public GameCanvas() {
        exitConfirmYes = true;
        midlet = null;
        frameDelay = 20;
        previousScreen = null;
    }

    public abstract void loadResources()
            throws IOException;


    /**
     * Reads the WAV file twice: the first pass skips the four-byte RIFF tag and takes the chunk
     * size, and adding 8 for the tag and size fields gives the whole file length. Size bytes 0x24,
     * 0x08, 0, 0 give 36 + 2048 = 2084, so 2092 bytes are read. Returns null if anything fails.
     */
    public Sound loadSound(String string) {

        Sound s = null;
        try {
            DataInputStream in = new DataInputStream(Class.forName("Tcommon.TanYYMIDlet").getResourceAsStream(string));
            in.readInt();

            // Read byte by byte because readInt is big-endian while the WAV size field is
            // little-endian.
            int m0 = in.read();
            int m1 = in.read();
            int m2 = in.read();
            int m3 = in.read();
            int length = (m0 << 0) + (m1 << 8) + (m2 << 16) + (m3 << 24) + 8;

            // Reopened because the first eight bytes are already consumed and the Sound needs the
            // complete file, header included.
            in.close();
            in = new DataInputStream(Class.forName("Tcommon.TanYYMIDlet").getResourceAsStream(string));
            byte[] array = new byte[length];
            in.readFully(array, 0, length);
            in.close();
            s = new Sound(array, Sound.FORMAT_WAV);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return s;
    }

    /**
     * Both labels are drawn in white first, then the chosen one is drawn again in yellow on top.
     */
    public void drawExitDialog(Graphics graphics) {//退出游戏的勾选

        graphics.setColor(102,0,102);
        graphics.fillRect(34, 84, 116, 59);
        graphics.setColor(255,255,255);
        graphics.drawRect(36, 86, 111, 54);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("退出游戏吗？", 60, 91, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("确定", 41, 126, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("取消", 120, 126, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(255,255,0);
        if (exitConfirmYes) {
           graphics.drawString("确定", 41, 126, Graphics.LEFT | Graphics.TOP);
        } else {
           graphics.drawString("取消", 120, 126, Graphics.LEFT | Graphics.TOP);
        }
    }

    public void drawEffectImage(Graphics g) {//进入游戏时候的 标题模拟闪光
        if (fadeLevel > 30) {
                g.drawImage(effectImageLarge, 0, 0, Graphics.TOP | Graphics.LEFT);

        } else if (fadeLevel > 0) {

                g.drawImage(effectImageSmall, 0,0, Graphics.TOP | Graphics.LEFT);


        }
    }

    public abstract void drawGame(Graphics graphics);

    /**
     * Also counts animTimer toward 200 on each call; paint does not count it again for game over.
     */
    public void drawGameOver(Graphics graphics) {//游戏结束

        //绘制对话框
        if (animTimer < 200)
        {
            animTimer++;
        }



        graphics.setColor(102,0,102);
        graphics.fillRect(54, 90, 70, 32);

        graphics.setColor(255,255,255);
        graphics.drawRect(56, 93, 64,26);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("游戏结束", 65, 99, Graphics.LEFT | Graphics.TOP);



    }


    /**
     * The level is shown one-based: levelNumber 0 gives "第1关结束". paint counts animTimer for this
     * state after calling it.
     */
    public void drawWinDialog(Graphics graphics) {
        //绘制对话框
        graphics.setColor(102,0,102);
        graphics.fillRect(70, 70, 50, 32);
        graphics.setColor(255,255,255);
        graphics.drawRect(72, 73, 45, 26);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("  胜利", 75, 79, Graphics.LEFT | Graphics.TOP);

        graphics.setColor(102,0,102);
        graphics.fillRect(60, 120, 70, 32);
        graphics.setColor(255,255,255);
        graphics.drawRect(62, 123, 66,26);
         graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));


        graphics.setColor(255, 255, 255);

        graphics.drawString(" 第" + (levelNumber + 1) + "关结束", 65, 130, Graphics.LEFT | Graphics.TOP);


    }

    public void drawPauseDialog(Graphics graphics) {//游戏暂停

        graphics.setColor(102,0,102);
        graphics.fillRect(60, 63, 66, 35);
        graphics.setColor(255,255,255);
        graphics.drawRect(62, 65, 61, 30);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

        graphics.setColor(255, 255, 255);

        graphics.drawString(" 暂停 ", 75, 75, Graphics.LEFT | Graphics.TOP);

    }

    /**
     * Shows the level one-based and counts animTimer toward 200, as drawGameOver does.
     */
    public void drawLevelDialog(Graphics graphics) { //游戏关卡信息

        if (animTimer < 200)
        {
            animTimer++;
        }


        graphics.setColor(102,0,102);

        graphics.fillRect(60, 63, 66, 35);
        graphics.setColor(255,255,255);
        graphics.drawRect(62, 65, 61, 30);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

        graphics.setColor(255, 255, 255);

        graphics.drawString("第 " + (levelNumber + 1) + " 关", 75, 75, Graphics.LEFT | Graphics.TOP);

    }

    /**
     * Width takes every glyph to be as wide as '返': six characters of the longest item, plus 7,
     * plus the icon. With charWidth 12 and a 10-pixel icon that is 12*6+7+10 = 89. Each branch
     * sets its own clip and leaves it set.
     */
    public void drawMenu(Graphics graphics) {//菜单选项
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        int charWidth = font.charWidth('返');
        int itemHeight = font.getHeight();
        final int menuWidth = charWidth * "返回到主菜单".length() + 7 + menuIcon.getWidth();
        final int menuHeight = itemHeight + 2;

        switch (state) {
            case STATE_GAME_MENU: {
                // The popup sits on the bottom edge: four items with a font height of 14 give rows
                // of 16, so the top is 208-64 = 144.
                int menuTop = SCREEN_HEIGHT - menuItems.length * menuHeight;
                graphics.setClip(0, menuTop - 1, menuWidth + 2, menuHeight * menuItems.length + 3);
                graphics.setColor(255, 0, 0);
                graphics.drawRect(0, menuTop - 1, menuWidth, menuHeight * menuItems.length);

                graphics.setColor(255, 255, 255);
                graphics.fillRect(1, menuTop, menuWidth - 1, menuHeight * menuItems.length - 1);
                graphics.setColor(82, 255, 255);
                graphics.fillRect(1, menuTop + menuCursor * menuHeight, menuWidth - 1,
                        menuHeight);
                // Centers the icon vertically on the highlighted row.
                graphics.drawImage(menuIcon, 2, menuTop + menuCursor * menuHeight - (menuIcon.getHeight() - menuHeight) / 2, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(0);
                graphics.setFont(font);
                for (int j = 0; j < menuItems.length; j++) {
                    graphics.drawString(menuItems[j], 2 + menuIcon.getWidth(), menuTop + j * menuHeight + 3, Graphics.LEFT | Graphics.TOP);

                }
            }
            break;
            case STATE_PLAYING:
            case STATE_PAUSED:
            case STATE_LEVEL_CLEAR:
            case STATE_GAME_OVER:
            case STATE_LEVEL_START: {
                // Other in-game states show only the soft key icon in the bottom-left corner.
                graphics.setClip(0, SCREEN_HEIGHT - softKeyIcon.getHeight() - 2, softKeyIcon.getWidth() + 2, softKeyIcon.getHeight() + 3);
                graphics.drawImage(softKeyIcon, 2, SCREEN_HEIGHT - softKeyIcon.getHeight() - 2, Graphics.LEFT | Graphics.TOP);
            }
            break;
            case STATE_RANK: {
                drawRankings(graphics);
            }
            break;
        }
    }


    /**
     * Cursor row y is 122 + menuRow*16; menuRow 2 puts it at 154.
     */
    public void drawMainBackground(Graphics graphics) { //主菜单菜单
        graphics.drawImage(backgroundImage,0,0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(menuCursorImage,14,122+menuRow*16,Graphics.TOP | Graphics.LEFT);

    }

    protected short menuRow;


    public void drawRankings(Graphics graphics) { //绘制显示排行
       graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
       graphics.setColor(102,0,102);
       graphics.fillRect(30, 25, 116, 137);
       graphics.setColor(255,255,255);
       graphics.drawRect(33, 28, 110, 132);
       graphics.setColor(255, 255, 255);
       graphics.drawString("排行榜", 75, 33, Graphics.LEFT | Graphics.TOP);
       graphics.drawString("名次         分数", 88, 53, Graphics.TOP | Graphics.HCENTER);

        // Rows sit 18 pixels apart from y 70, with scores right-aligned at x 135. The highlighted
        // row is skipped while blinkTick % 5 is below 3: ticks 0, 1 and 2 hide it, 3 and 4 show
        // it.
        for (int i = 0; i < 5; i++) {
            // the newly entered rank blinks
            if (highlightRank == i && (blinkTick++ % 5 < 3))continue;
             graphics.drawString(String.valueOf(i + 1), 50, (70 + i*18), Graphics.TOP | Graphics.LEFT);
            graphics.drawString(String.valueOf(topScores[i]), 135, (70+i*18), Graphics.TOP | Graphics.RIGHT);
        }
    }


/**
 * Returns true when it used the key, false otherwise. -6 is the left soft key and -7 the right
 * one.
 */
public boolean handleKey(int keyCode) {
        int action = 0;
        try
        {
             // getGameAction throws for invalid key codes; action then stays 0, and only the raw
             // key code checks below apply.
             action = getGameAction(keyCode);
        }
        catch(Exception me)
        {
            System.out.println(me.toString() + "in MainDisplay's keypressed");
        }

        switch (state) {
            case STATE_GAME_MENU: {
                switch (action) {
                    case UP: {
                        // Adding length-1 rather than subtracting 1 keeps the operand
                        // non-negative, so with four items cursor 0 wraps to 3.
                        menuCursor = (menuCursor + menuItems.length - 1) % menuItems.length;
                    }
                    break;
                    case DOWN: {
                        menuCursor = (menuCursor + 1) % menuItems.length;
                    }
                    break;
                    case FIRE: {
                        selectMenuItem();
                    }
                    break;
                }
                // Soft keys are checked after the game actions: left soft selects like FIRE, and
                // right soft closes the menu back to previousState.
                switch (keyCode) {
                    case -6:
                    case -7: {
                        if (keyCode == -6) selectMenuItem();
                        else state = previousState;
                    }
                    break;
                }
                // In the game menu every key counts as used.
                return true;
            }

            case STATE_PLAYING:
            case STATE_PAUSED:
            case STATE_LEVEL_CLEAR:
            case STATE_GAME_OVER:
            case STATE_LEVEL_START: {
                // Left soft opens the game menu from any of these states, remembers where it came
                // from and puts the cursor on the first item.
                if (keyCode == -6) {
                    previousState = state;
                   state = STATE_GAME_MENU;
                   menuCursor = 0;
                    return true;
                }
                // The right soft key in play opens the exit dialog, which starts on 确定.
                if (keyCode == -7 && state == STATE_PLAYING) {
                    previousState = state;
                    state = STATE_EXIT_CONFIRM;
                    exitConfirmYes = true;
                    return true;
                }
            }
            break;
            case STATE_RANK: {
                // Left soft switches to the game menu but keeps previousState, so closing the menu
                // afterwards still returns to the game.
                if (action == FIRE) {
                    state = previousState;
                    return true;
                } else switch (keyCode) {
                    case -6: {//左soft
                        state = STATE_GAME_MENU;
                        return true;
                    }
                }
            }
            break;
        }
       return false;
    }


 public abstract void keyPressed(int keyCode);

    public abstract void onResumed();

    /**
     * Forces one immediate paint, then waits at least once for 20 ms on this monitor. run calls it
     * every pass, but after that first forced frame it does nothing until init clears renderIdle
     * again.
     */
    public void requestFrame() {
         //如果已是画面等待模式则不需再做什么事
        if (renderIdle) {
            return;
        }
        try {
            repaint();
            serviceRepaints();
            repaintPending = true;
            while(repaintPending) {
                repaintPending = false;
                synchronized (this) {
                    wait(20);
                }
            }
            // 回复图形等待模式
            renderIdle = true;
        } catch (InterruptedException e) {
        }
    }

    /**
     * previousScreen is cast to GameCanvas, so it must be one; init with a null screen makes it
     * this canvas. Restarts that canvas's loop, then calls this canvas's onResumed.
     */
    public void resumePreviousScreen() {
        Display.getDisplay(midlet).setCurrent(previousScreen);
        ((GameCanvas) previousScreen).startGameLoop();
        onResumed();
    }
    public abstract void selectMenuItem();

    /**
     * Draws free heap and the fps value from run.
     */
    public void drawDebugInfo(Graphics graphics, boolean isRAMNeeded, boolean isFPSNeeded) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        if (isRAMNeeded) {
            graphics.drawString("FREEM: " + Runtime.getRuntime().freeMemory(), 25, 80, Graphics.LEFT | Graphics.TOP);
        }
        if (isFPSNeeded) {
            graphics.drawString("FPS : " + fps, 100, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Clearing gameThread makes run leave its loop at its next check before the midlet is told to
     * end.
     */
    public void quit() {
        stopGameLoop();
        midlet.notifyDestroyed();
    }



    /**
     * Loads the table from the "top5" store, seeds defaults when the first entry is zero, inserts
     * score above the first entry it beats, rewrites all five records and switches to
     * STATE_HIGH_SCORES. A score that beats nothing leaves the table, the store and state
     * unchanged.
     */
    public void updateTopScores(long score) {

        RecordStore recordStore = null;
        byte[] bytes = null;

        int len = 16;

        final int maxRecordCount = 5;
        int recordCnt = 0;
        blinkTick = 0;

        try {
            recordStore = RecordStore.openRecordStore("top5", true);

            bytes = new byte[len];
            // Count taken as the next record ID minus one; the rewrite below recreates the store,
            // so its records start again at ID 1.
            recordCnt = recordStore.getNextRecordID() - 1;

            for (int i = 0; i < maxRecordCount; i++) {
                topScores[i] = 0;
            }
            highlightRank = -1;
            // each score is stored as 16 four-bit digits
            for (int i = 0; i < recordCnt && i < maxRecordCount; i++) {
                recordStore.getRecord(i + 1, bytes, 0);
                for (int j = 0; j < len; j++) {
                    // Byte j holds one four-bit digit, shifted left by 4*j bits: bytes 0, 4, 1
                    // give 4<<4 + 1<<8 = 64 + 256 = 320.
                    topScores[i] |= (long) bytes[j] << (j << 2);
                }
            }

            // An empty or all-zero table gets the default scores 20000 down to 3000.
            if (topScores[0] == 0) {
                topScores[0] = 20000L;
                topScores[1] = 15000L;
                topScores[2] = 10000L;
                topScores[3] = 5000L;
                topScores[4] = 3000L;
            }

            int rank;
            for (rank = 0; rank < maxRecordCount; rank++) {
                // Strictly greater is needed, so a score that ties an entry ranks below it.
                if (topScores[rank] < score) {
                    // Deleting and reopening the store means the five records that follow get IDs
                    // 1 to 5 again.
                    recordStore.closeRecordStore();
                    recordStore = null;
                    RecordStore.deleteRecordStore("top5");
                    recordStore = RecordStore.openRecordStore("top5", true);
                    // Entries below the new rank move down one place, and the fifth entry drops
                    // off.
                    for (int j = maxRecordCount - 1; j > rank; j--) {
                        topScores[j] = topScores[j - 1];
                    }
                    topScores[rank] = score;
                    ++recordCnt;
                    highlightRank = (short) rank;
                    for (int i = 0; i < maxRecordCount; i++) {
                        for (int j = 0; j < len; j++) {
                            // Inverse of the decoding above: sixteen four-bit digits cover all 64
                            // bits, so 320 is written as 0, 4, 1 followed by zeros.
                            bytes[j] = (byte) ((topScores[i] >> (j << 2) & 0xf));
                        }
                        recordStore.addRecord(bytes, 0, len);
                    }
                    state= STATE_HIGH_SCORES;
                    break;
                }
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            // A failure leaves highlightRank at -6, so no row blinks, and the table holds whatever
            // was loaded before the failure.
            highlightRank = (short) -6;
        }
    }

    /**
     * Canvas callback; run stops updating until showNotify.
     */
    public void hideNotify() {
        hidden = true;
    }

    /**
     * When pre is null, this canvas itself becomes the screen that resumePreviousScreen returns
     * to.
     */
    public void init(TanYYMIDlet midlet, int timeout, Displayable pre) {
        // The field is static, so this sets the midlet for every canvas.
        this.midlet = midlet;
        frameDelay = 20;
        if (pre == null) {
            previousScreen = this;
        } else previousScreen = pre;
        try {
            // Loads the subclass resources and the back buffer; failures are only printed.
            createBuffers();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Lets the next requestFrame do one forced paint.
        renderIdle = false;

    }


/**
 * Exceptions from loadResources are caught and printed here, so none reach the caller despite the
 * throws clause. startGameLoop calls this again, so resources load on every start.
 */
public void createBuffers() throws Exception {
        try
        {
            loadResources();

            if(!isDoubleBuffered())
            {
                // off-screen buffer for displays without double buffering
                backBuffer = Image.createImage(getWidth(), getHeight());
                backGraphics = backBuffer.getGraphics();
            }
        }
        catch(Exception me)
        {
            System.out.println("Can't Create" + me.toString());
        }
    }

    /**
     * Returns 1, 0 or -1 by the sign of val.
     */
    public short sign(int val) {
        if (val > 0) return 1;
        if (val == 0) return 0;
        return -1;

    }

/**
 * Draws into the back buffer when the display is not double buffered, and otherwise straight to
 * the screen. Exceptions are printed, which can leave a frame only partly drawn.
 */
public void paint(Graphics screenGraphics) {
        try
        {
            Graphics g = screenGraphics;
            if(!isDoubleBuffered())
                g = backGraphics;

            switch (state) {
                case STATE_EFFECT: {
                    drawEffectImage(g);
                }
                break;
               case STATE_HIGH_SCORES: {
                    // The high score view also counts animTimer toward 200.
                    if (animTimer <200) {
                        animTimer++;
                    }

                    g.setClip(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
                    drawRankings(g);
                }
                break;
                case STATE_MAIN_MENU: {
                    drawMainBackground(g);
                }
                break;
              case STATE_LOADING: {
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0x000000);
                    g.fillRect(0,0,176,208);

                    g.setColor(0xffffff);
                    g.drawString("读取中请稍后……",88,104,Graphics.HCENTER|Graphics.TOP);

               }
                break;
                default: {
                    // The game scene comes first, then the dialog for the state with a full-screen
                    // clip, then drawMenu, which sets its own clip.
                    drawGame(g);
                    switch (state) {
                        case STATE_LEVEL_CLEAR: {
                            g.setClip(0, 0, 176, 208);
                            drawWinDialog(g);
                             // Level clear counts animTimer here; game over and level start count
                             // it inside their draw methods.
                             if (animTimer<200) {
                                animTimer++;
                            }
                        }
                        break;
                        case STATE_GAME_OVER: {
                            g.setClip(0, 0, 176, 208);
                            drawGameOver(g);

                        }
                        break;
                        case STATE_PAUSED: {
                            g.setClip(0, 0, 176, 208);
                            drawPauseDialog(g);
                        }
                        break;
                        case STATE_LEVEL_START: {
                            g.setClip(0, 0, 176, 208);
                            drawLevelDialog(g);
                        }
                        break;
                        case STATE_EXIT_CONFIRM: {
                            g.setClip(0, 0, 176, 208);
                            drawExitDialog(g);
                        }
                        break;
                    }
                    drawMenu(g);
                }
                break;
            }
            if(!isDoubleBuffered())
            {
                // Copies the finished back buffer to the screen in one step.
                screenGraphics.drawImage(backBuffer, 0, 0, Graphics.TOP|Graphics.LEFT);
            }
        }
        catch(Exception me)
        {
            System.out.println(me.toString() + "in MainDisplay's paint");
        }
    }


     /**
      * Keeps looping while gameThread is this thread, so stopGameLoop, or a new startGameLoop that
      * replaces gameThread, ends it. A pass taking 8 ms with frameDelay 20 then waits 12 ms; a 25
      * ms pass only yields.
      */
     public void run() {
        Thread currentThread = Thread.currentThread();

        updating = false;
        long t;
        long sleepTime = 0;

        while(currentThread == gameThread)
        {
            try
            {
                long startTime = System.currentTimeMillis();
                // while hidden, only the loading state keeps updating
                if( !hidden
                    || state == STATE_LOADING) {
                    requestFrame();

                    updating = true;
                    updateGame();
                    updating = false;
                    if(!paintDisabled)
                    {
                        repaint();
                        serviceRepaints();
                        frameCount++;
                    }
                }
                t = System.currentTimeMillis() - startTime;

                // Every window of just over a second, fps takes the frame count and the count
                // restarts; frames only count when painting is enabled.
                if(startTime - fpsWindowStart > 1000) {
                    fps = frameCount;
                    frameCount = 0;
                    fpsWindowStart = startTime;
                }

                if(t < frameDelay)
                {
                    synchronized(this) {wait(frameDelay - t);}
                }
                else
                    Thread.yield();
            }
            catch(InterruptedException e) {}
        }
    }
   /**
    * Canvas callback; lets run update again.
    */
   public void showNotify() {
        hidden = false;
    }

    /**
     * Assigning a new thread to gameThread makes any older loop thread exit at its next check.
     * Clears hidden and paintDisabled, then reloads resources.
     */
    public synchronized void startGameLoop() {

        gameThread = new Thread(this);
        gameThread.start();
        hidden = false;
        paintDisabled = false;
        try
        {
            createBuffers();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each call moves fadeLevel by scrollStep and paints at once: from 28 with a step of 5 it
     * reaches 33, which switches to the large image.
     */
    public void scrollEffect() {
        fadeLevel+=scrollStep;
        repaint();
        serviceRepaints();


    }



    public abstract void updateGame();

/**
 * run checks gameThread on each pass, so the loop ends after its current iteration.
 */
public synchronized void stopGameLoop() {
        gameThread = null;
    }


    /**
     * volatile so the loop thread sees changes made by other threads to its exit condition.
     */
    protected volatile Thread gameThread = null;
}
