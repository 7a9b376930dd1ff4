package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the phone's Nokia UI API DirectUtils, which no registry serves. Its DirectGraphics
 * hands the drawing on to MIDP 2.0 Graphics.drawRegion with the matching Sprite transform; a flip
 * is applied before the rotation.
 */
public class DirectUtils {

    /** Sprite transforms for 0, 90, 180 and 270 degrees clockwise, without and with a mirror. */
    private static final int[] PLAIN = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270};
    private static final int[] MIRRORED = {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270};

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                boolean horizontal = (manipulation & FLIP_HORIZONTAL) != 0;
                boolean vertical = (manipulation & FLIP_VERTICAL) != 0;
                // A vertical flip is a horizontal one turned by 180 degrees.
                int counterClockwise = (manipulation & ~(FLIP_HORIZONTAL | FLIP_VERTICAL)) + (vertical ? ROTATE_180 : 0);
                int clockwiseQuarters = (360 - counterClockwise % 360) % 360 / 90;
                int transform = (horizontal != vertical ? MIRRORED : PLAIN)[clockwiseQuarters];
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
