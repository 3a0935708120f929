/*
 * Holds one character's state and draws it as a stack of separately loaded part images: head,
 * body, weapon, limbs, feet, scarf, cloak and effects. The constructor sizes the image arrays,
 * initHroImg fills them from numbered files and freeImgHero empties them again;
 * MainCanvas.imgLoaded is false while either runs. Each tick the caller is expected to use move
 * and attmove to update position and action, and drawRole to render the pose for the current
 * action and direction; drawRole also advances the frame counters and, during attacks, moves the
 * character a pixel at a time. collided and collided1 read tile codes from map.mData0 around the
 * pixel position, and move turns those codes into static MainCanvas flags. camMove keeps the
 * static Map.sx and Map.sy view origin centred on the character and clamped to the map.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Role {
	/**
	 * Facing, one of DIR_U to DIR_R. It picks the pose set in drawRole, the tile tested by
	 * collided and collided1, and the step direction in move. Any other value draws no pose and
	 * gives move a zero offset with the action left unchanged.
	 */
	public int dir;// 方向
	
	/**
	 * These are instance fields, but they are final with constant initialisers, so they still
	 * count as constants and can be used as case labels in the switches below.
	 */
	public final int DIR_U = 0;
	public final int DIR_D = 1;
	public final int DIR_L = 2;
	public final int DIR_R = 3;
						
	/**
	 * Animation state that drawRole switches on. move sets WALK, keyRe and attmove set STAND, and
	 * attmove also steps through the attack values.
	 */
	public int action = 0;
	
	public final int STAND = 0;
	public final int WALK = 1;
	public final int DEAD = 2;
	
	/**
	 * In attmove's chain, attack phases alternate with short STAND gaps in the order ATK2, ATK1,
	 * ATK2, ATK4.
	 */
	public final int ATK1 = 3;			// 普通攻击状态 
	public final int ATK2 = 4;			
	public final int ATK3 = 5;
	public final int ATK4 = 6;
	
	
	public int hp = 0;
	public int maxhp = 0;
	/**
	 * Static, so these values are shared by every Role instance and can be read without one.
	 */
	public static int level = 0;
	public int dex = 0;
	public int maxdex = 0;
	public static int ATK = 0;
	public static int bHit =0;
	
	
	/**
	 * Animation tick advanced by drawRole. Stand poses use frame%6 and attack poses use frame%4.
	 * attmove sets it to -1 so that the next increment makes it 0.
	 */
	public int frame = 0;
	/**
	 * Second tick, kept in 0..99, which times the four steps of the hit effect drawn while isBeAtk
	 * is set.
	 */
	public int frame1 = 0;
	
	/**
	 * attFrame counts ticks in the current attack chain. attmove ends the chain as soon as
	 * attFrame passes attMaxFrame, so attMaxFrame decides how many phases of the chain play.
	 */
	public int attFrame = 0;
	public int attMaxFrame = 0;
	
	
	/**
	 * One array per part. The constructor fixes the lengths, which decide how many numbered files
	 * initHroImg reads. Every index drawRole uses must stay below the length of its array.
	 */
	Image[] rhImg = null;
	Image[] rbImg = null;
	Image[] rwImg = null;
	Image[] rlImg = null;
	Image[] rfImg = null;
	/**
	 * Drawn centred on (x, y) before each pose, so every part painted afterwards covers it.
	 */
	Image black =null;
	/**
	 * reImg holds the attack effects that drawAtkEffect and drawAtkEffect_mir index with 0..3.
	 * refImg holds the hit-effect pieces drawn while isBeAtk is set.
	 */
	Image[] reImg = null;
	
	Image[] refImg = null;
	Image[] weibo = null;
	Image[] dp = null;
	
	/**
	 * Position in map pixels. collided and collided1 divide it by 16 to get the tile column and
	 * row, and camMove centres the view on it.
	 */
	public int rolex = 0;
	public int roley = 0;
	
	/**
	 * While this is true, drawRole draws the hit effect over the character. drawRole clears it on
	 * the fourth effect step.
	 */
	public boolean isBeAtk = false;		// 是否被攻击
	/**
	 * move does nothing while this is true. keyRe sets it when no attack is running.
	 */
	boolean isKeyRe = true;				// 是否松开按键
	/**
	 * While this is true, keyRe leaves the action alone, so releasing a key cannot cut an attack
	 * short. attmove clears it when the chain ends.
	 */
	public boolean isATK = false;
	/**
	 * Per-step offset set by move: plus or minus 8 on one axis, or zero on both axes when the tile
	 * ahead has code 1.
	 */
	int addx,addy;
	/**
	 * Walk pose index 0..7. move advances it once per step, it wraps from 7 back to 0, and keyRe
	 * resets it to 0.
	 */
	int moveNum=0;
	/**
	 * Tile code, 2 or 3, that move last found ahead of the character.
	 */
	int linkIndex;
	/**
	 * 清除人物图片
	 */
	public void freeImgHero(){
		// The flag is lowered before the slots are cleared and raised again at the end, so
		// anything polling it sees the images as unavailable while they are being dropped.
		MainCanvas.imgLoaded = false;
		// Only the slots are nulled; the arrays keep their lengths, so initHroImg can refill them
		// in place. Once this has run, drawRole needs initHroImg first, because drawImage throws
		// NullPointerException on a null image.
		for(int i=0; i<rhImg.length; i++) {
			if(rhImg[i] != null) {
				rhImg[i] = null;
			}
		}
		
		for(int i=0; i<rbImg.length; i++) {
			if(rbImg[i] != null) {
				rbImg[i] = null;
			}
		}
		
		for(int i=0; i<rwImg.length; i++) {
			if(rwImg[i] != null) {
				rwImg[i] = null;
			}
		}
		
		for(int i=0; i<weibo.length; i++) {
			if(weibo[i] != null) {
				weibo[i] = null;
			}
		}
		
		for(int i=0; i<dp.length; i++) {
			if(dp[i] != null) {
				dp[i] = null;
			}
		}
		
		// These loops null every slot without testing it first; the result is the same as with the
		// tested loops above.
		for(int i = 0; i < rlImg.length; i++) {
			rlImg[i] = null;
		}
		
		for(int i = 0; i < rfImg.length; i++) {
			rfImg[i] = null;
		}
		
		for(int i = 0; i < reImg.length; i++) {
			reImg[i] = null;
		}
		
		for(int i = 0; i < refImg.length; i++) {
			refImg[i] = null;
		}
		// black is dropped too, and every pose in drawRole draws it.
		black = null;
		MainCanvas.imgLoaded = true;
	}
	
	/**
	 * 初始化人物图片
	 */
	public void initHroImg() {
		// Each slot i is loaded from its part's prefix plus i. For example, rhImg has length 5, so
		// it reads /role/h_0.png through /role/h_4.png.
		MainCanvas.imgLoaded = false;
		// All loads share one try block. If a file fails, the IOException is caught silently,
		// loading stops at that slot, and every later slot and array keeps its previous contents.
		try {					
			for(int i=0; i<rhImg.length; i++) {		// 加载头
				rhImg[i] = Image.createImage("/role/h_" + i + ".png");
			}
			
			for(int i=0; i<rbImg.length; i++) {		// 加载身体
				rbImg[i] = Image.createImage("/role/b_" + i + ".png");
			}
			
			for(int i=0; i<rwImg.length; i++) {		// 加载武器
				rwImg[i] = Image.createImage("/role/w_" + i + ".png");
			}
			
			for(int i=0; i<weibo.length; i++) {		// 加载围脖
				weibo[i] = Image.createImage("/role/wb_" + i + ".png");
			}
			
			for(int i=0; i<dp.length; i++) {		// 加载斗篷
				dp[i] = Image.createImage("/role/dp_" + i + ".png");
			}
			
			for(int i=0; i<rlImg.length; i++) {		// 加载腿
				rlImg[i] = Image.createImage("/role/l_" + i + ".png");
			}
			
			for(int i=0; i<rfImg.length; i++) {		// 加载脚
				rfImg[i] = Image.createImage("/role/f_" + i + ".png");
			}
			
			for(int i=0; i<reImg.length; i++) {		// 加载攻击效果
				reImg[i] = Image.createImage("/role/e_" + i + ".png");
			}
			
			// Hit-effect pieces come from the /effect folder; every other image comes from /role.
			for(int i=0; i<refImg.length; i++) {		// 加载被击效果
				refImg[i] = Image.createImage("/effect/ef_" + i + ".png");
			}
			
			black = Image.createImage("/role/black.png");
		} catch(IOException e) {}
		// This runs whether or not every load succeeded, so imgLoaded does not report a partial
		// load.
		MainCanvas.imgLoaded = true;
	}
	
	public Role() {
		// The constructor only allocates empty arrays; no image exists until initHroImg runs. Each
		// size must stay above the highest index drawRole uses: rhImg 2, rbImg 1, rwImg 9, rlImg
		// 8, rfImg 17, reImg 3, refImg 8, weibo 0, dp 1.
		rhImg = new Image[5];				// 头
		rbImg = new Image[4];				// 身体
		rwImg = new Image[10];				// 武器
		rlImg = new Image[9];				// 腿
		rfImg = new Image[24];				// 脚
		reImg = new Image[4];				// 攻击效果
		refImg = new Image[10];				// 被击效果
		weibo = new Image[1];				// 围脖
		dp = new Image[3];					// 斗篷
	}

	/**
	 * Renders one frame with (x, y) as the screen point that every part offset is added to. It
	 * first advances the counters, then picks a pose by action and then by dir, paints the parts
	 * back to front, and finally overlays the hit effect. Attack poses also step rolex or roley
	 * and call camMove, so this method changes game state as well as drawing.
	 */
	public void drawRole(Graphics g, int x, int y, Map map) {
		// Both counters advance only in unpaused gameplay, so a paused game keeps showing the same
		// pose and the hit effect does not advance.
		if(!MainCanvas.m_bGamePause) {
			if(MainCanvas.gameState == MainCanvas.GAMEPLAY) {
				frame++;
				frame1++;
			}
		}
		// frame wraps after 9999. 10000 is a multiple of 4, so the frame%4 attack cycle stays even
		// across the reset. For the frame%6 stand cycle, the step after 9999 (remainder 3) is 0.
		if(frame == 10000) {
			frame = 0;
		}
		
		// frame1 stays in 0..99. A hit effect raised while frame1 is between 4 and 99 therefore
		// waits until frame1 comes round to 0 before its first step.
		if(frame1 == 100) {
			frame1 = 0;
		}
		
		switch(action) {
		case STAND:
			switch(dir) {
			// Stand cycle: each of the three poses holds for two ticks, at frame%6 of 0-1, 2-3 and
			// 4-5. For example, frame 10 gives remainder 4 and the third pose. The poses differ
			// only by one-pixel shifts in a few offsets.
			case DIR_U:			// 站立 上
				if(frame%6<2){
					// Parts are drawn back to front, so each later call paints over earlier ones.
					// Reordering the calls changes which part covers which.
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					// Facing up, the weapon is drawn before the body and head so they cover it.
					// Facing down, it is drawn last and sits on top.
					roleDraw_mir(g, rwImg[0], -29, 32, x, y);
					roleDraw_mir(g, rfImg[15], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);		// 围脖
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					// The cloak, dp[0], is drawn unmirrored in the up-facing poses while the other
					// parts are mirrored.
					roleDraw(g, dp[0], 7, -14, x, y);
				}else if(frame%6<4){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rlImg[0], -3, -9, x, y);
					roleDraw_mir(g, rlImg[1], -6, -11, x, y);
					roleDraw_mir(g, rwImg[0], -29, 31, x, y);
					roleDraw_mir(g, rfImg[16], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 8, -14, x, y);
				}else if(frame%6<6){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rlImg[0], -3, -9, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					roleDraw_mir(g, rwImg[0], -29, 32, x, y);
					roleDraw_mir(g, rfImg[15], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -11, x, y);
					roleDraw_mir(g, weibo[0], -9, -20, x, y);
					roleDraw_mir(g, rhImg[1], 3, -23, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
				}
				break;
			case DIR_D:			// 下
				// The down-facing stand poses alternate feet between rfImg[5] and rfImg[4] and
				// lift the body, scarf and head by one pixel in the last pose.
				if(frame%6<2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[5], 1, 0, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
					roleDraw(g, rwImg[0], 30, 34, x, y);
				}else if(frame%6<4){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[4], 1, 0, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -9, x, y);
					roleDraw(g, rlImg[1], 9, -11, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -2, -15, x, y);
					roleDraw(g, rwImg[0], 30, 33, x, y);
				}else if(frame%6<6){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[5], 1, 0, x, y);
					roleDraw(g, rbImg[0], 1, -11, x, y);
					roleDraw(g, rlImg[0], 2, -9, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -21, x, y);
					roleDraw(g, rhImg[0], 3, -25, x, y);
					roleDraw(g, dp[1], -3, -14, x, y);
					roleDraw(g, rwImg[0], 30, 34, x, y);
				}
				break;
			case DIR_L:		// 左
				// The left-facing stand poses use the down-facing offsets with rhImg[2] as the
				// head and the body one pixel further left.
				if(frame%6<2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[5], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
					roleDraw(g, rwImg[0], 30, 34, x, y);
				}else if(frame%6<4){		// 左
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[4], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[0], 2, -9, x, y);
					roleDraw(g, rlImg[1], 9, -11, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 3, -26, x, y);
					roleDraw(g, dp[1], -2, -15, x, y);
					roleDraw(g, rwImg[0], 30, 33, x, y);
				}else if(frame%6<6){		// 左
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[5], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -11, x, y);
					roleDraw(g, rlImg[0], 2, -9, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -21, x, y);
					roleDraw(g, rhImg[2], 3, -25, x, y);
					roleDraw(g, dp[1], -3, -14, x, y);
					roleDraw(g, rwImg[0], 30, 34, x, y);
				}
				break;
			case DIR_R:		// 右
				// Right-facing poses reuse the left-facing images mirrored, with X offsets negated
				// by hand; for example, the weapon sits at +30 facing left and -29 here. The
				// mirror flips each image only about its own anchor, not around the character, so
				// the offsets must be changed separately.
				if(frame%6<2){		// 右
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[5], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[0], 2, -8, x, y);
					roleDraw_mir(g, rlImg[1], -7, -10, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], -2, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[0], -29, 34, x, y);
				}else if(frame%6<4){		// 右
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[4], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[0], 2, -9, x, y);
					roleDraw_mir(g, rlImg[1], -7, -11, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], -2, -26, x, y);
					roleDraw_mir(g, dp[1], 6, -15, x, y);
					roleDraw_mir(g, rwImg[0], -29, 33, x, y);
				}else if(frame%6<6){		// 右
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[5], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -11, x, y);
					roleDraw_mir(g, rlImg[0], 2, -9, x, y);
					roleDraw_mir(g, rlImg[1], -7, -10, x, y);
					roleDraw_mir(g, weibo[0], -7, -21, x, y);
					roleDraw_mir(g, rhImg[2], -2, -25, x, y);
					roleDraw_mir(g, dp[1], 7, -14, x, y);
					roleDraw_mir(g, rwImg[0], -29, 34, x, y);
				}
				break;
			}
			break;
		// Walk poses are chosen by moveNum, not frame, so the walk animation advances only when
		// move takes a step and holds still between steps.
		case WALK:			// 走动状态
			switch(dir) {
			case DIR_U:				// 上
				if(moveNum==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rwImg[0], -29, 32, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					roleDraw_mir(g, rfImg[2], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
				}else if(moveNum==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rwImg[0], -29, 32, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					roleDraw_mir(g, rfImg[17], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
				}else if(moveNum==2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rwImg[0], -29, 32, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					// From moveNum 2 onward, even steps draw rfImg[2] unmirrored and odd steps
					// draw rfImg[17] mirrored. moveNum 0 uses rfImg[2] mirrored.
					roleDraw(g, rfImg[2], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
				}else if(moveNum==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rwImg[0], -29, 32, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					roleDraw_mir(g, rfImg[17], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
				}else if(moveNum==4){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rwImg[0], -29, 32, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					roleDraw(g, rfImg[2], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
				}else if(moveNum==5){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rwImg[0], -29, 32, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					roleDraw_mir(g, rfImg[17], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
				}else if(moveNum==6){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rwImg[0], -29, 32, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					roleDraw(g, rfImg[2], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
				}else if(moveNum==7){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rwImg[0], -29, 32, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					roleDraw_mir(g, rfImg[17], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
				}
				break;
			case DIR_D:				// 下
				// Facing down, the feet cycle through rfImg 0, 1, 2, 3 twice over the eight steps,
				// with y offsets between -2 and 1 for each foot image.
				if(moveNum==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rwImg[0], 30, 34, x, y);
					roleDraw(g, rfImg[0], 0, -1, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
				}else if(moveNum==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rwImg[0], 30, 34, x, y);
					roleDraw(g, rfImg[1], 0, -1, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
				}else if(moveNum==2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rwImg[0], 30, 34, x, y);
					roleDraw(g, rfImg[2], 1, 0, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
				}else if(moveNum==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rwImg[0], 30, 34, x, y);
					roleDraw(g, rfImg[3], 1, -2, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
				}else if(moveNum==4){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rwImg[0], 30, 34, x, y);
					roleDraw(g, rfImg[0], 0, 0, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
				}else if(moveNum==5){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rwImg[0], 30, 34, x, y);
					roleDraw(g, rfImg[1], 0, 0, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
				}else if(moveNum==6){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rwImg[0], 30, 34, x, y);
					roleDraw(g, rfImg[2], 1, 1, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
				}else if(moveNum==7){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rwImg[0], 30, 34, x, y);
					roleDraw(g, rfImg[3], 1, 0, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
				}
				break;
			case DIR_L:				// 左
				// Facing left, the feet run rfImg 7, 8, 9, 8 and repeat, so the eight-step cycle
				// shows that four-pose loop twice.
				if(moveNum==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[7], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
					roleDraw(g, rwImg[0], 30, 34, x, y);
				}else if(moveNum==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[8], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[0], 30, 34, x, y);
				}else if(moveNum==2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[9], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[0], 30, 34, x, y);
				}else if(moveNum==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[8], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[0], 30, 34, x, y);
				}else if(moveNum==4){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[7], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[0], 30, 34, x, y);
				}else if(moveNum==5){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[8], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[0], 30, 34, x, y);
				}else if(moveNum==6){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[9], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[0], 30, 34, x, y);
				}else if(moveNum==7){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[8], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[0], 30, 34, x, y);
				}
				break;
			case DIR_R:				// 右
				// The right-facing walk mirrors the left-facing walk with the same foot order 7,
				// 8, 9, 8.
				if(moveNum==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[7], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[0], 2, -8, x, y);
					roleDraw_mir(g, rlImg[1], -7, -10, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[0], -29, 34, x, y);
				}else if(moveNum==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[8], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[0], 2, -8, x, y);
					roleDraw_mir(g, rlImg[1], -7, -10, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[0], -29, 34, x, y);
				}else if(moveNum==2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[9], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[0], 2, -8, x, y);
					roleDraw_mir(g, rlImg[1], -7, -10, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[0], -29, 34, x, y);
				}else if(moveNum==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[8], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[0], 2, -8, x, y);
					roleDraw_mir(g, rlImg[1], -7, -10, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[0], -29, 34, x, y);
				}else if(moveNum==4){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[7], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[0], 2, -8, x, y);
					roleDraw_mir(g, rlImg[1], -7, -10, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[0], -29, 34, x, y);
				}else if(moveNum==5){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[8], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[0], 2, -8, x, y);
					roleDraw_mir(g, rlImg[1], -7, -10, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[0], -29, 34, x, y);
				}else if(moveNum==6){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[9], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[0], 2, -8, x, y);
					roleDraw_mir(g, rlImg[1], -7, -10, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[0], -29, 34, x, y);
				}else if(moveNum==7){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[8], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[0], 2, -8, x, y);
					roleDraw_mir(g, rlImg[1], -7, -10, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[0], -29, 34, x, y);
				}
				break;
			}
			break;
		// Attacks follow frame%4. At remainders 1 and 2 the character moves one pixel along dir;
		// at 0 and 3 it is only drawn. Over one four-tick cycle it lunges 2 pixels unless blocked.
		case ATK1:			// 普通攻击状态
			switch(dir){
			case DIR_U:				// 上
				if(frame%4==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					// The weapon rwImg[7] is drawn unmirrored here, unlike the mirrored weapon in
					// the other up-facing attack steps of this phase.
					roleDraw(g, rwImg[7], -29, 32, x, y);
					roleDraw_mir(g, rfImg[2], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
				}else if(frame%4==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 0, 1, -34, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[4], -4, -10, x, y);
					roleDraw_mir(g, rwImg[7], 30, 27, x, y);
					roleDraw_mir(g, rfImg[17], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
					
					// The step is made first and then tested with collided1. If the tile there has
					// code 1, the step is undone and the break leaves the direction switch, which
					// skips camMove. Example: roley 40 facing up goes to 39, and collided1 reads
					// row (39-16)/16 = 1.
					roley--;
					if(collided1(map.mData0)==1){
						roley++;
						break;
					}
					// Recentres the view on the new position, so the screen follows the lunge
					// pixel by pixel.
					camMove(map);
				}else if(frame%4==2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					// The first argument picks reImg, so it must be 0..3. Effects drawn before the
					// body are covered by it; effects drawn after it cover the body.
					drawAtkEffect(g, 3, 58, 34, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[4], -4, -10, x, y);
					roleDraw_mir(g, rwImg[7], 30, 27, x, y);
					roleDraw_mir(g, rfImg[2], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);		
					roley--;
					if(collided1(map.mData0)==1){
						roley++;
						break;
					}
					camMove(map);
				}else if(frame%4==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 3, 58, 34, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[4], -4, -10, x, y);
					roleDraw_mir(g, rwImg[7], 30, 27, x, y);
					roleDraw_mir(g, rfImg[17], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);		
				}
				break;
			case DIR_D:			//下
				
				// The down-facing wind-up raises the limbs with rlImg[2] and rlImg[3] and holds
				// the weapon rwImg[9] above the head.
				if(frame%4==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rwImg[9], -4, -20, x, y);
					roleDraw(g, rfImg[0], 0, -1, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rlImg[2], 7, -30, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, rlImg[3], 4, -17, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
				}else if(frame%4==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 3, 30, 28, x, y);
					roleDraw_mir(g, rwImg[0], -29, 34, x, y);
					roleDraw(g, rfImg[1], 0, -1, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[7], -6, -8, x, y);
					roleDraw(g, rlImg[8], -1, -15, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					// Down means a growing roley, so the step adds 1 and the undo subtracts it.
					roley++;
					if(collided1(map.mData0)==1){
						roley--;
						break;
					}
					camMove(map);
				}else if(frame%4==2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 1, -62, 28, x, y);
					roleDraw_mir(g, rwImg[0], -29, 34, x, y);
					roleDraw(g, rfImg[2], 1, 0, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[7], -6, -8, x, y);
					roleDraw(g, rlImg[8], -1, -15, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roley++;
					if(collided1(map.mData0)==1){
						roley--;
						break;
					}
					camMove(map);
				}else if(frame%4==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 1, -62, 28, x, y);
					roleDraw_mir(g, rwImg[0], -29, 34, x, y);
					roleDraw(g, rfImg[0], 0, 0, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[7], -6, -8, x, y);
					roleDraw(g, rlImg[8], -1, -15, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
				}
				break;
			case DIR_L:				// 左
				if(frame%4==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[7], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
					roleDraw(g, rwImg[8], 5, 44, x, y);
					drawAtkEffect(g, 2, 13, 63, x, y);
				}else if(frame%4==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[8], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[7], -6, -8, x, y);
					roleDraw(g, rlImg[8], -1, -14, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[6], -27, 33, x, y);
					drawAtkEffect(g, 2, -49, 38, x, y);
					
					// Left means a shrinking rolex. Blocked by code 1, the step is reverted and
					// the view is not moved.
					rolex--;
					if(collided1(map.mData0)==1){
						rolex++;
						break;
					}
					camMove(map);
				}else if(frame%4==2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[9], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[7], -6, -8, x, y);
					roleDraw(g, rlImg[8], -1, -14, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[9], -25, 0, x, y);
					drawAtkEffect(g, 1, -57, -16, x, y);
					
					rolex--;
					if(collided1(map.mData0)==1){
						rolex++;
						break;
					}
					camMove(map);
				}else if(frame%4==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[8], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[7], -6, -8, x, y);
					roleDraw(g, rlImg[8], -1, -14, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[9], -25, 0, x, y);
					drawAtkEffect(g, 1, -57, -16, x, y);
				}
				break;
			case DIR_R:				// 右
				if(frame%4==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[7], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[0], 2, -8, x, y);
					roleDraw_mir(g, rlImg[1], -7, -10, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[8], -4, 44, x, y);	// 武器 
					drawAtkEffect(g, 2, -11, 58, x, y);			// 效果
				}else if(frame%4==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[8], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[7], 8, -8, x, y);
					roleDraw_mir(g, rlImg[8], 0, -14, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw(g, rwImg[3], 26, 34, x, y);
					// Here the weapon is drawn unmirrored and the effect mirrored, while the body
					// parts stay mirrored for right facing.
					drawAtkEffect_mir(g, 2, 44, 43, x, y);
					rolex++;
					if(collided1(map.mData0)==1){
						rolex--;
						break;
					}
					camMove(map);
				}else if(frame%4==2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[9], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[7], 8, -8, x, y);
					roleDraw_mir(g, rlImg[8], 0, -14, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[9], 26, 0, x, y);
					drawAtkEffect(g, 3, 54, -10, x, y);
					
					rolex++;
					if(collided1(map.mData0)==1){
						rolex--;
						break;
					}
					camMove(map);
				}else if(frame%4==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[8], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[7], 8, -8, x, y);
					roleDraw_mir(g, rlImg[8], 0, -14, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[9], 26, 0, x, y);
					drawAtkEffect(g, 3, 54, -10, x, y);		
				}
				break;
			}
			break;
		// ATK2 covers the second and fourth phases of attmove's chain, with its own swing poses
		// and effects per direction.
		case ATK2:			// 普通攻击状态
				switch(dir){
			case DIR_U:				// 上
				if(frame%4==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[4], -4, -10, x, y);
					roleDraw_mir(g, rwImg[7], 30, 27, x, y);
					roleDraw_mir(g, rfImg[2], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
				}else if(frame%4==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 0, 1, -34, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[4], -4, -10, x, y);
					roleDraw(g, rwImg[7], -29, 27, x, y);
					roleDraw_mir(g, rfImg[17], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
					roley--;
					if(collided1(map.mData0)==1){
						roley++;
						break;
					}
					camMove(map);
				}else if(frame%4==2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					// drawAtkEffect_mir flips effect 3 about its anchor; the negative x offset
					// places it to the left of the character.
					drawAtkEffect_mir(g, 3, -60, 24, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[4], -4, -10, x, y);
					roleDraw(g, rwImg[7], -29, 27, x, y);
					roleDraw_mir(g, rfImg[2], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);		
					roley--;
					if(collided1(map.mData0)==1){
						roley++;
						break;
					}
					camMove(map);
				}else if(frame%4==3){
					// Anchor 3 is HCENTER|VCENTER in MIDP, the same placement as the other draws
					// of black.
					g.drawImage(black, x, y, 3);
					drawAtkEffect_mir(g, 3, -60, 24, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					roleDraw(g, rwImg[7], -29, 32, x, y);
					roleDraw_mir(g, rfImg[17], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);		// 围脖
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);	
				}
				break;
			case DIR_D:			//下
				
				if(frame%4==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);					
					// The down-facing wind-up mirrors the raised limbs of ATK1 and shifts the
					// cloak to +3.
					roleDraw_mir(g, rwImg[9], 5, -18, x, y);
					
					roleDraw(g, rfImg[0], 0, 0, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw_mir(g, rlImg[2], -4, -27, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw_mir(g, rlImg[3], -3, -18, x, y);
					
					roleDraw(g, dp[1], 3, -15, x, y);
				}else if(frame%4==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 1, -31, 28, x, y);
					roleDraw(g, rwImg[0], 30, 34, x, y);
					roleDraw(g, rfImg[2], 1, 0, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roley++;
					if(collided1(map.mData0)==1){
						roley--;
						break;
					}
					camMove(map);
				}else if(frame%4==2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 3, 61, 28, x, y);
					roleDraw(g, rwImg[0], 30, 34, x, y);
					roleDraw(g, rfImg[1], 0, -1, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roley++;
					if(collided1(map.mData0)==1){
						roley--;
						break;
					}
					camMove(map);
				}else if(frame%4==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rwImg[0], 30, 34, x, y);
					roleDraw(g, rfImg[0], 0, -1, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					// Drawn last here, so this effect covers the whole body.
					drawAtkEffect(g, 3, 61, 28, x, y);
				}
				break;
			case DIR_L:				// 左
				if(frame%4==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[8], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[7], -6, -8, x, y);
					roleDraw(g, rlImg[8], -1, -14, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[9], -25, 0, x, y);
				}else if(frame%4==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[9], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[7], -6, -8, x, y);
					roleDraw(g, rlImg[8], -1, -14, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[9], -25, 0, x, y);
					drawAtkEffect(g, 1, -57, -16, x, y);
					
					// The left lunge starts at remainder 1, with the raised weapon pose of ATK1's
					// later steps.
					rolex--;
					if(collided1(map.mData0)==1){
						rolex++;
						break;
					}
					camMove(map);
					
				}else if(frame%4==2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[8], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[7], -6, -8, x, y);
					roleDraw(g, rlImg[8], -1, -14, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[6], -27, 33, x, y);
					drawAtkEffect(g, 2, -49, 35, x, y);
					
					rolex--;
					if(collided1(map.mData0)==1){
						rolex++;
						break;
					}
					camMove(map);
					
				}else if(frame%4==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rfImg[7], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw(g, rwImg[8], 5, 44, x, y);
					drawAtkEffect(g, 2, 9, 59, x, y);
				}
				break;
			case DIR_R:				// 右
				if(frame%4==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);					
					roleDraw_mir(g, rfImg[8], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[7], 8, -8, x, y);
					roleDraw_mir(g, rlImg[8], 0, -14, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[9], 26, 0, x, y);
				}else if(frame%4==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);	
					roleDraw_mir(g, rfImg[9], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[7], 8, -8, x, y);
					roleDraw_mir(g, rlImg[8], 0, -14, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[9], 26, 0, x, y);
					drawAtkEffect(g, 3, 54, -10, x, y);
					
					rolex++;
					if(collided1(map.mData0)==1){
						rolex--;
						break;
					}
					camMove(map);
					
				}else if(frame%4==2){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[8], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[7], 8, -8, x, y);
					roleDraw_mir(g, rlImg[8], 0, -14, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw(g, rwImg[3], 26, 34, x, y);
					drawAtkEffect_mir(g, 2, 44, 43, x, y);
					rolex++;
					if(collided1(map.mData0)==1){
						rolex--;
						break;
					}
					camMove(map);
					
				}else if(frame%4==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw_mir(g, rfImg[7], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[0], 2, -8, x, y);
					roleDraw_mir(g, rlImg[1], -7, -10, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw_mir(g, rwImg[8], -4, 44, x, y);
					drawAtkEffect(g, 2, -8, 60, x, y);
				}
				break;
			}
			break;
		// ATK4 is the last phase of the chain. Its four poses are nearly identical in every
		// direction, differing only in a few effect offsets; the one-pixel step still follows dir.
		case ATK4:			// 普通攻击状态
			switch(dir){
			case DIR_U:				// 上
				if(frame%4==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rwImg[8], -1, 53, x, y);
					roleDraw(g, rfImg[0], 0, -1, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);
					drawAtkEffect(g, 2, -7, 66, x, y);
				}else if(frame%4==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 3, 62, 18, x, y);
					roleDraw_mir(g, rfImg[8], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[7], 8, -8, x, y);
					roleDraw_mir(g, rlImg[8], 0, -14, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw(g, rwImg[2], 32, 24, x, y);
					// Same move-then-test pattern: code 1 undoes the step and skips camMove.
					roley--;
					if(collided1(map.mData0)==1){
						roley++;
						break;
					}
					camMove(map);
				}else if(frame%4==2){
					g.drawImage(black, x, y, 3);
					drawAtkEffect(g, 0, -3, -24, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					roleDraw(g, rfImg[2], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);		
					roley--;
					if(collided1(map.mData0)==1){
						roley++;
						break;
					}
					camMove(map);
				}else if(frame%4==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 1, -63, 19, x, y);
					roleDraw(g, rfImg[8], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[7], 2, -8, x, y);
					roleDraw(g, rlImg[8], 9, -15, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw_mir(g, rwImg[2], -32, 24, x, y);
				}
				break;
			case DIR_D:			//下
				
				if(frame%4==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);					
					roleDraw(g, rwImg[8], -1, 53, x, y);
					roleDraw(g, rfImg[0], 0, -1, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					drawAtkEffect(g, 2, -3, 68, x, y);
				}else if(frame%4==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 3, 62, 18, x, y);
					roleDraw_mir(g, rfImg[8], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[7], 8, -8, x, y);
					roleDraw_mir(g, rlImg[8], 0, -14, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw(g, rwImg[2], 32, 24, x, y);
					// Down again adds 1 to roley, mirroring the up case.
					roley++;
					if(collided1(map.mData0)==1){
						roley--;
						break;
					}
					camMove(map);
					
				}else if(frame%4==2){
					g.drawImage(black, x, y, 3);
					drawAtkEffect(g, 0, -3, -24, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					roleDraw(g, rfImg[2], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
					roley++;
					if(collided1(map.mData0)==1){
						roley--;
						break;
					}
					camMove(map);
				}else if(frame%4==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 1, -64, 18, x, y);
					roleDraw(g, rfImg[8], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[7], 2, -8, x, y);
					roleDraw(g, rlImg[8], 9, -15, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw_mir(g, rwImg[2], -32, 24, x, y);
				}
				break;
			case DIR_L:				// 左
				if(frame%4==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					roleDraw(g, rwImg[8], -1, 53, x, y);
					roleDraw(g, rfImg[0], 0, -1, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					drawAtkEffect(g, 2, -4, 65, x, y);

				}else if(frame%4==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 3, 61, 18, x, y);
					roleDraw_mir(g, rfImg[8], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[7], 8, -8, x, y);
					roleDraw_mir(g, rlImg[8], 0, -14, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw(g, rwImg[2], 32, 24, x, y);	
					// The left-facing ATK4 steps move along x while using the same poses as the
					// other directions.
					rolex--;
					if(collided1(map.mData0)==1){
						rolex++;
						break;
					}
					camMove(map);
					
				}else if(frame%4==2){
					g.drawImage(black, x, y, 3);
					drawAtkEffect(g, 0, -3, -24, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					roleDraw(g, rfImg[2], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);
					rolex--;
					if(collided1(map.mData0)==1){
						rolex++;
						break;
					}
					camMove(map);
				}else if(frame%4==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 1, -63, 18, x, y);
					roleDraw(g, rfImg[8], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[7], 2, -8, x, y);
					roleDraw(g, rlImg[8], 9, -15, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw_mir(g, rwImg[2], -32, 24, x, y);
				}
				break;
			case DIR_R:				// 右
				if(frame%4==0){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);					
					roleDraw(g, rwImg[8], -1, 53, x, y);
					roleDraw(g, rfImg[0], 0, -1, x, y);
					roleDraw(g, rbImg[0], 1, -12, x, y);
					roleDraw(g, rlImg[0], 2, -8, x, y);
					roleDraw(g, rlImg[1], 9, -10, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[0], 3, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					drawAtkEffect(g, 2, -3, 67, x, y);

				}else if(frame%4==1){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 3, 61, 22, x, y);	
					roleDraw_mir(g, rfImg[8], 1, 0, x, y);
					roleDraw_mir(g, rbImg[0], 0, -12, x, y);
					roleDraw_mir(g, rlImg[7], 8, -8, x, y);
					roleDraw_mir(g, rlImg[8], 0, -14, x, y);
					roleDraw_mir(g, weibo[0], -7, -22, x, y);
					roleDraw_mir(g, rhImg[2], 0, -26, x, y);
					roleDraw_mir(g, dp[1], 7, -15, x, y);
					roleDraw(g, rwImg[2], 32, 24, x, y);
					// The right-facing lunge adds to rolex at remainders 1 and 2 like the other
					// attacks.
					rolex++;
					if(collided1(map.mData0)==1){
						rolex--;
						break;
					}
					camMove(map);
					
				}else if(frame%4==2){
					g.drawImage(black, x, y, 3);
					drawAtkEffect(g, 0, -3, -24, x, y);
					roleDraw_mir(g, rlImg[0], -3, -8, x, y);
					roleDraw_mir(g, rlImg[1], -6, -10, x, y);
					roleDraw(g, rfImg[2], 1, 0, x, y);
					roleDraw_mir(g, rbImg[1], 1, -12, x, y);
					roleDraw_mir(g, weibo[0], -9, -21, x, y);
					roleDraw_mir(g, rhImg[1], 3, -24, x, y);
					roleDraw(g, dp[0], 7, -14, x, y);		
					rolex++;
					if(collided1(map.mData0)==1){
						rolex--;
						break;
					}
					camMove(map);
				}else if(frame%4==3){
					g.drawImage(black,x,y,Graphics.HCENTER | Graphics.VCENTER);
					drawAtkEffect(g, 1, -63, 15, x, y);
					roleDraw(g, rfImg[8], 1, 0, x, y);
					roleDraw(g, rbImg[0], 0, -12, x, y);
					roleDraw(g, rlImg[7], 2, -8, x, y);
					roleDraw(g, rlImg[8], 9, -15, x, y);
					roleDraw(g, weibo[0], 9, -22, x, y);
					roleDraw(g, rhImg[2], 1, -26, x, y);
					roleDraw(g, dp[1], -3, -15, x, y);	
					roleDraw_mir(g, rwImg[2], -32, 24, x, y);
				}
				break;
			}
			break;
		}
		
		// The hit effect is drawn after the body, so it covers it. Its four steps follow frame1
		// values 0 to 3 and spread the pieces outward.
		if(isBeAtk) {			// 被击效果
			if(frame1 == 0) {	// 1 
				roleDraw(g, refImg[0], 0, -14, x, y);
			}else if(frame1 == 1) { //2
				roleDraw(g, refImg[3], -20, -18, x, y);
				roleDraw(g, refImg[4], 18, -18, x, y);
				roleDraw(g, refImg[1], -10, -7, x, y);
				roleDraw(g, refImg[2], 8, -7, x, y);
			}else if(frame1 == 2) {		// 3
				roleDraw(g, refImg[3], -22, -18, x, y);
				roleDraw(g, refImg[4], 21, -18, x, y);
				roleDraw(g, refImg[5], -16, -2, x, y);
				roleDraw(g, refImg[6], 12, -2, x, y);
				roleDraw(g, refImg[7], 12, -26, x, y);
				roleDraw(g, refImg[8], -18, -27, x, y);
			}else if(frame1 == 3) {		// 4
				roleDraw(g, refImg[3], -35, -18, x, y);
				roleDraw(g, refImg[4], 32, -18, x, y);
				roleDraw(g, refImg[5], -21, 3, x, y);
				roleDraw(g, refImg[6], 17, 3, x, y);
				roleDraw(g, refImg[7], 17, -31, x, y);
				roleDraw(g, refImg[8], -23, -32, x, y);
				// Cleared on the fourth step, so one hit plays the effect once. Another hit has to
				// set isBeAtk again.
				isBeAtk = false;
			}
		}
	}
	
	/**
	 * 绘图 正向
	 * @param g
	 * @param Img	  图片对象
	 * @param cx      X增量
	 * @param cy      Y增量
	 * @param x       X坐标
	 * @param y       Y坐标
	 */
	public void roleDraw(Graphics g, Image Img, int cx, int cy, int x, int y) {
		// BOTTOM|HCENTER makes (x+cx, y+cy) the bottom centre of the image, so a negative cy
		// raises a part. For example, cy -26 puts the head's bottom edge 26 pixels above y.
		g.drawImage(Img, (x + cx), (y + cy), Graphics.BOTTOM | Graphics.HCENTER);
	}
	
	/**
	 * 绘图 反向
	 * @param g
	 * @param Img   		图片对象
	 * @param cx    		X增量
	 * @param cy    		Y增量
	 * @param x				X坐标
	 * @param y				Y坐标
	 */
	public void roleDraw_mir(Graphics g, Image Img, int cx, int cy, int x, int y) {
		// The whole image is copied with TRANS_MIRROR, and the anchor is applied to the flipped
		// region, so the mirrored part stays bottom-centred on the same point. Img is dereferenced
		// for its size, so it must already be loaded.
		g.drawRegion(Img, 0, 0, Img.getWidth(), Img.getHeight(), Sprite.TRANS_MIRROR, (x + cx), (y + cy), Graphics.BOTTOM | Graphics.HCENTER);
	}
	
	
	/**
	 * 绘制攻击效果
	 * @param g
	 * @param index         攻击效果编号
	 * @param effectX		效果在X轴偏移
	 * @param effectY 		效果在Y轴偏移
	 * @param x				人物X坐标
	 * @param y				人物Y坐标
 	 */
	public void drawAtkEffect(Graphics g, int index, int effectX, int effectY, int x, int y) {
		// index selects reImg 0..3. The anchor matches roleDraw, so effect offsets mean the same
		// as part offsets.
		g.drawImage(reImg[index], (x + effectX), (y + effectY), Graphics.BOTTOM | Graphics.HCENTER);
	}
	
	/**
	 * 绘制攻击效果（镜像）
	 * @param g
	 * @param index         攻击效果编号
	 * @param effectX		效果在X轴偏移
	 * @param effectY 		效果在Y轴偏移
	 * @param x				人物X坐标
	 * @param y				人物Y坐标
 	 */
	public void drawAtkEffect_mir(Graphics g, int index, int effectX, int effectY, int x, int y) {
		// The mirrored version of drawAtkEffect: the same effect image flipped horizontally about
		// the same bottom-centre point.
		g.drawRegion(reImg[index], 0, 0, reImg[index].getWidth(), reImg[index].getHeight(), Sprite.TRANS_MIRROR, (x + effectX), (y + effectY), Graphics.BOTTOM | Graphics.HCENTER);
	}
	
	/**
	 * 松开按键
	 * @param key
	 */
	public void keyRe(int key) {
		// Ignored during an attack so the chain keeps running. Otherwise it stops walking: isKeyRe
		// blocks move, the offsets clear, the stand pose shows, and the walk cycle restarts at
		// moveNum 0.
		if(!isATK) {
			isKeyRe = true;
			addx = 0;
			addy = 0;
			action = STAND;
			moveNum = 0;
		}
		
	}

	/**
	 * 攻击移动
	 */
	public void attmove() {
		// Advances the attack chain by one tick while isATK is true. Trace with attMaxFrame 20:
		// ticks 1-3 keep the action already set, 4 STAND, 5 ATK2, 9 STAND, 10 ATK1, 14 STAND, 15
		// ATK2, 19 STAND, 20 ATK4, and tick 21 ends the chain.
		if(isATK) {
			attFrame++;
			// Checked first, so ending the chain wins over any phase switch on the same tick. With
			// attMaxFrame 12, for example, ATK1 starts at tick 10 and the chain ends at tick 13.
			// All attack counters are reset.
			if(attFrame > attMaxFrame) {
				action = STAND;
				isATK = false;
				attFrame = 0;				
				attMaxFrame = 0;
			}else if(attFrame == 4) {
				action = STAND;
			}else if(attFrame == 5) {
				action = ATK2;
				// -1 so that drawRole's increment brings frame to 0 and the new phase starts at
				// its first pose, remainder 0.
				frame = -1;
			}else if(attFrame == 9) {
				action = STAND;
			}else if(attFrame == 10) {
				action = ATK1;
				frame = -1;
			}else if(attFrame == 14) {
				action = STAND;
			}else if(attFrame == 15) {
				action = ATK2;
				frame = -1;
			}else if(attFrame == 19) {
				action = STAND;
			}else if(attFrame == 20) {
				action = ATK4;
				frame = -1;
			}
		}
	}
	
	/**
	 * 移动
	 * @param map 地图
	 */
	public void move(Map map) {
		// Runs only while isKeyRe is false. The offsets are rebuilt from dir on every call, so a
		// direction change takes effect on the next step.
		if(!isKeyRe) {
			addx = 0;
			addy = 0;
			switch(dir) {
			case DIR_U:				// 向上移动
				// 8 pixels per step is half a 16-pixel tile, so two steps cross one tile.
				addy -= 8;		// 移动量
				action = WALK;
				break;
			case DIR_D:				// 下
				addy += 8;
				action = WALK;
				break;
			case DIR_L:				// 左
				addx -= 8;
				action = WALK;
				break;
			case DIR_R:				// 右
				addx += 8;
				action = WALK;
				break;
			}
			// collided reads the tile next to the current one before the step is applied. Code 1
			// blocks movement: the offsets are cleared, but action stays WALK and moveNum still
			// advances, so the walk animation plays on the spot.
			if(collided(map.mData0)==1)
			{
				addx = 0;
				addy = 0;				
			}
			// Code 7 raises MainCanvas.isMap. Each flag below is set or cleared on every step, so
			// it reflects only the tile currently ahead.
			if(collided(map.mData0)==7)
			{
				MainCanvas.isMap = true;
			}else
			{
				MainCanvas.isMap = false;
			}
			// Codes 2 and 3 raise isLink and remember which code was found in linkIndex. linkIndex
			// keeps its old value when neither code is ahead.
			if(collided(map.mData0)>1 && collided(map.mData0)<4)
			{
				linkIndex = collided(map.mData0);				
				MainCanvas.isLink = true;
			}else
			{
				MainCanvas.isLink = false;
			}
		

			// Code 5 raises isCheckNpc; any other code clears it.
			if(collided(map.mData0)==5)
			{
				MainCanvas.isCheckNpc = true;
			}else
			{
				MainCanvas.isCheckNpc = false;
			}
			if(dir>=0)
			{
				// The possibly zeroed offset is applied, moveNum wraps from 7 to 0, and the view
				// is recentred.
				rolex += addx;
				roley += addy;
				moveNum ++;
				if(moveNum > 7)
				{
					moveNum = 0;
				}
				
				camMove(map);  // 镜头
			}
		}
	}
	
	/**
	 * 碰撞系统（根据朝向）
	 * @param mapData 地图数据
	 * @return 碰撞点数据
	 */
	public int collided(int [][] mapData)
	{
		// Converts the pixel position to a tile with /16 and steps one tile in the facing
		// direction. Example: rolex 40, roley 50 facing left gives row 3 and col 2-1 = 1, so it
		// returns mapData[3][1]. The tile ahead must lie inside mapData, or the array access
		// throws; if dir is not a direction, the current tile is read.
		int row = 0;
		int col = 0;
		row = roley/16;
		col = rolex/16;
		switch(dir)
		{
		case DIR_U:			// 上
			row -= 1;
			break;
		case DIR_D:			// 下
			row += 1;
			break;
		case DIR_L:			// 左
			col -= 1;
			break;
		case DIR_R:			// 右
			col += 1;
			break;
		}
		// Rows come from y and columns from x, so mapData is indexed [row][col].
		return mapData[row][col];
	}
	
	/**
	 * 冲撞碰撞
	 * @param mapData 地图数据
	 * @return 碰撞点数据
	 */
	public int collided1(int [][] mapData)
	{
		// Shifts the pixel position by 16 before dividing, rather than shifting the tile index by
		// one. Away from the edges the result is the same (rolex 40 facing left: (40-16)/16 = 1).
		// Integer division truncates toward zero, though, so rolex 10 facing left gives (10-16)/16
		// = 0, where collided would use column -1.
		int row = 0;
		int col = 0;		
		row = roley/16;
		col = rolex/16;
		switch(dir)
		{
		case DIR_U:			// 上
			row = (roley - 16)/16;
			break;
		case DIR_D:			// 下
			row = (roley + 16)/16;
			break;
		case DIR_L:			// 左
			col = (rolex - 16)/16;
			break;
		case DIR_R:			// 右
			col = (rolex + 16)/16;
			break;
		}
		return mapData[row][col];
	}
	
	/**
	 * 镜头跟随
	 * @param map
	 */
	public void camMove(Map map)
	{
		// Puts the character at the centre of the view, then clamps the view to the map. Example
		// with screen width 240 and map width 480: rolex 100 gives sx -20, clamped to 0; rolex 400
		// gives 280, clamped to 240.
		Map.sx = rolex - MainCanvas.swWidth/2;
		Map.sy = roley - MainCanvas.swHeight/2;
		if(Map.sx < 0)
		{
			Map.sx = 0;
		}
		// The upper clamp runs after the zero clamp. On a map narrower than the screen, sx
		// therefore ends negative; the same holds for sy on a short map.
		if(Map.sx > map.getMapW() - MainCanvas.swWidth)
		{
			Map.sx = map.getMapW() - MainCanvas.swWidth;
		}
		if(Map.sy < 0)
		{
			Map.sy = 0;
		}
		if(Map.sy > map.getMapH() - MainCanvas.swHeight)
		{
			Map.sy = map.getMapH() - MainCanvas.swHeight;
		}
		
	}
}
