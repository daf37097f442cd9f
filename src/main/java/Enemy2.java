/*
 * Drives one enemy through set-up, per-tick motion and drawing, for four regular kinds (modes 0 to
 * 3) and a boss variant (mode 4). setUp must run first: it sets the mode's distance bands and
 * builds the animation sequences from an int table. Each tick, advance moves the enemy for its
 * current index and fires shots through the screen's shared ten-slot ship arrays. When isRunning()
 * reports true, regular kinds pick their next index in chooseAction from distances to the hero,
 * and the boss alternates phases in updatePhase. paint draws the sprite plus mode-specific
 * overlays, mirroring through Nokia DirectGraphics.
 */
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy2 extends AnimatedSprite {
   public static final int ACTION_RECOVER = 13;
   public static final int ACTION_TURN = 7;
   public static final int ACTION_HIT = 8;
   public static final int ACTION_FLEE = 11;
   public static final int ACTION_STEP_BACK = 10;
   public static final int ACTION_STUN = 9;
   public static final int ACTION_RETREAT = 12;
   public static final int ACTION_ADVANCE = 2;
   public static final int ACTION_ATTACK = 4;
   public static final int ACTION_WALK = 1;
   public static final int SLIDE_LEFT = 5;
   public static final int SLIDE_RIGHT = 6;
   public static final int MOVE_LEFT = 5;
   public static final int ACTION_DOWN = 3;
   public static final int ATTACK_HEAVY = 4;
   public static final int MOVE_RIGHT = 6;
   public static final int MOVE_DOWN = 2;
   public static final int STATE_IDLE = 0;
   public static final int STATE_ALERT = 1;
   public static final int MODE_NONE = 0;
   public static final int MODE_CHASE = 2;
   public static final int MODE_PATROL = 1;
   public static final int MODE_RETREAT = 3;
   public static final int FLAG_ON = 1;
   /**
    * Band on the absolute vertical distance to the hero, which decides whether chooseAction
    * attacks or moves to line up first.
    */
   public int verticalRange;
   /**
    * Lower bound on the horizontal distance for an attack; setUp raises it only for modes 1 and 2,
    * so the other modes keep the constructor's 0.
    */
   public int minRange;
   public int maxRange;
   /**
    * One eighth of the hero offset, captured when a mode 2 attack is chosen and added on each tick
    * of that attack's last frame.
    */
   public int chargeDx;
   public int chargeDy;
   /**
    * Set per mode by setUp, decremented on each index 7 tick and zeroed when an index 9 sequence
    * finishes.
    */
   public int cooldown;
   /**
    * Toggles between the random pick and the edge jump in updatePhase.
    */
   public boolean firstPhase = true;
   /**
    * Compared against randomInt(40) in chooseAction; with the 1 that setUp leaves, only a result
    * of 0 starts a random move.
    */
   public int aggression;
   /**
    * Rows hold a looping flag, a frame count, then nine ints per frame, as parsed in setUp.
    */
   public int[][] frameTable;
   /**
    * Stays -1 until setUp; 0 to 3 select the regular kinds and 4 selects the boss, which paint and
    * advance treat separately.
    */
   public int mode;

   /**
    * Frames and frameTable stay empty here; they exist only once setUp has run.
    */
   public Enemy2(GameScreen gs) {
      super(gs);
      this.maxRange = this.minRange = this.verticalRange = this.aggression
         = 0;
      this.cooldown = 0;
      this.mode = -1;
      this.chargeDy = this.chargeDx = 0;
      this.frameTable = null;
   }

   /**
    * Runs the boss cycle each time its sequence finishes: near the view it alternates between a
    * random pick and a jump to a screen edge, and far away it walks toward the hero.
    */
   public void updatePhase() {
      int hx = this.screen.hero.x;
      int hy = this.screen.hero.y;
      int cx = this.screen.cameraX;
      int cy = this.screen.cameraY;
      int re = this.x - cx;
      int ro = this.y - cy;
      // Faces the hero: transform 0 when the hero is to the right, 1 (mirrored) otherwise.
      if(hx > this.x) {
         this.transform = 0;
      } else {
         this.transform = 1;
      }

      // Accepts a camera-relative x from -49 to 225, that is 50 px past either end of 0..176; at
      // 230 the enemy instead walks toward the hero with 5 or 6.
      if(re > -50 && re < 176 + 50) {
         if(this.firstPhase) {
            // A result of 0 selects 12 and clears firstPhase so the next call jumps; 1 to 3 select
            // 4, whose last frame can fire shots in advance; anything else idles on 0.
            int rp = this.screen.randomInt(6);
            if(rp == 0) {
               this.select(12, 6);
               this.firstPhase = false;
            } else if(rp < 4) {
               this.select(4, 2);
            } else {
               this.select(0, 0);
            }
         } else {
            // jump to a random spot near one of the screen edges
            int rq = this.screen.randomInt(4);
            if(rq == 0) {
               // Each case puts x within 20 px inside the left edge (cx) or the right edge (cx +
               // 176), and y up to 20 px above or below the hero.
               this.x = cx + this.screen.randomInt(20);
               this.y = hy - this.screen.randomInt(20);
            } else if(rq == 1) {
               this.x = cx + this.screen.randomInt(20);
               this.y = hy + this.screen.randomInt(20);
            } else if(rq == 2) {
               this.x = cx + 176 - this.screen.randomInt(20);
               this.y = hy - this.screen.randomInt(20);
            } else if(rq == 3) {
               this.x = cx + 176 - this.screen.randomInt(20);
               this.y = hy + this.screen.randomInt(20);
            }

            // Keeps the jump inside the camera limits and the vertical band from 176 -
            // screenOffset to 176 that advance also enforces.
            if(this.x < this.screen.cameraMinX) {
               this.x = this.screen.cameraMinX;
            }

            if(this.x > this.screen.cameraMaxX) {
               this.x = this.screen.cameraMaxX;
            }

            if(this.y < 176 - this.screen.screenOffset) {
               this.y = 176 - this.screen.screenOffset;
            }

            if(this.y > 176) {
               this.y = 176;
            }

            // Re-faces the hero because x just changed.
            if(hx > this.x) {
               this.transform = 0;
            } else {
               this.transform = 1;
            }

            // Setting firstPhase back means the following cycle rolls the random pick again.
            this.select(13, 5);
            this.firstPhase = true;
         }
      } else if(this.x > hx) {
         this.select(5, 1);
      } else if(this.x < hx) {
         this.select(6, 1);
      }

   }

   /**
    * Picks the next index for a regular kind from distance bands, tested in a fixed order: random
    * move, attack band, vertical misalignment, too far, too close, then random drift. A distance
    * exactly equal to maxRange or verticalRange fails both the < and > tests and falls through to
    * the final drift branches.
    */
   public void chooseAction() {
      int hx = this.screen.hero.x;
      int hy = this.screen.hero.y;
      if(hx > this.x) {
         this.transform = 0;
      } else {
         this.transform = 1;
      }

      // Indices 4, 7 and 8 are never followed by a new decision here; they select 1 instead.
      if(this.index != 4 && this.index != 7 && this.index != 8) {
         if(this.screen.randomInt(40) < this.aggression) {
            // Values 0 to 3 map to 3, 2, 5 and 6: the two vertical and two horizontal moves in
            // advance.
            int i = this.screen.randomInt(4);
            if(i % 4 == 0) {
               this.select(3, 1);
            } else if(i % 4 == 1) {
               this.select(2, 1);
            } else if(i % 4 == 2) {
               this.select(5, 1);
            } else if(i % 4 == 3) {
               this.select(6, 1);
            }
         } else if(this.screen.absDiff(hy, this.y) < this.verticalRange
            && this.screen.absDiff(hx, this.x) < this.maxRange
            && this.screen.absDiff(hx, this.x) > this.minRange) {
            // No attack starts while the hero's index is 5 or 9 (stunned or hit).
            if(this.screen.hero.index != 5
               && this.screen.hero.index != 9) {
               this.select(4, 2);
               if(this.mode == 2) {
                  // Integer division truncates toward zero: a hero 80 px right and 16 px lower
                  // gives 10 and 2, while -15 gives -1.
                  this.chargeDx = (this.screen.hero.x - this.x) / 8;
                  this.chargeDy = (this.screen.hero.y - this.y) / 8;
               }
            }
         } else if(this.screen.absDiff(hy, this.y) > this.verticalRange
            && this.screen.absDiff(hx, this.x) < this.maxRange
            && this.screen.absDiff(hx, this.x) > this.minRange) {
            // Larger y is lower, so a lower hero selects 2 (y increases in advance) and a higher
            // one 3; a roll of 0 from randomInt(4) idles instead.
            if(hy > this.y) {
               if(this.screen.randomInt(4) == 0) {
                  this.select(0, 0);
               } else {
                  this.select(2, 1);
               }
            } else if(hy < this.y) {
               if(this.screen.randomInt(4) == 0) {
                  this.select(0, 0);
               } else {
                  this.select(3, 1);
               }
            }
         } else if(this.screen.absDiff(hx, this.x) > this.maxRange
            && this.screen.absDiff(hy, this.y) < this.verticalRange) {
            // Too far but lined up: 6 moves x by +2 and 5 by -2 in advance, toward the hero.
            if(hx > this.x) {
               if(this.screen.randomInt(4) == 0) {
                  this.select(0, 0);
               } else {
                  this.select(6, 1);
               }
            } else if(hx < this.x) {
               if(this.screen.randomInt(4) == 0) {
                  this.select(0, 0);
               } else {
                  this.select(5, 1);
               }
            }
         } else if(this.screen.absDiff(hx, this.x) < this.minRange
            && this.screen.absDiff(hy, this.y) < this.verticalRange) {
            // Too close: 10 steps 2 px away from the side the enemy faces, and since it faces the
            // hero this backs off.
            if(this.screen.randomInt(4) == 0) {
               this.select(0, 0);
            } else {
               this.select(10, 1);
            }
         } else if(this.screen.random.nextInt() % 2 == 0) {
            if(this.screen.randomInt(2) == 0) {
               if(hy > this.y) {
                  this.select(2, 1);
               } else if(hy < this.y) {
                  this.select(3, 1);
               }
            } else {
               this.select(0, 0);
            }
         } else if(this.screen.randomInt(2) == 0) {
            if(hx > this.x) {
               this.select(6, 1);
            } else if(hx < this.x) {
               this.select(5, 1);
            }
         } else {
            this.select(0, 0);
         }
      } else {
         // Chosen after 4, 7 or 8, which are excluded from the distance logic above.
         this.select(1, 1);
      }

   }

   /**
    * rm and rn hold the camera-relative position, re and ro the source region in the sheet, rp and
    * rq its size, srcX and srcY the destination corner, and rr and rw the clip size.
    */
   public void paint(Graphics g, int cx, int cy) {
      int rm;
      int rn;
      int re;
      int ro;
      int rp;
      int rq;
      int srcX;
      int srcY;
      int clipY;
      int rr;
      int rw;
      // The boss in index 9 is drawn by hand with a clip that shrinks over time instead of through
      // super.paint.
      if(this.mode == 4 && this.index == 9) {
         rm = this.x - cx;
         rn = this.y - cy;
         if(this.currentFrame != null) {
            re = this.currentFrame.srcX[this.frameIndex];
            ro = this.currentFrame.srcY[this.frameIndex];
            rp = this.currentFrame.width[this.frameIndex];
            rq = this.currentFrame.height[this.frameIndex];
            srcX = 0;
            // anchorX counts from the left when facing right and from the right when mirrored: rm
            // 100, anchorX 12, width 40 give 88 or 72.
            if(this.transform == 0) {
               srcX = rm - this.currentFrame.anchorX[this.frameIndex];
            } else if(this.transform == 1) {
               srcX = rm + this.currentFrame.anchorX[this.frameIndex] - rp;
            }

            // anchorY places the frame bottom relative to y: rn 150, anchorY 0, height 60 put the
            // top at 90.
            srcY = rn + this.currentFrame.anchorY[this.frameIndex] - rq;
            rr = rp;
            rw = rq;
            // Stops drawing when the frame lies wholly right of 176, below 208, or above or left
            // of 0.
            if(srcX > 176) {
               return;
            }

            if(srcY > 208) {
               return;
            }

            if(srcX + rr < 0) {
               return;
            }

            if(srcY + rw < 0) {
               return;
            }

            if(this.transform == 0) {
               srcX += rp - rr;
               srcY += rq - rw;
            }

            // the clip shrinks from the top as the frame ticks on
            clipY = srcY + this.frameTick * rq / this.currentFrame.durations[0];
            // Example: durations[0] 12, height 60, frameTick 6 moves the clip top down 30 and
            // leaves 30 rows visible.
            rw -= this.frameTick * rq / this.currentFrame.durations[0];
            if(this.transform == 0) {
               g.setClip(srcX, clipY, rr, rw);
               // Anchor 20 is TOP|LEFT; offsetting by the source corner makes only the clipped
               // region of the sheet appear.
               g.drawImage(this.image, srcX - re, srcY - ro, 20);
            } else {
               g.setClip(srcX, clipY, rr, rw);
               this.directGraphics = DirectUtils.getDirectGraphics(g);
               // With the horizontal flip (8192 in DirectGraphics) the region's left edge moves to
               // width - re - rp: a 100 px sheet with re 10 and rp 20 gives 70.
               rn = this.image.getWidth() - re - rp;
               this.directGraphics.drawImage(this.image, srcX - rn, srcY - ro, 20, 8192);
            }
         }
      } else {
         super.paint(g, cx, cy);
         // On the last frame of a mode 2 attack, frame 0 of sequence 2 is drawn 15 px ahead in the
         // facing direction.
         if(this.mode == 2 && this.index == 4 && this.frameIndex == this.currentFrame.frameCount - 1) {
            rm = this.x - cx;
            rn = this.y - cy;
            rm += this.transform == 0?15:-15;

            re = this.frames[2].srcX[0];
            ro = this.frames[2].srcY[0];
            rp = this.frames[2].width[0];
            rq = this.frames[2].height[0];
            srcX = 0;
            if(this.transform == 0) {
               srcX = rm - this.frames[2].anchorX[0];
            } else if(this.transform == 1) {
               srcX = rm + this.frames[2].anchorX[0] - rp;
            }

            srcY = rn + this.frames[2].anchorY[0] - rq;
            rr = rp;
            rw = rq;
            // Here the cull test uses the camera-relative position rm and rn rather than the
            // destination corner.
            if(rm > 176) {
               return;
            }

            if(rn > 208) {
               return;
            }

            if(srcX + rr < 0) {
               return;
            }

            if(srcY + rw < 0) {
               return;
            }

            if(this.transform == 0) {
               srcX += rp - rr;
               srcY += rq - rw;
            }

            if(this.transform == 0) {
               g.setClip(srcX, srcY, rr, rw);
               g.drawImage(this.image, srcX - re, srcY - ro, 20);
            } else {
               g.setClip(srcX, srcY, rr, rw);
               this.directGraphics = DirectUtils.getDirectGraphics(g);
               rn = this.image.getWidth() - re - rp;
               this.directGraphics.drawImage(this.image, srcX - rn, srcY - ro, 20, 8192);
            }
         } else if(this.mode == 4 && this.currentIndex == 1) {
            rm = this.x - cx;
            rn = this.y - cy;
            rm += this.transform == 0?10:-10;

            re = this.frames[0].srcX[0];
            ro = this.frames[0].srcY[0];
            rp = this.frames[0].width[0];
            rq = this.frames[0].height[0];
            srcX = 0;
            if(this.transform == 0) {
               srcX = rm - this.frames[0].anchorX[0];
            } else if(this.transform == 1) {
               srcX = rm + this.frames[0].anchorX[0] - rp;
            }

            srcY = rn + this.frames[0].anchorY[0] - rq;
            rr = rp;
            rw = rq;
            if(rm > 176) {
               return;
            }

            if(rn > 208) {
               return;
            }

            if(srcX + rr < 0) {
               return;
            }

            if(srcY + rw < 0) {
               return;
            }

            if(this.transform == 0) {
               srcX += rp - rr;
               srcY += rq - rw;
            }

            if(this.transform == 0) {
               g.setClip(srcX, srcY, rr, rw);
               g.drawImage(this.image, srcX - re, srcY - ro, 20);
            } else {
               g.setClip(srcX, srcY, rr, rw);
               this.directGraphics = DirectUtils.getDirectGraphics(g);
               rn = this.image.getWidth() - re - rp;
               this.directGraphics.drawImage(this.image, srcX - rn, srcY - ro, 20, 8192);
            }
         } else if(this.mode == 4 && this.currentIndex == 3) {
            rm = this.x - cx;
            rn = this.y - cy;
            // Uses the screen's hudRect region of enemyImage, anchored 5 px from the position
            // instead of a frame anchor.
            re = this.screen.hudRect[0];
            ro = this.screen.hudRect[1];
            rp = this.screen.hudRect[2];
            rq = this.screen.hudRect[3];
            srcX = 0;
            if(this.transform == 0) {
               srcX = rm - 5;
            } else if(this.transform == 1) {
               srcX = rm + 5 - rp;
            }

            srcY = rn - rq;
            rr = rp;
            rw = rq;
            if(srcX > 176) {
               return;
            }

            if(srcY > 208) {
               return;
            }

            if(srcX + rr < 0) {
               return;
            }

            if(srcY + rw < 0) {
               return;
            }

            // The 15 px forward and 35 px upward shift comes after the cull test, so culling
            // judges the unshifted spot.
            if(this.transform == 0) {
               srcX += 15;
               srcY -= 35;
            } else if(this.transform == 1) {
               srcX -= 15;
               srcY -= 35;
            }

            if(this.transform == 0) {
               g.setClip(srcX, srcY, rr, rw);
               g.drawImage(this.screen.enemyImage, srcX - re, srcY - ro, 20);
            } else {
               g.setClip(srcX, srcY, rr, rw);
               this.directGraphics = DirectUtils.getDirectGraphics(g);
               rn = this.screen.enemyImage.getWidth() - re - rp;
               this.directGraphics.drawImage(this.screen.enemyImage, srcX - rn, srcY - ro, 20, 8192);
            }
         }
      }

   }

   /**
    * m must be 0 to 4: any other value leaves frameTable null on a new enemy, and reading its
    * length then throws NullPointerException.
    */
   public void setUp(Image i, int xo, int yo, int m) {
      this.mode = m;
      if(this.mode == 0) {
         this.frameTable = this.screen.enemyFramesKind0;
         this.maxRange = 50;
         this.verticalRange = 8;
         this.cooldown = 20;
      } else if(this.mode == 1) {
         this.frameTable = this.screen.enemyFramesKind1;
         this.minRange = 65;
         this.verticalRange = 4;
         this.maxRange = 85;
         this.cooldown = 20;
      } else if(this.mode == 2) {
         this.frameTable = this.screen.enemyFramesKind2;
         this.minRange = 70;
         this.verticalRange = 25;
         this.maxRange = 90;
         this.cooldown = 40;
      } else if(this.mode == 3) {
         this.frameTable = this.screen.enemyFramesKind3;
         this.maxRange = 45;
         this.verticalRange = 10;
         this.cooldown = 30;
      } else if(this.mode == 4) {
         this.frameTable = this.screen.bossFrames;
         this.maxRange = 80;
         this.verticalRange = 20;
         this.cooldown = 80;
      }

      this.x = xo;
      this.y = yo;
      this.image = i;
      // spare is the number of sequences, one per table row.
      this.spare = this.frameTable.length;
      this.frames = new AnimationSequence[this.spare];

      for(int i1 = 0; i1 < this.spare; ++i1) {
         this.frames[i1] = new AnimationSequence();
         if(this.frameTable[i1][0] == 1) {
            // A flag of exactly 1 marks the sequence as looping; any other value leaves it
            // one-shot.
            this.frames[i1].looping = true;
         } else {
            this.frames[i1].looping = false;
         }

         this.frames[i1].frameCount = this.frameTable[i1][1];
         this.frames[i1].height = new int[this.frames[i1].frameCount];
         this.frames[i1].width = new int[this.frames[i1].frameCount];
         this.frames[i1].srcX = new int[this.frames[i1].frameCount];
         this.frames[i1].srcY = new int[this.frames[i1].frameCount];
         this.frames[i1].offsetX = new int[this.frames[i1].frameCount];
         this.frames[i1].offsetY = new int[this.frames[i1].frameCount];
         this.frames[i1].durations = new int[this.frames[i1].frameCount];
         this.frames[i1].anchorX = new int[this.frames[i1].frameCount];
         this.frames[i1].anchorY = new int[this.frames[i1].frameCount];

         int z;
         int tfIndex;
         // each frame takes nine values after the looping flag and the frame count
         for(tfIndex = 0; tfIndex < this.frames[i1].frameCount; ++tfIndex) {
            // Pre-increment makes the first read index 2 + 9 * tfIndex, past the flag and count;
            // frame 1 reads 11 to 19, so a row needs at least 2 + 9 * frameCount values.
            z = 1 + tfIndex * 9;
            this.frames[i1].srcX[tfIndex] = this.frameTable[i1][++z];
            this.frames[i1].srcY[tfIndex] = this.frameTable[i1][++z];
            this.frames[i1].width[tfIndex] = this.frameTable[i1][++z];
            this.frames[i1].height[tfIndex] = this.frameTable[i1][++z];
            this.frames[i1].offsetX[tfIndex] = this.frameTable[i1][++z];
            this.frames[i1].offsetY[tfIndex] = this.frameTable[i1][++z];
            this.frames[i1].durations[tfIndex] = this.frameTable[i1][++z];
            this.frames[i1].anchorX[tfIndex] = this.frameTable[i1][++z];
            this.frames[i1].anchorY[tfIndex] = this.frameTable[i1][++z];
         }
      }

      // Every enemy starts in index 0 with the lowest aggression.
      this.select(0, 0);
      this.aggression = 1;
   }

   /**
    * Applies the current index's per-tick motion after the superclass step, then picks the next
    * index when isRunning() reports true.
    */
   public void advance() {
      super.advance();
      int t1;
      switch(this.index) {
      case 0:
         // Regular kinds leave index 0 at once for 1, while the boss stays there until updatePhase
         // runs.
         if(this.mode != 4) {
            this.select(1, 1);
         }
         break;
      case 1:
      default:
         break;
      case 2:
         // Vertical moves stay inside the band from 176 - screenOffset to 176.
         ++this.y;
         if(this.y > 176) {
            this.y = 176;
         }
         break;
      case 3:
         --this.y;
         if(this.y < 176 - this.screen.screenOffset) {
            this.y = 176 - this.screen.screenOffset;
         }
         break;
      case 4:
         if(this.mode == 2) {
            // The charge moves only on the attack's last frame, adding chargeDx and chargeDy on
            // each such tick within the camera and band limits.
            if(this.frameIndex == this.currentFrame.frameCount - 1) {
               this.x += this.chargeDx;
               this.y += this.chargeDy;
               if(this.x < this.screen.cameraMinX) {
                  this.x = this.screen.cameraMinX;
               }

               if(this.x > this.screen.cameraMaxX) {
                  this.x = this.screen.cameraMaxX;
               }

               if(this.y < 176 - this.screen.screenOffset) {
                  this.y = 176 - this.screen.screenOffset;
               }

               if(this.y > 176) {
                  this.y = 176;
               }
            }
         } else if(this.mode == 1 && this.frameIndex == this.currentFrame.frameCount - 1 && this.frameTick == 2) {
            // take the first free shot slot
            for(t1 = 0; t1 < 10 && this.screen.shipState[t1] != 1; ++t1) {
               ;
            }

            if(t1 < 10) {
               this.screen.shipState[t1] = 2;
               this.screen.shipDir[t1] = this.transform;
               this.screen.shipFrame[t1] = 0;
               if(this.transform == 0) {
                  // The shot starts 20 px ahead on the facing side, at the enemy's y, heading in
                  // the facing direction.
                  this.screen.shipX[t1] = this.x + 20;
               } else {
                  this.screen.shipX[t1] = this.x - 20;
               }

               this.screen.shipY[t1] = this.y;
            }
         } else if(this.mode == 4 && this.frameIndex == this.currentFrame.frameCount - 1 && this.screen.randomInt(2) == 0) {
            for(t1 = 0; t1 < 10 && this.screen.shipState[t1] != 1; ++t1) {
               ;
            }

            if(t1 < 10) {
               this.screen.shipState[t1] = 2;
               this.screen.shipDir[t1] = this.transform;
               this.screen.shipFrame[t1] = 0;
               if(this.transform == 0) {
                  this.screen.shipX[t1] = this.x + 20;
               } else {
                  this.screen.shipX[t1] = this.x - 20;
               }

               this.screen.shipY[t1] = this.y - 40;
            }
         }
         break;
      case 5:
         this.x -= 2;
         if(this.x < this.screen.cameraMinX) {
            this.x = this.screen.cameraMinX;
         }
         break;
      case 6:
         this.x += 2;
         if(this.x > this.screen.cameraMaxX) {
            this.x = this.screen.cameraMaxX;
         }
         break;
      case 7:
         // Regular kinds set ready false on frame 1 and true on other frames; cooldown drops every
         // tick for the boss too.
         if(this.mode != 4) {
            if(this.frameIndex == 1) {
               this.ready = false;
            } else {
               this.ready = true;
            }
         }

         --this.cooldown;
         break;
      case 8:
         if(this.frameIndex == this.currentFrame.frameCount - 1) {
            // If frameTick visits 0 to 10 once, y moves -20, +15, -6, +6 (net 5 up) while x moves
            // 29 px opposite the facing side.
            if(this.frameTick < 4) {
               this.y -= 5;
               this.x += this.transform == 0?-3:3;
            } else if(this.frameTick < 7) {
               this.y += 5;
               this.x += this.transform == 0?-3:3;
            } else if(this.frameTick < 9) {
               this.y -= 3;
               this.x += this.transform == 0?-2:2;
            } else if(this.frameTick < 11) {
               this.y += 3;
               this.x += this.transform == 0?-2:2;
            }
         }
         break;
      case 9:
         if(this.mode == 4) {
            // When the boss's index 9 finishes it goes inactive, sets screenState to 4, calls
            // endStage and turns the hero to transform 0.
            if(this.isRunning()) {
               this.cooldown = 0;
               this.active = false;
               this.ready = false;
               this.screen.screenState = 4;
               this.screen.endStage();
               this.screen.hero.transform = 0;
            }
            break;
         }

         // A regular kind is deactivated once its index 9 finishes.
         if(this.isRunning()) {
            this.cooldown = 0;
            this.active = false;
            this.ready = false;
            break;
         }

         if(this.frameIndex == this.currentFrame.frameCount - 1) {
            // blink on even ticks near the end of the knock-back
            if(this.frameTick >= 12) {
               if(this.frameTick % 2 == 0) {
                  this.ready = true;
               } else {
                  this.ready = false;
               }
            } else {
               this.ready = true;
            }

            // Same knock-back arc as index 8.
            if(this.frameTick < 4) {
               this.y -= 5;
               this.x += this.transform == 0?-3:3;
            } else if(this.frameTick < 7) {
               this.y += 5;
               this.x += this.transform == 0?-3:3;
            } else if(this.frameTick < 9) {
               this.y -= 3;
               this.x += this.transform == 0?-2:2;
            } else if(this.frameTick < 11) {
               this.y += 3;
               this.x += this.transform == 0?-2:2;
            }
         }
         break;
      case 10:
         if(this.transform == 0) {
            this.x -= 2;
            if(this.x < this.screen.cameraMinX) {
               this.x = this.screen.cameraMinX;
            }
         } else if(this.transform == 1) {
            this.x += 2;
            if(this.x > this.screen.cameraMaxX) {
               this.x = this.screen.cameraMaxX;
            }
         }
         break;
      }

      // Index 11 is never interrupted here; for regular kinds the counters restart before
      // chooseAction picks again.
      if(this.isRunning() && this.index != 11 && this.mode != 4) {
         this.frameTick = 0;
         this.frameIndex = 0;
         this.chooseAction();
      }

      // The boss resets only frameIndex, not frameTick, before updatePhase.
      if(this.mode == 4) {
         if(this.isRunning() && this.index != 11) {
            this.frameIndex = 0;
            this.updatePhase();
         }
      }
   }
}
