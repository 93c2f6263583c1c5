/*
 * Holds per-sprite animation state: type and sub ids, state counters, frame, scale, speed, timing
 * and two indices. The constructor zeroes the counters, while the ids and index start at -1.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class SpriteState {
	int typeId = -1;
	int subId = -1;
	int state;
	int subState;
	int frame;
	float scaleX = 0;
	float scaleY = 0;
	int index = -1;
	int[] indices = new int[2];
	int timer;
	float speedX;
	float speedY;
	float elapsed;
	float duration;
	boolean hidden = false;
	boolean done;

	public SpriteState() {
		indices[0] = indices[1] = 0;
		state = 0;
		subState = 0;
		frame = 0;
		timer = 0;
		done = false;
		speedX = 0;
		speedY = 0;
		elapsed = 0;
		duration = 0;
	}

	/**
	 * Copies every field. The indices are copied element by element into this object's own array,
	 * so the two objects never share that array.
	 */
	public void copyFrom(SpriteState other) {
		this.typeId = other.typeId;
		this.subId = other.subId;
		this.scaleX = other.scaleX;
		this.scaleY = other.scaleY;
		this.index = other.index;
		this.hidden = other.hidden;
		this.frame = other.frame;
		this.indices[0] = other.indices[0];
		this.indices[1] = other.indices[1];
		this.state = other.state;
		this.subState = other.subState;
		this.timer = other.timer;
		this.done = other.done;
		this.speedX = other.speedX;
		this.speedY = other.speedY;
		this.elapsed = other.elapsed;
		this.duration = other.duration;
	}
}
