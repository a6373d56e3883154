/*
 * Runs one actor per frame. think moves it, applies gravity and waits on scripted event rows, then
 * advances a state machine chosen by typeId. For the hero (typeId 0), keys drive idle, walking,
 * jumping, climbing, combo attacks and drinking, and afterwards its facing, position and state are
 * copied onto actorPool[1] and actorPool[2]. TypeIds 20 and 21 play short timed sequences and then
 * changeType back to 0. move splits velocity into substeps and stops at tiles through
 * moveHorizontal and moveVertical, and at solid actors through inRangeOf. State is shared through
 * GameState and GameState2 statics and the static directionalJump flag.
 */
package main;

/**
 * Final Actor subtype whose think branches on typeId: 0 runs the player-controlled machine, and 20
 * and 21 run fixed sequences that the hero's item keys enter through changeType.
 */
public final class Player2 extends Actor {
    
    
    // 攻击连招状态
    private byte comboIndex = 0;          // 当前攻击段数
    /**
     * A fire press while a combo move plays sets this. When that move's animation ends, it decides
     * between chaining the next move, playing the finisher and going idle. It is cleared as each
     * chained move begins.
     */
    private boolean inputLatched = false; // 是否预输入
    /**
     * Used when stats entry 7 of party member partyIds[1] equals 1. comboIndex selects the entry,
     * and each value is one of the states 35 to 41 that the attackChain case in think handles.
     */
    private byte[] attackChain = {35, 36, 37, 38, 39, 40, 41}; // 攻击招式序列（当前装备第7项为1时使用）
    /**
     * Used when that stats entry is not 1. Every value appears in the case list that chains
     * comboChain moves, so whichever entry comboIndex picks lands back in that case.
     */
    private byte[] comboChain = {26, 44, 45, 44, 43, 27, 28, 29, 44, 30, 46, 31, 32, 33 , 44, 43}; // 另一套攻击招式序列
     
    /**
     * Direction codes in press order. null stands for empty, and each press replaces the array
     * with a copy one element longer.
     */
    private int[] inputBuffer = null;   // 输入缓冲
    /**
     * Every direction press restarts this at inputWindow, and each hero frame counts it down. Once
     * it is already zero the buffer is dropped, so presses more than inputWindow frames apart do
     * not accumulate.
     */
    private int inputTimer = 0;         // 输入倒计时
    private int inputWindow = 8;        // 输入倒计时最大值

    /**
     * Set to 3 when walking stops and decremented each idle frame. An up press while it is nonzero
     * makes the jump directional.
     */
    private int jumpGrace = 0;         // 停止走动后仍按方向跳跃的剩余帧数
    /**
     * Counts idle frames. Once it passes a randomly re-rolled threshold, the hero plays state 1 or
     * 2 and the count starts again.
     */
    private int idleTimer = 0;
    /**
     * Static, so every instance shares one value. States 3 and 6 read it to pick the straight or
     * the directional follow-up, and most steering inputs in the air set it.
     */
    static boolean directionalJump = false; // 是否为方向跳跃
    
    /**
     * The combo states reload this to 6. States 0, 1 and 2 count it down and reset comboIndex once
     * it reaches zero, so a fire press inside that window continues from the current comboIndex
     * instead of from 0.
     */
    private int animTimer = 0;         // 连击窗口倒计时
    /**
     * Cleared on entering state 6 and restored in state 11. From falling states 9 and 10, the up
     * inputs reach state 6 only if state 6 has not been entered since the last state 11.
     */
    private boolean canCombo = true;

    
    /**
     * Reads eleven consecutive entries of src from start: typeId, state, a flag bit set, level,
     * one ignored entry, two drop values, x, y, and the left and right limits. Coordinates are
     * shifted left by 8 into fixed point, so a stored x of 100 becomes xPos 25600.
     */
    public final void load(short src[], final int start, final int type) {
        // A fresh sprite stays inactive with lastFrame -1 until think first writes lastFrame.
        this.view = new Sprite();
        this.view.active = false;
        this.view.lastFrame = -1;
        this.kind = type;
        int index = start;
        this.typeId = src[index++];
        // The tile set is chosen by typeId, so typeId must be a valid index into
        // GameState2.tileSets.
        this.animSet = GameState2.tileSets[this.typeId];

        this.state = src[index++];
        // Bits 0 to 3 map to flags[0] to flags[3]. flags[3] gates think, and the walking state
        // pairs flags[0] set with the left key.
        short flagBits = src[index++];
        this.flags[0] = (flagBits & 0x1) != 0x0;
        this.flags[1] = (flagBits & 0x2) != 0x0;
        this.flags[2] = (flagBits & 0x4) != 0x0;
        this.flags[3] = (flagBits & 0x8) != 0x0;
        // cameraLeadX is negative when flags[0] is set and positive otherwise.
        this.cameraLeadX = (this.flags[0] ? (-cameraLead) : cameraLead);
        this.level = src[index++];
        // Skips the entry between level and the drop values.
        ++index;
        this.drops[0] = src[index++];
        this.drops[1] = src[index++];
        this.xPos = src[index++] << 8;
        this.yPos = src[index++] << 8;
        this.limitLeft = src[index++] << 8;
        this.limitRight = src[index] << 8;
        // Kinds 0 and 1 hand off to MenuScreen.useSlot instead of applying the loaded state
        // through setAction. The state field is still taken from src.
        if (this.kind == 0) {
            MenuScreen.useSlot(0);
        }
        else if (this.kind == 1) {
            MenuScreen.useSlot(1);
        }
        else {
            this.setAction(this.state, 1);
        }
        // topOffset copies offsets[1] as it stands after the branch above.
        this.topOffset = this.offsets[1];
        // -1 means no event row is bound. think checks for a negative value before it indexes
        // GameState2.tileGrid.
        this.scriptIndex = -1;
    }
    
    /**
     * Per-frame update. It returns false, doing nothing, when flags[3] is clear, frame is -1 or a
     * dialog is open, and true in every other case, including while events run. Movement comes
     * first, then velocity, then either event handling or the typeId state machine.
     */
    public final boolean think() {
        if (!this.flags[3]) {
            return false;
        }
        if (this.frame == -1) {
            return false;
        }
        if (GameState2.dialogOpen) {
            return false;
        }
        this.view.lastFrame = this.typeId;
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        // move uses the velocity left from the previous frame and acceleration is added
        // afterwards, so a change in accelX or accelY reaches the position one frame later.
        this.move(false);
        this.velX += this.accelX;
        this.velY += this.accelY;
        // Falling speed is capped at 4096, which is 16 whole units per frame given the 8
        // fractional bits. Rising speed has no limit here.
        if (this.velY > 4096) {
            this.velY = 4096;
        }
        // While events run, the state machine is skipped. An actor bound to an event row waits for
        // that row's condition, writes 2 into column 3 of the row and unbinds itself.
        if (GameState2.eventsRunning) {
            if (this.scriptIndex < 0) {
                return true;
            }
            // Row kind 6 completes when the current animation reports isFinished.
            if (GameState2.tileGrid[this.scriptIndex][0] == 6) {
                if (this.isFinished()) {
                    GameState2.tileGrid[this.scriptIndex][3] = 2;
                    this.scriptIndex = -1;
                }
            }
            else if (GameState2.tileGrid[this.scriptIndex][0] == 7 && this.xPos >= (this.targetX << 8) - Math.abs(this.velX) && this.xPos <= (this.targetX << 8) + Math.abs(this.velX)) {
                // Row kind 7 completes when xPos lies within |velX| of targetX in fixed point. For
                // example, targetX 200 with velX 512 accepts xPos from 50688 to 51712. The actor
                // then switches to action 0.
                this.setAction(0, 1);
                GameState2.tileGrid[this.scriptIndex][3] = 2;
                this.scriptIndex = -1;
            }
            return true;
        }
        // Only typeIds 0, 20 and 21 have behaviour here; any other typeId just moves and
        // integrates velocity.
        switch (this.typeId) {
            case 0: // 主角
            {
                // The skip flag suppresses exactly one hero frame and then clears itself.
                if (Actor.skipHeroThink) {
                    Actor.skipHeroThink = false;
                    return true;
                }
                unnamed.NinePatchRenderer.tryIncrement(7);
                Player2 hero = this;

                // —— 输入缓冲维护 ——
                if (hero.inputTimer > 0) hero.inputTimer--;
                else hero.inputBuffer = null;

                // 把方向键压入缓冲
                if (MenuScreen.isUpPressed(true)) { // 按下上键 → 压入2
                    // The old contents are copied into an array one element longer and the new
                    // code goes last. The down, left and right blocks below repeat this with their
                    // own codes.
                    if (hero.inputBuffer != null) {
                        int[] old = hero.inputBuffer;
                        hero.inputBuffer = null;
                        hero.inputBuffer = new int[old.length + 1];
                        for (int i = 0; i < old.length; i++) {hero.inputBuffer[i] = old[i];}
                        hero.inputBuffer[hero.inputBuffer.length - 1] = 2;
                    } else {
                        hero.inputBuffer = new int[1]; hero.inputBuffer[0] = 2;
                    }
                    hero.inputTimer = hero.inputWindow;
                }
                if (MenuScreen.isDownPressed(true)) { // 按下下键 → 压入8
                    if (hero.inputBuffer != null) {
                        int[] old = hero.inputBuffer;
                        hero.inputBuffer = null;
                        hero.inputBuffer = new int[old.length + 1];
                        for (int i = 0; i < old.length; i++) hero.inputBuffer[i] = old[i];
                        hero.inputBuffer[hero.inputBuffer.length - 1] = 8;
                    } else {
                        hero.inputBuffer = new int[1]; hero.inputBuffer[0] = 8;
                    }
                    hero.inputTimer = hero.inputWindow;
                }
                if (MenuScreen.isLeftPressed(true)) { // 按下左键 → 压入4
                    if (hero.inputBuffer != null) {
                        int[] old = hero.inputBuffer;
                        hero.inputBuffer = null;
                        hero.inputBuffer = new int[old.length + 1];
                        for (int i = 0; i < old.length; i++) hero.inputBuffer[i] = old[i];
                        hero.inputBuffer[hero.inputBuffer.length - 1] = 4;
                    } else {
                        hero.inputBuffer = new int[1]; hero.inputBuffer[0] = 4;
                    }
                    hero.inputTimer = hero.inputWindow;
                }
                if (MenuScreen.isRightPressed(true)) { // 按下右键 → 压入6
                    if (hero.inputBuffer != null) {
                        int[] old = hero.inputBuffer;
                        hero.inputBuffer = null;
                        hero.inputBuffer = new int[old.length + 1];
                        for (int i = 0; i < old.length; i++) hero.inputBuffer[i] = old[i];
                        hero.inputBuffer[hero.inputBuffer.length - 1] = 6;
                    } else {
                        hero.inputBuffer = new int[1]; hero.inputBuffer[0] = 6;
                    }
                    hero.inputTimer = hero.inputWindow;
                }
                if (MenuScreen.isFirePressed(true) && hero.inputBuffer != null) { // 按下攻击键 + 有输入缓冲 → 合并缓冲为一个数字，比如{4,6}→46
                    // Folds the buffer into a decimal number, with the first press as the most
                    // significant digit: {2, 8, 6} gives 2*100 + 8*10 + 6 = 286. Each digit's
                    // power of ten is rebuilt by repeated multiplication.
                    int value = 0;
                    for (int i = 0; i < hero.inputBuffer.length; i++) {
                        int scale = 1;
                        for (int p = 0; p < hero.inputBuffer.length - i - 1; p++) { scale *= 10; }
                        value += hero.inputBuffer[i] * scale;
                    }
                    // Clearing both buffer and timer means a later fire press without new
                    // directions has nothing to fold.
                    hero.inputBuffer = null;
                    hero.inputTimer = 0;
                    int number = value;
                }
                // —— 输入缓冲维护 end ——

                switch (hero.state) {
                    case 0: { // 待机
                        // Inside the combo window comboIndex is kept, so a fire press here
                        // continues from that index. Once animTimer is zero, the chain starts over
                        // from 0.
                        if (hero.animTimer > 0) { hero.animTimer--; }
                        else hero.comboIndex = 0;

                        hero.idleTimer++;
                        if (hero.jumpGrace > 0){hero.jumpGrace--;}

                        // The threshold is 30 plus a fresh random value each frame, so the
                        // flourish starts at a varying time. Which flourish plays depends on the
                        // same stats entry that picks the attack set.
                        if (hero.idleTimer > 30 + unnamed.NinePatchRenderer.nextInt(50)) {
                            // stats holds nine entries per party member, so entry 7 of member
                            // partyIds[1] is at partyIds[1]*9 + 7. With partyIds[1] = 2 that is
                            // index 25.
                            if(GameState.stats[GameState.partyIds[1]*9 + 7] == 1)
                                hero.setAction(1, 1);
                            else
                                hero.setAction(2, 1);
                            hero.idleTimer = 0;
                        }

                        if (MenuScreen.isFirePressed(true)) { // 攻击键
                            if (GameState.stats[GameState.partyIds[1] * 9 + 7] == 1) {
                                // This set allows an attack while comboIndex+1 is below
                                // min(unlockA, 8) - 1. The cap of attackChain.length + 1 keeps
                                // every index, including the one after the increment in the
                                // chaining case, within the seven entries. With unlockA 5 and
                                // comboIndex 0 the test is 4 > 1, so attackChain[0] plays. With
                                // comboIndex 3 the test is 4 > 4, so finisher 48 plays and the
                                // index resets.
                                if(Math.min(GameState.unlockA, hero.attackChain.length + 1)-1 > hero.comboIndex+1) {
                                    hero.setAction(hero.attackChain[hero.comboIndex], 1); // 根据招式序列播放攻击动画
                                }
                                else { // 连招到头
                                    hero.setAction(48, 1);
                                    hero.comboIndex = 0;    // 重置为0
                                }
                            }
                            else {
                                // This set has no cap: only unlockB - 1 > comboIndex + 1 decides,
                                // so the indices stay inside comboChain's sixteen entries only
                                // while unlockB is at most 17. inputLatched is cleared so that
                                // only a press during this move chains the next one.
                                if(GameState.unlockB-1 > hero.comboIndex+1) {
                                    hero.setAction(hero.comboChain[hero.comboIndex], 1); // 根据招式序列播放攻击动画
                                    hero.inputLatched = false;
                                }
                                else { // 连招到头
                                    hero.setAction(34, 1);
                                    hero.comboIndex = 0;    // 重置为0
                                }
                            }
                        }

                        // Both item branches spend one gaugeStage and do nothing when it is zero.
                        // With stats entry 7 equal to 1, this key plays states 58, 59 and 57 in
                        // this actor. Otherwise it swaps to typeId 20, whose sequence later
                        // switches back to 0.
                        if (MenuScreen.isKey7Pressed(true)) { // 道具键
                            if(GameState.stats[GameState.partyIds[1] * 9 + 7] == 1) {
                                if(GameState.gaugeStage > 0) {
                                    --GameState.gaugeStage; // 回血用的酒壶
                                    hero.setAction(58, 1);
                                }
                            } else {
                                if(GameState.gaugeStage > 0) {
                                    --GameState.gaugeStage; // 回血用的酒壶
                                    hero.changeType(20, 0); // 喝瓶子状态
                                }
                            }
                        }
                        else if (MenuScreen.isKey9Pressed(true)) {
                            // This key swaps to typeId 21 whichever attack set is active.
                            if(GameState.gaugeStage > 0) {
                                --GameState.gaugeStage;
                                hero.changeType(21, 0);
                            }
                        }
                        if (MenuScreen.isDownPressed(true)) { // 下键
                            hero.comboIndex=0;
                            // On tile type 4, or on a followed platform actor, a successful
                            // tryIncrement(7) moves the hero down 16 units into falling state 9.
                            // For yPos 25600 the new value is (100 + 16) << 8 = 29696, and any
                            // fractional bits are dropped. Otherwise the hero enters state 13 and
                            // NinePatchRenderer.taken is reset to 0.
                            if (hero.inAttackWindow()) {
                                if (unnamed.NinePatchRenderer.tryIncrement(7)) {
                                    hero.yPos = ((hero.yPos >> 8) + 16) << 8;
                                    hero.setAction(9, 1);
                                    Player2.directionalJump = false;
                                }
                                else {
                                    hero.setAction(13, 1);unnamed.NinePatchRenderer.taken = 0;
                                }
                            }
                            else {
                                hero.setAction(13, 1);unnamed.NinePatchRenderer.taken = 0;
                            }
                        }
                        else if (MenuScreen.isLeftPressed(true)) { // 左键
                            hero.comboIndex=0;
                            // Left is paired with setFacing(true) throughout. The walk starts
                            // first and is replaced by falling state 10 when resetIdle finds no
                            // ground.
                            hero.setFacing(true);
                            hero.setAction(12, 1);
                            if (!hero.resetIdle()) { // 不在地面
                                hero.setAction(10, 1);
                            }
                        }
                        else if (MenuScreen.isRightPressed(true)) { // 右键
                            hero.comboIndex=0;
                            hero.setFacing(false);
                            hero.setAction(12, 1);
                            if (!hero.resetIdle()) { // 不在地面
                                hero.setAction(10, 1);
                            }
                        }
                        else {
                            // canTurnAround(false) only tests whether the column at the hero is
                            // entirely tile type 7. While it holds, showNumber(1, -1) runs every
                            // frame, and an up press centres the hero on the column and starts
                            // state 14.
                            if (hero.canTurnAround(false)) { // 翻越
                                MenuScreen.showNumber(1, -1);
                                if (MenuScreen.isUpPressed(true)) {
                                    hero.comboIndex=0;
                                    hero.canTurnAround(true);
                                    hero.setAction(14, 1);
                                    // This break, like the others in the hero machine, leaves only
                                    // the state switch, so the copy onto actorPool[1] and
                                    // actorPool[2] still runs this frame.
                                    break;
                                }
                            }
                            else if (MenuScreen.isUpPressed(true)) { // 上键
                                hero.comboIndex=0;
                                hero.setAction(3, 1);
                                // A nonzero jumpGrace means walking stopped fewer than three idle
                                // frames ago, so the jump keeps its direction.
                                if(hero.jumpGrace==0) { // 刚停止走动时仍按方向跳跃
                                    Player2.directionalJump = false;
                                }else {
                                    Player2.directionalJump = true;
                                    hero.jumpGrace = 0;
                                }
                                break;
                            } // 跳跃
                            // The diagonal jumps are still checked when the column test passed but
                            // up was not pressed.
                            if (MenuScreen.isUpLeftPressed(true)) { // 左上键
                                hero.comboIndex=0;
                                Player2.directionalJump = true;
                                hero.setFacing(true);
                                hero.setAction(3, 1);
                            } // 跳向左
                            else if (MenuScreen.isUpRightPressed(true)) { // 右上键
                                hero.comboIndex=0;
                                Player2.directionalJump = true;
                                hero.setFacing(false);
                                hero.setAction(3, 1);
                            } // 跳向右
                        }
                        break;
                    }

                    // States 1 and 2 are the idle flourishes. They return to 0 when the animation
                    // ends, and meanwhile accept the same jump, attack, item and movement inputs
                    // as idle. Unlike idle, down uses tryIncrement(5), and a side press starts
                    // walking without a ground check.
                    case 1:
                    case 2: {
                        if (hero.animTimer > 0) { hero.animTimer--; } // 超过连击窗口后，连招数归零
                        else hero.comboIndex = 0;

                        if(hero.animDone)
                            hero.setAction(0, 1);

                        if (hero.canTurnAround(false)) {
                            MenuScreen.showNumber(1, -1);
                            if (MenuScreen.isUpPressed(true)) {
                                hero.canTurnAround(true);
                                hero.setAction(14, 1);
                                break;
                            }
                        }
                        else if (MenuScreen.isUpPressed(true)) {
                            hero.setAction(3, 1);
                            break;
                        }

                        if (MenuScreen.isFirePressed(true)) { // 攻击键
                            if(GameState.stats[GameState.partyIds[1]*9 + 7] == 1) {
                                if(Math.min(GameState.unlockA, hero.attackChain.length + 1)-1 > hero.comboIndex+1) {
                                    hero.setAction(hero.attackChain[hero.comboIndex], 1); // 根据招式序列播放攻击动画
                                }
                                else { // 连招到头
                                    hero.setAction(48, 1);
                                    hero.comboIndex = 0;    // 重置为0
                                }
                            }
                            else {
                                if(GameState.unlockB-1 > hero.comboIndex+1) {
                                    hero.setAction(hero.comboChain[hero.comboIndex], 1); // 根据招式序列播放攻击动画
                                    hero.inputLatched = false;
                                }
                                else { // 连招到头
                                    hero.setAction(34, 1);
                                    hero.comboIndex = 0;    // 重置为0
                                }
                            }
                        }

                        if (MenuScreen.isKey7Pressed(true)) { // 道具键
                            if(GameState.stats[GameState.partyIds[1]*9 + 7] == 1) {
                                if(GameState.gaugeStage > 0) {
                                    --GameState.gaugeStage; // 回血用的酒壶
                                    hero.setAction(58, 1);
                                }
                            } else {
                                if(GameState.gaugeStage > 0) {
                                    --GameState.gaugeStage; // 回血用的酒壶
                                    hero.changeType(20, 0); // 喝瓶子状态
                                }
                            }

                        }
                        else if (MenuScreen.isKey9Pressed(true)) {
                            if(GameState.gaugeStage > 0) {
                                --GameState.gaugeStage;
                                hero.changeType(21, 0);
                            }
                        }

                        if (MenuScreen.isDownPressed(true)) {
                            hero.comboIndex=0;
                            if (hero.inAttackWindow()) {
                                if (unnamed.NinePatchRenderer.tryIncrement(5)) {
                                    hero.yPos = ((hero.yPos >> 8) + 16) << 8;
                                    hero.setAction(9, 1);
                                    Player2.directionalJump = false;
                                }
                                else {
                                    hero.setAction(13, 1);unnamed.NinePatchRenderer.taken = 0;
                                }
                            }
                            else {
                                hero.setAction(13, 1);unnamed.NinePatchRenderer.taken = 0;
                            }
                        }
                        else if (MenuScreen.isLeftPressed(true)) {
                            hero.comboIndex=0;
                            hero.setFacing(true);
                            hero.setAction(12, 1);
                        }
                        else if (MenuScreen.isRightPressed(true)) {
                            hero.comboIndex=0;
                            hero.setFacing(false);
                            hero.setAction(12, 1);
                        }
                        else if (MenuScreen.isUpLeftPressed(true)) {
                            hero.comboIndex=0;
                            Player2.directionalJump = true;
                            hero.setFacing(true);
                            hero.setAction(3, 1);
                        }
                        else if (MenuScreen.isUpRightPressed(true)) {
                            hero.comboIndex=0;
                            Player2.directionalJump = true;
                            hero.setFacing(false);
                            hero.setAction(3, 1);
                        }
                        break;
                    }
                    // Take-off: when it ends, directionalJump picks the straight rise, state 4, or
                    // the directional rise, state 5.
                    case 3: { // 跳跃
                        if (hero.animDone && !Player2.directionalJump)
                            hero.setAction(4, 1); // 原地跳跃
                        else if (hero.animDone && Player2.directionalJump) {
                            hero.setAction(5, 1); // 方向跳跃
                        }
                        break;
                    }
                    case 4: // 原地跳跃
                    // Rising: when the animation ends, 4 leads to falling state 9 and 5 leads to
                    // 10. A side press makes a straight rise directional through setActionSimple
                    // and turns the hero. Diagonal or up presses go to state 6, and fire starts
                    // air attack 25, passing 0 as the second argument.
                    case 5: { // 方向跳跃
                        if (hero.animDone) {
                            if (hero.state == 4)
                                hero.setAction(9, 1);
                            else if (hero.state == 5)
                                hero.setAction(10, 1);
                        }

                        if (MenuScreen.isLeftPressed(true)){
                            Player2.directionalJump = true;
                            if(hero.state == 4)
                                hero.setActionSimple(5);
                            hero.setFacing(true);
                        }
                        else if (MenuScreen.isRightPressed(true)) {
                            Player2.directionalJump = true;
                            if(hero.state == 4)
                                hero.setActionSimple(5);
                            hero.setFacing(false);
                        }
                        else if (MenuScreen.isUpLeftPressed(true)){
                            Player2.directionalJump = true;
                            hero.setFacing(true);
                            hero.setAction(6,1);
                        }
                        else if (MenuScreen.isUpRightPressed(true)) {
                            Player2.directionalJump = true;
                            hero.setFacing(false);
                            hero.setAction(6,1);
                        }
                        else if (MenuScreen.isFirePressed(true)) { // 攻击键
                            Player2.directionalJump = true;
                            hero.setAction(25, 0);
                        }

                        // The column test runs after the steering inputs, so grabbing a type-7
                        // column with up replaces whatever action they set this frame.
                        if(hero.canTurnAround(false)) {
                            MenuScreen.showNumber(1, -1);
                            if (MenuScreen.isUpPressed(true)) {
                                hero.canTurnAround(true);
                                hero.setAction(14, 1);
                            }
                        } else if (MenuScreen.isUpPressed(true)) {
                            hero.setAction(6, 1);
                        }
                        break;
                    }
                    // Clears canCombo, then picks 7 or 8 by directionalJump when the animation
                    // ends.
                    case 6:
                        hero.canCombo = false;
                        if (hero.animDone && !Player2.directionalJump)
                            hero.setAction(7, 1);
                        else if (hero.animDone) {
                            hero.setAction(8, 1);
                        }
                        break;
                    case 7:
                    // Mirrors states 4 and 5: side presses make 7 directional, fire starts air
                    // attack 25, and the end of the animation leads to falling state 9 or 10. The
                    // grab check comes before that end check, so if both happen in one frame, the
                    // falling state replaces state 14.
                    case 8: {
                        if (MenuScreen.isLeftPressed(true)) {
                            hero.setFacing(true);
                            Player2.directionalJump = true;
                            if(hero.state == 7)
                                hero.setActionSimple(8);
                        }
                        else if (MenuScreen.isRightPressed(true)) {
                            hero.setFacing(false);
                            Player2.directionalJump = true;
                                if(hero.state == 7)
                                    hero.setActionSimple(8);
                        }
                        else if (MenuScreen.isFirePressed(true)) { // 攻击键
                            Player2.directionalJump = true;
                            hero.setAction(25, 0);
                        }

                        if(hero.canTurnAround(false)) {
                            MenuScreen.showNumber(1, -1);
                            if (MenuScreen.isUpPressed(true)) {
                                hero.canTurnAround(true);
                                hero.setAction(14, 1);
                            }
                        }

                        if (hero.animDone){
                            if(hero.state == 7)
                                hero.setAction(9, 1);
                            else if (hero.state == 8) {
                                hero.setAction(10, 1);
                            }
                        }
                            break;
                        }

                    // Falling: left and right are separate tests, so with both held the right
                    // press sets the facing last. Fire is tested only when right is not pressed.
                    // Diagonal and plain up reach state 6 only while canCombo is true.
                    case 9:
                    case 10: {
                        if (MenuScreen.isLeftPressed(true)) {
                            Player2.directionalJump = true;
                            int previousState = hero.state;
                            hero.setActionSimple(10);
                            hero.setFacing(true);

                        }
                        if (MenuScreen.isRightPressed(true)) {
                            Player2.directionalJump = true;
                            int previousState = hero.state;
                            hero.setActionSimple(10);
                            hero.setFacing(false);
                        }
                        else if (MenuScreen.isFirePressed(true)) { // 攻击键
                            Player2.directionalJump = true;
                            hero.setAction(25, 0);
                        }

                        if (MenuScreen.isUpLeftPressed(true) && hero.canCombo){
                            Player2.directionalJump = true;
                            hero.setFacing(true);
                            hero.setAction(6,1);
                        }
                        if (MenuScreen.isUpRightPressed(true) && hero.canCombo) {
                            Player2.directionalJump = true;
                            hero.setFacing(false);
                            hero.setAction(6,1);
                        }

                        if(hero.canTurnAround(false)) {
                            MenuScreen.showNumber(1, -1);
                            if (MenuScreen.isUpPressed(true)) {
                                hero.canTurnAround(true);
                                hero.setAction(14, 1);
                            }
                        } else if (MenuScreen.isUpPressed(true) && hero.canCombo) {
                            hero.setAction(6, 1);
                        }

                        // On landing, a held direction goes straight into walking; otherwise
                        // landing state 11 plays. This runs last, so it overrides any air action
                        // chosen above in the same frame.
                        if(hero.resetIdle()) {
                            if(MenuScreen.isLeftPressed(false)){
                                hero.comboIndex=0;
                                hero.setFacing(true);
                                hero.setAction(12, 1);
                            }
                            else if (MenuScreen.isRightPressed(false)) {
                                hero.comboIndex=0;
                                hero.setFacing(false);
                                hero.setAction(12, 1);
                            }
                            else
                                hero.setAction(11, 1);
                        }

                        break;
                    }
                    // Landing: facing still follows side presses, canCombo is restored, and the
                    // hero goes idle when the animation ends.
                    case 11: {
                        if (MenuScreen.isLeftPressed(true)) {
                            hero.setFacing(true);
                        }
                        if (MenuScreen.isRightPressed(true)) {
                            hero.setFacing(false);
                        }

                        hero.canCombo = true;

                        if(hero.animDone)
                            hero.setAction(0, 1); // 待机
                        break;
                    }
                    // Walking switches to falling state 10 as soon as resetIdle finds no ground,
                    // before any input is read.
                    case 12: { // 走动
                        if (!hero.resetIdle()) {
                            hero.setAction(10, 1);
                            break;
                        }
                        if (hero.canTurnAround(false)) {
                            MenuScreen.showNumber(1, -1);
                            if (MenuScreen.isUpPressed(true)) {
                                hero.canTurnAround(true);
                                hero.setAction(14, 1);
                                break;
                            }
                        }
                        else if (MenuScreen.isUpPressed(true)){
                            hero.setAction(3,1);
                            Player2.directionalJump = true;
                            hero.jumpGrace = 0;
                            break;
                        }
                        // Walking continues only while the key matching the current facing is
                        // held. Stopping sets jumpGrace to 3 for the idle state to count down.
                        if (!hero.flags[0] && !MenuScreen.isRightPressed(false)){ // 松开方向键则停下
                            hero.setAction(0,1);
                            hero.jumpGrace = 3;
                        }
                        else if (hero.flags[0] && !MenuScreen.isLeftPressed(false)){
                            hero.setAction(0,1);
                            hero.jumpGrace = 3;
                        }
                        break;
                    }

                    // State 13 lasts while down is held and returns to idle on release.
                    case 13: {
                        if (!MenuScreen.isDownPressed(false)) {
                            hero.setAction(0,1);

                        }
                        break;
                    }

                    // On the column, up and down move to states 15 and 16, unless the column test
                    // now fails, in which case they go to 17 or to falling state 9. Later tests
                    // override earlier ones in the same frame, so a side or diagonal press ends
                    // the climb as state 10 or 6.
                    case 14: { // 翻越
                        MenuScreen.showNumber(12, -1);
                        if ( MenuScreen.isUpPressed(true)) {
                            hero.setAction(15, 1);
                            if(!hero.canTurnAround(false))
                                hero.setAction(17,1);
                        }
                        if ( MenuScreen.isDownPressed(true)) {
                            hero.setAction(16, 1);
                            if(!hero.canTurnAround(false))
                                hero.setAction(9, 1);
                        }


                        if (MenuScreen.isLeftPressed(true)) {
                            Player2.directionalJump = true;
                            hero.setFacing(true);
                            hero.setAction(10, 1);
                        }
                        if (MenuScreen.isRightPressed(true)) {
                            Player2.directionalJump = true;
                            hero.setFacing(false);
                            hero.setAction(10, 1);
                        }
                        if (MenuScreen.isUpLeftPressed(true)) {
                            Player2.directionalJump = true;
                            hero.setFacing(true);
                            hero.setAction(6, 1);
                        }
                        if (MenuScreen.isUpRightPressed(true)) {
                            Player2.directionalJump = true;
                            hero.setFacing(false);
                            hero.setAction(6, 1);
                        }
                        break;
                    }

                    // Holds while up is pressed, and releasing returns to state 14. Leaving the
                    // type-7 column switches to 17; that check comes after the release check, so
                    // it wins.
                    case 15: {
                        if (!MenuScreen.isUpPressed(false)) {
                            hero.setAction(14,1);
                        }
                        if(!hero.canTurnAround(false))
                            hero.setAction(17,1);
                        break;
                    }
                    // Same as state 15 for the down key, except that leaving the column falls in
                    // state 9.
                    case 16: {
                        if (!MenuScreen.isDownPressed(false)) {
                            hero.setAction(14,1);
                        }
                        if(!hero.canTurnAround(false))
                            hero.setAction(9,1);
                        break;
                    }
                    // When its animation ends, state 17 continues into state 7.
                    case 17: {
                        if(hero.animDone)
                            hero.setAction(7,1);
                        break;
                    }

                    // When 18 finishes, the hero goes idle if grounded and falls in state 9
                    // otherwise.
                    case 18: {
                        if (hero.animDone) {
                            if (hero.resetIdle()) {
                                hero.setAction(0, 1); // 待机
                            }
                            else
                                hero.setAction(9, 1);
                        }

                        break;
                    }
                    // States 19, 20 and 21 form a chain: 19 ends into 20, 20 waits until resetIdle
                    // reports ground, and 21 ends into idle.
                    case 19: {
                        if (hero.animDone)
                            hero.setAction(20, 1);
                        break;
                    }
                    case 20: {
                        if (hero.resetIdle())
                            hero.setAction(21,1);
                        break;
                    }
                    case 21: {
                        if (hero.animDone)
                            hero.setAction(0,1);// 待机
                        break;
                    }
                    // Air attack: the ground check runs after the animation check, so touching
                    // ground in the same frame gives landing state 11 rather than falling state
                    // 10.
                    case 25: {
                        if ( hero.animDone)
                            hero.setAction(10,1);
                        if ( hero.resetIdle())
                            hero.setAction(11,1);
                        break;
                    }
                    // Each comboChain move resolves only when its animation ends. With a latched
                    // press and room left, comboIndex advances and the next entry plays. With a
                    // latched press but no room, finisher 34 plays and the index resets. Without a
                    // press, the hero goes idle with comboIndex unchanged. For unlockB 4 the chain
                    // plays comboChain[0], [1] and [2] (states 26, 44, 45) and then 34.
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    {   // comboChain 中的攻击招式
                        if (hero.animDone) {
                            if (GameState.unlockB - 1 > hero.comboIndex + 1 && hero.inputLatched == true) {
                                hero.comboIndex++;        // 段数自加1
                                hero.setAction(hero.comboChain[hero.comboIndex], 1); // 攻击并执行下一个连招
                                hero.inputLatched = false;
                            } else if (hero.inputLatched == true) { // 连招到头同时有输入
                                hero.setAction(34, 1);
                                hero.comboIndex = 0; // 重置为0
                            } else { // 动画播放完毕同时没有输入
                                hero.setAction(0, 1);
                            }
                            // The window is reloaded only on the frame the move ends, giving idle
                            // six frames to continue from the kept comboIndex.
                            hero.animTimer = 6;// 连击窗口
                        }
                        // Latching comes after the end-of-animation check, so a press on that same
                        // frame counts toward the move that has just started.
                        if (MenuScreen.isFirePressed(true)) { // 攻击键
                            hero.inputLatched = true;
                        }
                        break;
                    }
                    // Finisher: when it ends, state 50 plays with a camera shake, and 50 returns
                    // to idle.
                    case 34: {
                        if (hero.animDone) {
                            hero.setAction(50, 1);
                            Camera.shake(3, 8);
                        }
                        break;
                    }
                    // Resolved like the comboChain moves, but with the capped attackChain test and
                    // finisher 48. Here animTimer is reloaded on every frame of the move, not only
                    // at its end.
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41: { // attackChain 中的攻击招式
                        if (hero.animDone){
                            if (Math.min(GameState.unlockA, hero.attackChain.length + 1)-1 > hero.comboIndex+1 && hero.inputLatched == true) {
                                hero.comboIndex++;        // 段数自加1
                                hero.setAction(hero.attackChain[hero.comboIndex], 1); // 根据招式序列播放攻击动画
                                hero.inputLatched = false;
                            }
                            else if (hero.inputLatched == true) { // 连招到头同时有输入
                                hero.setAction(48, 1);
                                hero.comboIndex = 0; // 重置为0
                            }
                            else { // 动画播放完毕同时没有输入
                                hero.setAction(0, 1);
                            }
                        }
                        if (MenuScreen.isFirePressed(true)) { // 攻击键
                            hero.inputLatched = true;
                        }
                        hero.animTimer = 6;
                        break;
                    }
                    // State 42, reached from finisher 48, waits for ground and then plays 49 with
                    // a stronger shake before going idle.
                    case 42: {
                        if ( hero.resetIdle()) {
                            hero.setAction(49, 1);
                            Camera.shake(3, 12);
                        }
                        break;
                    }
                    case 48: {
                        if ( hero.animDone)
                            hero.setAction(42,1);
                        break;
                    }

                    case 49: {
                        if ( hero.animDone)
                            hero.setAction(0,1);// 待机
                        break;
                    }
                    case 50: {
                        if ( hero.animDone)
                            hero.setAction(0,1);// 待机
                        break;
                    }
                    // Last step of the item sequence 58, 59, 57. Each completion adds to
                    // GameState.drinkCount, and exactly the thirtieth sets flags[11] and queues a
                    // centred message.
                    case 57: {
                        if(hero.animDone) {
                            hero.setAction(0,1);// 待机
                            if(++GameState.drinkCount == 30) {
                                GameState.flags[11] = true;MenuScreen.queueMessage("获得称号：犀利哥",(byte) 1);MenuScreen.centredMessage=true;}
                        }
                        break;
                    }
                    case 58: {
                        if(hero.animDone)
                            hero.setAction(59,1);
                        break;
                    } // 喝瓶子
                    case 59: {
                        if(hero.animDone)
                            hero.setAction(57,1);
                        break;
                    }
                }
                // 让actorPool[1]和actorPool[2]同步自己的朝向、位置和动作
                GameState2.actorPool[1].flags[0] = this.flags[0];
                GameState2.actorPool[1].flags[1] = this.flags[1];
                GameState2.actorPool[1].xPos = this.xPos;
                GameState2.actorPool[1].yPos = this.yPos;
                // setAction runs only when the state differs, so the two copies are not restarted
                // every frame while the hero stays in one state.
                if(this.state != GameState2.actorPool[1].state)
                    GameState2.actorPool[1].setAction(this.state, 1);
                GameState2.actorPool[2].flags[0] = this.flags[0];
                GameState2.actorPool[2].flags[1] = this.flags[1];
                GameState2.actorPool[2].xPos = this.xPos;
                GameState2.actorPool[2].yPos = this.yPos;
                if(this.state != GameState2.actorPool[2].state)
                    GameState2.actorPool[2].setAction(this.state, 1);
                break;
            }
            // Type 20 steps through states 0 to 5 as each animation finishes. It shakes the camera
            // on entering state 2 and on every frame of states 2 and 3. State 5 switches back to
            // typeId 0 and counts the use; the second and the fifth use each set a flag and queue
            // a message.
            case 20: { // 喝瓶状态
                switch (this.state) {
                    case 0: {
                        if (this.isFinished()) { this.setAction(1, 1); }
                        break;
                    }
                    case 1: {
                        if (this.isFinished()) { this.setAction(2, 1);Camera.shake(3,8); }
                        break;
                    }
                    case 2: {
                        if (this.isFinished()) { this.setAction(3, 1); }Camera.shake(1,1);
                        break;
                    }
                    case 3: {
                        Camera.shake(1,1);
                        if (this.isFinished()) { this.setAction(4, 1); }
                        break;
                    }
                    case 4: {
                        if (this.isFinished()) { this.setAction(5, 1); }
                        break;
                    }
                    case 5: {
                        this.changeType(0,0);
                        if(++GameState.potionCount==2){
                            GameState.flags[1] = true;MenuScreen.queueMessage("获得称号：书生",(byte) 1);MenuScreen.centredMessage=true;
                        }else if(GameState.potionCount==5){
                            GameState.flags[2] = true;MenuScreen.queueMessage("获得称号：才子",(byte) 1);MenuScreen.centredMessage=true;
                        }
                        break;
                    } // 恢复主角类型
                    default: {
                        break;
                    }
                }
                break;
            }

            // Type 21 has a single state. When it finishes, the actor returns to typeId 0, and the
            // third use sets flags[3] and queues a message.
            case 21: {
                switch (this.state) {
                    case 0: {
                        if (this.isFinished()) {
                            this.changeType(0,0);
                            if(++GameState.specialCount==3){                                GameState.flags[3] = true;MenuScreen.queueMessage("获得称号：铁齿铜牙",(byte) 1);MenuScreen.centredMessage=true;
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Advances the position by the current velocity in substeps and stops each axis at a tile or
     * solid actor. Returns false only when force is false and both velocity components are zero.
     * With force true it still runs the tile probes while at rest.
     */
    public final boolean move(boolean force) {
        if (!force && this.velX == 0 && this.velY == 0) {
            return false;
        }
        // The step count is one more than the larger whole number of tiles the velocity covers, so
        // each substep moves less than one tile on each axis. A vertical speed of two and a half
        // tile heights gives three steps.
        final int steps = Math.max(Math.abs(this.velX / unnamed.TileMap.TILE_WIDTH) >> 8, Math.abs(this.velY / unnamed.TileMap.TILE_HEIGHT) >> 8) + 1;
        int dx = this.velX / steps;
        int dy = this.velY / steps;
        // Reset to -1 on each call, so that after the loop any side still at -1 gets a probe call
        // with true.
        this.tileLeft = -1;
        this.tileRight = -1;
        this.tileAbove = -1;
        this.tileBelow = -1;
        for (int i = 0; i < steps; ++i) {
            this.xPos += dx;
            if (this.velX != 0) {
                boolean isHit;
                if (this.velX > 0) {
                    isHit = this.moveHorizontal(1, false);
                }
                else {
                    isHit = this.moveHorizontal(-1, false);
                }
                // After a tile hit or a push-out from a solid actor, the remaining substeps add
                // nothing horizontally; velX itself is kept.
                if (isHit || this.inRangeOf(this.velX, 0)) {
                    dx = 0;
                }
            }
            this.yPos += dy;
            if (this.velY != 0) {
                boolean isHit;
                if (this.velY > 0) {
                    isHit = this.moveVertical(1, false);
                }
                else {
                    isHit = this.moveVertical(-1, false);
                }
                // Vertical travel also stops when the hero stands on a followed platform actor,
                // which tickIdle snaps it onto.
                if (isHit || this.inRangeOf(0, this.velY) || this.tickIdle()) {
                    dy = 0;
                }
            }
        }
        // dy is zero after any vertical stop, and also when |velY| is below the step count, so
        // such small speeds are dropped too. accelY is cleared only when moving down, so hitting
        // something while rising keeps it.
        if (dy == 0) {
            if (this.velY > 0) {
                this.accelY = 0;
            }
            this.velY = 0;
        }
        // A side still at -1 gets a probe call with true when the velocity is zero or points
        // toward that side.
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
     * Grounded test: tile types 3 to 6 below, or standing on a platform actor, which also snaps
     * yPos onto that actor.
     */
    private boolean resetIdle() {
        if ((this.tileBelow >= 3 && this.tileBelow <= 6) ||
                this.tickIdle()) {
            return true;
        }
        return false;
    }

    /**
     * Only the hero, and only while not rising, can stand on actors. The scan runs from the
     * highest pool index down, has each active typeId 13 actor in state 11, 13, 16 or 18 update
     * its following status, and stops at the first one following the hero.
     */
    private boolean tickIdle() {
        if (this.velY >= 0 && this.typeId == 0) {
            for (int i = GameState2.actorCount - 1; i >= 0; --i) {
                final Actor a;
                if ((a = GameState2.actorPool[i]) != null && a.flags[3] && a.typeId == 13 && (a.state == 16||a.state == 11||a.state == 18||a.state == 13)) {
                    a.updateFollowing();
                    if (a.followingHero) {
                        // Places the hero at the platform's y plus that actor's offsets[1]
                        // converted to fixed point.
                        this.yPos = a.yPos + (a.offsets[1] << 8);
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * True on tile type 4 below or on a followed platform, the two places where a down press can
     * move the hero down 16 units.
     */
    private boolean inAttackWindow() {
        if (this.tileBelow != 4 && !this.tickIdle()) {
            return false;
        }
        return true;
    }

    /**
     * Tests the tile column at the hero's x, between the rows given by offsets[1] and offsets[3]
     * in whichever order they come; every tile must be type 7. With grab true it also centres xPos
     * on that column.
     */
    private boolean canTurnAround(boolean grab) {
        final int tileX = (this.xPos >> 8) / unnamed.TileMap.TILE_WIDTH;
        final int startRow = ((this.yPos >> 8) + this.offsets[1]) / unnamed.TileMap.TILE_HEIGHT;
        final int endRow = ((this.yPos >> 8) + this.offsets[3]) / unnamed.TileMap.TILE_HEIGHT;
        if (startRow < endRow) {
            for (int y = startRow; y <= endRow; ++y) {
                final byte tileType;
                if ((tileType = unnamed.TileMap.getTileType(tileX, y)) != 7) {
                    return false;
                }
            }
        }
        else {
            for (int y = endRow; y <= startRow; ++y) {
                final byte tileType;
                if ((tileType = unnamed.TileMap.getTileType(tileX, y)) != 7) {
                    return false;
                }
            }
        }
        if (grab) {
            final boolean facingLeft = this.flags[0];
            // Addition binds tighter than the shift, so this is (tileX * TILE_WIDTH + TILE_WIDTH /
            // 2) << 8, the column centre in fixed point.
            this.xPos = (tileX * unnamed.TileMap.TILE_WIDTH + unnamed.TileMap.TILE_WIDTH / 2 << 8);
        }
        return true;
    }

    /**
     * Pushes this actor out of the first overlapping solid, active actor along the axis of motion
     * and reports whether it did. The calls from move pass only one nonzero delta. Pool indices 0
     * to 4 are never tested.
     */
    private boolean inRangeOf(final int dx, final int dy) {
        for (int i = GameState2.actorCount - 1; i >= 5; --i) {
            final Actor other;
            if ((other = GameState2.actorPool[i]) != null && other.flags[3] && other.solid && this.collidesWith(other)) {
                if (dx != 0) {
                    if (dx > 0) {
                        // Moving right places this actor so that its offsets[2] ends one unit
                        // short of the other's hitbox entry 0. Moving left mirrors this with
                        // offsets[0] and hitbox entry 2, and the vertical branch does the same
                        // with entries 1 and 3.
                        this.xPos = other.xPos + ((other.computeHitBox()[0] - this.offsets[2] - 1) << 8);
                        return true;
                    }
                    this.xPos = other.xPos + ((other.computeHitBox()[2] - this.offsets[0] + 1) << 8);
                    return true;
                }
                else {
                    // With both deltas zero, this actor is skipped and the scan continues.
                    if (dy == 0) {
                        continue;
                    }
                    if (dy > 0) {
                        this.yPos = other.yPos + ((other.computeHitBox()[1] - this.offsets[3] - 1) << 8);
                        return true;
                    }
                    this.yPos = other.yPos + ((other.computeHitBox()[3] - this.offsets[1] + 1) << 8);
                    return true;
                }
            }
        }
        return false;
    }
}
