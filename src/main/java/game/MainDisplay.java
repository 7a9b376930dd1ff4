/*
 * Drives the play screen of a game on a 176x208 canvas: it loads images, reacts to menu and play
 * keys, builds each round and draws it. Starting a game from main-menu row 0 calls startRound,
 * which picks wall types for the four screen edges, places the hero at its entry edge, and
 * scatters obstacles, stores, pickups and ChaserUnit enemies using random draws with spacing
 * checks. In STATE_PLAYING, updateGame updates the hero and the enemies, scores kills and calls
 * checkWin. checkWin records the exit edge, and the next startRound turns that into the opposite
 * entry edge. The key handlers busy-wait while updating is set and hold paintDisabled true while
 * they change state.
 */
package game;

import Tcommon.GameCanvas;
import Tcommon.HelpForm;
import Tcommon.Point;
import Tcommon.SoundPlayer;
import Tcommon.SpriteFrame;
import Tcommon.Stats;
import Tcommon.TanYYMIDlet;

import com.nokia.mid.ui.DirectGraphics;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainDisplay extends GameCanvas
{
    /**
     * START_LIVES and START_BULLETS seed lives and hero.shots for a new game; START_BULLETS is
     * also the number of shots a clip refill restores.
     */
    public static final short START_LIVES = 5;
    public static final short START_BULLETS = 5;
    /**
     * Caps the rejected placement draws for each obstacle or store slot; after 50 rejections the
     * next position is taken without the spacing check.
     */
    public static final short MAX_ATTEMPTS = 50;
    /**
     * startRound draws storeCount as MIN_STORES + abs(r % 2), so a round gets 2 or 3 stores out of
     * the 4 preallocated slots.
     */
    public static final short MIN_STORES = 2;
    public static final short MAX_STORES = 4;
    /**
     * startRound draws the obstacle count as abs(r % (MAX_OBSTACLES - 6)) + 6, which is always 6;
     * the arrays hold MAX_OBSTACLES slots.
     */
    public static final short MIN_OBSTACLES = 2;
    public static final short MAX_OBSTACLES = 7;
    /**
     * SPRITE_SIZE offsets the unit box in the hit tests, so on a tested axis a position covers
     * pos+8 to pos+16.
     */
    public static final short SPRITE_SIZE = 8;
    public static final short HERO_FACING_UP = 1;
    public static final short HERO_FACING_LEFT = 1;
    public static final short HERO_FACING_RIGHT = 3;
    /**
     * These values are used two ways: as wall types stored in edgeTypes, and, in checkWin and
     * startRound, as edge indices 0 top, 1 right, 2 bottom, 3 left.
     */
    public static final short EDGE_TYPE_NONE = 0;
    public static final short EDGE_TYPE_SINGLE = 1;
    public static final short EDGE_TYPE_DOUBLE = 2;
    public static final short EDGE_TYPE_TRIPLE = 3;

    public static final int[][] GAP_STARTS = {
        {38, 67},
        {65, 91},
        {45, 59},
        {65, 91}
    };
    /**
     * One {x, y} pair per edge index, 0 top, 1 right, 2 bottom, 3 left. The first round uses both
     * values; later rounds set only the coordinate across the entry edge and keep the other from
     * where the hero left.
     */
    public static final int[][] HERO_START_POSITIONS = {
        {80, 0},
        {151, 115},
        {85, 183},
        {0, 115}
    };

    /**
     * Sets the length of the two image arrays and of bullets, and the number of random swaps that
     * shuffle edgeTypes.
     */
    public static final short CELL_COUNT = 2;
    /**
     * MARGIN shrinks the random range for obstacle and store positions; MIN_GAP reuses the same 20
     * as the least distance two obstacles, or two stores, must keep on at least one axis.
     */
    public static final short MARGIN = 20;
    /**
     * Enemy spawn points must lie more than 60 from the hero on at least one axis; SHOT_RANGE
     * works out to 55.
     */
    public static final short NEAR_DISTANCE = 60;
    public static final short SHOT_RANGE = NEAR_DISTANCE - 5;
    public static final short MAX_SHOTS = 4;
    public static final short MIN_GAP = MARGIN;
    public static final short START_INDEX = 0;

    public Unit hero;
    /**
     * Holds ChaserUnit objects only; drawGame, updateGame and placeEnemies cast each element to
     * that type.
     */
    public Vector enemies;
    
    /**
     * Only the first obstacleCount entries of obstacles and obstacleTypes are live, and startRound
     * parks the rest at (-10, -10). obstacleTypes holds 0 or 1, an index into obstacleImages.
     */
    public byte obstacleCount;
    public Image[] obstacleImages = new Image[CELL_COUNT];
    public Point[] obstacles = new Point[MAX_OBSTACLES];
    public byte[] obstacleTypes = new byte[MAX_OBSTACLES];
    /**
     * Same layout as the obstacles: storeTypes picks 0 or 1 from storeImages, and the unused slots
     * sit at (-10, -10).
     */
    public byte storeCount;
    public Image[] storeImages = new Image[CELL_COUNT];
    public Point[] stores = new Point[MAX_STORES];
    public byte[] storeTypes = new byte[MAX_STORES];
    /**
     * bulletCount is 0 or 1 per round. checkBulletHit moves a collected entry to (-200, -200)
     * rather than lowering the count.
     */
    public byte bulletCount;
    public Image bulletImage;
    public Point[] bullets = new Point[CELL_COUNT];

    public Image[] enemyFrames = new Image[3];
    /**
     * Hero position recorded at the end of startRound, after the entry edge has been applied.
     */
    public Point entryPosition = new Point();
    public Stats[] guns = new Stats[4];
    /**
     * Scratch point that startRound and placeEnemies reuse to test a spawn spot, shifted by 12 on
     * each axis, against the stores.
     */
    Point probePoint = new Point();

    private Image cursorImage, backImage;

    /**
     * Indexed 0 top, 1 right, 2 bottom, 3 left. Type 0 draws one long wall, types 1 and 2 draw two
     * short pieces at different offsets, and type 3 draws nothing.
     */
    public int[] edgeTypes = new int[4];
    /**
     * Copy of edgeTypes taken at the end of each startRound. The next round reads the exit edge's
     * entry here and gives the entry edge the same type.
     */
    public int[] savedEdgeTypes = new int[4];
    /**
     * After startRound this is the edge the hero entered by. checkWin overwrites it with the edge
     * the hero leaves by, and the next startRound maps that to the opposite edge.
     */
    public int heroEdge = 0;
    public SpriteFrame longWall1;
    public SpriteFrame longWall2;
    public SpriteFrame shortWall1;
    public SpriteFrame shortWall2;
    /**
     * Holds the count for the current tick only; it is not a running total of kills.
     */
    public int killCount = 0;
    public int enemyTotal;
    public HelpForm helpForm;
    /**
     * Tick counter raised by updateGame outside loading. startRound(true) zeroes it, and resuming
     * from pause or from the exit confirmation sets it to 10.
     */
    public int elapsed;

    /**
     * Passes this canvas to the hero Unit, makes the canvas its own previousScreen and seeds the
     * random source from the clock. No images are loaded here, and the point arrays stay empty
     * until loadResources fills them, so loadResources must run before startRound.
     */
    public MainDisplay(TanYYMIDlet midlet, Displayable previousDisplay)
    {
        hero = new Unit(this);
        enemies = new Vector();

        this.midlet = midlet;
        previousScreen = this;
        random = new Random(System.currentTimeMillis());
    }

    /**
     * Keeps state at STATE_EFFECT while loading and calls scrollEffect between groups of image
     * loads. It switches to STATE_MAIN_MENU and creates the sound player only after every image
     * has loaded; if any load throws, the error is printed and the state stays STATE_EFFECT.
     */
    public void loadResources() throws IOException
    {
        state = STATE_EFFECT;
        try
        {
            fadeLevel = 10;
            effectImageSmall = Image.createImage("/data/monternet.png");
            scrollEffect();
            effectImageLarge = Image.createImage("/data/cota.png");

            backgroundImage = Image.createImage("/data/cover.png");
            scrollEffect();
            cursorImage = Image.createImage("/data/mouse.png");
            softKeyIcon = Image.createImage("/data/lmenu.png");
            scrollEffect();

            // menuIcon shares the cursor image object, so clearing cursorImage later leaves
            // menuIcon's reference in place.
            menuIcon = cursorImage;
            longWall1 = SpriteFrame.create(Image.createImage("/data/l1.png"));
            longWall2 = SpriteFrame.create(Image.createImage("/data/l2.png"));
            shortWall2 = SpriteFrame.create(Image.createImage("/data/s2.png"));
            shortWall1 = SpriteFrame.create(Image.createImage("/data/s1.png"));
            Image[] heroFrames =
            {
                Image.createImage("/data/people/mov3.png"),
                Image.createImage("/data/people/mov4.png"),
                Image.createImage("/data/people/fire1.png"),
                Image.createImage("/data/people/fire2.png"),
                Image.createImage("/data/people/killing.png")
            };
            // The hero gets its frames and a provisional position of (30, 30) here; startRound
            // places it again for each round.
            hero.loadFrames(heroFrames);
            hero.reset(30, 30, false);
            
            enemyFrames[0] = Image.createImage("/data/people/mov1.png");
            enemyFrames[1] = Image.createImage("/data/people/mov2.png");
            enemyFrames[2] = Image.createImage("/data/people/edie.png");

            obstacleImages[0] = Image.createImage("/data/people/tree.png");
            obstacleImages[1] = Image.createImage("/data/people/mass.png");
            // These points are created once and reused by every round; startRound only repositions
            // them.
            for (int i = 0; i < MAX_OBSTACLES; i++)
            {
                obstacles[i] = new Point();
            }

            storeImages[0] = Image.createImage("/data/people/store.png");
            storeImages[1] = Image.createImage("/data/people/store2.png");
            for (int i = 0; i < MAX_STORES; i++)
            {
                stores[i] = new Point();
            }
            
            bulletImage = Image.createImage("/data/people/pullet.png");
            for (int i = 0; i < CELL_COUNT; i++)
            {
                bullets[i] = new Point();
            }

            state = STATE_MAIN_MENU;
            soundPlayer = new SoundPlayer();
            renderIdle = false;

        }
        catch (Exception e)
        {
            System.out.println(e.toString() + "in create of maindisplay");
        }
    }

    /**
     * The switch has only a default branch, so every state gets the same frame. Layers are drawn
     * back to front: background fill, edge walls, status line, stores, pickups, enemies, hero, and
     * obstacles last, so obstacles cover units under them. An exception is printed and the rest of
     * the frame is skipped.
     */
    public void drawGame(Graphics g)
    {

        try
        {
            switch (state)
            {
                default:
                    g.setColor(20, 20, 20);
                    g.fillRect(0, 0, 176, 208);
                    drawEdgeSprites(g);
                    // Sets the full 176x208 clip again after the wall sprites, so the text and
                    // sprites below are drawn against the whole screen.
                    g.setClip(0, 0, 176, 208);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.setColor(255, 255, 255);
                    // Money shows score, Gun shows hero.clips, Bullet shows hero.shots
                    // and L shows lives.
                    g.drawString("Money:" + score
                              + "  Gun:" + hero.clips
                              + "  Bullet:" + hero.shots
                              + "  L:" + lives,
                            176, 198, Graphics.TOP | Graphics.RIGHT);

                    for (int i = 0; i < storeCount; i++)
                    {
                        g.drawImage(storeImages[storeTypes[i]], stores[i].x, stores[i].y, Graphics.TOP | Graphics.LEFT);
                    }
                    for (int i = 0; i < bulletCount; i++)
                    {
                        g.drawImage(bulletImage, bullets[i].x, bullets[i].y, Graphics.TOP | Graphics.LEFT);
                    }

                    for (int i = 0; i < enemies.size(); i++)
                    {
                        ((ChaserUnit)enemies.elementAt(i)).render(g);
                    }
                    hero.render(g);
                    for (int i = 0; i < obstacleCount; i++)
                    {
                        g.drawImage(obstacleImages[obstacleTypes[i]], obstacles[i].x, obstacles[i].y, Graphics.TOP | Graphics.LEFT);
                    }

                    break;
            }
        }
        catch (Exception e)
        {
            System.out.println(e.toString() + "in MainDisplay's paint");
        }
    }

    /**
     * The cursor moves 16 pixels lower per menu row, so row 0 is drawn at y 104 and row 4 at y
     * 168.
     */
    public void drawMainBackground(Graphics g)
    {

        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        g.drawImage(cursorImage, 18, 104 + menuRow * 16, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Drops only this canvas's own references; menuIcon still points at the cursor image.
     */
    public void onResumed()
    {

        backImage = null;
        cursorImage = null;

    }

    // Draws the wall sprites of each screen edge according to that edge's type
    public void drawEdgeSprites(Graphics g)
    {
        // One scratch point is repositioned before each draw. Every edge block sets a rotation or
        // flip on a shared wall sprite just before drawing it, because the same four SpriteFrame
        // objects serve all four edges.
        Point p = new Point();

        // Top edge: type 0 is one long wall at (0, 0); types 1 and 2 place the two short walls at
        // swapped positions along the top.
        switch (edgeTypes[0])
        {
            case EDGE_TYPE_NONE:
                longWall1.setRotation(0);
                p.setPosition(0, 0);
                longWall1.draw(g, p);
                break;
            case EDGE_TYPE_SINGLE:
                shortWall1.setRotation(DirectGraphics.ROTATE_180);
                p.setPosition(0, 0);
                shortWall1.draw(g, p);
                shortWall2.setRotation(DirectGraphics.ROTATE_270);
                p.setPosition(88, 0);
                shortWall2.draw(g, p);
                break;
            case EDGE_TYPE_DOUBLE:
                shortWall1.setRotation(DirectGraphics.FLIP_VERTICAL);
                p.setPosition(117, 0);
                shortWall1.draw(g, p);
                shortWall2.setRotation(360 + 8102);
                p.setPosition(0, 0);
                shortWall2.draw(g, p);
                break;
            case EDGE_TYPE_TRIPLE:
                break;
        }

        // Right edge, drawn between x 149 and x 156.
        switch (edgeTypes[1])
        {
            case EDGE_TYPE_NONE:
                longWall2.setRotation(0);
                p.setPosition(149, 0);
                longWall2.draw(g, p);
                break;
            case EDGE_TYPE_SINGLE:
                shortWall1.setRotation(DirectGraphics.ROTATE_90);
                p.setPosition(156, 0);
                shortWall1.draw(g, p);
                shortWall2.setRotation(DirectGraphics.ROTATE_180);
                p.setPosition(150, 115);
                shortWall2.draw(g, p);
                break;
            case EDGE_TYPE_DOUBLE:
                shortWall1.setRotation(DirectGraphics.ROTATE_90 + DirectGraphics.FLIP_VERTICAL);
                p.setPosition(156, 141);
                shortWall1.draw(g, p);
                shortWall2.setRotation(DirectGraphics.ROTATE_180 + DirectGraphics.FLIP_VERTICAL);
                p.setPosition(150, 0);
                shortWall2.draw(g, p);
                break;
            case EDGE_TYPE_TRIPLE:
                break;
        }

        // Bottom edge, drawn between y 182 and y 188.
        switch (edgeTypes[2])
        {
            case EDGE_TYPE_NONE:
                longWall1.setRotation(DirectGraphics.FLIP_VERTICAL);
                p.setPosition(0, 185);
                longWall1.draw(g, p);
                break;
            case EDGE_TYPE_SINGLE:
                shortWall1.setRotation(DirectGraphics.FLIP_HORIZONTAL);
                p.setPosition(0, 188);
                shortWall1.draw(g, p);
                shortWall2.setRotation(DirectGraphics.ROTATE_90 + DirectGraphics.FLIP_HORIZONTAL);
                p.setPosition(95, 182);
                shortWall2.draw(g, p);
                break;
            case EDGE_TYPE_DOUBLE:
                shortWall1.setRotation(0);
                p.setPosition(109, 188);
                shortWall1.draw(g, p);
                shortWall2.setRotation(DirectGraphics.ROTATE_90);
                p.setPosition(-11, 182);
                shortWall2.draw(g, p);
                break;
            case EDGE_TYPE_TRIPLE:
                break;
        }

        // Left edge, drawn from x 0.
        switch (edgeTypes[3])
        {
            case EDGE_TYPE_NONE:
                longWall2.setRotation(DirectGraphics.FLIP_HORIZONTAL);
                p.setPosition(0, 0);
                longWall2.draw(g, p);
                break;
            case EDGE_TYPE_SINGLE:
                shortWall1.setRotation(DirectGraphics.ROTATE_270 + DirectGraphics.FLIP_VERTICAL);
                p.setPosition(0, 0);
                shortWall1.draw(g, p);
                shortWall2.setRotation(DirectGraphics.FLIP_VERTICAL);
                p.setPosition(0, 115);
                shortWall2.draw(g, p);
                break;
            case EDGE_TYPE_DOUBLE:
                shortWall1.setRotation(DirectGraphics.ROTATE_270);
                p.setPosition(0, 141);
                shortWall1.draw(g, p);
                shortWall2.setRotation(0);
                p.setPosition(0, 0);
                shortWall2.draw(g, p);
                break;
            case EDGE_TYPE_TRIPLE:
                break;
        }
    }

    /**
     * Tests each live pickup box, sized by bulletImage, against a 25x25 box at pos, with every
     * side inclusive. The first pickup that overlaps is moved to (-200, -200), beyond any later
     * box, and true is returned, so one call collects at most one pickup.
     */
    public boolean checkBulletHit(Point pos)
    {
        for (int i = 0; i < bulletCount; i++)
        {
            if (bullets[i].x + bulletImage.getWidth() >= pos.x && pos.x + 25 >= bullets[i].x)
            {
                if (bullets[i].y + bulletImage.getHeight() >= pos.y && pos.y + 25 >= bullets[i].y)
                {
                    bullets[i].setPosition(-200, -200);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the span pos+8 to pos+16 on each axis with the middle third of each store image, so
     * only a store's core blocks. Example: a store 30 wide at x 50 has a core from 60 to 70; pos.x
     * 45 gives 53 to 61, which overlaps.
     */
    public boolean hitsStore(Point pos)
    {
        for (int i = 0; i < storeCount; i++)
        {
            if (stores[i].x + (storeImages[storeTypes[i]].getWidth() * 2 / 3) >= pos.x + SPRITE_SIZE)
            {
                if (pos.x + SPRITE_SIZE + SPRITE_SIZE >= stores[i].x + (storeImages[storeTypes[i]].getWidth() / 3))
                {
                    if (stores[i].y + (storeImages[storeTypes[i]].getHeight() * 2 / 3) >= pos.y + SPRITE_SIZE)
                    {
                        if (pos.y + SPRITE_SIZE + SPRITE_SIZE >= stores[i].y + (storeImages[storeTypes[i]].getHeight() * 1 / 3))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Stores are tested first. An obstacle then blocks only a 4-pixel core around its centre,
     * tested against the whole span pos.x to pos.x+16 on x but only pos.y+8 to pos.y+16 on y.
     * Example: an obstacle 20 wide at x 40 has a core from 48 to 52, so any pos.x from 32 to 52
     * collides on x.
     */
    public boolean hitsAnything(Point pos)
    {
        if (hitsStore(pos))
        {
            return true;
        }
        for (int i = 0; i < obstacleCount; i++)
        {
            if (obstacles[i].x + (obstacleImages[obstacleTypes[i]].getWidth() / 2) + 2 >= pos.x)
            {
                if (pos.x + SPRITE_SIZE + SPRITE_SIZE >= obstacles[i].x + (obstacleImages[obstacleTypes[i]].getWidth() / 2) - 2)
                {
                    if (obstacles[i].y + (obstacleImages[obstacleTypes[i]].getHeight() / 2) + 2 >= pos.y + SPRITE_SIZE)
                    {
                        if (pos.y + SPRITE_SIZE + SPRITE_SIZE >= obstacles[i].y + (obstacleImages[obstacleTypes[i]].getHeight() / 2) - 2)
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // True when the hero reaches a screen edge other than the one it is recorded at
    public boolean checkWin()
    {
        // Edges are tried in the order left, right, top, bottom, with thresholds x <= -8, x >=
        // 160, y <= -8 and y >= 192. In a corner the first matching edge that differs from
        // heroEdge wins, so standing on the entry edge alone never ends the round.
        if (hero.position.x <= -12 + 4 && heroEdge != EDGE_TYPE_TRIPLE)
        {
            heroEdge = EDGE_TYPE_TRIPLE;
        }
        else if (hero.position.x >= 164 - 4 && heroEdge != EDGE_TYPE_SINGLE)
        {
            heroEdge = EDGE_TYPE_SINGLE;
        }
        else if (hero.position.y <= -12 + 4 && heroEdge != EDGE_TYPE_NONE)
        {
            heroEdge = EDGE_TYPE_NONE;
        }
        else if (hero.position.y >= 196 - 4 && heroEdge != EDGE_TYPE_DOUBLE)
        {
            heroEdge = EDGE_TYPE_DOUBLE;
        }
        else
        {
            return false;
        }
        System.out.println("win..");
        return true;
    }

    /**
     * Positions from -25 to 151 on x and from -25 to 183 on y, both ends included, count as
     * inside; anything further out returns true.
     */
    public boolean isOutOfBounds(Point pos)
    {
        if (pos.x < -25) {

            return true;
        }
        if (pos.x > 151) {

            return true;
        }
        if (pos.y < -25) {

            return true;
        }
        if (pos.y > 183) {

            return true;
        }
        return false;
    }

    public void keyPressed(int keyCode)
    {
        // While renderIdle is false the key is dropped, and only repaintPending is set.
        if (!renderIdle)
        {
            repaintPending = true;
            return;
        }
        while (updating);
        // Runs once the busy loop above has seen updating false. Key code -11 pauses only during
        // play, and it does so before the game-action switch, so that key's own action then finds
        // STATE_PAUSED.
        if (keyCode == -11 && state == STATE_PLAYING)
        {
            state = STATE_PAUSED;
        }
        paintDisabled = true;
        switch (getGameAction(keyCode))
        {
            case UP:
                if (state == STATE_MAIN_MENU)
                {
                    // Adding 4 modulo 5 steps back one row and wraps 0 to 4; DOWN adds 1, so row 4
                    // wraps to 0.
                    menuRow = (byte) ((menuRow + 4) % 5);
                }
                else if (state == STATE_PLAYING)
                {
                    hero.handleKey(UP);
                }
                break;
            case LEFT:
                if (state == STATE_PLAYING)
                {
                    hero.handleKey(LEFT);
                }
                break;
            case RIGHT:
                if (state == STATE_PLAYING)
                {
                    hero.handleKey(RIGHT);
                }
                break;
            case DOWN:
                if (state == STATE_MAIN_MENU)
                {
                    menuRow = (byte) ((menuRow + 1) % 5);
                }
                else if (state == STATE_PLAYING)
                {
                    hero.handleKey(DOWN);
                }
                break;
            // A FIRE press in STATE_LEVEL_START starts play, so the matching release already
            // reaches hero.releaseKey(FIRE).
            case FIRE:
                if (state == STATE_PLAYING)
                {
                    hero.handleKey(FIRE);
                }
                else if (state == STATE_LEVEL_START)
                {
                    state = STATE_PLAYING;
                }
                break;
            default:
                break;

        }
        // Checked after the switch, so LEFT or RIGHT flips the yes/no choice only while the exit
        // confirmation is showing.
        if (state == STATE_EXIT_CONFIRM)
        {
            switch (getGameAction(keyCode))
            {
                case LEFT:
                case RIGHT:
                    exitConfirmYes = !exitConfirmYes;
                    break;
            }
        }
        paintDisabled = false;
    }

    /**
     * Mirrors keyPressed for releases. The inherited handleKey gets the first chance to consume
     * the key; after that come the movement releases, every FIRE-driven state change, and finally
     * the NUM1 clip refill.
     */
    public void keyReleased(int keyCode)
    {
        if (!renderIdle)
        {
            repaintPending = true;
            return;
        }
        // State 5 lasts from the start of loadResources until loading succeeds, and releases in it
        // are ignored.
        if (state == STATE_EFFECT) {
            return;
        }
        // When handleKey returns true, nothing below runs, including the wait on updating.
        if (handleKey(keyCode))
        {
            return;
        }
        while (updating);
        paintDisabled = true;
        switch (getGameAction(keyCode))
        {
            case UP:
                if (state == STATE_PLAYING)
                {
                    hero.releaseKey(UP);
                }
                break;
            case LEFT:
                if (state == STATE_PLAYING)
                {
                    hero.releaseKey(LEFT);
                }
                break;
            case RIGHT:
                if (state == STATE_PLAYING)
                {
                    hero.releaseKey(RIGHT);
                }
                break;
            case DOWN:
                if (state == STATE_PLAYING)
                {
                    hero.releaseKey(DOWN);
                }
                break;
            case FIRE:
                switch (state)
                {
                    case STATE_PLAYING:
                        hero.releaseKey(FIRE);
                        break;
                    case STATE_PAUSED:
                        // Resuming sets elapsed to 10 instead of keeping its old count; only
                        // startRound(true) zeroes it.
                        elapsed = 10;
                        state = STATE_PLAYING;
                        break;
                    case STATE_LEVEL_CLEAR:
                        // levelNumber is raised before startRound, so the new round has one more
                        // enemy and takes the branch that enters from the edge opposite the exit.
                        levelNumber++;
                        startRound(true);
                        break;
                    case STATE_GAME_OVER:
                        // Only score is cleared here; lives, level and edges are reset when a new
                        // game starts from row 0.
                        score = 0;
                        state = STATE_MAIN_MENU;
                        break;
                    case STATE_HIGH_SCORES:
                        state = STATE_MAIN_MENU;
                        break;
                    case STATE_MAIN_MENU:
                        switch (menuRow)
                        {
                            // A new game resets the counters, clears every edge and makes
                            // one random edge 0..3 the starting edge of type EDGE_TYPE_DOUBLE.
                            // nextLifeScore is the first score threshold that earns an extra
                            // life.
                            case 0:
                                score = 0;
                                lives = START_LIVES;
                                levelNumber = 0;
                                for (int i = 0; i < 4; i++)
                                {
                                savedEdgeTypes[i] = edgeTypes[i] = EDGE_TYPE_NONE;
                                }
                                // Math.abs of a remainder by 4 gives 0 to 3, one of the four edge
                                // indices.
                                heroEdge = Math.abs(random.nextInt() % 4);
                                savedEdgeTypes[heroEdge] = EDGE_TYPE_DOUBLE;
                                hero.shots = START_BULLETS;
                                hero.clips = 1;
                                nextLifeScore = EXTRA_LIFE_SCORE;
                                startRound(true);
                                break;
                            case 1:
                                // Rows 1 and 3 both open a HelpForm and differ only in the boolean
                                // passed to its constructor.
                                helpForm = new HelpForm("\u52c7\u95ef\u98df\u4eba\u65cf", true);
                                helpForm.returnScreen = this;
                                helpForm.midlet = midlet;
                                Display.getDisplay(midlet).setCurrent(helpForm);
                                break;
                            case 2:
                                state = STATE_HIGH_SCORES;
                                // The list is shown after updateTopScores(0L); game over passes
                                // the real score instead.
                                updateTopScores(0L);
                                break;
                            case 3:
                                helpForm = new HelpForm("\u52c7\u95ef\u98df\u4eba\u65cf", false);
                                helpForm.returnScreen = this;
                                helpForm.midlet = midlet;
                                Display.getDisplay(midlet).setCurrent(helpForm);
                                break;
                            case 4:
                                quit();
                                break;
                        }
                        break;
                    case STATE_EXIT_CONFIRM:
                        // A yes goes to the main menu; otherwise the state returns to
                        // previousState, and elapsed is set to 10 when that state is
                        // STATE_PLAYING.
                        if (exitConfirmYes)
                        {
                            state = STATE_MAIN_MENU;
                        }
                        else
                        {
                            state = previousState;
                        }
                        if (state == STATE_PLAYING)
                        {
                            elapsed = 10;
                        }
                        break;
                }
                break;
            default:
                break;

        }
        // Each NUM1 release spends one clip to refill shots to START_BULLETS. From 1 it
        // drops to 0 with a refill; a further press clamps at 0 without one.
        if (keyCode == KEY_NUM1 && state == STATE_PLAYING)
        {
            hero.clips--;
            if (hero.clips >= 0)
            {
                hero.shots = START_BULLETS;
            }
            else
            {
                hero.clips = 0;
            }
        }
        paintDisabled = false;
    }

    /**
     * Acts on the in-game menu row held in menuCursor. Row 0 returns to previousState without
     * touching elapsed, unlike the FIRE resume paths in keyReleased. A menuCursor outside 0 to 3
     * changes nothing.
     */
    public void selectMenuItem()
    {
        switch (menuCursor)
        {
            case 0:
                state = previousState;
                break;
            case 1:
                helpForm = new HelpForm("\u52c7\u95ef\u98df\u4eba\u65cf", true);
                helpForm.returnScreen = this;
                helpForm.midlet = midlet;
                Display.getDisplay(midlet).setCurrent(helpForm);
                break;
            case 2:
                updateTopScores(0L);
                state = STATE_RANK;
                break;
            case 3:
                state = STATE_MAIN_MENU;
                break;

        }
    }

    // Builds a new screen: edge types, hero start, obstacles, stores, bullet pickups and enemies
    public void startRound(boolean resetTimer)
    {

        // The calling state is saved here, and it is still in previousState after the round is
        // built, because only state is set to STATE_LEVEL_START at the end.
        previousState = state;

        // STATE_LOADING makes updateGame skip ticks during generation. repaint followed by
        // serviceRepaints paints a frame at once, before the slower work below.
        state = STATE_LOADING;

        if (resetTimer)
        {
            elapsed = 0;
        }
        repaint();
        serviceRepaints();
        animTimer = 0;

        int minEdges = 1;
        // edgeCount is 1 to 4. On later levels only edgeTypes[0] to edgeTypes[edgeCount - 1] get a
        // fresh type of 1 or 2. Two random swaps, which may pick the same index twice, then spread
        // those types over the edges.
        byte edgeCount = (byte) (Math.abs(random.nextInt() % 4) + minEdges);
        if (levelNumber != 0)
        {
            for (int i = 0; i < edgeCount; i++)
            {
                edgeTypes[i] = 1 + Math.abs(random.nextInt() % 2);
            }
            for (int i = 0; i < CELL_COUNT; i++)
            {
                int idx1 = Math.abs(random.nextInt() % 4);
                int idx2 = Math.abs(random.nextInt() % 4);
                int tmp = edgeTypes[idx1];
                edgeTypes[idx1] = edgeTypes[idx2];
                edgeTypes[idx2] = tmp;
            }

            // the hero enters from the edge opposite to the one it left through
            hero.moveDir = 0;
            // Movement and turning are cleared so held keys from the last round do not carry over.
            // Example: leaving by the top (heroEdge 0) puts the hero at y 183, copies the top's
            // saved type onto edgeTypes[2] and sets heroEdge to 2, while x stays where the hero
            // left.
            hero.turnDir = 0;
            switch (heroEdge)
            {
                case EDGE_TYPE_NONE:
                    hero.position.y = HERO_START_POSITIONS[2][1];
                    edgeTypes[2] = savedEdgeTypes[heroEdge];
                    heroEdge = 2;
                    hero.facing = 0;
                    break;
                case EDGE_TYPE_SINGLE:
                    hero.position.x = HERO_START_POSITIONS[3][0];
                    edgeTypes[3] = savedEdgeTypes[heroEdge];
                    heroEdge = 3;
                    hero.facing = 2;
                    break;
                case EDGE_TYPE_DOUBLE:
                    hero.position.y = HERO_START_POSITIONS[0][1];
                    edgeTypes[0] = savedEdgeTypes[heroEdge];
                    heroEdge = 0;
                    hero.facing = 4;
                    break;
                case EDGE_TYPE_TRIPLE:
                    hero.position.x = HERO_START_POSITIONS[1][0];
                    edgeTypes[1] = savedEdgeTypes[heroEdge];
                    heroEdge = 1;
                    hero.facing = 6;
                    break;
            }

        }
        else
        {
            // First round: an offset of 1 to 3 makes targetEdge differ from heroEdge, so the entry
            // edge has type 2 and one other edge gets type 1 or 2, while the rest keep the 0 set
            // by the new-game reset. Example: heroEdge 1 with offset 2 gives targetEdge 3.
            int offset = 1 + Math.abs(random.nextInt() % 3);
            int startEdge = heroEdge;
            int targetEdge = (startEdge + offset) % 4;
            edgeTypes[targetEdge] = 1 + Math.abs(random.nextInt() % 2);
            edgeTypes[heroEdge] = savedEdgeTypes[heroEdge];

            // Unlike later rounds, the first round sets both coordinates from HERO_START_POSITIONS
            // and refills the hero to one clip and START_BULLETS shots.
            hero.reset(HERO_START_POSITIONS[heroEdge][0], HERO_START_POSITIONS[heroEdge][1], false);
            System.out.println("hero 's pos" + hero.position.x + "," + hero.position.y);
            hero.clips = 1;
            hero.shots = START_BULLETS;

            // facing is set from the entry edge index, giving 0, 2, 4 or 6 for indices 0 to 3.
            switch (heroEdge)
            {
                case EDGE_TYPE_NONE:
                    hero.facing = 0;
                    break;
                case EDGE_TYPE_SINGLE:
                    hero.facing = 2;
                    break;
                case EDGE_TYPE_DOUBLE:
                    hero.facing = 4;
                    break;
                case EDGE_TYPE_TRIPLE:
                    hero.facing = 6;
                    break;
            }
        }
        entryPosition.setPosition(hero.position.x, hero.position.y);
        // The final edge types are saved here, so the next round can copy the exit edge's type
        // onto its entry edge.
        for (int i = 0; i < 4; i++)
        {
            savedEdgeTypes[i] = edgeTypes[i];
        }
        for (int i = 0; i < 4; i++) {

            System.out.println("edgetype" + i + "=" + edgeTypes[i]);
        }
        state = STATE_LEVEL_START;

        // Every slot is parked off screen first, so slots left unused in this round hold no
        // positions from an earlier round.
        for (int i = 0; i < MAX_OBSTACLES; i++)
        {
            obstacles[i].setPosition(-10, -10);
        }

        // abs(r % 1) is always 0, so every round gets 6 obstacles.
        obstacleCount = (byte) (Math.abs(random.nextInt() % (MAX_OBSTACLES - 6)) + 6);
        int placementAttempts = 0;
        placeObstacles:
        for (int i = 0; i < obstacleCount; i++)
        {
            byte type = (byte) Math.abs(random.nextInt() % 2);
            // x falls in 5 to 160 - w and y in 5 to 192 - h, where w and h come from
            // obstacleImages[0] whatever type is chosen.
            int x = Math.abs(random.nextInt() % (176 - obstacleImages[0].getWidth() - MARGIN)) + 5;
            int y = Math.abs(random.nextInt() % (208 - obstacleImages[0].getHeight() - MARGIN)) + 5;

            // Until 50 draws for this slot have been rejected, a spot within 20 pixels on both
            // axes of an earlier obstacle is rejected, and i-- with continue retries the same
            // slot. The 51st draw is placed unchecked, and the counter restarts for the next slot.
            if (placementAttempts++ < MAX_ATTEMPTS)
            {
                for (int j = 0; j < i; j++)
                {
                    if (Math.abs(obstacles[j].x - x) < MIN_GAP && Math.abs(obstacles[j].y - y) < MIN_GAP)
                    {
                        i--;
                        continue placeObstacles;
                    }
                }
            }
            obstacles[i].setPosition(x, y);
            placementAttempts = 0;
            obstacleTypes[i] = type;
        }

        for (int i = 0; i < MAX_STORES; i++)
        {
            stores[i].setPosition(-10, -10);
        }

        // abs(r % 2) is 0 or 1, so the count is 2 or 3.
        storeCount = (byte) (MIN_STORES + Math.abs(random.nextInt() % (MAX_STORES - MIN_STORES)));
        placementAttempts = 0;
        placeStores:
        for (int i = 0; i < storeCount; i++)
        {
            byte type = (byte) Math.abs(random.nextInt() % 2);
            // Stores fall in 15 to 160 - w on x and, because y is also computed from 176, in 15 to
            // 160 - h on y.
            int x = Math.abs(random.nextInt() % (176 - storeImages[0].getWidth() - MARGIN - 10)) + 15;
            int y = Math.abs(random.nextInt() % (176 - storeImages[0].getHeight() - MARGIN - 10)) + 15;

            // Same rejection rule as the obstacles, with the counter reset to 0 just before the
            // loop.
            if (placementAttempts++ < MAX_ATTEMPTS)
            {
                for (int j = 0; j < i; j++)
                {
                    if (Math.abs(stores[j].x - x) < MIN_GAP && Math.abs(stores[j].y - y) < MIN_GAP)
                    {
                        i--;
                        continue placeStores;
                    }
                }
            }
            stores[i].setPosition(x, y);
            placementAttempts = 0;
            storeTypes[i] = type;
        }

        for (int i = 0; i < CELL_COUNT; i++)
        {
            bullets[i].setPosition(-10, -10);
        }
        // Gives 0 or 1 pickups, placed without any check against obstacles or stores.
        bulletCount = (byte) Math.abs(random.nextInt() % 2);
        for (int i = 0; i < bulletCount; i++)
        {
            // Each coordinate ranges from 0 to 175 minus the pickup image's width or height.
            int x = Math.abs(random.nextInt() % (176 - bulletImage.getWidth()));
            int y = Math.abs(random.nextInt() % (176 - bulletImage.getHeight()));
            bullets[i].setPosition(x, y);
        }

        enemies.removeAllElements();
        // Both enemyTotal and the loop give levelNumber + 1 enemies, so one on the first round and
        // two after the first clear.
        enemyTotal = 1 + levelNumber;
        for (int i = 0; i <= levelNumber; i++)
        {
            System.out.println("test1");
            ChaserUnit enemy = new ChaserUnit(this);
            System.out.println("test2");
            enemies.addElement(enemy);
            System.out.println("test3");
            // Each enemy is added to the list before it receives frames and a position.
            enemy.loadFrames(enemyFrames);
            System.out.println("test4");
            int attempts = 0;
            int posAttempts = 0;
            // spawn at the centre of an obstacle away from the hero and the stores
            while (attempts++ < obstacleCount)
            {
                // A candidate is the centre of a random obstacle, and probePoint tests that centre
                // plus 12 against the stores. It passes if it misses the stores, lies more than 60
                // from the hero on x or on y, and stays within 20 to 156 on x and 20 to 188 on y.
                int obIdx = Math.abs(random.nextInt() % obstacleCount);
                int finalX = obstacles[obIdx].x + obstacleImages[obstacleTypes[obIdx]].getWidth() / 2;
                int finalY = obstacles[obIdx].y + obstacleImages[obstacleTypes[obIdx]].getHeight() / 2;

                probePoint.setPosition(finalX + 12, finalY + 12);
                int distX = Math.abs(hero.position.x - finalX);
                int distY = Math.abs(hero.position.y - finalY);

                // The last two alternatives force a placement. attempts is already 1 on the first
                // draw, so with 6 obstacles the fifth draw is taken even if it fails. posAttempts
                // only advances when the placement test fails.
                if (!hitsStore(probePoint) && (distX > NEAR_DISTANCE || distY > NEAR_DISTANCE) && finalX >= 20 && finalX <= 156 && finalY >= 20 && finalY <= 188
                        || posAttempts++ > 1000 || attempts == obstacleCount - 1)
                {
                    enemy.reset(finalX, finalY, true);
                    break;
                }
            }

        }
        // Requests a collection after the round's allocations; state is then set to
        // STATE_LEVEL_START, where a FIRE press starts play.
        System.gc();
        state = STATE_LEVEL_START;
        System.out.println(state + "," + previousState);
    }

    /**
     * Moves every enemy that is not attacking to the centre of a random obstacle. The bounds here
     * are looser than in startRound, 10 to 156 on x and 10 to 188 on y, but the spot must still
     * miss the stores and lie more than 60 from the hero on one axis. An enemy whose draws all
     * fail keeps its place. With obstacleCount 0 the first check skips every enemy, so the modulo
     * by zero is never reached.
     */
    public void placeEnemies()
    {
        ChaserUnit enemy;
        int attempts, obIdx, finalX, finalY, distX, distY;

        nextEnemy:
        for (int i = 0; i < enemies.size(); i++)
        {
            enemy = (ChaserUnit) enemies.elementAt(i);
            if (!enemy.attacking)
            {
                attempts = 0;
                do
                {
                    // attempts is checked before each draw: with 6 obstacles, draws happen at
                    // attempts 0 to 5, and the seventh check gives up on this enemy.
                    if (attempts++ >= obstacleCount)
                    {
                        continue nextEnemy;
                    }

                    obIdx = Math.abs(random.nextInt() % obstacleCount);
                    finalX = obstacles[obIdx].x + obstacleImages[obstacleTypes[obIdx]].getWidth() / 2;
                    finalY = obstacles[obIdx].y + obstacleImages[obstacleTypes[obIdx]].getHeight() / 2;

                    probePoint.setPosition(finalX + 12, finalY + 12);
                    distX = Math.abs(hero.position.x - finalX);
                    distY = Math.abs(hero.position.y - finalY);
                }
                while (hitsStore(probePoint) || (distX <= NEAR_DISTANCE && distY <= NEAR_DISTANCE) || finalX < 10 || finalX > 156 || finalY < 10 || finalY > 188);

                enemy.reset(finalX, finalY, true);
                // hasTarget is cleared after the reset, so the enemy starts its new position
                // without a chase target.
                enemy.hasTarget = false;
            }
        }
    }

    /**
     * Runs one game tick, and does nothing in STATE_LOADING or STATE_EFFECT. In STATE_PLAYING it
     * updates the hero and then each enemy, scores the tick's kills, tests for a round clear and
     * then for game over. Every other state only advances animTimer. An exception is printed and
     * ends the tick.
     */
    public void updateGame()
    {

        if (state != STATE_LOADING && state != STATE_EFFECT)
        {

            // elapsed also grows in menus and pauses, because only the two states above are
            // excluded.
            elapsed += 1;

            try
            {
                switch (state)
                {
                    case STATE_PLAYING:
                        hero.update();

                        // killCount is zeroed before the enemy updates and then used as an index
                        // into SCORE_STEPS, clamped to its last entry. When it stays 0, nothing is
                        // scored and no sound plays.
                        killCount = 0;
                        for (int i = 0; i < enemies.size(); i++)
                        {
                            ((ChaserUnit)enemies.elementAt(i)).update();

                        }
                        // Example of the clamp: with 4 entries in SCORE_STEPS, a tick that counted
                        // 6 kills scores SCORE_STEPS[3].
                        if(killCount >= SCORE_STEPS.length){
                            killCount = SCORE_STEPS.length-1;
                        }
                        if(killCount > 0){
                                        score += SCORE_STEPS[killCount];
                            
                        // At most one life is added per tick, even if the score passes
                        // several thresholds. From a new game the thresholds are 5000, 10000 and
                        // so on.
                        if (score >= nextLifeScore)
                        {
                            lives++;
                            nextLifeScore += EXTRA_LIFE_SCORE;
                        }
                            // The hit sound plays once for each tick that scores, however many
                            // kills that tick counted.
                            soundPlayer.playHit();
                        }
                        

                        // checkWin has already stored the exit edge in heroEdge, and startRound
                        // reads it once FIRE is released in STATE_LEVEL_CLEAR.
                        if (checkWin())
                        {


                            state = STATE_LEVEL_CLEAR;
                            soundPlayer.playResult(true);
                    }


                        // This is checked after checkWin in the same tick, so running out of
                        // lives while reaching an edge ends in state 4, not 3.
                        if (lives <= 0)
                        {

                            state = STATE_GAME_OVER;

                            // The final score goes to updateTopScores before the result sound;
                            // score itself keeps its value until FIRE is released on the game-over
                            // screen.
                            updateTopScores(score);
                            soundPlayer.playResult(false);

                    }

                        // Returning here means animTimer never advances during play.
                        return;
                    default:
                        animTimer++;
                        break;
                }
            }
            catch (Exception e)
            {
                System.out.println(e.toString() + "in MainDisplay's tick()");
            }
        }
    }
}
