package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the phone's Nokia UI API DirectGraphics, which no registry serves: only the image
 * drawing with a manipulation. Rotations turn counter-clockwise.
 */
public interface DirectGraphics {

    int ROTATE_90 = 90, ROTATE_180 = 180, ROTATE_270 = 270;
    int FLIP_HORIZONTAL = 8192, FLIP_VERTICAL = 16384;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
