// Stand-in for Nokia's UI API on MicroEmulator: alpha fills, mirrored images and ARGB 4444 pixels
// drawn through the MIDP 2.0 Graphics it wraps.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
    private static final int FLIP_HORIZONTAL = 8192;

    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Drops the alpha byte and sets only RGB, whereas Nokia's setARGBColor keeps the alpha for
     * later drawing.
     */
    public void setARGBColor(int argb) {
        graphics.setColor(argb & 0xFFFFFF);
    }

    // Fills the polygon with the colour's alpha, testing each pixel centre by the even-odd rule.
    public void fillPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int n, int argb) {
        if ((argb >>> 24) == 0) {
            return;
        }
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            left = Math.min(left, xs[xOffset + i]);
            right = Math.max(right, xs[xOffset + i]);
            top = Math.min(top, ys[yOffset + i]);
            bottom = Math.max(bottom, ys[yOffset + i]);
        }
        left = Math.max(left, graphics.getClipX());
        top = Math.max(top, graphics.getClipY());
        right = Math.min(right, graphics.getClipX() + graphics.getClipWidth());
        bottom = Math.min(bottom, graphics.getClipY() + graphics.getClipHeight());
        if (right <= left || bottom <= top) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        int[] rgb = new int[width * height];
        for (int row = 0; row < height; row++) {
            double py = top + row + 0.5;
            for (int col = 0; col < width; col++) {
                double px = left + col + 0.5;
                boolean inside = false;
                for (int i = 0, j = n - 1; i < n; j = i++) {
                    double xi = xs[xOffset + i], yi = ys[yOffset + i];
                    double xj = xs[xOffset + j], yj = ys[yOffset + j];
                    if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi) {
                        inside = !inside;
                    }
                }
                if (inside) {
                    rgb[row * width + col] = argb;
                }
            }
        }
        graphics.drawImage(Image.createRGBImage(rgb, width, height, true), left, top, Graphics.TOP | Graphics.LEFT);
    }

    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        // Only FLIP_HORIZONTAL alone is handled; other manipulations that Nokia's DirectGraphics
        // supports, such as vertical flips and rotations, draw the image unchanged here.
        if (manipulation == FLIP_HORIZONTAL) {
            graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
        } else {
            graphics.drawImage(image, x, y, anchor);
        }
    }

    // Draws ARGB 4444 pixels; without transparency every pixel is opaque.
    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
                           int width, int height, int manipulation, int format) {
        // Manipulation and format are ignored and pixels are always read as ARGB 4444, unlike
        // Nokia's drawPixels, which honours both.
        int[] rgb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = pixels[offset + row * scanlength + col];
                int argb = 0;
                for (int shift = 0; shift < 16; shift += 4) {
                    argb |= ((p >> shift) & 0xF) * 0x11 << (shift * 2);
                }
                rgb[row * width + col] = transparency ? argb : argb | 0xFF000000;
            }
        }
        graphics.drawImage(Image.createRGBImage(rgb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Reads ARGB 4444 pixels from the image this Graphics draws on.
    public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format) {
        // format is ignored; pixels always come back as ARGB 4444.
        int[] rgb = new int[width * height];
        targetImage().getRGB(rgb, 0, width, x, y, width, height);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int argb = rgb[row * width + col];
                int p = 0;
                for (int shift = 0; shift < 16; shift += 4) {
                    p |= ((argb >>> (shift * 2 + 4)) & 0xF) << shift;
                }
                pixels[offset + row * scanlength + col] = (short) p;
            }
        }
    }

    // MicroEmulator's Graphics answers getImage(); it is looked up by name because the emulator may
    // load its interface in another class loader than the MIDlet's.
    private Image targetImage() {
        try {
            return (Image) graphics.getClass().getMethod("getImage").invoke(graphics);
        } catch (Exception e) {
            throw new IllegalStateException("no image behind " + graphics);
        }
    }
}
