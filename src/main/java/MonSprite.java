/*
 * Drives one monster on a 16-pixel tile grid: monMove chooses between wandering near the spawn
 * point, closing in to attack the role, and hopping to random spots around the role after an
 * attack. drawMon animates it, nudges its position during attack and death, and draws damage
 * numbers and a hit burst. Both share monAction, monDir, atkCount, pMovCount and the waypoint
 * posX/posY. Only MonId 0 moves or gets a body drawn. A map cell above zero counts as blocked.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MonSprite {
	public int monDir = -1;
	public int monAction = -1;
	public int monStartX = 0;
	public int monStartY = 0;
	public int monX = 0;
	public int monY = 0;
	Mon mon;
	Map map;
	Role role;
	public boolean isBeAtk;// 是否被攻击
	public boolean isGoOn;// 是否发现角色
	public int monHp=0;
	public int monState = 0;// 怪物状态
	public int monDead = 1;// 怪物死亡
    /**
     * Static initializer: evaluated once when the class is first initialized, so later changes to
     * Role.level do not change it.
     */
    public static int hit=10+Role.level*1; 
    public int monFrame=0;
    public int monFrame1=0;
    public int dFrame=0;
    public int dFrame1=0;
    public int offsety=0;
	/**
	 * posX/posY start at the spawn point, so the first AutoMoveOnPos call finds the monster
	 * already on its waypoint and picks a fresh one.
	 */
	public MonSprite(Mon mon, int x, int y, Map map, Role role) {
		this.mon=mon;
		this.map=map;
		this.role=role;
		monStartX=x;
		monStartY=y;
		monX=monStartX;
		monY=monStartY;
		posX=monStartX;
		posY=monStartY;
		monDir=Mon.DIR_L;//人物朝向
		monAction=Mon.M_ATK;
		offsety=10;
	}
	
	
	public void drawMon(Graphics g, int bx, int by) {		
			
		// monFrame runs 1 to 9999 then 0, monFrame1 1 to 99 then 0, and dFrame and dFrame1 cycle 0
		// to 4; each advances before it is used in this call.
		monFrame++;
	if(monFrame==10000) {monFrame=0;
	
		}
	monFrame1++;
	if(monFrame1==100) {monFrame1=0;
	
		}
	dFrame++;
	if(dFrame==5) {dFrame=0;
	
		}
	dFrame1++;
	if(dFrame1==5) {dFrame1=0;
	
		}
	
		g.drawImage(mon.black1,bx,by,Graphics.HCENTER | Graphics.VCENTER);
		switch(mon.MonId){
		case 0:
			switch (monAction) {
			case Mon.M_STAND:
			case Mon.M_WALK:
				switch (monDir) {
				case Mon.DIR_U:
					
					role.roleDraw(g, mon.mBImg[0],0,0, bx, by);//16
					break;
				case Mon.DIR_D:
					
					role.roleDraw(g,mon.mBImg[0], 0,0, bx, by);//16
					break;
				case Mon.DIR_L:
					
					role.roleDraw(g, mon.mBImg[0],0,0, bx, by);//16
					break;
				case Mon.DIR_R:
					
							
					role.roleDraw(g,mon.mBImg[0], 0,0, bx, by);//16
					break;
				}
				break;
				
			// The attack ends on the next frame where monFrame is a multiple of four: that frame
			// moves the monster one pixel in its facing direction, and the block below counts the
			// attack and switches back to walking.
			case Mon.M_ATK:
				switch (monDir) {
				case Mon.DIR_U:
					
					if (monFrame % 4 == 0) {
						role.roleDraw(g, mon.mBImg[0],0,0, bx, by);//16
						monY--;
						
						
					} else {
						
						role.roleDraw(g, mon.mBImg[0],0,0, bx, by);//16
						
						}
					break;
				case Mon.DIR_D:
					if (monFrame % 4 == 0) {
						role.roleDraw(g, mon.mBImg[0],0,0, bx, by);//16
						monY++;
						
						
					} else {

						role.roleDraw(g, mon.mBImg[0],0,0, bx, by);//16
						
						}
					break;
				case Mon.DIR_L:
					if (monFrame % 4 == 0) {
						role.roleDraw(g,  mon.mBImg[0],0,0, bx, by);//16
						monX--;
						
						
					} else {
						role.roleDraw(g,  mon.mBImg[0],0,0, bx, by);//16
						
						
						
						}
					break;
				case Mon.DIR_R:
					if (monFrame % 4 == 0) {
						role.roleDraw(g, mon.mBImg[0],0,0, bx, by);//16
						monX++;
						
						
					} else {
						role.roleDraw(g, mon.mBImg[0],0,0, bx, by);//16
						
						
						}
					break;
				}
				
				// A non-zero atkCount sends monMove into the retreat branch; clearing pMovCount
				// gives it a fresh budget of three hops.
				if (monFrame % 4 == 0) {
					atkCount++;
					pMovCount=0;
					this.monAction= Mon.M_WALK;
				}
				break;
			// Death pushes the body 5 pixels every eighth frame: up and left subtract, down and
			// right add.
			case Mon.M_DEAD:
				switch (monDir) {
				case Mon.DIR_U:
				case Mon.DIR_L:
					if (monFrame % 8 == 0) {
						role.roleDraw(g,mon.mBImg[0],0,0, bx, by);//16
						if (monDir == Mon.DIR_U) {
							monY -= 5;
						} else {
							
							monX -= 5;
						}
						
						
					} else {
						role.roleDraw(g,mon.mBImg[0],0,0, bx, by);//16
					}
					break;
				case Mon.DIR_D:
				case Mon.DIR_R:
					if (monFrame % 8 == 0) {
						role.roleDraw(g, mon.mBImg[0],0,0, bx, by);//16
						if (monDir == Mon.DIR_D) {
							monY += 5;
						} else {
							monX += 5;
						}
						
					} else {
						role.roleDraw(g,  mon.mBImg[0],0,0, bx, by);//16
					}
					break;
				}
				break;
			}
			
			
			
			break;
		case 1:
			break;
		
		
		}
		
	// Damage from the monster floats above the role, moved into screen space by subtracting the
	// scroll and rising 5 pixels per dFrame step, up to 20.
	if(role.isBeAtk&&monAction==Mon.M_ATK){//被攻击
		
				MainCanvas.drawNum(g,role.refImg[9],hit,role.rolex-map.sx+10, role.roley-map.sy-35-dFrame*5);
		
			
		}
		
	// Shows the role's ATK value over the monster while it is marked hit and the role is in any of
	// its four attack actions.
	if( isBeAtk&&(role.action==role.ATK1||role.action==role.ATK2||role.action==role.ATK3||role.action==role.ATK4)){//攻击
	System.out.println("rrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
		MainCanvas.drawNum(g,role.refImg[9],role.ATK,monX-map.sx+10, monY-map.sy-35-dFrame1*5);
		}
	
	// The burst is keyed to monFrame1, so it appears only at values 0 to 3 of its 100-frame cycle;
	// isBeAtk stays set, and the burst waits, until monFrame1 reaches 3, which clears it.
	if (isBeAtk) {
		if (monFrame1 == 0) {
			monDraw(g,role.refImg[0],0,-14+offsety, bx, by);
			
		} else if (monFrame1 == 1) {
            monDraw(g,role.refImg[3],-20, -18+offsety, bx, by);
            monDraw(g,role.refImg[4],18, -18+offsety, bx, by);
			
			monDraw(g,role.refImg[1],-10, -7+offsety, bx, by);
			monDraw(g,role.refImg[2],8, -7+offsety, bx, by);
			
			
		} 
		 else if(monFrame1==2){
            
			monDraw(g,role.refImg[3],-22, -18+offsety, bx, by);
			monDraw(g,role.refImg[4],21, -18+offsety, bx, by);
			
			monDraw(g,role.refImg[5],-16, -2+offsety, bx, by);
			monDraw(g,role.refImg[6],12, -2+offsety, bx, by);
			
			monDraw(g,role.refImg[7],12, -26+offsety, bx, by);
			monDraw(g,role.refImg[8],-18, -27+offsety, bx, by);			            
		}
		
		else if(monFrame1==3){
	          
			monDraw(g,role.refImg[3],-35, -18+offsety, bx, by);
			monDraw(g,role.refImg[4],32, -18+offsety, bx, by);
			
			monDraw(g,role.refImg[5],-21, 3+offsety, bx, by);
			monDraw(g,role.refImg[6],17, 3+offsety, bx, by);
			
			monDraw(g,role.refImg[7],17, -31+offsety, bx, by);
			monDraw(g,role.refImg[8],-23, -32+offsety, bx, by);			            
			isBeAtk=false;
		}

	}
		
	};	
	/**
	 * Eight offsets subtracted from an anchor point to pick a nearby waypoint; with the anchor at
	 * (100,100), entry 0 gives (60,60).
	 */
	int[][] posAdd = { { 40, 40 }, { 40, -40 }, { -40, 50 }, { -40, -40 }, { 40, 0 },
			{ 0, 40 }, { -40, 0 }, { 0, -40 } };
	int atkCount=0;
	int pMovCount=0;
	public void monMove(Map map, Role role) {
		switch(mon.MonId){
		case 0:
			// Until the role is within 80 pixels on both axes the monster wanders around its spawn
			// point; nothing in this class clears isGoOn again.
			if (!isGoOn) {
				if (role.rolex > monX - 80 && role.rolex < monX + 80 && role.roley > monY - 80
						&& role.roley < monY + 80) {
					isGoOn = true;
				} else {
					AutoMoveOnPos(monStartX,monStartY);
				}
			} else {
				if (atkCount == 0) {
					// The attack window is asymmetric: 20 pixels either side horizontally, 20
					// above but only 10 below. If the role shares neither tile column nor tile
					// row, nothing changes this tick.
					if (role.rolex > monX - 20 && role.rolex < monX + 20 && role.roley > monY - 20
							&& role.roley < monY + 10) {
						// Same tile column, e.g. monX 40 and rolex 47: the horizontal difference
						// still decides left or right, and only an exact x match faces up or down;
						// the same-row branch below mirrors this.
						if (role.rolex / 16 == monX / 16) {
							if (role.roley > monY) {
								if (role.rolex > monX)
									monDir = Mon.DIR_R;
								else if (role.rolex < monX)
									monDir = Mon.DIR_L;
								else
									monDir = Mon.DIR_D;
								monAction = Mon.M_ATK;
							} else if (role.roley < monY) {
								if (role.rolex > monX)
									monDir = Mon.DIR_R;
								else if (role.rolex < monX)
									monDir = Mon.DIR_L;
								else
									monDir = Mon.DIR_U;
								monAction = Mon.M_ATK;
							} else {
								monAction = Mon.M_ATK;
							}
						} else if (role.roley / 16 == monY / 16) {
							if (role.rolex > monX) {
								if (role.roley > monY)
									monDir = Mon.DIR_D;
								else if (role.roley < monY)
									monDir = Mon.DIR_U;
								else
									monDir = Mon.DIR_R;
								monAction = Mon.M_ATK;
							} else if (role.rolex < monX) {
								if (role.roley > monY)
									monDir = Mon.DIR_D;
								else if (role.roley < monY)
									monDir = Mon.DIR_U;
								else
									monDir = Mon.DIR_L;
								monAction = Mon.M_ATK;
							} else {
								monAction = Mon.M_ATK;
							}
						}
					} else {
						AutoMove(role.rolex, role.roley, map);
					}
				} else {
					if (role.rolex > monX - 80 && role.rolex < monX + 80 && role.roley > monY - 80
							&& role.roley < monY + 80) {
						// Retreat: up to three hops to random unblocked spots around the role;
						// after that, or once the role leaves the 80-pixel box, atkCount returns
						// to zero so the next tick can attack again.
						if (pMovCount < 3) {
							if (pMovCount == 0) {
								pMovCount++;
								monAction = Mon.M_STAND;
								int temp = MainCanvas.getRandom(8);
								posX = role.rolex - posAdd[temp][0];
								posY = role.roley - posAdd[temp][1];
								while (collided1(posX, posY, map.mData0) > 0) {
									temp = MainCanvas.getRandom(8);
									posX = role.rolex - posAdd[temp][0];
									posY = role.roley - posAdd[temp][1];
								}
							}
							AutoMoveOnPos(role.rolex, role.roley);
						} else {
							atkCount = 0;
						}
					} else {
						atkCount = 0;
					}
				}

			}
			
			
			
			
			
			break;
		case 1:
			
			
			
			break;
		}
		
	}
	
	
	public void monDraw(Graphics g,Image Img,int cx,int cy,int x, int y){
		g.drawImage(Img, x + cx, y + cy, Graphics.BOTTOM | Graphics.HCENTER);
	}
	
	public void monDraw_mir(Graphics g,Image Img,int cx,int cy,int x, int y){
		g.drawRegion(Img,0,0,Img.getWidth(),Img.getHeight(), 
				Sprite.TRANS_MIRROR, x + cx, y + cy, Graphics.BOTTOM | Graphics.HCENTER);
	}
	//怪物电脑控制移动函数
	
	public void AutoMove(int x, int y, Map map){
		// Greedy step of 4 pixels per call in tile units: vertical first; if the tile ahead is
		// blocked, turn toward the target's column and step only if that tile is free.
		int mRow = monY / 16;
		int mCol = monX / 16;
		int pRow = y / 16;
		int pCol = x / 16;
		if (mRow > pRow) {
			monDir = Mon.DIR_U;
			monAction = Mon.M_WALK;
			if (collided(map.mData0) > 0) {
				if (mCol < pCol) {
					monDir = Mon.DIR_R;
					monAction = Mon.M_WALK;
					if (collided(map.mData0) <= 0) {
						monX += 4;
					}
				} else if (mCol > pCol) {
					monDir = Mon.DIR_L;
					monAction = Mon.M_WALK;
					if (collided(map.mData0) <= 0) {
						monX -= 4;
					}
				}
			} else {
				monY -= 4;
			}
		} else if (mRow < pRow) {
			monDir = Mon.DIR_D;
			monAction = Mon.M_WALK;
			if (collided(map.mData0) > 0) {
				if (mCol < pCol) {
					monDir = Mon.DIR_R;
					monAction = Mon.M_WALK;
					if (collided(map.mData0) <= 0) {
						monX += 4;
					}
				} else if (mCol > pCol) {
					monDir = Mon.DIR_L;
					monAction = Mon.M_WALK;
					if (collided(map.mData0) <= 0) {
						monX -= 4;
					}
				}
			} else {
				monY += 4;
			}
		} else {
			if (mCol < pCol) {
				monDir = Mon.DIR_R;
				monAction = Mon.M_WALK;
				if (collided(map.mData0) <= 0) {
					monX += 4;
				}
			} else if (mCol > pCol) {
				monDir = Mon.DIR_L;
				monAction = Mon.M_WALK;
				if (collided(map.mData0) <= 0) {
					monX -= 4;
				}
			} else {
				// Already on the target tile: step 4 pixels along the current facing without a
				// collision check, pick a new waypoint around the new position, then let
				// AutoMoveOnPos compare against it.
				pMovCount++;
				monAction = Mon.M_WALK;
				switch (monDir) {
				case Mon.DIR_D:
					monY += 4;
					break;
				case Mon.DIR_L:
					monX -= 4;
					break;
				case Mon.DIR_R:
					monX += 4;
					break;
				case Mon.DIR_U:
					monY -= 4;
					break;
				}
				int temp = MainCanvas.getRandom(8);
				posX = monX - posAdd[temp][0];
				posY = monY - posAdd[temp][1];
				while (collided1(posX, posY, map.mData0) > 0) {
					temp = MainCanvas.getRandom(8);
					posX = monX - posAdd[temp][0];
					posY = monY - posAdd[temp][1];
				}
				AutoMoveOnPos(monX, monY);
			}
		}
		
	}
	
	
	int posX = 0;
	int posY = 0;
	/*
	 * 设定一个目标到达点，怪物跟随移动
	 */
	public void AutoMoveOnPos(int x, int y){
		// x and y are only the anchor for the next waypoint; the monster walks toward posX, posY,
		// and on reaching that tile it stands, counts the arrival and picks another spot around
		// the anchor.
		int mRow = monY / 16;
		int mCol = monX / 16;
		int pRow = posY / 16;
		int pCol = posX / 16;
		if (mRow == pRow && mCol == pCol) {
			pMovCount++;
			monAction = Mon.M_STAND;
			int temp = MainCanvas.getRandom(8);
			posX = x - posAdd[temp][0];
			posY = y - posAdd[temp][1];
			while (collided1(posX, posY, map.mData0) > 0) {
				temp = MainCanvas.getRandom(8);
				posX = x - posAdd[temp][0];
				posY = y - posAdd[temp][1];
			}
		} else {
			AutoMove(posX, posY, map);
		}
	}
/**
 * Returns the map cell next to the monster in its facing direction; callers treat a value above
 * zero as blocked.
 */
public int collided(int[][] mapData) {
		
		int row = 0;
		int col = 0;
		row = monY / 16;
		col = monX / 16;
		switch (monDir) {
		case Mon.DIR_U:
			row--;
			break;
		case Mon.DIR_D:
			row++;
			break;
		case Mon.DIR_L:
			col--;
			break;
		case Mon.DIR_R:
			col++;
			break;
		}
		return mapData[row][col];
	}
	
	public int collided1(int x, int y, int[][] mapData) {
		
		int row = 0;
		int col = 0;
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		// Clamps the pixel point into the map before lookup, e.g. x of -5 becomes 0 and, on a
		// 20-column map, 400 becomes 319.
		if (x > mapData[0].length * 16 - 1)
			x = mapData[0].length * 16 - 1;
		if (y > mapData.length * 16 - 1)
			y = mapData.length * 16 - 1;
		row = y / 16;
		col = x / 16;
		return mapData[row][col];
	}
	
	
	
}
