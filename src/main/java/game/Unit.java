/*
 * Moving unit with eight facings, steered for the hero by key presses and ticks, and drawn from
 * per-state sprite strips. handleKey and releaseKey only set moveDir, turnDir and state; update
 * then turns, steps and limits the position against the area box and the world's open edge gaps,
 * and plays the fire and hold animations. reset must run before update to set position and speed,
 * and loadFrames before render. The world object supplies the hit checks, sounds, entry position
 * and lives count.
 */
package game;

import Tcommon.Animation;
import Tcommon.Point;
import Tcommon.SpriteFrame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Unit {
	public Point position;
	public MainDisplay world;
	public int facing;
	public boolean finished;	
	public boolean visible;
	public byte speed;
	
	protected final short turnDelayLimit = 1;
	protected final short holdLimit = 15;
	
	/**
	 * Unit step for each facing, going round in eight steps; indexes d and d+4 are opposite, for
	 * example 0 is (0,+1) and 4 is (0,-1).
	 */
	public static final short DIRECTIONS[][] = {
	    {0, +1}, {-1, +1},{-1, 0}, {-1, -1},
	    {0, -1}, {+1, -1},{+1, 0}, {+1, +1} };
	/**
	 * Transform for frames[facing%2]: even facings use the straight strip frames[0], odd ones the
	 * diagonal strip frames[1].
	 */
	public static final short[] ANGLES = {
			0, 270, 270, 180, 180, 90, 90, 0 };
	
	public int state;
	
	public Animation frames[];
	/**
	 * Added to position when drawing idle or moving units; hitOffsets are subtracted instead for
	 * the state animations and for an attacking enemy.
	 */
	public static final byte[][] spriteOffsets = { 
		{ 0, 0 },{ 0, 9 },{ 0, 6 },{ 0, 6 },{ -1, 6 },{ -9, 6 },{ -8, 6 },{ 2, -1 }
	};
	public static final byte[][] hitOffsets = { 
		{-2, 20 }, { 0, 6 },{ -1, -10 },{ 0, -8 },{ 15, -9 },{ 29, -6 },{ 28, 10 },{ 10, 23 }
	};
	
	public static final short minX = 6 ;
	public static final short minY = 6 ;
	/**
	 * 145 and 177 are the last x and y a step may reach inside the box; going past them needs an
	 * open edge gap.
	 */
	public static final short rightLimit = 176 - 31 ;	
	public static final short bottomLimit = 208 - 31 ;		
	
	public static final  byte hitSpreadX = -3;
	public static final byte hitSpreadY  = -3;
	
	public static final short maxAnimDelay = 25;

	/**
	 * States 2 to 4 also index frames; states 0 and 1 draw frames[facing%2] instead.
	 */
	public static final short idleState = 0,moveState = 1,fireState = 2,turnState = 3,
	holdState = 4;

	/**
	 * While true, key presses and releases are ignored; ChaserUnit sets it on the hero at contact.
	 */
	public boolean attacking;
	public boolean isEnemy = false;
	public int holdTicks;
	public int turnDir;
	public int turnDelay;
	public int moveDir;
	public int shots;
	public int clips;
	
	public static final short maxSteps = 6;

	/**
	 * world is left unset here; ChaserUnit assigns it after calling this.
	 */
	public Unit() {
		this.facing = 0;		
		position = new Point();
		frames = new Animation[6];
		finished = false;
	}

	public Unit(MainDisplay wrld) {
		position = new Point();
		frames = new Animation[6];
		finished = false;
		this.facing = 0;
		world = wrld;
	}

	public void loadFrames(Image tiles[]) {
		for (int i = 0; i < 5; i++) {
			frames[i] = new Animation(0);
		}
		
		frames[0].addFrame(SpriteFrame.createRegion(tiles[0], 0, 0, 23, 30));
		frames[0].addFrame(SpriteFrame.createRegion(tiles[0], 23, 0, 23, 30));
		frames[1].addFrame(SpriteFrame.createRegion(tiles[1], 0, 0, 23, 30));
		frames[1].addFrame(SpriteFrame.createRegion(tiles[1], 23, 0, 23, 30));
		// Strips 2 and 3 get four frames each, since update ends a shot when index 3 is reached.
		frames[2].addFrame(SpriteFrame.createRegion(tiles[2], 0, 0, 36, 49));
		frames[2].addFrame(SpriteFrame.createRegion(tiles[2], 36, 0, 36, 49));
		frames[2].addFrame(SpriteFrame.createRegion(tiles[2], 72, 0, 36,49));
		frames[2].addFrame(SpriteFrame.createRegion(tiles[2], 108, 0, 36,49));
		frames[2].setFrameIndex(0);
		frames[3].addFrame(SpriteFrame.createRegion(tiles[3], 0, 0, 37, 53));
		frames[3].addFrame(SpriteFrame.createRegion(tiles[3], 37, 0, 37, 53));
		frames[3].addFrame(SpriteFrame.createRegion(tiles[3], 74, 0, 37,53));
		frames[3].addFrame(SpriteFrame.createRegion(tiles[3], 111, 0, 37,53));
		frames[3].setFrameIndex(0);
		frames[4].addFrame(SpriteFrame.createRegion(tiles[4], 0, 0, 48, 53));
		frames[4].addFrame(SpriteFrame.createRegion(tiles[4], 48, 0, 48, 53));
		frames[4].addFrame(SpriteFrame.createRegion(tiles[4], 96, 0, 48, 53));
		
	}

	void onReset() {		
	}
	public void reset(int x, int y,boolean enemy) {
		position.setPosition(x, y);
		turnDir = moveDir = 0 ;
		state = idleState; 
		turnDelay = 0;
		if(enemy)
			this.speed = 3;
		else
			this.speed = 4;
		
		attacking =false;
		this.isEnemy = enemy;
		finished = false;
	}
	
	public void onDeath() {
		
	}

	public void render(Graphics g) {
		// A finished enemy is not drawn.
		if(finished && isEnemy )
			return;
		if(isEnemy && attacking) {
			Point effP = new Point();
			effP.setPosition(position.x - hitOffsets[facing][0],
					position.y - hitOffsets[facing][1]);
			frames[state].draw(g, effP);			
		} else if(state < fireState) { 
			Point effP = new Point();
			effP.setPosition(position.x + spriteOffsets[facing][0],
					position.y + spriteOffsets[facing][1]);
			// Odd facings on frame 1 shift 3 pixels: facings 1 and 5 move up in y, facings 3 and 7
			// move left in x.
			if(facing%2 ==1 && frames[facing%2].getFrameIndex() == 1) {
				if(facing !=1 && facing !=5)	
					effP.x =effP.x-3;
				else
					effP.y =effP.y-3;
			}
			frames[facing%2].draw(g, effP);
		} else {		
			Point effP = new Point();
			effP.setPosition(position.x - hitOffsets[facing][0],
					position.y - hitOffsets[facing][1]);
			frames[state].draw(g, effP);
		}
	}

	public void handleKey(int keyCode) {
		if (attacking) return;
		switch (keyCode) {
		// UP sets moveDir -1, so update steps against DIRECTIONS[facing], and DOWN steps along it;
		// direction keys act only in state 0 or 1.
		case Canvas.UP:
			if(state <fireState) {
				moveDir = -1;
			}
			break;
		case Canvas.DOWN:
			if(state <fireState) {
				moveDir = 1;
			}
			break;
		case Canvas.LEFT:
			if(state <fireState) {
				moveDir = 0;
				turnDir =-1;
			}
			break;
		case Canvas.RIGHT:
			if(state <fireState) {
				moveDir = 0;
				turnDir = 1;
			}
			break;
		case Canvas.FIRE:
			shots--;
			// FIRE shoots only while shots are left. Each shot uses one, and shots never
			// stay below 0.
			if(shots <0) {
				shots=0;
				return;
			}
			world.soundPlayer.playShot();
			// An odd facing picks turnState and an even one fireState; FIRE while already firing
			// spends a shot and drops state by 2 (2 to 0, 3 to 1).
			if(state < fireState) {
				if(facing %2 ==1)
					state = turnState;
				else
					state = fireState;
				frames[state].setTransform(ANGLES[facing]);
				frames[state].setFrameIndex(0);				
				moveDir = 0;
			} else state-=2;
			break;
		}
	}

	public void releaseKey(int keyCode) {
		if (attacking) return;
		switch (keyCode) {
		// Each release clears only the value its own key set, so releasing UP while DOWN is active
		// leaves moveDir at 1.
		case Canvas.UP:
			if(moveDir ==-1)
				moveDir = 0;
			break;
		case Canvas.DOWN:			
			if(moveDir ==1)
				moveDir = 0;
			break;
		case Canvas.LEFT:
			if(turnDir == -1)
				turnDir = 0;
			break;
		case Canvas.RIGHT:
			if(turnDir == 1)
				turnDir = 0;
			break;
		case Canvas.FIRE:
			if(state < fireState) {
				moveDir = 0;
			}
		}
	}

	
	public void onMoved(int x,int y) {
		
	}

	public void update() {
		 try {
		
		if (state == holdState) {
			frames[state].nextFrame();
			// holdTicks 0 to 14 return here, so the 16th call in holdState respawns the unit at
			// the round's entry position.
			if(holdTicks++ < holdLimit) return;
			// Respawns as the hero, since enemy is false.
			reset(world.entryPosition.x, world.entryPosition.y,false);
			// reset has just cleared attacking and set idleState, so key input works again;
			// enemies are then placed anew and one life is taken.
			world.placeEnemies();
			world.lives--;
			return;
		}
		if (moveDir == 0) {
			if (turnDir != 0) {
				// With turnDelayLimit 1, facing changes every second tick while the key is held.
				if (turnDelay++ < turnDelayLimit) return;
				turnDelay = 0;
				// Adding 8 keeps the sum positive: facing 0 turning -1 gives (-1+0+8)%8 = 7.
				facing = (turnDir + facing +8) % 8;
				frames[facing%2].setTransform(ANGLES[facing]);
			}
		} else {
			// Proposed step of speed pixels per axis; speed 4, facing 1, moveDir 1 adds (-4,+4).
			int x = position.x + (moveDir * DIRECTIONS[facing][0] * speed);
			int y = position.y + (moveDir * DIRECTIONS[facing][1] * speed);
			
			// check the hits
			Point end = new Point();
			end.setPosition(x, y);
			if(!world.hitsAnything(end)) {
				// a single hit requires checking....
				if(x < minX && world.edgeTypes[3]!=0 && world.heroEdge !=minX) {
					// edgeTypes[n] is a 1-based index into GAP_STARTS[n], with 0 for a closed
					// edge (0 top, 1 right, 2 bottom, 3 left). The step is taken only if the
					// coordinate along the edge, plus 12, lands 0 to 49 past the range start: a
					// start of 80 with y=100 gives diff 32. Only the first out-of-range test is
					// tried, so passing minX wins over the y tests.
					int diff = (12+y) - MainDisplay.GAP_STARTS[3][world.edgeTypes[3]-1];
	System.out.println("going to left hole"+diff);	
	if(diff <50 && diff>=0 && x > -12 && x <176-12  && y > -12 && y <208-12 ) {										
		position.setPosition(x, y);	
	}
				}
				else if(x > rightLimit && world.edgeTypes[1]!=0 
						&& world.heroEdge !=rightLimit) {
					int diff = (12+y) - MainDisplay.GAP_STARTS[1][world.edgeTypes[1]-1];
	System.out.println("going to right hole"+diff+","+MainDisplay.GAP_STARTS[1][world.edgeTypes[1]-1]);	
	if(diff <50 && diff>=0 && x > -12 && x <176-12  && y > -12 && y <208-12 ) {										
		position.setPosition(x, y);	
	}
				}
				else if(y < minY && world.edgeTypes[0]!=0 && world.heroEdge !=minY) {
					int diff = (12+x) - MainDisplay.GAP_STARTS[0][world.edgeTypes[0]-1];
	System.out.println("going to top hole"+diff);	
	if(diff <50 && diff>=0 && x > -12 && x <176-12  && y > -12 && y <208-12 ) {										
		position.setPosition(x, y);	
	}
				}
				else if(y > bottomLimit && world.edgeTypes[2] !=0 
						 && world.heroEdge !=bottomLimit) {
					int diff = (12+x) - MainDisplay.GAP_STARTS[2][world.edgeTypes[2]-1];
	System.out.println("going to down hole"+diff);	
	if(diff <50 && diff>=0 && x > -12 && x <176-12  && y > -12 && y <208-12 ) {										
		position.setPosition(x, y);
	}
				}									
				else if (x >=minX && x <=rightLimit && y >= minY && y <=bottomLimit
						&& x > -12 && x <176-12  && y > -12 && y <208-12) {
					// Reached when no gap test was taken; a step past a limit on a closed edge
					// fails this box test, so the unit stays put.
					position.setPosition(x, y);				
				}
			}
			
			// bullet hits?
			if(world.checkBulletHit(end)) clips++;
				
			// The bullet check above uses the proposed point even when the step was refused, and
			// the walk animation advances either way.
			frames[facing%2].nextFrame();
			frames[facing%2].setTransform(ANGLES[facing]);
		}
		
		if(state == fireState || state == turnState) {
			frames[state].nextFrame();
			// Index 3 is the last of the four frames in strips 2 and 3, so the shot plays once and
			// state falls back to 0 or 1.
			if(frames[state].getFrameIndex() ==3) {
				state-=2;
			}
		}
		 }catch(Exception e ) {System.out.println(e.toString()+"chero.tick");};
	}
}
