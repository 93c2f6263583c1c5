/*
 * A plain record of one object's position, size, angle, frame, layer, flags, team, level and two
 * cell values, which copyFrom can overwrite from another instance.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class Snapshot 
{
	int id;	// 4B
	
	float x, y;	// 8B
	int frame;
	
	float damage, speedY;	// 8B
	float width, height;	// 8B
	float angle;
	
	int layer;	
	boolean flipped;
	boolean visible;	
	boolean active;
	
	float offsetY;	// 4B	
	float alpha;
	float scale;
	float offsetX;
	int state;
	boolean dead;
	int team;
	int level;
	boolean locked;
	
	/**
	 * Always two slots, both copied by copyFrom.
	 */
	int [] cells = new int [2];	// 8B
	
	
	/**
	 * Copies every field of src into this instance; cells is copied element by element, so the two
	 * objects keep separate arrays.
	 */
	public void copyFrom (Snapshot src)
	{		
		this.id = src.id;
		this.x = src.x;
		this.y = src.y;
		this.frame = src.frame;
				
		this.damage = src.damage;
		this.speedY = src.speedY;
		this.width = src.width;
		this.height= src.height;
		this.angle = src.angle;
		
		this.layer = src.layer;
		this.flipped = src.flipped;
		this.visible = src.visible;
		this.active = src.active;
		
		this.offsetY = src.offsetY;
		this.cells[0] = src.cells[0];
		this.cells[1] = src.cells[1];
		
		this.alpha = src.alpha;
		this.scale = src.scale;
		this.offsetX = src.offsetX;	
		this.state = src.state;
		this.dead = src.dead;
		this.level = src.level;
		this.locked = src.locked;
		this.team = src.team;

	}
}
