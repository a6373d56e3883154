/*
 * Simulates and draws one game entity kept in GameState2.actorPool, with positions and velocities
 * in fixed point with 8 fractional bits (pixel = value >> 8). load reads a level record and calls
 * setAction, which picks an animation state and loads that state's velocity and acceleration from
 * the sprite's animBoxes table. draw paints the current frame and then advances the animation,
 * setting animDone when a sequence wraps. think runs move for tile collision through
 * moveHorizontal and moveVertical, adds acceleration to velocity, and then runs a per-typeId state
 * machine that polls animDone, the recorded contact tiles and the hero in slot 0. Combat goes
 * through hitTarget and hitTargetWithForce for damage to the hero and through tryRangedAttack for
 * damage taken, while cutscene progress is shared through MenuScreen.cutsceneFlag.
 */
package main;

import unnamed.DialogPanel;
import unnamed.GraphicsUtil;
import unnamed.NinePatchRenderer;
import unnamed.TileMap;

public class Actor {
   /**
    * Pool category: draw and think skip actors with kind 5 or more while Camera reports them out
    * of view, unless mode is 1, and the cutscene steps in think match on specific kind values.
    */
   int kind;
   /**
    * Sprite data taken from GameState2.tileSets[typeId]; it supplies the frames, source boxes,
    * animation sequences, per-state motion (animBoxes) and collision boxes (frameCells).
    */
   Sprite animSet;
   /**
    * Per-actor popup state: active, timer, relX, relY, layer and flags drive the damage number
    * painted by draw, and lastFrame holds the typeId that selects the GameState.statLabels text
    * shown above the actor.
    */
   Sprite view;
   /**
    * Behaviour and sprite selector: it indexes GameState2.tileSets and chooses the branch of
    * think; changeType swaps it at run time.
    */
   int typeId;
   /**
    * Signed form of cameraLead: load sets it to -cameraLead when flags[0] is set and setFacing
    * negates it on every turn, so after load its sign tracks the facing.
    */
   int cameraLeadX;
   int cameraLead;
   /**
    * Y offset in pixels of the label text above the actor; load copies the top edge of the first
    * frame's body box (offsets[1]) into it.
    */
   int topOffset;
   /**
    * Position in fixed point with 8 fractional bits: the pixel coordinate is xPos >> 8, so 25600
    * is pixel 100.
    */
   int xPos;
   int yPos;
   /**
    * Displacement per tick in the same fixed point; move applies it in substeps and think caps
    * velY at 4096, which is 16 pixels per tick.
    */
   int velX;
   int velY;
   /**
    * Added to velX and velY once per think after move has run, so a change only shows in the next
    * tick's movement.
    */
   int accelX;
   int accelY;
   /**
    * Feeds calcCost for hit points, calcRequirement for contact damage, calcBonus for damage
    * reduction and the attack roll threshold level * 5 + 100.
    */
   int level;
   /**
    * Lowered by takeHit and damageFromItem; the state machines switch to state 9 once a hurt
    * animation ends with this at zero or below.
    */
   private int hitPoints;
   /**
    * Two encoded drops read on death: value % 100 is passed to NinePatchRenderer.chance and value
    * / 100 is passed to MenuScreen.addEntry, so 1230 gives 30 and 12.
    */
   int drops[];
   /**
    * Row of GameState2.tileGrid this actor is carrying out while events run, or -1 when it has
    * none; think writes 2 into column 3 of the row when it finishes.
    */
   int scriptIndex;
   /**
    * Pixel x at which a scripted walk (row type 7) stops; think compares it in fixed point after a
    * shift by 8.
    */
   int targetX;
   /**
    * Index into animSet.frames; -1 means the actor has no frame, which makes think return early
    * and stops the animation advance in draw.
    */
   int frame;
   /**
    * Ticks spent on the current frame, compared with the duration stored in the animation
    * sequence.
    */
   private byte frameTick;
   /**
    * Current state, which is both the animation index into animSet.animations and the node of the
    * behaviour state machine; -1 means none.
    */
   int state;
   /**
    * Position inside the current state's sequence, which stores pairs of frame and duration.
    */
   private int frameIndex;
   private boolean animPending;
   /**
    * Set by draw when the sequence wraps back to its first frame; setAction clears it,
    * setActionSimple does not, and the state machines use it to chain states.
    */
   boolean animDone;
   /**
    * Tile type met on each side during the last move, or -1 where no probe ran; inAttackWindow
    * reads tileBelow.
    */
   int tileLeft;
   int tileRight;
   int tileAbove;
   int tileBelow;
   /**
    * Index 0 is the horizontal mirror and facing (true faces toward larger x, per isFacing), 1 the
    * vertical mirror, 2 is set on actors spawned by spawnChild, and 3 marks the actor active;
    * think and the slot searches test index 3.
    */
   boolean[] flags;
   /**
    * Horizontal patrol bounds in fixed point; move applies them only when both are above zero, and
    * the ridden states of type 13 treat both zero as no bound.
    */
   int limitLeft;
   int limitRight;
   /**
    * Body box edges in pixels relative to the position: 0 left, 1 top, 2 right, 3 bottom;
    * loadOffsets fills it from the current frame and mirrors 0 and 2 when flags[0] is set.
    */
   int[] offsets;
   /**
    * Ticks left before the actor reacts to hits again: tryRangedAttack does nothing while it is
    * nonzero, turnAndAct nothing while it is positive, and think lowers it by one per tick.
    */
   int cooldown;
   /**
    * Set from bit 0x20 of the record; a solid actor skips move and returns from think right after
    * the event handling.
    */
   boolean solid;
   /**
    * Value 1 keeps an actor of kind 5 or more drawn and thinking while Camera reports it off view.
    */
   int mode;

   /**
    * Ticks counted in state 0 with the hero in reach; once it passes the limit an attack is chosen
    * and it restarts at 0.
    */
   private int attackIndex;
   /**
    * Walk timer shared by resetIdle and tickIdle: idleCount rises each walk tick until it reaches
    * idleWait.
    */
   private int idleCount;
   private int idleWait;

   /**
    * Ticks counted in state 0 without a target before the actor starts walking; changeType also
    * stores the previous typeId here.
    */
   private int actionMoveIndex;
   /**
    * Ten slots of five ints read by other actors in tryRangedAttack: slot[0] > 0 marks a live shot
    * and slot[1], slot[2] are its pixel x and y, tested as a 21 by 7 pixel box; a hit sets slot[0]
    * back to 0.
    */
   private int[][] attackBoxes;
   /**
    * Set by the interaction types 16, 17 and 18 in think when they open a menu or dialog.
    */
   static boolean skipHeroThink = false;
   /**
    * Fixed-point y recorded when a type 13 actor enters the sinking state 15, so the sunk distance
    * can be measured against it.
    */
   private int sinkStartY;
   /**
    * Countdown gating special moves in walk state 1: it drops by one on each walk tick that
    * reaches the end of the branch, and a pick resets it to 150, 30 or 60; several picks only
    * happen at zero or below.
    */
   private int actionTimer;

   /**
    * Per-tick pixel velocity of a launched type 9 shot in state 18, applied after a shift by 8;
    * the launching actor sets it.
    */
   private int dvx;
   private int dvy;
   /**
    * Total pixel speed split between dvx and dvy when a type 9 actor launches shots.
    */
   private int projectileSpeed;
   /**
    * True while the hero rides this actor: updateFollowing sets it, move then carries the hero
    * along, and the type 13 ridden states read it before taking input.
    */
   boolean followingHero;

   /**
    * Reused buffer returned by computeHitBox; each call overwrites it, so a caller must read it
    * before the next call on the same actor.
    */
   private int[] scratchBoxes;

   /**
    * Allocates every array once; reset clears their contents in place, so the arrays returned by
    * loadOffsets and computeHitBox stay the same objects for the life of the instance. cameraLeadX
    * starts at 35 rather than plus or minus cameraLead until load sets it.
    */
   public Actor() {
      this.cameraLeadX = 35;
      this.cameraLead = 40;
      this.topOffset = -44;
      this.targetX = 0;
      this.attackBoxes = new int[10][5];
      this.idleCount = 0;
      this.idleWait = 0;
      this.sinkStartY = 0;
      this.actionTimer = 0;
      this.dvx = 0;
      this.dvy = 0;
      this.projectileSpeed = 16;
      this.flags = new boolean[4];
      this.offsets = new int[4];
      this.scratchBoxes = new int[4];
      this.drops = new int[2];
   }

   /**
    * Clears per-spawn state so the instance can be filled again by load; state -1 leaves no
    * animation, and animSet is null until load or changeType sets it, so draw and setAction, which
    * read it, need load first. kind, level, hitPoints, drops, limits and mode keep their values.
    */
   public final void reset() {
      this.animSet = null;
      this.view = null;
      this.xPos = 0;
      this.yPos = 0;
      this.targetX = 0;
      this.velX = 0;
      this.velY = 0;
      this.accelX = 0;
      this.accelY = 0;
      this.attackIndex = 0;
      for (int i = 0; i < 4; i++) {
         this.flags[i] = false;
         this.offsets[i] = 0;
         this.scratchBoxes[i] = 0;
      }
      this.frame = 0;
      this.frameTick = 0;
      this.state = -1;
      this.frameIndex = 0;
      this.typeId = 0;
      this.followingHero = false;
      this.actionMoveIndex = -1;
      this.animPending = false;
      this.animDone = false;
      this.cooldown = 0;
      this.scriptIndex = -1;
      this.solid = false;
   }

   /**
    * Reads 11 consecutive shorts starting at index: typeId, initial state, flag bits, level, one
    * skipped word, the two drops, pixel x and y, and the two limits; pixel values are shifted left
    * by 8 into fixed point, so x 100 becomes 25600. kind comes from the caller.
    */
   public void load(short[] data, int index, int kind) {
      // A fresh popup object per load; lastFrame -1 keeps the label hidden until think sets it.
      this.view = new Sprite();
      this.view.active = false;
      this.view.lastFrame = -1;
      this.kind = kind;
      this.typeId = data[index++];
      this.animSet = GameState2.tileSets[this.typeId];

      this.state = data[index++];
      short bits = data[index++];
      // Bits 0x1 to 0x8 map to flags 0 to 3, so bit 0x8 decides whether the actor starts active.
      this.flags[0] = (bits & 0x0001) != 0;
      this.flags[1] = (bits & 0x0002) != 0;
      this.flags[2] = (bits & 0x0004) != 0;
      this.flags[3] = (bits & 0x0008) != 0;
      this.solid = (bits & 0x0020) != 0;
      this.cameraLeadX = this.flags[0] ? -this.cameraLead : this.cameraLead;

      this.level = data[index++];
      this.hitPoints = GameState.calcCost(this.level, this.typeId);
      // One word of the record is skipped.
      index++;
      this.drops[0] = data[index++];
      this.drops[1] = data[index++];
      this.xPos = data[index++] << 8;
      this.yPos = data[index++] << 8;
      this.limitLeft = data[index++] << 8;
      this.limitRight = data[index] << 8;
      // setAction runs after the flags are set so the loaded velocities come out mirrored; it also
      // fills offsets from the first frame, which is why topOffset can be copied next.
      this.setAction(this.state, 1);
      this.topOffset = this.offsets[1];
      this.scriptIndex = -1;
   }

   /**
    * Paints the current frame at its camera-relative position, then the damage popup, and finally
    * advances the animation when play is not paused; the advance sits outside the visibility test,
    * so actors that are not drawn still animate and reach animDone.
    */
   public final void draw(int cameraX, int cameraY) {
      // Actors of kind below 5 and those with mode 1 are drawn without asking Camera.
      if (this.kind < 5 || this.mode == 1 || Camera.isVisible(this)) {
         // Screen coordinates in pixels: the fixed-point position shifted by 8, minus the camera
         // origin.
         int actorScreenX = (this.xPos >> 8) - cameraX;
         int actorScreenY = (this.yPos >> 8) - cameraY;
         // lastFrame holds the typeId written by think; the text is drawn only when that index has
         // a non-null entry.
         if (this.view.lastFrame >= 0 && this.view.lastFrame < GameState.statLabels.length && GameState.statLabels[this.view.lastFrame] != null) {
            DialogPanel.drawText(GameState2.screenGraphics, GameState.statLabels[this.view.lastFrame], actorScreenX, actorScreenY + this.topOffset, 16777215, 33);
         }

         Sprite sprite = this.animSet;
         boolean flipH = this.flags[0];
         boolean flipV = this.flags[1];
         // Each frame is a list of pieces, four shorts per piece: a box index, transform bits, and
         // x and y offsets from the actor origin; the box index times 4 addresses sx, sy, w and h
         // in sprite.boxes.
         short[] xf = sprite.frames[this.frame];
         int imgWidth = sprite.image.getWidth();
         int imgHeight = sprite.image.getHeight();

         for (int i = 0; i < xf.length; i += 4) {
            int box = xf[i] << 2;
            int flags = xf[i + 1];
            int sx = sprite.boxes[box];
            int sy = sprite.boxes[box + 1];
            int w = sprite.boxes[box + 2];
            int h = sprite.boxes[box + 3];
            // Boxes that run past the image edge are trimmed so the clip never covers pixels
            // outside the image; a piece with nothing left is skipped.
            if (sx + w > imgWidth) {
               w = imgWidth - sx;
            }

            if (sy + h > imgHeight) {
               h = imgHeight - sy;
            }

            if (w > 0 && h > 0) {
               int xOff;
               int yOff;
               int dstW;
               // Mirroring the whole actor negates the piece offset and toggles transform bit 1
               // (horizontal) or bit 2 (vertical) on top of the piece's own bits.
               if (flipH) {
                  xOff = actorScreenX - xf[i + 2];
                  flags ^= 1;
               } else {
                  xOff = actorScreenX + xf[i + 2];
               }

               if (flipV) {
                  yOff = actorScreenY - xf[i + 3];
                  flags ^= 2;
               } else {
                  yOff = actorScreenY + xf[i + 3];
               }

               int dstH;
               // Bit 4 marks a transposed piece, so the drawn width and height swap; the anchor is
               // pulled back by the drawn size on mirrored axes so the piece extends from the same
               // edge. For example w 10 and h 20 with bits 5 give a 20 by 10 area and no x shift.
               if ((flags & 4) != 0) {
                  if ((flags & 1) == 0) {
                     xOff -= h;
                  }

                  if ((flags & 2) != 0) {
                     yOff -= w;
                  }
                  dstW = h;
                  dstH = w;
               } else {
                  if ((flags & 1) != 0) {
                     xOff -= w;
                  }

                  if ((flags & 2) != 0) {
                     yOff -= h;
                  }
                  dstW = w;
                  dstH = h;
               }

               int tmp;
               // drawImageRotated transforms the whole image, so the piece's source corner is
               // moved to where it lands in the transformed image; for bits 1 in a 64-wide image,
               // sx 4 with w 10 becomes 64 - 4 - 10 = 50.
               switch (flags) {
                  case 1:
                     sx = imgWidth - sx - w;
                     break;
                  case 2:
                     sy = imgHeight - sy - h;
                     break;
                  case 3:
                     sx = imgWidth - sx - w;
                     sy = imgHeight - sy - h;
                     break;
                  case 4:
                     tmp = sx;
                     sx = imgHeight - sy - h;
                     sy = tmp;
                     break;
                  case 5:
                     tmp = sx;
                     sx = sy;
                     sy = tmp;
                     break;
                  case 6:
                     tmp = sx;
                     sx = imgHeight - sy - h;
                     sy = imgWidth - tmp - w;
                     break;
                  case 7:
                     tmp = sx;
                     sx = sy;
                     sy = imgWidth - tmp - w;
                     break;
                  // Bit values outside 1 to 7 fall back to an untransformed draw.
                  default:
                     flags = 0;
               }

               // Pieces wholly above the top or starting at row 240 or lower are skipped; the rest
               // are clipped to the visible band and drawn one pixel lower than yOff.
               if (yOff + dstH >= 0 && yOff < 240) {
                  if (yOff < 0) {
                     GameState2.screenGraphics.setClip(xOff, 1, dstW, dstH + yOff);
                     GameState2.screenGraphics.clipRect(xOff, 1, dstW, dstH + yOff);
                  } else if (yOff + dstH > 240) {
                     GameState2.screenGraphics.setClip(xOff, yOff + 1, dstW, 240 - yOff);
                     GameState2.screenGraphics.clipRect(xOff, yOff + 1, dstW, 240 - yOff);
                  } else {
                     GameState2.screenGraphics.setClip(xOff, yOff + 1, dstW, dstH);
                     GameState2.screenGraphics.clipRect(xOff, yOff + 1, dstW, dstH);
                  }

                  // The whole image is drawn offset by the source corner so that, under the clip,
                  // only the piece appears at xOff, yOff + 1.
                  if (flags == 0) {
                     GameState2.screenGraphics.drawImage(sprite.image, xOff - sx, yOff - sy + 1, 20);
                  } else {
                     GraphicsUtil.drawImageRotated(GameState2.screenGraphics, sprite.image, xOff - sx, yOff - sy + 1, flags);
                  }
               }
            }
         }

         // The popup lasts five drawn frames: timer 0 and 1 use buttonImages[1], timer 2 to 4 use
         // buttonImages[0] and rise 4 pixels per frame, and view.flags adds a cursorImg backdrop;
         // once timer passes 4 it turns off.
         if (this.view.active) {
            switch (this.view.timer) {
               case 0:
               case 1:
                  if (!this.view.flags) {
                     GraphicsUtil.drawNumber(GameState2.screenGraphics, MenuScreen.buttonImages[1], this.view.layer, this.view.relX, this.view.relY - 10, 18, 25, 2);
                  } else {
                     GraphicsUtil.drawClipped(GameState2.screenGraphics, MenuScreen.cursorImg, this.view.relX - 43, this.view.relY - 45 + 29, 86, 45, 0, 0);
                     GraphicsUtil.drawNumber(GameState2.screenGraphics, MenuScreen.buttonImages[1], this.view.layer, this.view.relX, this.view.relY - 10, 18, 25, 2);
                  }
                  break;
               case 2:
                  if (this.view.flags) {
                     GraphicsUtil.drawClipped(GameState2.screenGraphics, MenuScreen.cursorImg, this.view.relX - 31, this.view.relY - 30 + 21, 62, 30, 0, 45);
                  }

                  GraphicsUtil.drawNumber(GameState2.screenGraphics, MenuScreen.buttonImages[0], this.view.layer, this.view.relX, this.view.relY - 8, 13, 18, 2);
                  break;
               case 3:
                  if (this.view.flags) {
                     GraphicsUtil.drawClipped(GameState2.screenGraphics, MenuScreen.cursorImg, this.view.relX - 31, this.view.relY - 30 + 17, 62, 30, 0, 45);
                  }

                  GraphicsUtil.drawNumber(GameState2.screenGraphics, MenuScreen.buttonImages[0], this.view.layer, this.view.relX, this.view.relY - 12, 13, 18, 2);
                  break;
               case 4:
                  if (this.view.flags) {
                     GraphicsUtil.drawClipped(GameState2.screenGraphics, MenuScreen.cursorImg, this.view.relX - 31, this.view.relY - 30 + 13, 62, 30, 0, 45);
                  }

                  GraphicsUtil.drawNumber(GameState2.screenGraphics, MenuScreen.buttonImages[0], this.view.layer, this.view.relX, this.view.relY - 16, 13, 18, 2);
                  break;
               default:
                  break;
            }

            this.view.timer++;
            if (this.view.timer > 4) {
               this.view.active = false;
            }
         }
      }

      // Animation only advances in game modes 7 and 4 while there is no hit-stop
      // (Camera.cooldown), attack flash, open dialog, pending message or death dialog.
      if (Camera.cooldown <= 0 && !MenuScreen.attackFlash && (GameState2.gameMode == 7 || GameState2.gameMode == 4) && !GameState2.dialogOpen && MenuScreen.messageType == 0 && !MenuScreen.deathDialogOpen) {
         if (this.frame != -1 && this.frameTick >= 0) {
            ++this.frameTick;
            // The duration is the second short of the current pair in animations[state]; an
            // out-of-range state or index yields -1, which moves on at once.
            int duration = this.state >= 0 && this.state < this.animSet.animCounts.length
                  ? (this.frameIndex >= 0 && this.frameIndex < this.animSet.animCounts[this.state] ? this.animSet.animations[this.state][(this.frameIndex << 1) + 1] : -1)
                  : -1;
            if (this.frameTick >= duration) {
               ++this.frameIndex;
               // Wrapping restarts the sequence and sets animDone, so looping states keep playing
               // while the state machines react to the first completion.
               if (this.frameIndex >= this.animSet.animCounts[this.state]) {
                  this.frameIndex = 0;
                  this.animDone = true;
               }

               // The frame number is masked to 0..255.
               this.frame = this.animSet.getAnimFrame(this.state, this.frameIndex) & 255;
               this.frameTick = 0;
            }
         }
      }
   }

   public final boolean isFinished() {
      return this.animDone;
   }

   /**
    * Tests a point 16 pixels ahead of x (in pixels): true going right at or past Camera.maxX +
    * 320, or going left at or before Camera.minX.
    */
   private static boolean isBeyondScreen(int x, boolean rightward) {
      x += rightward ? 16 : -16;
      return x >= Camera.maxX + 320 && rightward || x <= Camera.minX && !rightward;
   }

   /**
    * True when a type 3 (wall) tile touches the side given by rightward. Each moveHorizontal call
    * is the left operand of its &&, so both probes usually run; only a left wall found with
    * rightward false skips the right probe. Each probe records tileLeft or tileRight and snaps
    * xPos out of any wall it finds.
    */
   private boolean canTurnAround(boolean rightward) {
      return this.moveHorizontal(-1, true) && !rightward || this.moveHorizontal(1, true) && rightward;
   }

   /**
    * True at a ledge, beside a wall or near the camera bounds; only the ledge test uses rightward,
    * while the wall and bound tests use the current facing in flags[0].
    */
   private boolean cannotAdvance(boolean rightward) {
      return !this.hasGroundAhead(rightward) || this.canTurnAround(this.flags[0]) || isBeyondScreen(this.xPos >> 8, this.flags[0]);
   }

   /**
    * Restarts the walk timer with a wait of 20 + 20 * NinePatchRenderer.nextInt(5) ticks; a draw
    * of 2 gives 60.
    */
   private void resetIdle() {
      this.idleCount = 0;
      this.idleWait = NinePatchRenderer.nextInt(5) * 20 + 20;
   }

   /**
    * Counts one walk tick; returns true and restarts the count each time the wait is reached,
    * while the wait itself stays until resetIdle picks a new one.
    */
   private boolean tickIdle() {
      ++this.idleCount;
      if (this.idleCount >= this.idleWait) {
         this.idleCount = 0;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Switches sprite and behaviour to newType and restarts in state 0 with velocities from
    * animBoxes; the previous typeId goes to actionMoveIndex. Asking for the current type only
    * restarts state 0.
    */
   public final void changeType(int newType, int option) {
      if (this.typeId == newType) {
         this.setAction(0, 1);
      } else {
         this.actionMoveIndex = this.typeId;
         this.typeId = newType;
         this.animSet = GameState2.tileSets[this.typeId];
         this.setAction(0, 1);
      }
   }

   /**
    * For states 0 to 3, deactivates the actor once its animation has completed; think calls it for
    * type 3, which therefore lives for one pass of its animation.
    */
   public final void endAction() {
      switch (this.state) {
         case 0:
         case 1:
         case 2:
         case 3:
            if (this.animDone) {
               this.flags[3] = false;
            }
            break;
         default:
            break;
      }
   }

   /**
    * Activates the first inactive actor in pool slots 5 to 7 at this actor's x, facing per
    * reverse, with flags[2] set; when all three are active nothing happens. The y shift offsets[1]
    * << 7 is half the top offset in fixed point, so offsets[1] of -40 places the child 20 pixels
    * higher.
    */
   private void spawnChild(boolean reverse) {
      for (int slot = 5; slot < 8; ++slot) {
         Actor actor = GameState2.actorPool[slot];
         if (!actor.flags[3]) {
            actor.flags[0] = reverse;
            actor.flags[1] = false;
            actor.flags[2] = true;
            actor.flags[3] = true;
            actor.xPos = this.xPos;
            actor.yPos = this.yPos + (this.offsets[1] << 7);
            actor.setAction(0, 1);
            return;
         }
      }
   }

   /**
    * Same slot search and placement as spawnChild, except that the child's flags[0] is always set
    * to true.
    */
   final void spawnChildRight(boolean reverse) {
      for (int slot = 5; slot < 8; ++slot) {
         Actor actor = GameState2.actorPool[slot];
         if (!actor.flags[3]) {
            actor.flags[0] = true;
            actor.flags[1] = false;
            actor.flags[2] = true;
            actor.flags[3] = true;
            actor.xPos = this.xPos;
            actor.yPos = this.yPos + (this.offsets[1] << 7);
            actor.setAction(0, 1);
            return;
         }
      }
   }

   /**
    * Runs one tick and returns false without doing anything when the actor is inactive, has no
    * frame, is of kind 5 or more outside Camera's near view (unless mode 1), or a dialog is open.
    * Otherwise it moves, applies acceleration and takes the first matching path: scripted events,
    * solid, cutscene mode 4, or the typeId state machine.
    */
   public boolean think() {
      if (!this.flags[3]) {
         return false;
      } else if (this.frame == -1) {
         return false;
      } else if (this.kind >= 5 && this.mode != 1 && !Camera.isNearView(this)) {
         return false;
      } else if (GameState2.dialogOpen) {
         return false;
      }

      // Tells draw which statLabels entry to show.
      this.view.lastFrame = this.typeId;
      if (this.cooldown > 0) {
         --this.cooldown;
      }

      if (!this.solid) {
         // Cutscene mode moves every non-solid actor; in play only the listed types move through
         // the tile map.
         if (GameState2.gameMode == 4) {
            this.move(false);
         } else {
            switch (this.typeId) {
               case 0:
               case 4:
               case 5:
               case 6:
               case 8:
               case 9:
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
               case 15:
               case 19:
                  this.move(false);
                  break;
               default:
                  break;
            }
         }
      }

      this.velX += this.accelX;
      this.velY += this.accelY;
      // Caps falling speed at 16 pixels per tick; rising speed has no cap.
      if (this.velY > 4096) {
         this.velY = 4096;
      }

      if (GameState2.eventsRunning) {
         // scripted step: wait for the animation or for arrival at targetX
         if (this.scriptIndex < 0) {
            // Actors with no assigned row just wait while events run.
            return true;
         }

         // Column 0 of the row is its kind; writing 2 into column 3 marks it finished and
         // scriptIndex is released.
         if (GameState2.tileGrid[this.scriptIndex][0] == 6) {
            if (this.animDone) {
               GameState2.tileGrid[this.scriptIndex][3] = 2;
               this.scriptIndex = -1;
            }
         } else if (GameState2.tileGrid[this.scriptIndex][0] == 7 && this.xPos >= (this.targetX << 8) - Math.abs(this.velX) && this.xPos <= (this.targetX << 8) + Math.abs(this.velX)) {
            this.setAction(0, 1);
            GameState2.tileGrid[this.scriptIndex][3] = 2;
            this.scriptIndex = -1;
         }
         return true;
      }

      // Solid actors stop here and never run combat or behaviour.
      if (this.solid) {
         return true;
      }

      if (GameState2.gameMode == 4) {
         Actor actor;
         // One shared step counter drives the cutscene: think runs for each actor, and most steps
         // only advance when the actor of the matching kind runs, often after its animation ends;
         // steps 11, 12 and 28 to 38 do not check kind and advance on whichever actor thinks
         // first.
         switch (MenuScreen.cutsceneFlag) {
            case 0:
               // The kind 12 actor starts its state 2 animation once its pixel y is 250 or less.
               if (this.kind == 12 && this.yPos >> 8 <= 250) {
                  MenuScreen.cutsceneFlag = 1;
                  this.animDone = false;
                  this.setAction(2, 1);
               }
               break;
            case 1:
               if (this.kind == 12) {
                  // openDialog is called on every pass of this step until the animation ends.
                  MenuScreen.openDialog(1, 0);
                  if (this.animDone) {
                     MenuScreen.cutsceneFlag = 2;
                     this.animDone = false;
                  }
               }
               break;
            case 2:
               if (this.kind == 12) {
                  MenuScreen.openDialog(2, 0);
                  if (this.animDone) {
                     this.setAction(3, 1);
                     MenuScreen.cutsceneFlag = 3;
                     this.animDone = false;
                  }
               }
               break;
            case 3:
               if (this.kind == 11 && this.animDone) {
                  this.setAction(4, 1);
                  MenuScreen.cutsceneFlag = 4;
                  this.animDone = false;
               }
               break;
            case 4:
               if (this.kind == 11 && this.animDone) {
                  this.setAction(5, 1);
                  ++MenuScreen.cutsceneFlag;
                  this.animDone = false;
                  this.flags[3] = false;
               }
               break;
            case 5:
               if (this.kind == 12 && this.animDone) {
                  this.setAction(6, 1);
                  ++MenuScreen.cutsceneFlag;
                  this.animDone = false;
               }
               break;
            case 6:
               if (this.kind == 12 && !Camera.isVisible(this)) {
                  this.flags[3] = false;
                  ++MenuScreen.cutsceneFlag;
                  this.animDone = false;
               }
               break;
            case 7:
               // Advances once Camera.changeFocus(9) returns true, then opens the next dialog.
               if (this.kind == 9 && Camera.changeFocus(9)) {
                  this.animDone = false;
                  ++MenuScreen.cutsceneFlag;
                  MenuScreen.openDialog(3, 0);
               }
               break;
            case 8:
               if (this.kind == 13 && this.animDone) {
                  this.setAction(9, 1);
                  ++MenuScreen.cutsceneFlag;
                  this.animDone = false;
               }
               break;
            case 9:
               if (this.kind == 13 && this.animDone) {
                  this.setAction(10, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 10:
               // MenuScreen.moveDir serves as a tick counter here; the step ends with a screen
               // shake once it exceeds 10.
               if (this.kind == 13 && ++MenuScreen.moveDir > 10) {
                  Camera.shake(4, 12);
                  this.flags[3] = false;
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 11:
               // Waits until both shake offsets are back to zero.
               if (GameState2.shakeX == 0 && GameState2.shakeY == 0) {
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 12:
               ++MenuScreen.cutsceneFlag;
               this.animDone = false;
               break;
            case 13:
               if (this.kind == 10 && Camera.changeFocus(10)) {
                  MenuScreen.openDialog(4, 0);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 14:
               if (this.kind == 14) {
                  this.setAction(13, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 15:
               if (this.kind == 14 && this.animDone) {
                  this.flags[3] = false;
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 16:
               if (this.kind == 15) {
                  this.setAction(14, 1);
                  ++MenuScreen.cutsceneFlag;
               }

               if (this.kind == 16) {
                  this.setAction(16, 1);
               }
               break;
            case 17:
               if (this.kind == 15) {
                  this.setAction(20, 1);
                  MenuScreen.openDialog(5, 0);
                  ++MenuScreen.cutsceneFlag;
               }

               if (this.kind == 16) {
                  this.setAction(20, 1);
               }

               if (this.kind == 22) {
                  this.setAction(0, 1);
               }

               if (this.kind == 17) {
                  this.setAction(0, 1);
               }
               break;
            case 18:
               if (this.kind == 22 && this.state != 1) {
                  Camera.changeFocus(17);
                  Camera.resetLimits();
                  this.setAction(1, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 19:
               // Stops the kind 22 actor once its pixel x is below slot 17's pixel x plus 50.
               if (this.kind == 22 && this.xPos >> 8 < (GameState2.actorPool[17].xPos >> 8) + 50) {
                  this.setAction(0, 1);
                  MenuScreen.openDialog(6, 0);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 20:
               if (this.kind == 22) {
                  this.setAction(18, 1);
                  MenuScreen.openDialog(7, 0);
                  ++MenuScreen.cutsceneFlag;
                  // Slots 18 and 19 are activated here; the kind 17 actor keeps them attached
                  // further down.
                  GameState2.actorPool[18].flags[3] = true;
                  GameState2.actorPool[19].flags[3] = true;
               }
               break;
            case 21:
               if (this.kind == 17 && this.animDone) {
                  this.setAction(57, 1);
                  GameState2.actorPool[22].setAction(3, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 22:
               if (this.kind == 17 && this.animDone) {
                  this.setAction(0, 1);
                  GameState2.actorPool[22].setAction(12, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 23:
               if (this.kind == 22 && this.animDone) {
                  this.setAction(0, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 24:
               if (this.kind == 22 && this.animDone) {
                  MenuScreen.openDialog(8, 0);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 25:
               if (this.kind == 22 && this.animDone) {
                  this.setAction(20, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 26:
               if (this.kind == 22 && this.animDone) {
                  MenuScreen.openDialog(9, 0);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 27:
               if (this.kind == 17) {
                  this.flags[3] = false;
                  GameState2.actorPool[20].flags[3] = true;
                  GameState2.actorPool[20].xPos = this.xPos;
                  GameState2.actorPool[20].yPos = this.yPos;
                  GameState2.actorPool[20].setAction(0, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 28:
               actor = GameState2.actorPool[20];
               if (actor.animDone) {
                  GameState2.actorPool[20].setAction(1, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 29:
               actor = GameState2.actorPool[20];
               if (actor.animDone) {
                  GameState2.actorPool[20].setAction(2, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 30:
               actor = GameState2.actorPool[20];
               if (actor.animDone) {
                  GameState2.actorPool[20].setAction(3, 1);
                  GameState2.actorPool[22].setAction(3, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 31:
               actor = GameState2.actorPool[20];
               if (actor.animDone) {
                  GameState2.actorPool[20].setAction(4, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 32:
               actor = GameState2.actorPool[20];
               if (actor.animDone) {
                  GameState2.actorPool[20].setAction(5, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 33:
               GameState2.actorPool[20].flags[3] = false;
               GameState2.actorPool[17].flags[3] = true;
               GameState2.actorPool[17].setAction(0, 1);
               GameState2.actorPool[22].setAction(5, 1);
               ++MenuScreen.cutsceneFlag;
               break;
            case 34:
               actor = GameState2.actorPool[22];
               if (actor.animDone) {
                  GameState2.actorPool[22].setAction(6, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 35:
               actor = GameState2.actorPool[22];
               if (actor.animDone) {
                  GameState2.actorPool[22].setAction(7, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 36:
               if (GameState2.actorPool[22].inAttackWindow()) {
                  GameState2.actorPool[22].setAction(8, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 37:
               actor = GameState2.actorPool[22];
               if (actor.animDone) {
                  GameState2.actorPool[22].setAction(4, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 38:
               actor = GameState2.actorPool[22];
               if (actor.animDone) {
                  GameState2.actorPool[22].setAction(0, 1);
                  MenuScreen.openDialog(10, 0);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 39:
               if (this.kind == 17) {
                  this.flags[3] = false;
                  GameState2.actorPool[15].flags[3] = true;
                  GameState2.actorPool[15].xPos = this.xPos;
                  GameState2.actorPool[15].yPos = this.yPos;
                  GameState2.actorPool[15].setAction(21, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 40:
               if (this.kind == 15 && this.animDone) {
                  this.setAction(22, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 41:
               if (this.kind == 15 && this.animDone) {
                  MenuScreen.openDialog(11, 0);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 42:
               if (this.kind == 22 && this.animDone) {
                  this.setAction(19, 1);
                  GameState2.actorPool[21].flags[3] = true;
                  GameState2.actorPool[21].xPos = this.xPos;
                  // 31232 in fixed point places slot 21 122 pixels above this actor.
                  GameState2.actorPool[21].yPos = this.yPos - 31232;
                  GameState2.actorPool[21].setAction(1, 1);
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 43:
               if (this.kind == 21 && this.animDone) {
                  // Shows a tint starting at 204, 252, 255 that step 44 fades out.
                  MenuScreen.tintShown = true;
                  MenuScreen.tintRed = 204;
                  MenuScreen.tintGreen = 252;
                  MenuScreen.tintBlue = 255;
                  ++MenuScreen.cutsceneFlag;
               }
               break;
            case 44:
               if (this.kind == 21) {
                  // Each tick lowers every channel by 20 and clamps at 0; blue needs the most
                  // passes, 13, so the step ends after 13 passes of the kind 21 actor, then resets
                  // the counter to 0 and advances sceneStep.
                  MenuScreen.tintRed -= 20;
                  MenuScreen.tintGreen -= 20;
                  MenuScreen.tintBlue -= 20;
                  if (MenuScreen.tintRed < 0) {
                     MenuScreen.tintRed = 0;
                  }

                  if (MenuScreen.tintGreen < 0) {
                     MenuScreen.tintGreen = 0;
                  }

                  if (MenuScreen.tintBlue < 0) {
                     MenuScreen.tintBlue = 0;
                  }

                  if (MenuScreen.tintRed <= 0 && MenuScreen.tintGreen <= 0 && MenuScreen.tintBlue <= 0) {
                     MenuScreen.cutsceneFlag = 0;
                     ++MenuScreen.sceneStep;
                  }
               }
               break;
            default:
               break;
         }

         // The kind 17 actor carries slots 18 and 19 with it: they copy its mirrors and position
         // each tick and restart their animation whenever its state differs from theirs.
         if (this.kind == 17) {
            GameState2.actorPool[18].flags[0] = this.flags[0];
            GameState2.actorPool[18].flags[1] = this.flags[1];
            GameState2.actorPool[18].xPos = this.xPos;
            GameState2.actorPool[18].yPos = this.yPos;
            if (this.state != GameState2.actorPool[18].state) {
               GameState2.actorPool[18].setAction(this.state, 1);
            }
            GameState2.actorPool[19].flags[0] = this.flags[0];
            GameState2.actorPool[19].flags[1] = this.flags[1];
            GameState2.actorPool[19].xPos = this.xPos;
            GameState2.actorPool[19].yPos = this.yPos;
            if (this.state != GameState2.actorPool[19].state) {
               GameState2.actorPool[19].setAction(this.state, 1);
            }
         }
         // Deactivates a finished actor among slots 3 to 7, but returns at the first active one
         // found, so only that one is checked per tick.
         if (this.kind == 22) {
            for (int slot = 3; slot < 8; ++slot) {
               actor = GameState2.actorPool[slot];
               if (actor.flags[3]) {
                  if (actor.animDone) {
                     actor.flags[3] = false;
                  }
                  return true;
               }
            }
            return true;
         }
         return true;
      }

      Actor player;
      switch (this.typeId) {
         case 3:
            this.endAction();
            break;
         case 5:
         case 8:
         case 10:
         case 11:
         case 12:
            // Types 5, 8, 10, 11 and 12 share one melee machine: 0 waits, 1 walks, 2 and 10 are
            // the two moves the attack roll picks, 3 is hurt, 5 to 8 a knock-back chain that lands
            // when inAttackWindow reports ground, 9 death, 12 and 13 recover. hitTarget applies
            // contact damage to the hero first on every tick.
            player = GameState2.actorPool[0];
            this.hitTarget(player, true);
            switch (this.state) {
               case 0:
                  // Each test short-circuits, so tryRangedAttack, which applies any hit this actor
                  // took and switches it to a reaction state, only runs when
                  // MenuScreen.gameRunning is off and the hero is within 480 pixels; a choice is
                  // only made once the current animation has finished.
                  if (!MenuScreen.gameRunning && this.isNearHero() && !this.tryRangedAttack(player) && GameState2.sfxEnabled && this.animDone) {
                     if (this.inRangeOf(40, 16)) {
                        ++this.attackIndex;
                        if (this.attackIndex > 6) {
                           // Rolls NinePatchRenderer.nextInt(500) against level * 5 + 100 for move
                           // 2, so level 10 gives a threshold of 150; otherwise move 10 follows.
                           if (NinePatchRenderer.nextInt(500) <= this.level * 5 + 100) {
                              this.setAction(2, 1);
                           } else {
                              this.setAction(10, 1);
                           }

                           this.attackIndex = 0;
                        }
                     } else if (this.isXWithin(100 << 8) && this.isYWithin(3 << 8) && canBeTargeted(player) && !this.isFacing(player)) {
                        this.setFacing(!this.flags[0]);
                        this.setAction(0, 1);
                     } else {
                        // With nothing to do, the actor starts walking once the counter passes 6
                        // and picks a fresh walk time.
                        ++this.actionMoveIndex;
                        if (this.actionMoveIndex > 6) {
                           this.setAction(1, 1);
                           this.actionMoveIndex = 0;
                           this.resetIdle();
                        }
                     }
                  }
                  break;
               case 1:
                  if (MenuScreen.gameRunning) {
                     this.setAction(0, 1);
                     break;
                  }

                  // While walking it stops when the hero is in reach, turns to face a hero close
                  // behind it, and turns and stops at a ledge, wall, camera bound or when the walk
                  // timer fires.
                  if (this.isNearHero() && !this.tryRangedAttack(player)) {
                     if (!GameState2.sfxEnabled) {
                        this.setAction(0, 1);
                     } else if (this.inRangeOf(40, 16)) {
                        this.setAction(0, 1);
                     } else if (this.isXWithin(100 << 8) && this.isYWithin(3 << 8) && canBeTargeted(player)) {
                        if (!this.isFacing(player)) {
                           this.setFacing(!this.flags[0]);
                           this.setAction(0, 1);
                        }
                     } else if (this.cannotAdvance(this.velX > 0) || this.tickIdle()) {
                        this.setFacing(!this.flags[0]);
                        this.setAction(0, 1);
                     }
                  }
                  break;
               case 2:
                  if (!this.tryRangedAttack(player) && this.animDone) {
                     this.setAction(0, 1);
                  }
                  break;
               case 3:
                  if (!this.tryRangedAttack(player) && this.animDone) {
                     // A hurt actor with no hit points left moves to the death state.
                     if (this.hitPoints <= 0) {
                        this.setAction(9, 1);
                     } else {
                        this.setAction(0, 1);
                     }
                  }
                  break;
               case 5:
                  if (this.animDone) {
                     this.setAction(6, 1);
                  }
                  break;
               case 6:
                  if (this.animDone) {
                     this.setAction(7, 1);
                  }
                  break;
               case 7:
                  // State 7 waits, however long it takes, for ground below before landing in state
                  // 8.
                  if (this.inAttackWindow()) {
                     this.setAction(8, 1);
                  }
                  break;
               case 8:
                  if (this.animDone) {
                     if (this.hitPoints <= 0) {
                        this.setAction(9, 1);
                     } else {
                        this.setAction(0, 1);
                     }
                  }

                  // Leaving the ground sends it back to state 7; this test runs after the animDone
                  // check, so it can replace the state just chosen.
                  if (!this.inAttackWindow()) {
                     this.setAction(7, 1);
                  }
                  break;
               case 9:
                  if (this.animDone) {
                     // Death: the actor is deactivated, the kill counted, and drops and experience
                     // awarded.
                     this.flags[3] = false;
                     // Kill counts of exactly 10, 100 and 500 set GameState flags 8, 9 and 12 and
                     // queue a centred message.
                     if (++GameState.killCount == 10) {
                        GameState.flags[8] = true;
                        MenuScreen.queueMessage("\u83b7\u5f97\u79f0\u53f7\uff1a\u6740\u624b", (byte) 1);
                        MenuScreen.centredMessage = true;
                     } else if (GameState.killCount == 100) {
                        GameState.flags[9] = true;
                        MenuScreen.queueMessage("\u83b7\u5f97\u79f0\u53f7\uff1a\u6b66\u58eb", (byte) 1);
                        MenuScreen.centredMessage = true;
                     } else if (GameState.killCount == 500) {
                        GameState.flags[12] = true;
                        MenuScreen.queueMessage("\u83b7\u5f97\u79f0\u53f7\uff1a\u4f20\u8bf4\u54e5", (byte) 1);
                        MenuScreen.centredMessage = true;
                     }

                     // The first drop lands 13 pixels left and passes 5 and drop / 100 to
                     // addEntry; the second lands 13 pixels right and passes drop / 100 - 16 and
                     // 0, so a second drop of 2050 gives chance 50 and 4.
                     if (NinePatchRenderer.chance(this.drops[0] % 100)) {
                        MenuScreen.addEntry((this.xPos >> 8) - 13, this.yPos >> 8, 5, this.drops[0] / 100);
                     }

                     if (NinePatchRenderer.chance(this.drops[1] % 100)) {
                        MenuScreen.addEntry((this.xPos >> 8) + 13, this.yPos >> 8, this.drops[1] / 100 - 16, 0);
                     }

                     GameState.gainExperience(this.level);
                  }
                  break;
               case 10:
                  if (!this.tryRangedAttack(player)) {
                     if (!GameState2.sfxEnabled) {
                        this.setAction(0, 1);
                     } else {
                        // The ledge test uses the side opposite the facing; setAction clears
                        // animDone, so when this switches to walking the animDone test below
                        // cannot replace it in the same tick.
                        if (this.cannotAdvance(!this.flags[0]) || this.tickIdle()) {
                           this.setAction(1, 1);
                        }

                        if (this.animDone) {
                           this.setAction(0, 1);
                        }
                     }
                  }
                  break;
               case 12:
               case 13:
                  if (this.animDone) {
                     this.setAction(0, 1);
                  }
                  break;
               default:
                  break;
            }
            break;
         case 6:
            this.thinkSpecial();
            break;
         case 7:
            this.hitTarget(GameState2.actorPool[0], true);
            if (this.animDone) {
               this.setAction(0, 1);
               this.flags[3] = false;
            }
            break;
         case 9:
            // Type 9 follows the melee pattern but adds actionTimer-gated specials: 16 leads
            // through 19 and 20 back to 0, 17 launches shots when its animation ends and moves to
            // 21, and 18 is the state of a shot in flight.
            player = GameState2.actorPool[0];
            this.hitTarget(player, true);
            // states 17 and 21 go on to launch the shots once their animation ends
            boolean fireShots = false;
            switch (this.state) {
               case 0:
                  // Same idle logic as the shared melee machine, but the turn test uses a 16 pixel
                  // vertical window and walking starts once the counter passes 2.
                  if (!MenuScreen.gameRunning && this.isNearHero() && !this.tryRangedAttack(player) && GameState2.sfxEnabled && this.animDone) {
                     if (this.inRangeOf(40, 16)) {
                        ++this.attackIndex;
                        if (this.attackIndex > 6) {
                           if (NinePatchRenderer.nextInt(500) <= this.level * 5 + 100) {
                              this.setAction(2, 1);
                           } else {
                              this.setAction(10, 1);
                           }

                           this.attackIndex = 0;
                        }
                     } else if (this.isXWithin(100 << 8) && this.isYWithin(4096) && canBeTargeted(player) && !this.isFacing(player)) {
                        this.setFacing(!this.flags[0]);
                        this.setAction(0, 1);
                     } else {
                        ++this.actionMoveIndex;
                        if (this.actionMoveIndex > 2) {
                           this.setAction(1, 1);
                           this.actionMoveIndex = 0;
                           this.resetIdle();
                        }
                     }
                  }
                  break;
               case 1:
                  if (MenuScreen.gameRunning) {
                     this.setAction(0, 1);
                     break;
                  }

                  if (this.isNearHero() && !this.tryRangedAttack(player)) {
                     if (!GameState2.sfxEnabled) {
                        this.setAction(0, 1);
                     } else {
                        if (this.inRangeOf(40, 16)) {
                           // Within 40 pixels it picks special 16 when nextInt(100) is 20 or less
                           // and move 2 otherwise, then sets the timer to 150, which blocks
                           // another pick until the timer falls back to 100.
                           if (this.actionTimer <= 100) {
                              if (NinePatchRenderer.nextInt(100) <= 20) {
                                 this.setAction(16, 1);
                              } else {
                                 this.setAction(2, 1);
                              }

                              this.actionTimer = 150;
                           }
                        } else if (this.isXWithin(100 << 8) && this.isYWithin(4096) && canBeTargeted(player)) {
                           if (!this.isFacing(player)) {
                              this.setFacing(!this.flags[0]);
                              this.setAction(10, 1);
                              if (this.actionTimer <= 0) {
                                 if (NinePatchRenderer.nextInt(100) <= 50) {
                                    this.setAction(16, 1);
                                 } else {
                                    this.setAction(17, 1);
                                 }

                                 this.actionTimer = 30;
                              }
                           }
                        } else if (this.cannotAdvance(this.flags[0]) || this.tickIdle()) {
                           this.setFacing(!this.flags[0]);
                           this.setAction(10, 1);
                           if (this.actionTimer <= 0) {
                              if (this.isYWithin(4096)) {
                                 if (NinePatchRenderer.nextInt(100) > 20) {
                                    this.setAction(16, 1);
                                 } else {
                                    this.setAction(17, 1);
                                 }
                              } else if (NinePatchRenderer.nextInt(100) <= 20) {
                                 this.setAction(16, 1);
                              } else {
                                 this.setAction(17, 1);
                              }

                              this.actionTimer = 60;
                           }
                        }

                        // The timer counts down on every walk tick that reaches this point,
                        // including ticks where a pick has just reset it.
                        --this.actionTimer;
                     }
                  }
                  break;
               case 2:
                  if (!this.tryRangedAttack(player) && this.animDone) {
                     this.setAction(0, 1);
                  }
                  break;
               case 3:
                  if (this.animDone) {
                     if (this.hitPoints <= 0) {
                        this.setAction(9, 1);
                     } else {
                        this.setAction(0, 1);
                     }
                  }
                  break;
               case 5:
                  if (this.animDone) {
                     this.setAction(6, 1);
                  }
                  break;
               case 6:
                  if (this.animDone) {
                     this.setAction(7, 1);
                  }
                  break;
               case 7:
                  if (this.inAttackWindow()) {
                     this.setAction(8, 1);
                  }
                  break;
               case 8:
                  if (this.animDone) {
                     if (this.hitPoints <= 0) {
                        this.setAction(9, 1);
                     } else {
                        this.setAction(2, 1);
                        // After landing it goes straight into move 2 with 10 ticks during which
                        // tryRangedAttack ignores it.
                        this.cooldown = 10;
                     }
                  }
                  break;
               case 9:
                  if (this.animDone) {
                     this.flags[3] = false;
                  }
                  break;
               case 10:
                  if (!this.tryRangedAttack(player)) {
                     if (!GameState2.sfxEnabled) {
                        this.setAction(0, 1);
                     } else {
                        if (this.animDone) {
                           this.setAction(0, 1);
                        }

                        if (this.cannotAdvance(this.flags[0]) || this.tickIdle()) {
                           this.setAction(0, 1);
                        }
                     }
                  }
                  break;
               case 12:
               case 13:
                  if (this.animDone) {
                     this.setAction(0, 1);
                  }
                  break;
               case 16:
                  if (this.animDone) {
                     this.setAction(19, 1);
                  }
                  break;
               case 17:
                  fireShots = true;
                  break;
               case 18:
                  // A shot in flight moves by its own pixel velocity each tick, on top of what
                  // move does.
                  this.xPos += this.dvx << 8;
                  this.yPos += this.dvy << 8;
                  break;
               case 19:
                  if (this.cannotAdvance(this.flags[0]) || this.tickIdle()) {
                     this.setAction(20, 1);
                  }
                  break;
               case 20:
                  if (this.animDone) {
                     this.setAction(0, 1);
                  }
                  break;
               case 21:
                  if (this.animDone) {
                     this.setAction(0, 1);
                  }
                  fireShots = true;
                  break;
               default:
                  break;
            }

            if (fireShots && this.animDone) {
               this.setAction(21, 1);
               // Every pool actor of type 9 in state 18 is activated and launched from this
               // position, since the scan has no break; the shooter is already in state 21 and is
               // not matched.
               for (int slot = GameState2.actorCount - 1; slot >= 0; --slot) {
                  Actor shot = GameState2.actorPool[slot];
                  if (shot != null && shot.typeId == 9 && shot.state == 18) {
                     shot.flags[3] = true;
                     shot.xPos = this.xPos;
                     shot.yPos = this.yPos;
                     int dx = GameState2.actorPool[0].xPos - shot.xPos;
                     int dy = GameState2.actorPool[0].yPos - shot.yPos;
                     long distSq = (long) dx * dx + (long) dy * dy;
                     if (this.flags[0]) {
                        // The shot starts 52 pixels (13312 in fixed point) to the side this actor
                        // faces.
                        shot.xPos += 13312;
                     } else {
                        shot.xPos -= 13312;
                     }

                     // velocity split by the squared distance share of each axis
                     long divisor = distSq / this.projectileSpeed == 0 ? 1 : distSq / this.projectileSpeed;
                     // dx squared plus dy squared equals distSq, so dvx + dvy comes to about
                     // projectileSpeed. For dx 768 and dy 1024, distSq is 1638400, the divisor
                     // 102400, dvx 5 and dvy 10; a zero share becomes 1 so no axis stands still.
                     shot.dvx = (long) dx * dx / divisor == 0 ? 1 : (int) ((long) dx * dx / divisor);
                     shot.dvy = (long) dy * dy / divisor == 0 ? 1 : (int) ((long) dy * dy / divisor);
                     // Signs point toward the hero; an equal coordinate gives a negative
                     // component.
                     if (GameState2.actorPool[0].xPos <= shot.xPos) {
                        shot.dvx = -shot.dvx;
                     }

                     if (GameState2.actorPool[0].yPos <= shot.yPos) {
                        shot.dvy = -shot.dvy;
                     }
                  }
               }
            }
            break;
         case 13:
            // Type 13 is chosen by state: 0 to 3 watch for the hero below and strike with fixed
            // damage, 4 to 7 only deal damage, 11 to 13 and 16 to 18 follow followingHero, input
            // and the limits, and 14 and 15 sink once the hero touches them.
            player = GameState2.actorPool[0];
            switch (this.state) {
               case 0: {
                  // Damage is a share of GameState.maxHealth() with the division by 100 done
                  // first, so 250 gives 2 * 20 = 40.
                  this.hitTargetWithForce(player, true, GameState.maxHealth() / 100 * 20);
                  // probe downward in 16px steps until ground or the hero is reached
                  int step = 1;
                  while (true) {
                     this.yPos += 4096;
                     if (this.moveVertical(1, true)) {
                        // The probe adds 16 pixels per step and takes step * 16 pixels off on
                        // exit, so yPos ends where it started and only the state changes when the
                        // hero is found first; the loop ends only on ground or the hero.
                        this.yPos -= step << 4 << 8;
                        break;
                     }

                     if (this.overlapsHero()) {
                        this.setAction(1, 1);
                        this.yPos -= step << 4 << 8;
                        break;
                     }

                     step++;
                  }
                  break;
               }
               case 1:
                  this.hitTargetWithForce(player, true, GameState.maxHealth() / 100 * 20);
                  if (this.animDone) {
                     this.setAction(2, 1);
                  }
                  break;
               case 2:
                  this.hitTargetWithForce(player, true, GameState.maxHealth() / 100 * 30);
                  if (this.inAttackWindow()) {
                     this.setAction(3, 1);
                     Camera.shake(4, 12);
                  }
                  break;
               case 3:
                  if (this.animDone) {
                     this.flags[3] = false;
                  }
                  break;
               case 4:
               case 5:
               case 6:
               case 7:
                  // Four percent of max health, again with the division done first.
                  this.hitTargetWithForce(player, true, GameState.maxHealth() / 100 << 2);
                  break;
               case 11:
               case 16:
                  if (this.followingHero) {
                     // Fire while riding switches 16 to 17 or 11 to 12 through setActionSimple,
                     // which keeps vertical motion and animDone.
                     if (MenuScreen.isFirePressed(true)) {
                        if (this.state == 16) {
                           this.setActionSimple(17);
                        } else {
                           this.setActionSimple(12);
                        }
                     } else if (MenuScreen.isDownPressed(true) && NinePatchRenderer.tryIncrement(7)) {
                        player.yPos = (player.yPos >> 8) + 16 << 8;
                        player.setAction(9, 1);
                        Player2.directionalJump = false;
                        this.followingHero = false;
                     }

                     // Shows the prompt while riding and hides it otherwise.
                     MenuScreen.showNumber(5, -1);
                     break;
                  }

                  MenuScreen.showNumber(-1, -1);
                  break;
               case 12:
               case 17:
                  if (this.animDone) {
                     if (this.state == 17) {
                        this.setActionSimple(18);
                     } else {
                        this.setActionSimple(13);
                     }
                  }
                  break;
               case 13:
               case 18: {
                  // Outside the open interval between the limits the actor turns and returns to
                  // the matching state, 16 or 11; both limits 0 means no bound.
                  boolean outOfBounds = (this.limitLeft == 0 && this.limitRight == 0) ? false : !(this.xPos > this.limitLeft && this.xPos < this.limitRight);
                  if (outOfBounds) {
                     this.setFacing(!this.flags[0]);
                     if (this.state == 18) {
                        this.setActionSimple(16);
                     } else {
                        this.setActionSimple(11);
                     }
                  }

                  if (MenuScreen.isDownPressed(true) && NinePatchRenderer.tryIncrement(7)) {
                     player.yPos = (player.yPos >> 8) + 16 << 8;
                     player.setAction(9, 1);
                     Player2.directionalJump = false;
                     this.followingHero = false;
                  }
                  break;
               }
               case 14:
                  if (this.overlapsHero()) {
                     // Touching the hero puts slot 1 into state 9 and starts sinking from the
                     // current y.
                     GameState2.actorPool[1].setActionSimple(9);
                     this.setActionSimple(15);
                     this.sinkStartY = this.yPos;
                  }
                  break;
               case 15:
                  // Sinks 5 pixels (1280) per tick and stops after 55 pixels (14080), which is 11
                  // ticks.
                  this.yPos += 1280;
                  if (this.yPos - this.sinkStartY >= 14080) {
                     this.setActionSimple(16);
                  }
                  break;
               default:
                  break;
            }
            break;
         case 14:
            // Type 14 uses the melee pattern with an 85 pixel reach and a 240 pixel turn range;
            // special 16 returns to 0, while 17 leads through 18 and 19 back to 0.
            player = GameState2.actorPool[0];
            this.hitTarget(player, true);
            switch (this.state) {
               case 0:
                  if (!MenuScreen.gameRunning && this.isNearHero() && !this.tryRangedAttack(player) && GameState2.sfxEnabled && this.animDone) {
                     if (this.inRangeOf(85, 16)) {
                        ++this.attackIndex;
                        if (this.attackIndex > 6) {
                           if (NinePatchRenderer.nextInt(500) <= this.level * 5 + 100) {
                              this.setAction(2, 1);
                           } else {
                              this.setAction(10, 1);
                           }

                           this.attackIndex = 0;
                        }
                     } else if (this.isXWithin(240 << 8) && this.isYWithin(4096) && canBeTargeted(player) && !this.isFacing(player)) {
                        this.setFacing(!this.flags[0]);
                        this.setAction(0, 1);
                     } else {
                        ++this.actionMoveIndex;
                        if (this.actionMoveIndex > 6) {
                           this.setAction(1, 1);
                           this.actionMoveIndex = 0;
                           this.resetIdle();
                        }
                     }
                  }
                  break;
               case 1:
                  if (MenuScreen.gameRunning) {
                     this.setAction(0, 1);
                     break;
                  }

                  if (this.isNearHero() && !this.tryRangedAttack(player)) {
                     if (!GameState2.sfxEnabled) {
                        this.setAction(0, 1);
                     } else {
                        if (this.inRangeOf(85, 16)) {
                           if (this.actionTimer <= 100) {
                              if (NinePatchRenderer.nextInt(100) <= 20) {
                                 this.setAction(17, 1);
                              } else {
                                 this.setAction(2, 1);
                              }

                              this.actionTimer = 150;
                           }
                        } else if (this.isXWithin(240 << 8) && this.isYWithin(4096) && canBeTargeted(player)) {
                           if (!this.isFacing(player)) {
                              this.setFacing(!this.flags[0]);
                              if (this.actionTimer <= 0) {
                                 if (NinePatchRenderer.nextInt(100) <= 50) {
                                    this.setAction(16, 1);
                                 } else {
                                    this.setAction(17, 1);
                                 }

                                 this.actionTimer = 30;
                              }
                           }
                        } else if (this.cannotAdvance(this.flags[0]) || this.tickIdle()) {
                           this.setFacing(!this.flags[0]);
                           if (this.actionTimer <= 0) {
                              if (this.isYWithin(4096)) {
                                 if (NinePatchRenderer.nextInt(100) > 20) {
                                    this.setAction(16, 1);
                                 } else {
                                    this.setAction(17, 1);
                                 }
                              } else if (NinePatchRenderer.nextInt(100) <= 20) {
                                 this.setAction(16, 1);
                              } else {
                                 this.setAction(17, 1);
                              }

                              this.actionTimer = 60;
                           }
                        }

                        --this.actionTimer;
                     }
                  }
                  break;
               case 2:
                  if (!this.tryRangedAttack(player) && this.animDone) {
                     this.setAction(0, 1);
                  }
                  break;
               case 3:
                  if (!this.tryRangedAttack(player) && this.animDone) {
                     if (this.hitPoints <= 0) {
                        this.setAction(9, 1);
                     } else {
                        this.setAction(0, 1);
                     }
                  }
                  break;
               case 5:
                  if (this.animDone) {
                     this.setAction(6, 1);
                  }
                  break;
               case 6:
                  if (this.animDone) {
                     this.setAction(7, 1);
                  }
                  break;
               case 7:
                  if (this.inAttackWindow()) {
                     this.setAction(8, 1);
                  }
                  break;
               case 8:
                  if (this.animDone) {
                     if (this.hitPoints <= 0) {
                        this.setAction(9, 1);
                     } else {
                        this.setAction(2, 1);
                        this.cooldown = 10;
                     }
                  }
                  break;
               case 9:
                  if (this.animDone) {
                     this.flags[3] = false;
                  }
                  break;
               case 10:
                  if (!this.tryRangedAttack(player)) {
                     if (!GameState2.sfxEnabled) {
                        this.setAction(0, 1);
                     } else if (this.animDone) {
                        this.setAction(0, 1);
                     }
                  }
                  break;
               case 12:
               case 13:
               case 16:
                  if (this.animDone) {
                     this.setAction(0, 1);
                  }
                  break;
               case 17:
                  if (this.animDone) {
                     this.setAction(18, 1);
                  }
                  break;
               case 18:
                  if (this.cannotAdvance(this.flags[0]) || this.tickIdle()) {
                     this.setAction(19, 1);
                  }
                  break;
               case 19:
                  if (this.animDone) {
                     this.setAction(0, 1);
                  }
                  break;
               default:
                  break;
            }
            break;
         case 15:
            this.thinkNormal();
            break;
         case 16:
            // Types 16, 17 and 18 are interaction points: while the hero overlaps one a prompt
            // shows, and fire with the hero in state 0 opens a screen and sets skipHeroThink.
            if (this.overlapsHero()) {
               if (MenuScreen.isFirePressed(true) && GameState2.actorPool[0].state == 0) {
                  MenuScreen.menuScreen = 0;
                  MenuScreen.deathChoice = 0;
                  MenuScreen.loadHead(0);
                  skipHeroThink = true;
               }

               MenuScreen.showNumber(5, -1);
            } else {
               MenuScreen.showNumber(-1, -1);
            }
            break;
         case 17:
            if (this.overlapsHero()) {
               // Type 17 also opens its dialog without fire when GameState.mapOpened is set,
               // clearing that flag.
               if (GameState.mapOpened) {
                  DialogPanel.reset(false);
                  MenuScreen.currentId = 0;
                  MenuScreen.dialogType = 0;
                  MenuScreen.openDialog(46, 0);
                  MenuScreen.requestClose();
                  skipHeroThink = true;
                  GameState.mapOpened = false;
               } else if (MenuScreen.isFirePressed(true) && GameState2.actorPool[0].state == 0) {
                  DialogPanel.reset(false);
                  MenuScreen.currentId = 0;
                  MenuScreen.dialogType = 0;
                  MenuScreen.openDialog(46, 0);
                  MenuScreen.requestClose();
                  skipHeroThink = true;
               }

               MenuScreen.showNumber(5, -1);
            } else {
               MenuScreen.showNumber(-1, -1);
            }
            break;
         case 18:
            if (this.overlapsHero()) {
               if (MenuScreen.isFirePressed(true) && GameState2.actorPool[0].state == 0) {
                  MenuScreen.menuScreen = 2;
                  MenuScreen.deathChoice = 0;
                  MenuScreen.loadHead(1);
                  skipHeroThink = true;
               }

               MenuScreen.showNumber(5, -1);
            } else {
               MenuScreen.showNumber(-1, -1);
            }
            break;
         case 19:
            this.thinkRanged();
            break;
         default:
            break;
      }
      return true;
   }

   /**
    * True when the last downward probe in move recorded a tile type from 3 to 6, as after landing
    * on a floor or a slope (5); -1 from a tick with no probe counts as false.
    */
   private boolean inAttackWindow() {
      return this.tileBelow >= 3 && this.tileBelow <= 6;
   }

   /**
    * Behaviour for type 15: the melee pattern with a 50 pixel reach. State 17 leads to 18, which
    * on finishing launches the pool's type 15 actors parked in state 19 from this position and
    * facing; state 19 is that projectile, deactivated once it leaves Camera's near view.
    */
   private void thinkNormal() {
      Actor player = GameState2.actorPool[0];
      this.hitTarget(player, true);
      switch (this.state) {
         case 0:
            // Any failing condition skips the tick, and tryRangedAttack only runs when the tests
            // before it pass.
            if (MenuScreen.gameRunning || !this.isNearHero() || this.tryRangedAttack(player) || !GameState2.sfxEnabled || !this.animDone) {
               break;
            }

            if (this.inRangeOf(50, 16)) {
               ++this.attackIndex;
               if (this.attackIndex > 6) {
                  if (NinePatchRenderer.nextInt(500) <= this.level * 5 + 100) {
                     this.setAction(2, 1);
                  } else {
                     this.setAction(10, 1);
                  }

                  this.attackIndex = 0;
               }
            } else if (this.isXWithin(100 << 8) && this.isYWithin(4096) && canBeTargeted(player) && !this.isFacing(player)) {
               this.setFacing(!this.flags[0]);
               this.setAction(0, 1);
            } else {
               ++this.actionMoveIndex;
               if (this.actionMoveIndex > 6) {
                  this.setAction(1, 1);
                  this.actionMoveIndex = 0;
                  this.resetIdle();
               }
            }
            break;
         case 1:
            if (MenuScreen.gameRunning) {
               this.setAction(0, 1);
               return;
            }

            if (!this.isNearHero() || this.tryRangedAttack(player)) {
               break;
            }

            if (!GameState2.sfxEnabled) {
               this.setAction(0, 1);
               return;
            }

            if (this.inRangeOf(50, 16)) {
               if (this.actionTimer <= 100) {
                  if (NinePatchRenderer.nextInt(100) <= 20) {
                     this.setAction(17, 1);
                  } else {
                     this.setAction(2, 1);
                  }

                  this.actionTimer = 150;
               }
            } else if (this.isXWithin(100 << 8) && this.isYWithin(4096) && canBeTargeted(player)) {
               if (!this.isFacing(player)) {
                  this.setFacing(!this.flags[0]);
                  if (this.actionTimer <= 0) {
                     if (NinePatchRenderer.nextInt(100) <= 50) {
                        this.setAction(16, 1);
                     } else {
                        this.setAction(17, 1);
                     }

                     this.actionTimer = 30;
                  }
               }
            } else if (this.cannotAdvance(this.flags[0]) || this.tickIdle()) {
               this.setFacing(!this.flags[0]);
               if (this.actionTimer <= 0) {
                  if (this.isYWithin(4096)) {
                     if (NinePatchRenderer.nextInt(100) > 20) {
                        this.setAction(16, 1);
                     } else {
                        this.setAction(17, 1);
                     }
                  } else if (NinePatchRenderer.nextInt(100) <= 20) {
                     this.setAction(16, 1);
                  } else {
                     this.setAction(17, 1);
                  }

                  this.actionTimer = 60;
               }
            }

            --this.actionTimer;
            break;
         case 2:
            if (!this.tryRangedAttack(player) && this.animDone) {
               this.setAction(0, 1);
            }
            break;
         case 3:
            if (!this.tryRangedAttack(player) && this.animDone) {
               if (this.hitPoints <= 0) {
                  this.setAction(9, 1);
               } else {
                  this.setAction(0, 1);
               }
            }
            break;
         case 5:
            if (this.animDone) {
               this.setAction(6, 1);
            }
            break;
         case 6:
            if (this.animDone) {
               this.setAction(7, 1);
            }
            break;
         case 7:
            if (this.inAttackWindow()) {
               this.setAction(8, 1);
            }
            break;
         case 8:
            if (this.animDone) {
               if (this.hitPoints <= 0) {
                  this.setAction(9, 1);
               } else {
                  this.setAction(2, 1);
                  this.cooldown = 10;
               }
            }
            break;
         case 9:
            if (this.animDone) {
               this.flags[3] = false;
            }
            break;
         case 10:
            if (!this.tryRangedAttack(player)) {
               if (!GameState2.sfxEnabled) {
                  this.setAction(0, 1);
                  return;
               }

               if (this.animDone) {
                  this.setAction(0, 1);
               }
            }
            break;
         case 12:
         case 13:
         case 16:
            if (this.animDone) {
               this.setAction(0, 1);
            }
            break;
         case 17:
            if (this.animDone) {
               this.setAction(18, 1);
            }
            break;
         case 18:
            if (this.animDone) {
               for (int slot = GameState2.actorCount - 1; slot >= 0; --slot) {
                  // No break: every matching parked actor is launched at once.
                  if (GameState2.actorPool[slot].typeId == 15 && GameState2.actorPool[slot].state == 19) {
                     GameState2.actorPool[slot].flags[3] = true;
                     GameState2.actorPool[slot].xPos = this.xPos;
                     GameState2.actorPool[slot].yPos = this.yPos;
                     GameState2.actorPool[slot].setFacing(this.flags[0]);
                     GameState2.actorPool[slot].setAction(19, 1);
                  }
               }

               this.setAction(0, 1);
            }
            break;
         case 19:
            if (!Camera.isNearView(this)) {
               this.flags[3] = false;
            }
            break;
         default:
            break;
      }
   }

   /**
    * Behaviour for type 19, with a 200 pixel reach and a 300 pixel turn range. A successful roll
    * splits on a second nextInt(100): below 50 move 2, below 75 a shot (17), below 100 a strike
    * (19). State 17 launches the first type 19 actor parked in state 18 from this position, 19
    * places the first one parked in state 20 at the hero's position, and 18 and 20 are those
    * spawned actors, which end on leaving view or on finishing their animation.
    */
   private void thinkRanged() {
      Actor player = GameState2.actorPool[0];
      this.hitTarget(player, true);
      int slot;
      switch (this.state) {
         case 0:
            if (MenuScreen.gameRunning || !this.isNearHero() || this.tryRangedAttack(player) || !GameState2.sfxEnabled || !this.animDone) {
               break;
            }

            if (this.inRangeOf(200, 16)) {
               ++this.attackIndex;
               if (this.attackIndex > 3) {
                  if (NinePatchRenderer.nextInt(500) <= this.level * 5 + 100) {
                     int roll = NinePatchRenderer.nextInt(100);
                     if (roll < 50) {
                        this.setAction(2, 1);
                     } else if (roll < 75) {
                        this.setAction(17, 1);
                     } else if (roll < 100) {
                        this.setAction(19, 1);
                     }
                  } else {
                     this.setAction(10, 1);
                  }

                  this.attackIndex = 0;
               }
            } else if (this.isXWithin(300 << 8) && this.isYWithin(4096) && canBeTargeted(player) && !this.isFacing(player)) {
               this.setFacing(!this.flags[0]);
               this.setAction(0, 1);
            } else {
               ++this.actionMoveIndex;
               if (this.actionMoveIndex > 8) {
                  this.setAction(1, 1);
                  this.actionMoveIndex = 0;
                  this.resetIdle();
               }
            }
            break;
         case 1:
            if (MenuScreen.gameRunning) {
               this.setAction(0, 1);
               return;
            }

            if (!this.isNearHero() || this.tryRangedAttack(player)) {
               break;
            }

            if (!GameState2.sfxEnabled) {
               this.setAction(0, 1);
               return;
            }

            if (this.inRangeOf(200, 16)) {
               if (this.actionTimer <= 100) {
                  if (NinePatchRenderer.nextInt(100) <= 20) {
                     this.setAction(17, 1);
                  } else {
                     this.setAction(2, 1);
                  }

                  this.actionTimer = 150;
               }
            } else if (this.isXWithin(300 << 8) && this.isYWithin(4096) && canBeTargeted(player)) {
               if (!this.isFacing(player)) {
                  this.setFacing(!this.flags[0]);
                  if (this.actionTimer <= 0) {
                     if (NinePatchRenderer.nextInt(100) <= 50) {
                        this.setAction(19, 1);
                     } else {
                        this.setAction(17, 1);
                     }

                     this.actionTimer = 30;
                  }
               }
            } else if (this.cannotAdvance(this.flags[0]) || this.tickIdle()) {
               this.setFacing(!this.flags[0]);
               if (this.actionTimer <= 0) {
                  if (this.isYWithin(4096)) {
                     if (NinePatchRenderer.nextInt(100) > 20) {
                        this.setAction(16, 1);
                     } else {
                        this.setAction(17, 1);
                     }
                  } else if (NinePatchRenderer.nextInt(100) <= 20) {
                     this.setAction(16, 1);
                  } else {
                     this.setAction(17, 1);
                  }

                  this.actionTimer = 60;
               }
            }

            --this.actionTimer;
            break;
         case 2:
            if (!this.tryRangedAttack(player) && this.animDone) {
               this.setAction(0, 1);
            }
            break;
         case 3:
            if (!this.tryRangedAttack(player) && this.animDone) {
               if (this.hitPoints <= 0) {
                  this.setAction(9, 1);
               } else {
                  this.setAction(0, 1);
               }
            }
            break;
         case 5:
            if (this.animDone) {
               this.setAction(6, 1);
            }
            break;
         case 6:
            if (this.animDone) {
               this.setAction(7, 1);
            }
            break;
         case 7:
            if (this.inAttackWindow()) {
               this.setAction(8, 1);
            }
            break;
         case 8:
            if (this.animDone) {
               if (this.hitPoints <= 0) {
                  this.setAction(9, 1);
               } else {
                  this.setAction(2, 1);
                  this.cooldown = 10;
               }
            }
            break;
         case 9:
            if (this.animDone) {
               this.flags[3] = false;
            }
            break;
         case 10:
            if (!this.tryRangedAttack(player)) {
               if (!GameState2.sfxEnabled) {
                  this.setAction(0, 1);
                  return;
               }

               if (this.animDone) {
                  this.setAction(0, 1);
               }
            }
            break;
         case 12:
         case 13:
         case 16:
            if (this.animDone) {
               this.setAction(0, 1);
            }
            break;
         case 17:
            if (this.animDone) {
               // The scan runs from the top of the pool and stops at the first match, so each
               // launch uses one actor.
               for (slot = GameState2.actorCount - 1; slot >= 0; --slot) {
                  if (GameState2.actorPool[slot].typeId == 19 && GameState2.actorPool[slot].state == 18) {
                     GameState2.actorPool[slot].flags[3] = true;
                     GameState2.actorPool[slot].xPos = this.xPos;
                     GameState2.actorPool[slot].yPos = this.yPos;
                     GameState2.actorPool[slot].setFacing(this.flags[0]);
                     GameState2.actorPool[slot].setAction(18, 1);
                     break;
                  }
               }

               this.setAction(0, 1);
            }
            break;
         case 18:
            if (!Camera.isNearView(this)) {
               this.flags[3] = false;
            }
            break;
         case 19:
            if (this.animDone) {
               for (slot = GameState2.actorCount - 1; slot >= 0; --slot) {
                  if (GameState2.actorPool[slot].typeId == 19 && GameState2.actorPool[slot].state == 20) {
                     GameState2.actorPool[slot].flags[3] = true;
                     GameState2.actorPool[slot].xPos = player.xPos;
                     GameState2.actorPool[slot].yPos = player.yPos;
                     GameState2.actorPool[slot].setFacing(this.flags[0]);
                     GameState2.actorPool[slot].setAction(20, 1);
                     break;
                  }
               }

               this.setAction(0, 1);
            }
            break;
         case 20:
            if (this.animDone) {
               this.flags[3] = false;
            }
            break;
         default:
            break;
      }
   }

   /**
    * Behaviour for type 6, reach 70 and turn range 300: the roll picks move 2, state 22, or state
    * 16, which also activates the highest-index type 7 actor 122 pixels above. State 22 on
    * finishing launches the first type 6 actor parked in state 23, which is deactivated once out
    * of Camera's near view.
    */
   private void thinkSpecial() {
      Actor player = GameState2.actorPool[0];
      this.hitTarget(player, true);
      int slot;
      switch (this.state) {
         case 0:
            if (MenuScreen.gameRunning || !this.isNearHero() || this.tryRangedAttack(player) || !GameState2.sfxEnabled || !this.animDone) {
               break;
            }

            if (this.inRangeOf(70, 16)) {
               ++this.attackIndex;
               if (this.attackIndex > 3) {
                  if (NinePatchRenderer.nextInt(500) <= this.level * 5 + 100) {
                     int roll = NinePatchRenderer.nextInt(100);
                     if (roll < 50) {
                        this.setAction(2, 1);
                     } else if (roll < 75) {
                        this.setAction(22, 1);
                     } else if (roll < 100) {
                        this.setAction(16, 1);
                        for (slot = GameState2.actorCount - 1; slot >= 0; --slot) {
                           // This search matches any type 7 actor regardless of its state or its
                           // active flag.
                           if (GameState2.actorPool[slot].typeId == 7) {
                              GameState2.actorPool[slot].flags[3] = true;
                              GameState2.actorPool[slot].xPos = this.xPos;
                              GameState2.actorPool[slot].yPos = this.yPos - 31232;
                              GameState2.actorPool[slot].setFacing(this.flags[0]);
                              GameState2.actorPool[slot].setAction(0, 1);
                              break;
                           }
                        }
                     }
                  } else {
                     this.setAction(10, 1);
                  }

                  this.attackIndex = 0;
               }
            } else if (this.isXWithin(300 << 8) && this.isYWithin(4096) && canBeTargeted(player) && !this.isFacing(player)) {
               this.setFacing(!this.flags[0]);
               this.setAction(0, 1);
            } else {
               ++this.actionMoveIndex;
               if (this.actionMoveIndex > 3) {
                  this.setAction(1, 1);
                  this.actionMoveIndex = 0;
                  this.resetIdle();
               }
            }
            break;
         case 1:
            if (MenuScreen.gameRunning) {
               this.setAction(0, 1);
               return;
            }

            if (!this.isNearHero() || this.tryRangedAttack(player)) {
               break;
            }

            if (!GameState2.sfxEnabled) {
               this.setAction(0, 1);
               return;
            }

            if (this.inRangeOf(70, 16)) {
               if (this.actionTimer <= 100) {
                  // Whatever the draw, move 2 follows.
                  NinePatchRenderer.nextInt(100);
                  this.setAction(2, 1);
                  this.actionTimer = 150;
               }
            } else if (this.isXWithin(300 << 8) && this.isYWithin(4096) && canBeTargeted(player)) {
               if (!this.isFacing(player)) {
                  this.setFacing(!this.flags[0]);
                  // Both outcomes pick move 10.
                  if (NinePatchRenderer.nextInt(100) <= 50) {
                     this.setAction(10, 1);
                  } else {
                     this.setAction(10, 1);
                  }
               }
            } else if (this.cannotAdvance(this.flags[0]) || this.tickIdle()) {
               this.setFacing(!this.flags[0]);
               if (this.actionTimer <= 0) {
                  if (this.isYWithin(4096)) {
                     if (NinePatchRenderer.nextInt(100) > 20) {
                        this.setAction(16, 1);
                        for (slot = GameState2.actorCount - 1; slot >= 0; --slot) {
                           if (GameState2.actorPool[slot].typeId == 7) {
                              GameState2.actorPool[slot].flags[3] = true;
                              GameState2.actorPool[slot].xPos = this.xPos;
                              // In this branch the type 7 actor is placed at this actor's own
                              // height rather than 122 pixels above.
                              GameState2.actorPool[slot].yPos = this.yPos;
                              GameState2.actorPool[slot].setFacing(this.flags[0]);
                              GameState2.actorPool[slot].setAction(0, 1);
                              break;
                           }
                        }
                     } else {
                        this.setAction(22, 1);
                     }
                  } else if (NinePatchRenderer.nextInt(100) > 20) {
                     this.setAction(16, 1);
                     for (slot = GameState2.actorCount - 1; slot >= 0; --slot) {
                        if (GameState2.actorPool[slot].typeId == 7) {
                           GameState2.actorPool[slot].flags[3] = true;
                           GameState2.actorPool[slot].xPos = this.xPos;
                           GameState2.actorPool[slot].yPos = this.yPos - 31232;
                           GameState2.actorPool[slot].setFacing(this.flags[0]);
                           GameState2.actorPool[slot].setAction(0, 1);
                           break;
                        }
                     }
                  } else {
                     this.setAction(22, 1);
                  }

                  this.actionTimer = 60;
               }
            }

            --this.actionTimer;
            break;
         case 2:
            if (!this.tryRangedAttack(player) && this.animDone) {
               this.setAction(0, 1);
            }
            break;
         case 3:
            if (!this.tryRangedAttack(player) && this.animDone) {
               if (this.hitPoints <= 0) {
                  this.setAction(9, 1);
               } else {
                  this.setAction(0, 1);
               }
            }
            break;
         case 5:
            if (this.animDone) {
               this.setAction(6, 1);
            }
            break;
         case 6:
            if (this.animDone) {
               this.setAction(7, 1);
            }
            break;
         case 7:
            if (this.inAttackWindow()) {
               this.setAction(8, 1);
            }
            break;
         case 8:
            if (this.animDone) {
               if (this.hitPoints <= 0) {
                  this.setAction(9, 1);
               } else {
                  this.setAction(2, 1);
                  this.cooldown = 10;
               }
            }
            break;
         case 9:
            if (this.animDone) {
               this.flags[3] = false;
            }
            break;
         case 10:
            if (!this.tryRangedAttack(player)) {
               if (!GameState2.sfxEnabled) {
                  this.setAction(0, 1);
                  return;
               }

               if (this.animDone) {
                  this.setAction(0, 1);
               }
            }
            break;
         case 12:
         case 13:
         case 16:
            if (this.animDone) {
               this.setAction(0, 1);
            }
            break;
         case 22:
            if (this.animDone) {
               for (slot = GameState2.actorCount - 1; slot >= 0; --slot) {
                  if (GameState2.actorPool[slot].typeId == 6 && GameState2.actorPool[slot].state == 23) {
                     GameState2.actorPool[slot].flags[3] = true;
                     GameState2.actorPool[slot].xPos = this.xPos;
                     GameState2.actorPool[slot].yPos = this.yPos;
                     GameState2.actorPool[slot].setFacing(this.flags[0]);
                     GameState2.actorPool[slot].setAction(23, 1);
                     break;
                  }
               }

               this.setAction(0, 1);
            }
            break;
         case 23:
            if (!Camera.isNearView(this)) {
               this.flags[3] = false;
            }
            break;
         default:
            break;
      }
   }

   /**
    * Moves by one tick of velocity in equal substeps so no substep crosses more than about a tile,
    * probing walls and floors after each axis step; returns false without moving when both
    * velocities are zero unless force is set. After the loop every side still unprobed is probed
    * with checkOnly, so tileLeft, tileRight, tileAbove and tileBelow describe the final position.
    */
   public boolean move(boolean force) {
      if (!force && this.velX == 0 && this.velY == 0) {
         return false;
      }

      // Substep count is the larger velocity measured in whole tiles, plus one: velY of 2.5 tiles
      // in fixed point gives 640 >> 8 = 2, so 3 substeps.
      int steps = Math.max(Math.abs(this.velX / TileMap.TILE_WIDTH) >> 8, Math.abs(this.velY / TileMap.TILE_HEIGHT) >> 8) + 1;
      // Integer division drops the remainder, so the substeps together can fall short of the
      // velocity by up to steps - 1 fixed-point units.
      int stepX = this.velX / steps;
      int stepY = this.velY / steps;
      // -1 marks sides not touched yet; the probes after the loop fill whatever is still -1.
      this.tileLeft = -1;
      this.tileRight = -1;
      this.tileAbove = -1;
      this.tileBelow = -1;
      // While a MenuScreen event runs, every type but 13 halts horizontally at a ledge ahead when
      // not moving vertically, beside a wall, or near the camera bounds.
      if (MenuScreen.eventRunning && this.typeId != 13 && (!this.hasGroundAhead(stepX > 0) && stepY == 0 || this.canTurnAround(stepX > 0) || isBeyondScreen(this.xPos >> 8, stepX > 0))) {
         stepX = 0;
      }

      // Limits apply only when both are above zero and only stop motion heading further out, so an
      // actor already outside can walk back in.
      if (this.limitLeft > 0 && this.limitRight > 0) {
         if (this.xPos < this.limitLeft && stepX < 0) {
            stepX = 0;
         }

         if (this.xPos > this.limitRight && stepX > 0) {
            stepX = 0;
         }
      }

      boolean blocked;
      for (int step = 0; step < steps; ++step) {
         // X then y on each substep; a blocked axis stops for the remaining substeps, and the
         // probe has already snapped the position flush with the tile.
         this.xPos += stepX;
         if (this.velX != 0) {
            if (this.velX > 0) {
               blocked = this.moveHorizontal(1, false);
            } else {
               blocked = this.moveHorizontal(-1, false);
            }
            if (blocked) {
               stepX = 0;
            }
         }

         this.yPos += stepY;
         if (this.velY != 0) {
            if (this.velY > 0) {
               blocked = this.moveVertical(1, false);
            } else {
               blocked = this.moveVertical(-1, false);
            }
            if (blocked) {
               stepY = 0;
            }
         }
      }

      // a lift carries the hero standing on it
      if (this.typeId == 13 && this.followingHero) {
         Actor hero = GameState2.actorPool[0];
         // The hero moves by one substep's amount, the last stepX and stepY, which are 0 on a
         // blocked axis.
         hero.xPos += stepX;
         hero.yPos += stepY;
      }

      // No vertical progress zeroes velY; if the actor was falling, accelY is cleared too so
      // gravity does not build while it stands.
      if (stepY == 0) {
         if (this.velY > 0) {
            this.accelY = 0;
         }

         this.velY = 0;
      }

      // Stationary axes probe both sides, since the tests use <= and >=.
      if (this.tileLeft == -1 && this.velX <= 0) {
         this.moveHorizontal(-1, true);
      }

      if (this.tileRight == -1 && this.velX >= 0) {
         this.moveHorizontal(1, true);
      }

      if (this.tileAbove == -1 && this.velY <= 0) {
         this.moveVertical(-1, true);
      }

      if (this.tileBelow == -1 && this.velY >= 0) {
         this.moveVertical(1, true);
      }

      return true;
   }

   /**
    * Tests the tile column at the left (dir -1) or right edge of the body, one pixel further out
    * when checkOnly, over every row the body spans from bottom to top. A type 3 tile snaps xPos
    * flush outside it and returns true, anything else returns false; the type of the last row
    * scanned goes to tileLeft or tileRight when checkOnly is set or a snap happened.
    */
   public final boolean moveHorizontal(int dir, boolean checkOnly) {
      int left = this.xPos >> 8;
      int centerX;
      if (dir == -1) {
         centerX = left + this.offsets[0];
         if (checkOnly) {
            --centerX;
         }
      } else {
         centerX = left + this.offsets[2];
         if (checkOnly) {
            ++centerX;
         }
      }

      // A negative pixel column maps to -1 rather than 0, since integer division truncates toward
      // zero.
      if (centerX >= 0) {
         centerX /= TileMap.TILE_WIDTH;
      } else {
         centerX = -1;
      }

      // The top row starts one pixel below the box top, so a tile touching only the top edge is
      // not scanned.
      int top = ((this.yPos >> 8) + this.offsets[1] + 1) / TileMap.TILE_HEIGHT;
      int bottom = ((this.yPos >> 8) + this.offsets[3]) / TileMap.TILE_HEIGHT;
      byte blockType = 0;

      for (int row = bottom; row >= top; --row) {
         blockType = TileMap.getTileType(centerX, row);
         if (blockType == 3) {
            if (dir == -1 || dir == 0 && this.flags[0]) {
               // Left contact puts the body's left edge on the first pixel past the wall column,
               // so column 4 gives a left edge at 5 * TILE_WIDTH; right contact puts the right
               // edge one pixel before the wall column. dir 0 probes the right edge and picks the
               // snap side by flags[0].
               this.xPos = (centerX + 1) * TileMap.TILE_WIDTH - this.offsets[0] << 8;
            } else {
               this.xPos = centerX * TileMap.TILE_WIDTH - 1 - this.offsets[2] << 8;
            }

            checkOnly = true;
            break;
         }
      }

      // a probe always records the last tile it looked at
      if (checkOnly) {
         if (dir == -1) {
            this.tileLeft = blockType;
         } else if (dir == 1) {
            this.tileRight = blockType;
         }
      }

      return blockType == 3;
   }

   /**
    * Probes the row at the top (dir < 0) or bottom (dir > 0) of the body across its columns, one
    * pixel further out when checkOnly. When velY is not negative it first tries to settle the
    * actor onto a type 6 slope tile under either edge and reports type 5. Upward it returns true
    * only for type 3, downward for 3 and 4, and the tile type is recorded for the probed side when
    * checkOnly is set or contact happened.
    */
   public final boolean moveVertical(int dir, boolean checkOnly) {
      int leftCol = ((this.xPos >> 8) + this.offsets[0]) / TileMap.TILE_WIDTH;
      int rightCol = ((this.xPos >> 8) + this.offsets[2]) / TileMap.TILE_WIDTH;
      int centerY = this.yPos >> 8;
      if (dir < 0) {
         centerY += this.offsets[1];
         if (checkOnly) {
            --centerY;
         }
      } else if (dir > 0) {
         centerY += this.offsets[3];
         if (checkOnly) {
            ++centerY;
         }
      }

      int row = centerY / TileMap.TILE_HEIGHT;
      // Rows within 16 pixels above the map are forced to -1, since integer division would give
      // row 0.
      if (centerY < 0 && centerY > -16) {
         row = -1;
      }

      byte blockType = 0;
      if (this.velY >= 0) {
         // settle onto slope tiles (type 6) under either edge
         int rightX = (this.xPos >> 8) + this.offsets[2];
         int rightEdgeCol = rightX / TileMap.TILE_WIDTH;
         int rightEdgeOffset = rightX % TileMap.TILE_WIDTH + 1;
         int leftX = (this.xPos >> 8) + this.offsets[0];
         int leftEdgeCol = leftX / TileMap.TILE_WIDTH;
         int leftEdgeOffset = leftX % TileMap.TILE_WIDTH;
         int topRow = ((this.yPos >> 8) + this.offsets[1] + 1) / TileMap.TILE_HEIGHT;
         int bottomRow = ((this.yPos >> 8) + this.offsets[3]) / TileMap.TILE_HEIGHT;
         boolean onSlope = false;

         // Body rows are scanned from bottom to top, each also checking the rows just above and
         // below, and the first match wins; this runs for upward probes too whenever velY is not
         // negative.
         for (int i = bottomRow; i >= topRow; --i) {
            if (!TileMap.isSolid(rightEdgeCol, i) && TileMap.getTileType(rightEdgeCol, i) == 6) {
               this.yPos = (i + 1) * TileMap.TILE_HEIGHT - 1 - rightEdgeOffset << 8;
               onSlope = true;
               break;
            }

            if (!TileMap.isSolid(rightEdgeCol, i - 1) && TileMap.getTileType(rightEdgeCol, i - 1) == 6) {
               this.yPos = i * TileMap.TILE_HEIGHT - 1 - rightEdgeOffset << 8;
               onSlope = true;
               break;
            }

            if (!TileMap.isSolid(rightEdgeCol, i + 1) && TileMap.getTileType(rightEdgeCol, i + 1) == 6) {
               this.yPos = (i + 2) * TileMap.TILE_HEIGHT - 1 - rightEdgeOffset << 8;
               onSlope = true;
               break;
            }

            // A slope in the next column beside a wall tile below also pins yPos to the bottom of
            // row i.
            if (TileMap.getTileType(rightEdgeCol + 1, i) == 6 && TileMap.getTileType(rightEdgeCol, i + 1) == 3) {
               this.yPos = (i + 1) * TileMap.TILE_HEIGHT - 1 << 8;
               onSlope = true;
               break;
            }

            if (TileMap.isSolid(leftEdgeCol, i) && TileMap.getTileType(leftEdgeCol, i) == 6) {
               this.yPos = i * TileMap.TILE_HEIGHT - 1 + leftEdgeOffset << 8;
               onSlope = true;
               break;
            }

            if (TileMap.isSolid(leftEdgeCol, i - 1) && TileMap.getTileType(leftEdgeCol, i - 1) == 6) {
               this.yPos = (i - 1) * TileMap.TILE_HEIGHT - 1 + leftEdgeOffset << 8;
               onSlope = true;
               break;
            }

            if (TileMap.isSolid(leftEdgeCol, i + 1) && TileMap.getTileType(leftEdgeCol, i + 1) == 6) {
               this.yPos = (i + 1) * TileMap.TILE_HEIGHT - 1 + leftEdgeOffset << 8;
               onSlope = true;
               break;
            }

            if (TileMap.isSolid(leftEdgeCol - 1, i) && TileMap.getTileType(leftEdgeCol - 1, i) == 6 && TileMap.getTileType(leftEdgeCol, i + 1) == 3) {
               this.yPos = (i + 1) * TileMap.TILE_HEIGHT - 1 << 8;
               onSlope = true;
               break;
            }
         }

         if (onSlope) {
            blockType = 5;
            checkOnly = true;
         }
      }

      if (blockType != 5) {
         for (int col = leftCol; col <= rightCol; ++col) {
            blockType = TileMap.getTileType(col, row);
            // Upward only type 3 stops; downward types 3, 4 and 9 stop, and the actor is snapped
            // flush, so landing on row r leaves the body bottom at pixel r * TILE_HEIGHT - 1.
            if (dir < 0 && blockType != 3 || dir > 0 && (blockType < 3 || blockType > 4) && blockType != 9) {
               continue;
            }

            if (dir == -1) {
               this.yPos = (row + 1) * TileMap.TILE_HEIGHT - this.offsets[1] << 8;
            } else if (dir == 1) {
               this.yPos = row * TileMap.TILE_HEIGHT - 1 - this.offsets[3] << 8;
            }

            checkOnly = true;
            break;
         }
      }

      if (checkOnly) {
         if (dir < 0) {
            this.tileAbove = blockType;
         } else if (dir > 0) {
            this.tileBelow = blockType;
         }
      }

      if (dir == -1) {
         return blockType == 3;
      }
      // Type 9 snaps but returns false, as does a slope (5).
      return blockType >= 3 && blockType <= 4;
   }

   /**
    * Turning mirrors velocity, acceleration and camera lead and reloads the body box for the new
    * side; asking for the current facing changes nothing.
    */
   public final void setFacing(boolean facing) {
      if (this.flags[0] != facing) {
         this.flags[0] = facing;
         this.velX = -this.velX;
         this.accelX = -this.accelX;
         this.cameraLeadX = -this.cameraLeadX;
         this.loadOffsets(true);
      }
   }

   /**
    * Enters newState from its first frame and clears animDone and animPending; -1 hides the actor
    * by setting frame and frameIndex to -1. With bit 1 of mask set, velX, velY, accelX and accelY
    * come from animBoxes[newState * 4] to [newState * 4 + 3], so state 2 reads entries 8 to 11,
    * negated on mirrored axes.
    */
   final void setAction(int newState, int mask) {
      this.animDone = false;
      this.state = newState;
      if (this.state == -1) {
         this.frame = -1;
         this.frameIndex = -1;
         this.loadOffsets(true);
         return;
      }

      this.frameIndex = 0;
      this.frameTick = 0;
      // The frame must be set before loadOffsets, which reads the box of the current frame.
      this.frame = this.animSet.getAnimFrame(this.state, this.frameIndex);
      this.animPending = false;
      this.loadOffsets(true);
      if ((mask & 1) > 0) {
         this.velX = this.animSet.animBoxes[this.state << 2];
         if (this.flags[0]) {
            this.velX = -this.velX;
         }

         this.velY = this.animSet.animBoxes[(this.state << 2) + 1];
         if (this.flags[1]) {
            this.velY = -this.velY;
         }

         this.accelX = this.animSet.animBoxes[(this.state << 2) + 2];
         if (this.flags[0]) {
            this.accelX = -this.accelX;
         }

         this.accelY = this.animSet.animBoxes[(this.state << 2) + 3];
         if (this.flags[1]) {
            this.accelY = -this.accelY;
         }
      }
   }

   /**
    * Like setAction with mask 1 but leaves velY, accelY and animDone unchanged, so vertical motion
    * continues and a finished flag carries over; -1 only sets the state.
    */
   final void setActionSimple(int newState) {
      this.state = newState;
      if (this.state != -1) {
         this.frameIndex = 0;
         this.frameTick = 0;
         this.frame = this.animSet.getAnimFrame(this.state, this.frameIndex);
         this.animPending = false;
         this.loadOffsets(true);
         this.velX = this.animSet.animBoxes[this.state << 2];
         if (this.flags[0]) {
            this.velX = -this.velX;
         }

         this.accelX = this.animSet.animBoxes[(this.state << 2) + 2];
         if (this.flags[0]) {
            this.accelX = -this.accelX;
         }
      }
   }

   /**
    * With reload false it returns the array as it stands, which collision code uses to read
    * another actor's box without changing it. Otherwise it rebuilds it from the first four of the
    * eight shorts per frame in frameCells; mirroring swaps and negates the horizontal edges, so
    * left -10 and right 12 become -12 and 10, with a byte cast keeping them in -128..127. No frame
    * or no cell table leaves all zeros.
    */
   private int[] loadOffsets(boolean reload) {
      if (!reload) {
         return this.offsets;
      } else {
         for (int i = 0; i < 4; ++i) {
            this.offsets[i] = 0;
         }

         short[] frameBoxes = this.animSet.frameCells;
         if (this.frame != -1 && frameBoxes != null) {
            this.offsets[1] = frameBoxes[(this.frame << 3) + 1];
            this.offsets[3] = frameBoxes[(this.frame << 3) + 3];
            if (this.flags[0]) {
               this.offsets[0] = (byte) (-frameBoxes[(this.frame << 3) + 2]);
               this.offsets[2] = (byte) (-frameBoxes[this.frame << 3]);
            } else {
               this.offsets[0] = frameBoxes[this.frame << 3];
               this.offsets[2] = frameBoxes[(this.frame << 3) + 2];
            }
         }

         return this.offsets;
      }
   }

   /**
    * Attack box of the current frame from shorts 4 to 7 of its frameCells entry, mirrored like the
    * body box but without the byte cast; all zeros when there is no frame, which collidesWith
    * reads as no attack.
    */
   final int[] computeHitBox() {
      short[] frameBoxes = this.animSet.frameCells;

      for (int i = 0; i < 4; ++i) {
         this.scratchBoxes[i] = 0;
      }

      if (this.frame != -1 && frameBoxes != null) {
         if (this.flags[0]) {
            this.scratchBoxes[0] = -frameBoxes[(this.frame << 3) + 4 + 2];
            this.scratchBoxes[2] = -frameBoxes[(this.frame << 3) + 4];
         } else {
            this.scratchBoxes[0] = frameBoxes[(this.frame << 3) + 4];
            this.scratchBoxes[2] = frameBoxes[(this.frame << 3) + 4 + 2];
         }

         this.scratchBoxes[1] = frameBoxes[(this.frame << 3) + 4 + 1];
         this.scratchBoxes[3] = frameBoxes[(this.frame << 3) + 4 + 3];
      }

      return this.scratchBoxes;
   }

   /**
    * True within 480 pixels across, strictly less.
    */
   private boolean isNearHero() {
      return Math.abs(this.xPos - GameState2.actorPool[0].xPos) >> 8 < 480;
   }

   /**
    * Ranges are fixed point: callers pass pixels << 8, and 4096 is 16 pixels.
    */
   private boolean isXWithin(int range) {
      return Math.abs(this.xPos - GameState2.actorPool[0].xPos) <= range;
   }

   private boolean isYWithin(int range) {
      return Math.abs(this.yPos - GameState2.actorPool[0].yPos) <= range;
   }

   /**
    * Looks at the tile one pixel below the feet, 16 pixels beyond the leading edge: ground if that
    * tile's type is 3 or more, or if the tile above it is 3, 5 or 6.
    */
   private boolean hasGroundAhead(boolean rightward) {
      int top = this.yPos >> 8;
      int footY = top + this.offsets[3];
      ++footY;
      int row = footY / TileMap.TILE_HEIGHT;
      int col;
      if (!rightward) {
         col = ((this.xPos >> 8) + this.offsets[0] - 16) / TileMap.TILE_WIDTH;
      } else {
         col = ((this.xPos >> 8) + this.offsets[2] + 16) / TileMap.TILE_WIDTH;
      }

      return TileMap.getTileType(col, row) >= 3 || TileMap.getTileType(col, row - 1) == 5 || TileMap.getTileType(col, row - 1) == 6 || TileMap.getTileType(col, row - 1) == 3;
   }

   /**
    * Hero within rangeX pixels across and 16 up or down, in front and targetable; the vertical
    * window is fixed at 4096 and does not read rangeY, matching the 16 every caller passes.
    */
   private boolean inRangeOf(int rangeX, int rangeY) {
      Actor player = GameState2.actorPool[0];
      return this.isXWithin(rangeX << 8) && this.isYWithin(4096) && this.isFacing(player) && canBeTargeted(player);
   }

   /**
    * flags[0] true faces toward larger x; when both x values are equal it counts as facing only if
    * flags[0] is false.
    */
   private boolean isFacing(Actor other) {
      int dx = this.xPos - other.xPos;
      return dx < 0 ? this.flags[0] : !this.flags[0];
   }

   /**
    * Targets in states 18 to 22, or of type 20, 21, 57, 58 or 59, cannot be hit.
    */
   private static boolean canBeTargeted(Actor target) {
      switch (target.state) {
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
            return false;
         default:
            if (target.typeId != 20 && target.typeId != 21) {
               switch (target.typeId) {
                  case 57:
                  case 58:
                  case 59:
                     return false;
                  default:
                     return true;
               }
            } else {
               return false;
            }
      }
   }

   /**
    * Contact damage from this actor to other, which is the hero in every call here: false while
    * other's cooldown is positive or without overlap. Damage is calcRequirement(level) -
    * defensePower, at least 1, so power 30 against defence 35 deals 1, applied through
    * GameState.takeDamage with a popup on other; a power of 0 or less skips the damage but not the
    * reaction. Then other spawns a child, and pool slots 0 and 1, if active, set their facing from
    * which side of this actor they are on and react.
    */
   private boolean hitTarget(Actor other, boolean isPlayer) {
      boolean hit = other.collidesWith(this);
      if (other.cooldown > 0) {
         return false;
      }

      if (hit && canBeTargeted(other)) {
         int power = GameState.calcRequirement(this.level);
         if (power > 0) {
            int damage = power - GameState.defensePower();
            if (damage <= 0) {
               damage = 1;
            }

            other.view.startAnimation(other.xPos >> 8, (other.yPos >> 8) + other.offsets[1] - other.offsets[3] - 20, damage, false);
            GameState.takeDamage(damage);
         }

         other.spawnChild(true);

         for (int i = 0; i < 2; ++i) {
            Actor actor = GameState2.actorPool[i];
            if (actor != null && actor.flags[3]) {
               actor.turnAndAct(actor.xPos < this.xPos, true, actor.inAttackWindow());
            }
         }

         return true;
      }
      return false;
   }

   /**
    * Same overlap and reaction as hitTarget but with force as the damage, no cooldown test and no
    * child spawn.
    */
   private boolean hitTargetWithForce(Actor other, boolean flag, int force) {
      boolean hit = other.collidesWith(this);
      if (hit && canBeTargeted(other)) {
         int damage = force;
         if (damage > 0) {
            if (damage <= 0) {
               damage = 1;
            }

            other.view.startAnimation(other.xPos >> 8, (other.yPos >> 8) + other.offsets[1] - other.offsets[3] - 20, damage, false);
            GameState.takeDamage(damage);
         }

         for (int i = 0; i < 2; ++i) {
            Actor actor = GameState2.actorPool[i];
            if (actor != null && actor.flags[3]) {
               actor.turnAndAct(actor.xPos < this.xPos, true, actor.inAttackWindow());
            }
         }

         return true;
      }
      return false;
   }

   /**
    * Applies a hit this actor takes and returns true when there was one, switching the listed
    * behaviour types to the chosen reaction state (3 by default); returns false while cooldown is
    * nonzero or when nothing hits. Shots in other's attackBoxes are checked first, then
    * Camera.findOverlapping; a found attacker always counts as a hit, even when its type and state
    * match no case, giving state 3 with no damage.
    */
   private boolean tryRangedAttack(Actor other) {
      if (this.cooldown != 0) {
         return false;
      }

      int nextState = 3;
      boolean hitDetected = false;

      // projectiles the other actor has in flight
      for (int boxIndex = 0; boxIndex < this.attackBoxes.length; ++boxIndex) {
         // A shot box is 21 by 7 pixels from its stored corner, tested against this body box; the
         // first hit is consumed.
         if (other.attackBoxes[boxIndex][0] > 0 && other.attackBoxes[boxIndex][1] + 21 >= (this.xPos >> 8) + this.offsets[0] && other.attackBoxes[boxIndex][1] <= (this.xPos >> 8) + this.offsets[2] && other.attackBoxes[boxIndex][2] + 7 >= (this.yPos >> 8) + this.offsets[1] && other.attackBoxes[boxIndex][2] <= (this.yPos >> 8) + this.offsets[3]) {
            other.attackBoxes[boxIndex][0] = 0;
            hitDetected = true;
            break;
         }
      }

      if (!hitDetected) {
         Actor attacker = Camera.findOverlapping(this);
         if (attacker == null) {
            return false;
         }

         MenuScreen.flashEffect = true;
         // Hits from types 0 to 2 set cooldown 4 and deal normal damage, then the attacker's state
         // picks the reaction: 25, 34, 42, 48 and 49 knock into 5 with 3 ticks of hit-stop, the
         // other listed states hurt with 2, and 57 to 59 add item damage times 15 and go to 12, or
         // 5 when hit points run out. Camera.cooldown holds the animation advance in draw.
         switch (attacker.typeId) {
            case 0:
            case 1:
            case 2:
               this.cooldown = 4;
               this.takeHit();
               switch (attacker.state) {
                  case 25:
                  case 34:
                  case 42:
                  case 48:
                  case 49:
                     nextState = 5;
                     Camera.cooldown = 3;
                     this.spawnChild(other.flags[0]);
                     // chargeGauge(10) is called for the knock and hurt cases, not for 57 to 59.
                     GameState.chargeGauge(10);
                     break;
                  case 26:
                  case 27:
                  case 28:
                  case 29:
                  case 30:
                  case 31:
                  case 32:
                  case 33:
                  case 35:
                  case 36:
                  case 37:
                  case 38:
                  case 39:
                  case 40:
                  case 43:
                  case 44:
                  case 45:
                  case 46:
                     nextState = 3;
                     Camera.cooldown = 2;
                     this.spawnChild(other.flags[0]);
                     GameState.chargeGauge(10);
                     break;
                  case 57:
                  case 58:
                  case 59:
                     this.damageFromItem(15);
                     if (this.hitPoints <= 0) {
                        nextState = 5;
                     } else {
                        nextState = 12;
                     }

                     Camera.cooldown = 3;
                     this.spawnChild(other.flags[0]);
                     break;
                  default:
                     break;
               }
               break;
            // Types 20 and 21 deal item damage with multiplier 1 and set no cooldown; attacker
            // state 0 also spawns a child and clears the hit-stop.
            case 20:
               this.damageFromItem(1);
               switch (attacker.state) {
                  case 0:
                     nextState = 3;
                     Camera.cooldown = 0;
                     this.spawnChild(other.flags[0]);
                     break;
                  default:
                     break;
               }
               break;
            case 21:
               this.damageFromItem(1);
               switch (attacker.state) {
                  case 0:
                     nextState = 3;
                     Camera.cooldown = 0;
                     this.spawnChild(other.flags[0]);
                     break;
                  default:
                     break;
               }
               break;
            default:
               break;
         }
      } else {
         // A shot hit sets 3 ticks of cooldown and deals normal damage.
         this.cooldown = 3;
         this.spawnChild(other.flags[0]);
         this.takeHit();
      }

      MenuScreen.startNumberDisplay(1);
      // Only these types change state; for the others the hit still applies and true is returned.
      switch (this.typeId) {
         case 5:
         case 8:
         case 10:
         case 11:
         case 12:
            this.setAction(nextState, 1);
            break;
         case 6:
            this.setAction(nextState, 1);
            break;
         case 9:
            this.setAction(nextState, 1);
            break;
         case 14:
            this.setAction(nextState, 1);
            break;
         case 15:
            this.setAction(nextState, 1);
            break;
         case 19:
            this.setAction(nextState, 1);
            break;
         default:
            break;
      }

      return true;
   }

   /**
    * Damage is GameState.critDamage() minus calcBonus(level, typeId), at least 1; the popup's last
    * argument is true when it exceeds attackPower().
    */
   private void takeHit() {
      int actualDamage = GameState.critDamage() - GameState.calcBonus(this.level, this.typeId);
      if (actualDamage <= 0) {
         actualDamage = 1;
      }

      this.hitPoints -= actualDamage;
      this.view.startAnimation(this.xPos >> 8, (this.yPos >> 8) + this.offsets[1], actualDamage, actualDamage > GameState.attackPower());
   }

   /**
    * critDamage is divided by 5 before the multiplier: 52 with multiplier 15 gives 10 * 15 = 150
    * before calcBonus is taken off, and the result is at least 1.
    */
   private void damageFromItem(int multiplier) {
      int actualDamage = GameState.critDamage() / 5 * multiplier - GameState.calcBonus(this.level, this.typeId);
      if (actualDamage <= 0) {
         actualDamage = 1;
      }

      this.hitPoints -= actualDamage;
      this.view.startAnimation(this.xPos >> 8, (this.yPos >> 8) + this.offsets[1], actualDamage, actualDamage > GameState.attackPower());
   }

   /**
    * Body box overlap with the hero, inclusive on every edge, and false while inactive. Vertical
    * spans are compared first; across, the hero's x must reach this box's edge less the hero's own
    * near-side offset, tested from whichever side the hero is on.
    */
   final boolean overlapsHero() {
      if (!this.flags[3]) {
         return false;
      } else {
         Actor player = GameState2.actorPool[0];
         if (this.yPos + (this.offsets[1] << 8) > player.yPos + (player.offsets[3] << 8)) {
            return false;
         } else if (this.yPos + (this.offsets[3] << 8) < player.yPos + (player.offsets[1] << 8)) {
            return false;
         } else {
            int borderX;
            if (this.xPos > player.xPos) {
               borderX = this.xPos + (this.offsets[0] - player.loadOffsets(false)[2] << 8);
               if (player.xPos >= borderX) {
                  return true;
               }
            } else {
               borderX = this.xPos + (this.offsets[2] - player.loadOffsets(false)[0] << 8);
               if (player.xPos <= borderX) {
                  return true;
               }
            }

            return false;
         }
      }
   }

   /**
    * True when other's attack box overlaps this body box, in pixels relative to this position; a
    * zero-width attack box means no attack. With other 10 pixels to the right and an attack box
    * from -5 to 5, relX + left is 5, so it hits when this box's right edge is at least 5 and the
    * vertical spans meet.
    */
   final boolean collidesWith(Actor other) {
      int[] otherBox = other.computeHitBox();
      if (otherBox[0] != otherBox[2]) {
         int[] myOffsets = this.loadOffsets(false);
         int relX = other.xPos - this.xPos >> 8;
         int relY = other.yPos - this.yPos >> 8;
         if (relX + otherBox[0] > myOffsets[2] || relY + otherBox[1] > myOffsets[3]) {
            return false;
         }
         if (relX + otherBox[2] >= myOffsets[0] && relY + otherBox[3] >= myOffsets[1]) {
            return true;
         }
      }
      return false;
   }

   /**
    * Reaction of an actor struck by contact: nothing while cooldown is positive, else it sets
    * facing to !faceLeft, enters state 18 when inWindow or 19 otherwise, and sets cooldown 3.
    * Every branch reduces to that choice, so fast does not change the outcome.
    */
   private void turnAndAct(boolean faceLeft, boolean fast, boolean inWindow) {
      if (this.cooldown <= 0) {
         if (this.state >= 6 && this.state <= 9) {
            fast = true;
         }

         this.setFacing(!faceLeft);
         if (faceLeft) {
            if (fast) {
               if (inWindow) {
                  this.setAction(18, 1);
               } else {
                  this.setAction(19, 1);
               }
            } else if (inWindow) {
               this.setAction(18, 1);
            } else {
               this.setAction(19, 1);
            }
         } else if (fast) {
            if (inWindow) {
               this.setAction(18, 1);
            } else {
               this.setAction(19, 1);
            }
         } else if (inWindow) {
            this.setAction(18, 1);
         } else {
            this.setAction(19, 1);
         }

         this.cooldown = 3;
      }
   }

   /**
    * Decides whether the hero stands on this actor, only while the hero is active and not rising.
    * It walks back along this tick's fall one pixel (256) at a time, dy from 0 to velY, testing
    * body overlap with the hero raised by dy; overlap with this actor's bottom at or below the
    * hero's earlier y sets followingHero and stops, and any non-overlapping position clears it
    * while the scan goes on. velY 768 gives four tests.
    */
   final void updateFollowing() {
      Actor heroActor;
      if ((heroActor = GameState2.actorPool[0]) != null && heroActor.flags[3] && heroActor.velY >= 0) {
         for (int dy = 0; dy <= heroActor.velY; dy += 256) {
            if (this.yPos + (this.offsets[1] << 8) <= heroActor.yPos - dy + (heroActor.offsets[3] << 8) && this.yPos + (this.offsets[3] << 8) >= heroActor.yPos - dy + (heroActor.offsets[1] << 8) && this.xPos + (this.offsets[0] << 8) <= heroActor.xPos + (heroActor.offsets[2] << 8) && this.xPos + (this.offsets[2] << 8) >= heroActor.xPos + (heroActor.offsets[0] << 8)) {
               if (this.yPos + (this.offsets[3] << 8) >= heroActor.yPos - dy) {
                  this.followingHero = true;
                  return;
               }
            } else {
               this.followingHero = false;
            }
         }
      }
   }
}
