/*
 * Enemy that, once the hero is within NEAR_DISTANCE on both axes, chases it each update, picking
 * one of eight directions from the ratio of the x and y gaps. It shares state with the world's
 * hero: passing the fire test marks this unit attacking and counts a kill, while touching the hero
 * puts it into holdState and ends this unit.
 */
package game;

import Tcommon.Animation;
import Tcommon.Point;
import Tcommon.SpriteFrame;

import javax.microedition.lcdui.Image;

public class ChaserUnit extends Unit {

	/**
	 * Set on the first near approach; after that the chase goes on at any distance.
	 */
	public boolean hasTarget = false;
	public ChaserUnit(MainDisplay wrld) {
		super();
		facing = 0;		
		world = wrld;	
		hasTarget = false;
		finished = false;
		attacking = false;
	}

	public void loadFrames(Image tiles[]) {
		for (int i = 0; i < 5; i++) {
			frames[i] = new Animation(0);
		}
		
		// base movements
		frames[0].addFrame(SpriteFrame.createRegion(tiles[0], 0, 0, 30, 30));
		frames[0].addFrame(SpriteFrame.createRegion(tiles[0], 30, 0, 30, 30));
		frames[1].addFrame(SpriteFrame.createRegion(tiles[1], 0, 0, 30, 30));
		frames[1].addFrame(SpriteFrame.createRegion(tiles[1], 30, 0, 30, 30));
		frames[2].addFrame(SpriteFrame.createRegion(tiles[2], 0, 0, 31, 39));
		frames[2].addFrame(SpriteFrame.createRegion(tiles[2], 31, 0, 31, 39));

	}

	public void update() {
		if(attacking || finished)
			return;
		if(world.hero.attacking) {
			frames[facing%2].nextFrame();
			return;
		}
		int scaX, scaY;
		
		scaX = world.hero.position.x - position.x;
		scaY = world.hero.position.y - position.y;
		int delX = Math.abs(scaX);
		int delY = Math.abs(scaY);
		
		if(!hasTarget && !(delX < MainDisplay.NEAR_DISTANCE && delY < MainDisplay.NEAR_DISTANCE)) 
			return;
	moveDir = 1;
	int dir;
		
	// Fallback for both gaps 0, where none of the quadrant branches below match; it yields 2.
	if(delX*2 < delY) dir = 0;
	else if(delX < delY*2) dir = 1;
	else  dir = 2;
	
	// pick the direction octant pointing from this unit towards the hero
	if(scaX <= 0 && scaY > 0) {
		// A gap under half the other picks the straight axis, else diagonal: delX 10, delY 30
		// gives 20<30, vertical; delX 20, delY 30 gives diagonal.
		if(delX*2 < delY) dir = 0;
		else if(delX < delY*2) dir = 1;
		else  dir = 2;
	} else if(scaX < 0 && scaY <= 0) {
		if(delX*2 < delY) dir = 4;
		else if(delX < delY*2) dir = 3;
		else  dir = 2;
	} else if(scaX >= 0 && scaY < 0) {
		if(delX*2 < delY) dir = 4;
		else if(delX < delY*2) dir = 5;
		else  dir = 6;
	} else if(scaX > 0 && scaY >= 0) {
		if(delX*2 < delY) dir = 0;
		else if(delX < delY*2) dir = 7;
		else  dir = 6;
	}
	
	if(dir >7) dir -= 8;
	
		// Subtracting DIRECTIONS[facing] below equals adding DIRECTIONS[dir], so each step moves
		// toward the hero.
		facing = (dir + 4)% 8;
		
		// if the hero is firing towards this unit, it gets hit
		if((world.hero.state == fireState || world.hero.state == turnState) && 
		(delX < MainDisplay.SHOT_RANGE && delY < MainDisplay.SHOT_RANGE) && 
		(Math.abs(world.hero.facing-dir) <=1 || Math.abs(world.hero.facing-dir) >=7)) {		
 			// The facing gap may be 0, 1 or 7, so hero facing 7 with dir 0 still matches.
 			System.out.println("hero firing..."+world.hero.facing+","+dir);
			state = 2;
			attacking = true;
			finished = false;
			
			world.killCount ++;			
		}	
		
		// if the hero is in my vicinity, attack him
		if(delX < 8 && delY < 8) {
			// No return follows the hit test, so both tests can pass in one tick; holdTicks 0
			// starts the hero's hold countdown in Unit.update.
			finished = true;
			world.hero.state = holdState;
			world.hero.attacking = true;
			world.hero.holdTicks=0;
			world.hero.moveDir = 0;
			world.hero.turnDir = 0;
			world.soundPlayer.playAlert();
			return;
		} 
		
	int x = position.x - (moveDir * DIRECTIONS[facing][0] * speed);
	int y = position.y - (moveDir * DIRECTIONS[facing][1] * speed);
	
	// enemies hits check....
	Point end = new Point();
	end.setPosition(x, y);
	if(!world.hitsStore(end))	
		position.setPosition(x,y);
	
		hasTarget = true;
		
		// update frames and transformations
		frames[facing%2].nextFrame();
		frames[facing%2].setTransform(ANGLES[facing]);
	}

	public void onAttackEnd() {		
	}
}
