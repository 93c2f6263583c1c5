/*
 * Runs a fixed pool of battle units for both sides: towers, archers and leaders, each an
 * AnimationState whose integer frameCount is the kind (0 from spawnUnit, 1 from spawnArcher, 2
 * from spawnLeader) and frameIndex the side. The spawn methods fill the next slot. Each frame,
 * updateAll runs updateUnit and then drawUnit on every live slot, so shot timers, glow and firing
 * come before drawing. Projectiles reach units through checkProjectileHit, which calls
 * addHitEffect and applyDamage, and applyDamage calls killUnit when health reaches zero. Health,
 * shot timing and attack are kept twice: plain, and encoded by the ValueCodec through saveState
 * and restoreState.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import javax.microedition.khronos.opengles.GL10;

public class UnitManager {
	GameTables spriteData;
	/**
	 * Twenty slots created once by the constructor; slots below unitCount are live, each spawn
	 * method writes slot unitCount and then increments it, and nothing here ever releases a slot.
	 */
	AnimationState[] units;
	SpriteRenderer renderer;
	BattleScene2 game;
	GameCounters stage;
	/**
	 * The ValueCodec serves both as the random source (randomInt) and as the encoder for mirrored
	 * values and the per-pixel mask lookup (getBit).
	 */
	ValueCodec random;
	int unitCount;
	int baseX;
	/**
	 * Screen baseline of 290; unit startY values are small negative offsets (-10, -5, -2) added to
	 * it when drawing.
	 */
	int baseY;
	/**
	 * Viewport width, used to cull hit effects and to set the camera target when the right tower
	 * falls.
	 */
	int screenWidth;
	int pendingCount;

	public UnitManager(BattleScene2 battle) {
		lastSide = -1;
		focusTimer = 0;
		lastHealth = new float[2];
		// Row 0 is for kind 0 and row 1 for kind 1: the {x, y} offset of the weapon or glow point
		// from the sprite's top-left. Left units measure the x from the right edge instead, so the
		// two sides mirror.
		unitOffsets =  new float[][] { 
				new float[] { 115f , 85f }, 
				new float[] { 38f , 30f }};
		this.game = battle;
		this.renderer = this.game.renderer;
		this.random = this.game.touchHelper;
		this.stage = this.game.player;
		this.spriteData = this.game.gameData;
		this.screenWidth = this.game.viewportWidth;
		this.baseX = this.game.viewportHeight;
		this.baseY = 290;
		this.units = new AnimationState[20];

		for (int i = 0; i < this.units.length; ++i) {
			this.units[i] = new AnimationState();
		}
	}

	/**
	 * transformMatrix rows hold {x, y, effect quad, frames left} and pivotY is their count. Rows
	 * above paramInt shift down one place; for example, removing row 0 of 3 moves rows 1 and 2 to
	 * 0 and 1 and leaves pivotY at 2.
	 */
	private void removeHitRect(AnimationState paramTower, int paramInt) {
		// removes a hit effect when it fades out
		for(int i=paramInt; i < paramTower.pivotY-1; i++){
			for(int j=0; j < paramTower.transformMatrix[0].length; j++){
				paramTower.transformMatrix[i][j] = paramTower.transformMatrix[i+1][j];
			}
		}
		paramTower.pivotY--;
	}

	/**
	 * finished starts the death animation, layer is its frame counter, and looping marks the unit
	 * dead, which excludes it from update, targeting and hit tests. Because applyDamage skips
	 * finished or looping units, this runs once per unit.
	 */
	private void killUnit(AnimationState unit) {
		unit.finished = true;
		unit.layer = 0;
		unit.looping = true;

		// A kind-0 unit ends the battle; the camera target is 0 for a left loss and the rightmost
		// scroll (stageWidth - screenWidth) for a right loss.
		if(unit.frameIndex == 0 && unit.frameCount == 0){
			this.game.battleEnded = true;
			this.game.targetCameraX = 0;
		}
		else if(unit.frameIndex == 1 && unit.frameCount == 0){
			this.game.battleEnded = true;
			this.game.targetCameraX = this.game.stageWidth-screenWidth;
		}

		// Killing a right-side archer adds half of the stat in column 17 to both maxCredits and
		// goldEarned. The encoded score is then rewritten from the new credits.
		if(unit.frameIndex == 1 && unit.frameCount == 1){
			this.game.bonusShown = true;
			this.game.rewardX = unit.startX;
			this.game.rewardY = unit.startY;
			this.stage.maxCredits += (int)spriteData.stageStats[stage.comboCount][17]/2;
			this.game.activity.displayGold = random.obfuscateInt(this.stage.maxCredits);

			this.game.goldEarned += (int)spriteData.stageStats[stage.comboCount][17]/2;

			// The alert runs 180 frames; the enemy alert flag is raised only when the ally alert
			// is not already active.
			this.game.enemyAlertDuration = 180;
			this.game.enemyAlertFrames = 180;

			if(!game.allyAlertActive){
				this.game.enemyAlertActive = true;
			}
		}
	}

	/**
	 * Fill width is the fill quad's width scaled by health over max health; for example, a 40 px
	 * fill at 30 of 60 health draws 20 px. The frame sits 2 px above the sprite top, with the fill
	 * inset 1 px.
	 */
	private void drawHealthBar(AnimationState paramKnight) {
		float f1;
		float f2;
		float f4;

		if(paramKnight.frameCount == 0){
			// Kind 0 doubles the frame and adds 2 px to the full fill width, and the frame is
			// shifted by its full width instead of half.
			float statWidth2 = (this.game.uiTexture.quads[75].width * 2 + 2) * paramKnight.startPos[0];
			f1 = ( statWidth2 / paramKnight.startPos[1]);
			float f5 = paramKnight.startX - this.game.uiTexture.quads[28].width ;
			f4 = this.game.cameraX;
			float f6 = f5 - f4;
			float f7 = this.baseY + paramKnight.startY - this.game.towerTexture.quads[paramKnight.pivotX].height;
			f2 = (f7 - 20f);
			this.renderer.drawFrameSized(this.game.uiTexture, 28, f6, f2+18, this.game.uiTexture.quads[28].width * 2, this.game.uiTexture.quads[28].height);
			this.renderer.drawFrameSized(this.game.uiTexture, 75, f6+1, f2+19, f1, this.game.uiTexture.quads[75].height);
		}
		else{
			float statWidth2 = (this.game.uiTexture.quads[75].width) * paramKnight.startPos[0];
			f1 = ( statWidth2 / paramKnight.startPos[1]);
			float f5 = paramKnight.startX - this.game.uiTexture.quads[28].width / 2;
			f4 = this.game.cameraX;
			float f6 = f5 - f4;
			float f7 = this.baseY + paramKnight.startY - this.game.towerTexture.quads[paramKnight.pivotX].height;
			f2 = (f7 - 20f);
			this.renderer.drawFrame(this.game.uiTexture, 28, f6, f2 + 18);
			this.renderer.drawFrameSized(this.game.uiTexture, 75, f6+1, f2 + 19, f1, this.game.uiTexture.quads[75].height);
		}	
	}

	/**
	 * Drawing order is: the rubble quad for dead units, then either the death animation or the
	 * live sprite with its glow, then the dead overlay, the archer health bar and the additive hit
	 * effects, so later layers sit on top.
	 */
	private void drawUnit(AnimationState unit) {
		float f1;
		float f2;

		// looping stays true after death, so the rubble quad is drawn every frame from the kill
		// onward.
		if (unit.looping) {
			f1 = unit.startX - this.game.cameraX - this.game.towerTexture.quads[5].width / 2;
			f2 = this.baseY + unit.startY - this.game.towerTexture.quads[5].height;
			renderer.drawFrame(this.game.towerTexture, 5, f1 + 6.0F, f2 + 26.0F);
		}
		if (unit.finished) {
			if(unit.frameCount == 0){
				f1 = unit.startX - this.game.cameraX - this.game.towerTexture.quads[unit.pivotX].width / 2;
				f2 = this.baseY + unit.startY - this.game.towerTexture.quads[unit.pivotX].height;
				// The tower sprite is drawn for the first 80 death frames only; after that the
				// overlay below replaces it.
				if(unit.layer < 80)
					renderer.drawFrame(this.game.towerTexture, unit.pivotX, f1, f2);
				if (unit.frameIndex == 0) {
					renderer.drawAnimation(this.game.towerNormalAnim, f1 + 182f, f2 + 78f, unit.layer);
				} else {
					renderer.drawAnimationMirrored(this.game.towerNormalAnim, f1 + 120f, f2 + 78f, unit.layer);
				}
				// finished clears once the animation's frames run out, but looping stays set, so
				// the unit stays out of play.
				if (++unit.layer >= this.game.towerNormalAnim.setCount) {
					unit.finished = false;
				}
				// At death frame 40 the result banner starts, with phase set to the fallen unit's
				// side; when the right side falls and a hero exists, that hero talks for 180
				// frames.
				if(unit.layer == 40){
					this.game.resultState.active = true;
					this.game.resultState.phase = unit.frameIndex ;
					this.game.resultState.frame = 0 ;
					if(this.game.board.heroIndex > -1){
						if(unit.frameIndex == 1){
							this.game.board.units[0][this.game.board.heroIndex].talking = true;
							this.game.board.units[0][this.game.board.heroIndex].talkFrames = 180;
						}
					}

				}
			}
			else if(unit.frameCount == 1){
				// The size comes from quad pivotX + 1, wrapped to 1 past 2: a left archer (1) uses
				// quad 2 and a right archer (2) uses quad 1.
				int i2 = unit.pivotX + 1;
				if (i2 > 2) {
					i2 = 1;
				}
				f1 = unit.startX - this.game.cameraX - this.game.towerTexture.quads[i2].width / 2;
				f2 = this.baseY + unit.startY - this.game.towerTexture.quads[i2].height;
				renderer.drawAnimation(this.game.towerSideAnim, f1 + 54f, f2 + 45f, unit.layer);
				if (++unit.layer >= this.game.towerSideAnim.setCount) {
					unit.finished = false;
				}
			}
		} else {

			if (!(unit.looping)) {
				// Under-glow brightness is repeatCount * 0.05, so the maximum of 20 gives 1.0; it
				// is white for the left side and red for the right. Additive blending is switched
				// on and then restored.
				if(!(unit.frameCount > 1) && unit.repeatCount > 0){ //draw fire anim
					float f6 = unit.startX - this.game.cameraX;
					float f7 = this.baseY + unit.startY - 10f;
					float alpha3 = unit.repeatCount * 0.05f;
					this.renderer.gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
					if(unit.frameIndex == 0)this.renderer.gl10.glColor4f(alpha3, alpha3, alpha3, alpha3);
					else this.renderer.gl10.glColor4f(alpha3, 0f, 0f, alpha3);
					// The scale makes the drawn width 2 * frameTime, which is 560 px for the
					// spawned 280, centred on startX, with the height left unscaled.
					float scale2 = (unit.frameTime * 2) / this.game.effectTexture.quads[4].width;
					float f8 = f6 - this.game.effectTexture.quads[4].width / 2 * scale2;
					float f9 = f7 - this.game.effectTexture.quads[4].height / 2;
					this.renderer.drawFrameSized(this.game.effectTexture, 4, f8, f9, (this.game.effectTexture.quads[4].width * scale2), this.game.effectTexture.quads[4].height);
					this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
					this.renderer.gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);	
				}
				f1 = unit.startX - this.game.cameraX - this.game.towerTexture.quads[unit.pivotX].width / 2;
				f2 = this.baseY + unit.startY - this.game.towerTexture.quads[unit.pivotX].height;
				this.renderer.drawFrame(this.game.towerTexture, unit.pivotX, f1, f2);
				switch (unit.frameCount) {
				default:
					break;
				case 0: {
					float x = 0;
					float y =  0;
					float scale2 = 0;

					if (unit.frameIndex == 0){ 						// Left knight
						x = f1 + this.game.towerTexture.quads[unit.pivotX].width - unitOffsets[unit.frameCount][0];
					}
					else{
						x = f1 + unitOffsets[unit.frameCount][0];
					}
					y = f2 + unitOffsets[unit.frameCount][1];

					// endPos[0] >= 0 means a shot is charging. The flash scale is 0.2 plus
					// progress; for example, timer 30 of 60 gives 0.7.
					if(unit.endPos[0] >= 0){
						scale2 = unit.endPos[0] / unit.endPos[1];
						scale2 = 0.2f + scale2;
						float f8 = x - (this.game.effectTexture.quads[2].width / 2 * scale2);
						float f9 = y - (this.game.effectTexture.quads[2].height / 2 * scale2);
						this.renderer.drawFrameSized(this.game.effectTexture, 2, f8, f9, (this.game.effectTexture.quads[2].width * scale2), (this.game.effectTexture.quads[2].height * scale2));
					}

					// When idle the emblem scale is 0.6 plus the pulse. When charging it dims to 1
					// - 0.8 * progress and grows by 0.9 * progress; at half progress that is dimm
					// 0.6 and scale 0.6 + pulse + 0.45. It rotates by alpha about its centre.
					if(unit.endPos[0] < 0){
						scale2 =  unit.tempVector[1] + 0.6f;
					}
					else{
						float dimm = 1f - (0.8f * unit.endPos[0] / unit.endPos[1]);
						this.renderer.gl10.glColor4f(dimm, dimm, dimm, dimm);
						scale2 =  0.6f +  unit.tempVector[1] + (0.9f * unit.endPos[0] / unit.endPos[1]);
					}
					this.renderer.gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);

					float width = (this.game.effectTexture.quads[1].width)* (scale2) ;
					float height = (this.game.effectTexture.quads[1].height)* (scale2);
					this.renderer.drawFrameRotatedOffset(this.game.effectTexture, 1, x - (this.game.effectTexture.quads[1].width / 2) * (scale2), y - (this.game.effectTexture.quads[1].height / 2) * (scale2),
							(this.game.effectTexture.quads[1].width / 2) * (scale2),  (this.game.effectTexture.quads[1].height / 2) * (scale2), width, height, unit.alpha);
					this.renderer.gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
					// The colour is reset only on the branch that changed it.
					if(unit.endPos[0] >= 0){
						this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
					}
					break;
				}
				case 1:
					// Archers show their flash only while a shot is charging.
					if(unit.endPos[0] >= 0){
						float scale2 = 0;
						float x = 0;
						float y = 0;

						if(unit.frameIndex == 0){
							x = f1 + this.game.towerTexture.quads[unit.pivotX].width - unitOffsets[unit.frameCount][0];
							y = f2 + unitOffsets[unit.frameCount][1];
						}
						else{
							x = f1 + unitOffsets[unit.frameCount][0];
							y = f2 + unitOffsets[unit.frameCount][1];
						}			
						float dimm = (0.9f * unit.endPos[0] / unit.endPos[1]);
						this.renderer.gl10.glColor4f(dimm, dimm, dimm, dimm);
						// In the last 20 frames before firing the flash holds at scale 1 and
						// jitters in y by (remaining % 4) / 2 * 1.5; for example, 7 remaining
						// gives 2.25 px.
						if(unit.endPos[0]+20 > unit.endPos[1]){
							scale2 = 1f;
							float temp  = unit.endPos[1]-unit.endPos[0];
							y += (temp % 4)/2 * 1.5f;
						}
						else{
							// Before that the flash shrinks from 5 to 1; with an interval of 60
							// and a timer of 20 the scale is 5 - 4 * 20 / 40 = 3.
							scale2 = 5f - (4f * unit.endPos[0] / (unit.endPos[1]-20f)) ;
						}						
						this.renderer.gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
						float f8 = x - (this.game.effectTexture.quads[2].width / 2 * scale2);
						float f9 = y - (this.game.effectTexture.quads[2].height / 2 * scale2);
						this.renderer.drawFrameSized(this.game.effectTexture, 2, f8, f9, (this.game.effectTexture.quads[2].width * scale2), (this.game.effectTexture.quads[2].height * scale2));
						this.renderer.gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
						this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
					}
					break;
				}
			}
		}
		// Only kind-0 sprites use pivotX 0 or 3, and layer passes 80 only during their death
		// animation, so the dead overlay is theirs alone.
		if(unit.pivotX == 0 && unit.layer > 80){ //left dead
			f1 = unit.startX - this.game.cameraX - this.game.towerTexture.quads[8].width / 2;
			f2 = this.baseY + unit.startY - this.game.towerTexture.quads[8].height;
			renderer.drawFrame(this.game.towerTexture, 8, f1-6f, f2 + 26f);	 
		}

		else if(unit.pivotX == 3 && unit.layer > 80){ //right dead
			f1 = unit.startX - this.game.cameraX - this.game.towerTexture.quads[9].width / 2;
			f2 = this.baseY + unit.startY - this.game.towerTexture.quads[9].height;
			renderer.drawFrame(this.game.towerTexture, 9, f1 + 6f, f2 + 26f);
		}

		if (!(unit.finished) && unit.frameCount == 1 && !unit.looping) {				
			drawHealthBar(unit);
		}
		this.renderer.gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
		// Effects are drawn when the unit is within 100 px beyond either screen edge. Their
		// lifetimes freeze while a popup is shown.
		for (int i = 0; i < unit.pivotY; i++) {
			if (unit.startX - this.game.cameraX > -100 && unit.startX - this.game.cameraX < (this.screenWidth+100))
			{
				this.game.board.drawHitEffect((int) unit.transformMatrix[i][2], unit.transformMatrix[i][0], unit.transformMatrix[i][1], unit.transformMatrix[i][3]);
			}
			if (this.game.popupShown) {
				continue;
			}
			unit.transformMatrix[i][3] = unit.transformMatrix[i][3] - 1.0F;
			if (unit.transformMatrix[i][3] <= 0.0F){
				removeHitRect(unit, i);
				// This step back is needed because removeHitRect shifted the next row into slot i,
				// which must be handled in this same pass.
				i--;	
			}
		}
		this.renderer.gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);	
	}

	private void updateUnit(AnimationState unit) {
		// Popups, dead or dying units and leaders (kind 2) are not updated.
		if(this.game.popupShown || unit.looping || unit.finished || unit.frameCount > 1)
		{
		}
		else
		{
			// While idle, tempVector[1] ramps by 0.002 between 0 and 0.15, and tempVector[0] holds
			// the direction; each sweep takes about 75 frames.
			if(unit.endPos[0] < 0){ //glow pulse while idle
				if(unit.tempVector[0] == 0){
					unit.tempVector[1] += 0.002f;
					if(unit.tempVector[1] >= 0.15f)
						unit.tempVector[0] = 1;
				}
				else{
					unit.tempVector[1] -= 0.002f;
					if(unit.tempVector[1] <= 0f)
						unit.tempVector[0] = 0;

				}
			}

			//check lane, either fire a shot when the timer is up, or fade out the shoot effect

			float f3 = 0;
			// Returns a lane index, or a negative value when nothing is in range.
			int lane = this.game.board.findTarget(unit);
			if(lane >= 0){
				unit.endPos[0]++;  // unit.endPos[0] -> timer, unit.endPos[1] -> delay between shots

				if(unit.endPos[0] >= unit.endPos[1]){


					// The shot origin uses world coordinates (no camera) but the same mirrored
					// offsets as drawUnit.
					float f1 = unit.startX - this.game.towerTexture.quads[unit.pivotX].width / 2;
					float f2 = unit.startY - this.game.towerTexture.quads[unit.pivotX].height + unitOffsets[unit.frameCount][1];

					if (unit.frameIndex == 0){ 						// Left knight
						f1 = f1 + (this.game.towerTexture.quads[unit.pivotX].width - unitOffsets[unit.frameCount][0]);
					}
					else{
						f1 = f1 + unitOffsets[unit.frameCount][0];
					}

					// The target comes from the opposite side, (frameIndex + 1) % 2, in the found
					// lane.
					float health = this.game.board.units[(unit.frameIndex+1)%2][lane].timerA;
					float addY = this.game.board.getHitY((unit.frameIndex+1)%2, lane);

					this.game.projectiles.spawnPlayerShot(unit, unit.elapsed, f1, f2, health, addY, lane);

					// Each shot shortens the interval by 1 down to 30, so an interval of 60
					// reaches the floor after 30 shots; values below 30 are raised to 30.
					if(unit.endPos[1] > 30){
						unit.endPos[1] -= 1f;
					}
					else if(unit.endPos[1] < 30){
						unit.endPos[1] = 30;
					}

					// -1 means the next frame's increment restarts the count at 0.
					unit.endPos[0] = -1;
				}

				// Spin speed is 6 * timer / interval degrees per frame, reaching nearly 6 just
				// before a shot.
				f3 =  (6f * unit.endPos[0] / unit.endPos[1]);
				//increase the fire anim amount if it's not maxed
				if(unit.repeatCount < 20) unit.repeatCount++;

			}
			else{
				//decrease the fire anim time to fade out 
				if(unit.endPos[0] >= 0) unit.endPos[0] = unit.endPos[0] / 1.2f;
				f3 = 0.5f;
				if(unit.endPos[0] <= 1){
					unit.endPos[0] = -1;
				}
				else
					f3 =  (6f * unit.endPos[0] / unit.endPos[1]);

				if(unit.repeatCount > 0) unit.repeatCount--;
				unit.endPos[1] = 40f;
			}

			//update rotation
			if (unit.frameIndex == 0){
				unit.alpha = (unit.alpha + f3) % 360;
			}
			else{
				unit.alpha = (unit.alpha - f3);
				if(unit.alpha <= 0f){
					unit.alpha += 360;
				}
			}
		}
	}

	/**
	 * Each unit is updated before it is drawn, so a shot fired this frame is already reflected in
	 * its glow.
	 */
	public void updateAll() {
		for (int i = 0; i < this.unitCount; ++i) {
			updateUnit(this.units[i]);
			drawUnit(this.units[i]);
		}
	}

	/**
	 * Leaders get no health or timer. Kind 2 is skipped by updateUnit, targeting and hit tests,
	 * but drawUnit still draws their sprite, quad 6 or 7.
	 */
	public void spawnLeader(float x, int side) {  // side 0 for left, 1 for right

		this.units[this.unitCount].frameCount = 2;

		this.units[this.unitCount].currentFrame = 0;

		this.units[this.unitCount].startX = x;
		this.units[this.unitCount].startY = -10;
		this.units[this.unitCount].frameIndex = side;

		if(side == 0){
			this.units[this.unitCount].pivotX = 6; 
		}
		else{
			this.units[this.unitCount].pivotX = 7;
		}

		this.units[this.unitCount].finished = false; // used for dying
		this.units[this.unitCount].looping = false;

		this.unitCount += 1;

	}

	public void spawnUnit(float x, int side, int unitModed) {   // side 0 for left, 1 for right

		this.units[this.unitCount].frameCount = 0;

		this.units[this.unitCount].currentFrame = 0;

		this.units[this.unitCount].startX = x;
		this.units[this.unitCount].startY = -5;
		this.units[this.unitCount].frameIndex = side;

		if(side == 0){
			this.units[this.unitCount].pivotX = 0;
			// Stat columns 11 and 12 (attack and health) serve the left side, 13 and 14 the right,
			// from row unitModed. Health starts equal to max health.
			this.units[this.unitCount].elapsed = this.spriteData.stageStats[unitModed][11];
			this.units[this.unitCount].startPos[0] = this.units[this.unitCount].startPos[1] = this.spriteData.stageStats[unitModed][12]; // health
		}
		else{
			this.units[this.unitCount].pivotX = 3;
			this.units[this.unitCount].elapsed = this.spriteData.stageStats[unitModed][13];
			this.units[this.unitCount].startPos[0] = this.units[this.unitCount].startPos[1] = this.spriteData.stageStats[unitModed][14]; // health
		}

		this.units[this.unitCount].paused = false;
		this.units[this.unitCount].finished = false; // used for dying
		this.units[this.unitCount].looping = false;
		this.units[this.unitCount].frameTime = 280f;

		this.units[this.unitCount].endPos[0] = -1;  // timer between shots
		this.units[this.unitCount].endPos[1] = 60; // interval between shots

		// Random start angle and pulse state keep towers from moving in lockstep.
		this.units[this.unitCount].alpha = random.randomInt(360);
		this.units[this.unitCount].tempVector[0] = random.randomInt(2);
		this.units[this.unitCount].tempVector[1] = 0.01f * random.randomInt(15);

		this.units[this.unitCount].repeatCount = 0;

		// The encoded copies are written only after every mirrored field is set.
		this.saveState(this.units[this.unitCount]);
		this.unitCount += 1;

	}

	public void spawnArcher(int layer, float x, int side, int unitModed, int frame) {   // side 0 left, 1 right

		this.units[this.unitCount].frameCount = 1;

		this.units[this.unitCount].currentFrame = layer;

		this.units[this.unitCount].startX = x;
		this.units[this.unitCount].startY = -2;
		this.units[this.unitCount].frameIndex = side;

		// Maps the frame choice 0, 1, 2 to column bases 0, 3, 6; for example, frame 1 reads attack
		// from column 6 and health from column 7.
		switch (frame){
		case 0: frame= 0; break;
		case 1: frame= 3; break;
		case 2: frame= 6; break;
		}

		if(side == 0){
			this.units[this.unitCount].pivotX = 1;

		}
		else{
			this.units[this.unitCount].pivotX = 2;
			this.units[this.unitCount].elapsed = this.spriteData.stageStats[unitModed][frame+3];
			this.units[this.unitCount].startPos[0] = this.units[this.unitCount].startPos[1] = this.spriteData.stageStats[unitModed][frame+4]; // health
		}

		this.units[this.unitCount].paused = false;
		this.units[this.unitCount].finished = false; // used for dying
		this.units[this.unitCount].looping = false;
		this.units[this.unitCount].frameTime = 280f;

		this.units[this.unitCount].endPos[0] = -1;  // timer between shots
		this.units[this.unitCount].endPos[1] = 60; // interval between shots

		this.units[this.unitCount].repeatCount = 0;

		this.unitCount += 1;

	}

	/**
	 * Returns the smallest front x among live right-side towers and archers, minus amount, or
	 * stageWidth minus amount when there are none. A tower's front is startX minus half of quad
	 * 3's width plus 40, so startX 1500 with a 200 px quad gives 1440. An archer's front is startX
	 * - 32.
	 */
	public float getFrontDistance(float amount) {
		float num = (float)this.game.stageWidth;
		for (int i = 0; i < this.unitCount; i++)
		{
			if (this.units[i].frameIndex == 0 || this.units[i].frameCount == 2 || this.units[i].looping)
			{
				continue;
			}
			float num2;
			if (this.units[i].frameCount == 0)
			{
				num2 = this.units[i].startX - (float)(this.game.towerTexture.quads[3].width / 2) + 40f;
			}
			else
			{
				num2 = this.units[i].startX - 32f;
			}
			if (num2 < num)
			{
				num = num2;
			}
		}
		return num - amount;
	}

	/**
	 * Returns the index of the closest live opposite-side unit whose distance from timerA is under
	 * its reach (half of quad 3's width minus 60 for towers, 16 for archers) plus velocityX.
	 * amount caps the distance and tightens as closer units are found; -1 means none.
	 */
	public int findTarget(UnitSnapshot snapshot, float amount) {
		int result = -1;
		for (int i = 0; i < this.unitCount; i++)
		{
			if (this.units[i].frameIndex == snapshot.widthIndex || this.units[i].frameCount == 2 || this.units[i].looping)
			{
				continue;
			}
			float num2 = Math.abs(snapshot.timerA - this.units[i].startX);
			int num3;
			if (this.units[i].frameCount == 0)
			{
				num3 = this.game.towerTexture.quads[3].width / 2 - 60;
			}
			else
			{
				num3 = 16;
			}
			if (num2 < (float)num3 + snapshot.velocityX && num2 < amount)
			{
				amount = num2;
				result = i;
			}
		}
		return result;
	}

	/**
	 * Mirrors health, shot timer and interval, attack and speed into their encoded fields.
	 */
	public void saveState(AnimationState pdf) {
		for(int i=0; i<2; i++){

			pdf.velocity[i] = this.random.encodeFloat(pdf.startPos[i]);
			pdf.offset[i] = this.random.encodeFloat(pdf.endPos[i]);

		}
		pdf.minScale = this.random.encodeFloat(pdf.elapsed);
		pdf.maxScale = this.random.encodeFloat(pdf.speed);
	}

	/**
	 * A hit effect is placed at the hit point offset by -4 plus randomInt(9) on each axis, and at
	 * most three are kept per unit.
	 */
	public void addHitEffect(AnimationState unit, float f5, float f6, UnitSnapshot snapshot, int rollResult, boolean flag) {
		int index = 0;
		this.game.board.effectPos[0] = ((f5-4f) + this.random.randomInt(9));
		this.game.board.effectPos[1] =  (this.baseY+ f6 - 4f) + this.random.randomInt(9);
		if(unit.pivotY < 3){
			if(snapshot == null){
				if(rollResult >= 0){
					if(flag){
						// Range hits pick from a spawnRanges row and last 20 frames, plain hits
						// use quads 6 to 8 for 10 frames, and a negative roll uses quad 3 for 15
						// frames.
						index = this.spriteData.spawnRanges[rollResult][0] + this.random.randomInt(this.spriteData.spawnRanges[rollResult][1]);
						unit.transformMatrix[unit.pivotY][3] = 20f;
					}
					else{
						index = 6 + this.random.randomInt(3);
						unit.transformMatrix[unit.pivotY][3] = 10f;
					}
				}
				else{
					index = 3;
					unit.transformMatrix[unit.pivotY][3] = 15f;
				}
			}
			else
			{
				if(snapshot.hasTarget){  
					index = this.spriteData.spawnRanges[snapshot.countB][0] + this.random.randomInt(this.spriteData.spawnRanges[snapshot.countB][1]);
					unit.transformMatrix[unit.pivotY][3] = 20f;
				}
				else{
					index = 6 + this.random.randomInt(3);
					unit.transformMatrix[unit.pivotY][3] = 10f;
				}
			}
			// The stored position is the effect's top-left, so the quad is centred on the jittered
			// point.
			unit.transformMatrix[unit.pivotY][0] = this.game.board.effectPos[0] - (this.game.effectTexture.quads[index].width / 2);
			unit.transformMatrix[unit.pivotY][1] = (this.game.board.effectPos[1] - (this.game.effectTexture.quads[index].height / 2));
			unit.transformMatrix[unit.pivotY][2] =  index;
			unit.pivotY++;
		}
	}

	/**
	 * Recorded on every kind-0 hit: the side hit, a 330-frame timer and its health and max health.
	 */
	int lastSide = -1;
	int focusTimer = 0;
	float lastHealth[];
	float[][] unitOffsets;

	public void applyDamage(AnimationState unitState, float amount, boolean knockback) {

		// For amount 50 this is 50 - 5 + randomInt(10) + 1, that is 46 + randomInt(10).
		float damage = amount - (amount / 10) + this.random.randomInt((int)(amount / 5)) + 1;

		if (!(unitState.finished)&& !(unitState.looping)) {
			this.game.activity.playMusicTrack(23, false);
			float knockbackMultiplier = 1.0f;
			if (unitState.frameIndex == 1 && unitState.paused) {
				knockbackMultiplier = this.stage.activeCount + 2;
			}

			// Each hit lowers health by the damage, multiplied for a right-side unit paused by a powered shot by
			// activeCount + 2 instead, and nothing is lost once the result banner is shown.
			if(!this.game.resultState.active){
				unitState.startPos[0] = unitState.startPos[0] - damage * knockbackMultiplier;		
			}

			// The encoded health copy is rewritten immediately so it matches the new value.
			unitState.velocity[0] = this.random.encodeFloat(unitState.startPos[0]);

			if(unitState.frameCount == 0){
				lastSide = unitState.frameIndex;
				focusTimer = 330;
				lastHealth[0] = unitState.startPos[0];
				lastHealth[1] = unitState.startPos[1];	
			}

			// Towers play sound 24 and archers sound 20 on death.
			if (unitState.startPos[0] <= 0) {
				if(unitState.frameCount == 0){
					this.game.activity.playMusicTrack(24, false);	
				}						
				else if(unitState.frameCount == 1){
					this.game.activity.playMusicTrack(20, false);
				}
				killUnit(unitState);
			} 
		}
	}

	// tests a projectile against each enemy unit's sprite mask and applies the hit
	public void checkProjectileHit(Snapshot shot) {
		float hitX = shot.x;
		float hitY = shot.y;
		// For right-side shots (layer 1) with frame other than 0 or 1, the test point moves left
		// by the effect quad's width.
		if (shot.layer == 1) {
			switch (shot.frame) {
			case 0:
			case 1:
				break;
			default:
				hitX = shot.x - this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width;
				break;
			}
		}
		for (int i = 0; i < this.unitCount; i++) {
			// The box is centred on startX horizontally, with startY as the bottom, and only
			// opposite-side, non-leader, live units qualify.
			if (this.units[i].frameIndex != shot.layer && this.units[i].frameCount != 2 && !this.units[i].looping
					&& hitX >= this.units[i].startX - this.game.towerTexture.quads[this.units[i].pivotX].width / 2
					&& hitX <= this.units[i].startX + this.game.towerTexture.quads[this.units[i].pivotX].width / 2
					&& hitY >= this.units[i].startY - this.game.towerTexture.quads[this.units[i].pivotX].height
					&& hitY <= this.units[i].startY) {
				// Sprite-local pixel coordinates index the quad's mask in row-major order; width
				// 100 with px 10 and py 3 tests bit 310.
				int pixelX = (int) (hitX - (this.units[i].startX - this.game.towerTexture.quads[this.units[i].pivotX].width / 2));
				int pixelY = (int) (hitY - (this.units[i].startY - this.game.towerTexture.quads[this.units[i].pivotX].height));
				if (this.random.getBit(this.game.towerTexture.quads[this.units[i].pivotX].data, pixelX + pixelY * this.game.towerTexture.quads[this.units[i].pivotX].width)) {
					// The effect point is pulled back toward the shooter: by 0.2 of the effect
					// width for frames 9 and 10, and by 0.4 for frames above 10 other than 11, 12,
					// 14 and 16.
					if (shot.frame != 9 && shot.frame != 10) {
						if (shot.frame > 10 && shot.frame != 11 && shot.frame != 12 && shot.frame != 14 && shot.frame != 16) {
							if (shot.layer == 0) {
								hitX -= this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 0.4F;
							} else {
								hitX += this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 0.4F;
							}
						}
					} else if (shot.layer == 0) {
						hitX -= this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 0.2F;
					} else {
						hitX += this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 0.2F;
					}
					addHitEffect(this.units[i], hitX, hitY, null, shot.state, shot.dead);
					// paused follows shot.dead and drives the damage multiplier in applyDamage.
					if (shot.dead) {
						this.units[i].paused = true;
					} else {
						this.units[i].paused = false;
					}
					applyDamage(this.units[i], shot.damage, shot.active);
					shot.flipped = true;
					// A shot that is not visible stops at its first hit; a visible one goes on to
					// test later units.
					if (!shot.visible) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Reads each plain value back from its encoded copy, passing the current plain value as the
	 * second argument.
	 */
	public void restoreState(AnimationState pdf) {
		for(int i=0; i<2; i++){
			pdf.startPos[i] = random.decodeFloat(pdf.velocity[i], pdf.startPos[i]);
			pdf.endPos[i] = random.decodeFloat(pdf.offset[i], pdf.endPos[i]);
		}
		pdf.elapsed = random.decodeFloat(pdf.minScale, pdf.elapsed);
		pdf.speed = random.decodeFloat(pdf.maxScale, pdf.speed);
	}
}
