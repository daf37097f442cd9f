// Stand-in for Nokia's UI API on MicroEmulator: a Canvas that covers the whole screen.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    // Full-screen mode hands the soft keys to keyPressed instead of the command menu.
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
