/*
 * Plays frame sequences cut from one sprite sheet and moves the sprite by per-frame offsets.
 * select picks an AnimationSequence from frames and restarts it at frame 0. advance, called once
 * per tick, counts ticks against each frame's duration and then steps or loops. paint copies the
 * current frame's rectangle from image to the screen relative to a view origin. Frame changes and
 * ticks that stay on a frame apply that frame's offsetX and offsetY through moveBy, and transform
 * mirrors both drawing and horizontal movement.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite {
   public int index = -1;
   public int previousIndex;
   public boolean active;
   public GameScreen screen;
   public boolean visible;
   public int x;
   public int y;
   public int anchor;
   // 0 draws the frame as stored, 1 draws it mirrored horizontally
   public int transform;
   public boolean enabled;
   public Image image;
   public AnimationSequence currentFrame;
   public AnimationSequence[] frames;
   public int currentIndex;
   public boolean ready;
   public int frameTick;
   public int frameIndex;
   public int spare;
   public int queuedIndex = -1;
   public static final int SCREEN_WIDTH = 176;
   public static final int SCREEN_HEIGHT = 208;
   public static final int HUD_HEIGHT = 40;
   DirectGraphics directGraphics;

   public AnimatedSprite(GameScreen screen) {
      this.previousIndex = -1;
      this.x = this.y = 0;
      this.currentFrame = null;
      this.frames = null;
      this.currentIndex = -1;
      this.frameTick = this.frameIndex = -1;
      this.spare = 0;
      this.transform = 0;
      this.image = null;
      this.screen = null;
      this.anchor = 0;
      this.enabled = this.visible = this.active = this.ready = false;
      this.directGraphics = null;
      this.screen = screen;
      this.active = this.ready = true;
   }

   /**
    * A new sequence is set up only when it differs from the current one, so reselecting the
    * running sequence keeps its frame and tick and does not restart it.
    */
   public void select(int newIndex, int sequenceIndex) {
      this.previousIndex = this.index;
      this.index = newIndex;
      AnimationSequence selected = this.frames[sequenceIndex];
      if (this.currentFrame != selected) {
         this.currentIndex = sequenceIndex;
         this.currentFrame = selected;
         this.setFrameIndex(0);
         this.frameTick = 0;
      }
   }

   /**
    * Nothing is drawn without a sequence; x and y are world coordinates, and viewX, viewY subtract
    * the camera position.
    */
   public void paint(Graphics graphics, int viewX, int viewY) {
      int screenX = this.x - viewX;
      int screenY = this.y - viewY;
      if (this.currentFrame != null) {
         int srcX = this.currentFrame.srcX[this.frameIndex];
         int srcY = this.currentFrame.srcY[this.frameIndex];
         int width = this.currentFrame.width[this.frameIndex];
         int height = this.currentFrame.height[this.frameIndex];
         int drawX = 0;
         // The anchorX entry shifts x toward the left, or toward the right when mirrored; the
         // anchorY entry shifts y.
         if (this.transform == 0) {
            drawX = screenX - this.currentFrame.anchorX[this.frameIndex];
         } else if (this.transform == 1) {
            drawX = screenX + this.currentFrame.anchorX[this.frameIndex] - width;
         }

         // anchorY is measured up from the frame's bottom, so height is subtracted: y 100, anchorY
         // 0, height 30 gives a top of 70.
         int drawY = screenY + this.currentFrame.anchorY[this.frameIndex] - height;
         int clipWidth = width;
         int clipHeight = height;
         // Frames wholly outside the 176 by 208 screen are skipped; a frame that only touches an
         // edge is still drawn.
         if (drawX <= 176 && drawY <= 208 && drawX + clipWidth >= 0 && drawY + clipHeight >= 0) {
            if (this.transform == 0) {
               drawX += width - clipWidth;
               drawY += height - clipHeight;
            }

            if (this.transform == 0) {
               graphics.setClip(drawX, drawY, clipWidth, clipHeight);
               // Anchor 20 is Graphics.TOP|LEFT; shifting the whole sheet by srcX, srcY places the
               // frame's rectangle inside the clip.
               graphics.drawImage(this.image, drawX - srcX, drawY - srcY, 20);
            } else {
               graphics.setClip(drawX, drawY, clipWidth, clipHeight);
               this.directGraphics = DirectUtils.getDirectGraphics(graphics);
               // source X of the frame within the horizontally flipped image
               srcX = this.image.getWidth() - srcX - width;
               // 8192 is DirectGraphics.FLIP_HORIZONTAL, so the sheet is drawn mirrored, and the
               // flipped srcX lines the frame up with the clip.
               this.directGraphics.drawImage(this.image, drawX - srcX, drawY - srcY, 20, 8192);
            }
         }
      }
   }

   /**
    * Returns true only once the current frame's tick count has reached its duration.
    */
   public boolean isRunning() {
      if (this.currentFrame == null) {
         return false;
      } else if (this.frameTick < this.currentFrame.durations[this.frameIndex]) {
         return false;
      } else {
         return this.frameIndex < this.currentFrame.frameCount;
      }
   }

   /**
    * The new frame's offsets are applied at once, so currentFrame must be set and frame must be
    * within that sequence's arrays.
    */
   public void setFrameIndex(int frame) {
      this.frameIndex = frame;
      this.moveBy(this.currentFrame.offsetX[this.frameIndex], this.currentFrame.offsetY[this.frameIndex]);
   }

   public void reset() {
      this.setFrameIndex(0);
      this.frameTick = 0;
   }

   public void advance() {
      if (this.currentFrame != null) {
         ++this.frameTick;
         // On the last frame of a non-looping sequence, frameTick keeps growing while the frame is
         // held and no offset is applied.
         if (this.frameTick >= this.currentFrame.durations[this.frameIndex]) {
            if (this.frameIndex < this.currentFrame.frameCount - 1) {
               this.frameTick = 0;
               this.setFrameIndex(++this.frameIndex);
            } else if (this.currentFrame.looping) {
               this.frameTick = 0;
               this.setFrameIndex(0);
            }
         } else {
            // While a frame is still running, its offset is applied again on each tick, which
            // gives continuous motion.
            this.moveBy(this.currentFrame.offsetX[this.frameIndex], this.currentFrame.offsetY[this.frameIndex]);
         }

      }
   }

   /**
    * When mirrored, dx is negated so that offsets made for the unmirrored frame move the sprite
    * the other way; dy is never flipped.
    */
   public void moveBy(int dx, int dy) {
      if (this.transform == 0) {
         this.x += dx;
         this.y += dy;
      } else if (this.transform == 1) {
         this.x -= dx;
         this.y += dy;
      }

   }
}
