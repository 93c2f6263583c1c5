/*
 * Keeps a fixed pool of up to 100 projectile records in shots[0..count), filled in launch order.
 * launch (unit attacks) and spawnPlayerShot (hero shots) fill the next free slot from the pool
 * shared with BattleScene2. updateAll runs once per frame, drawing each live shot, then moving it.
 * It removes a shot once its flipped flag is set, which happens on timeout, after a landing fade,
 * or possibly in the board or structure hit checks. Snapshot fields are reused by role rather than
 * name: speedY is x velocity, width is y velocity, height is y acceleration or a fade counter,
 * angle is the landing height, alpha is age, scale is lifetime and offsetX is spin.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class ShotPool {
	BattleScene2 game;
	Snapshot[] shots;
	int count;
	SpriteRenderer renderer;
	ValueCodec mathHelper;
	GameCounters stageData;
	GameTables config;
	int screenWidth;
	int screenHeight;
	/**
	 * Pool capacity: launch and spawnPlayerShot silently drop a shot when count has reached this.
	 */
	final int maxShots = 100;
	/**
	 * Number of frames a type 0 arc takes to cover its horizontal distance.
	 */
	final int travelTime = 35;
	final int originX = 0;
	final int hitRadius = 10;

	/**
	 * Caches renderer, helpers and the viewport size from the scene, so the int sizes are fixed at
	 * construction time. All Snapshot objects are allocated up front and reused, so spawning a
	 * shot never allocates.
	 */
	public ShotPool(BattleScene2 game) {
		this.game = game;
		this.renderer = this.game.renderer;
		this.mathHelper = this.game.touchHelper;
		this.stageData = this.game.player;
		this.config = this.game.gameData;
		this.screenWidth = this.game.viewportWidth;
		this.screenHeight = this.game.viewportHeight;
		this.shots = new Snapshot[maxShots];
		for (int i = 0; i < shots.length; ++i) {
			shots[i] = new Snapshot();
		}
	}

	/**
	 * Divides value by the sum over i in [0, total) of (i + progress + 1). With value 10, progress
	 * 0 and total 3 the sum is 1+2+3 = 6, giving about 1.667. A total of 0 or less leaves sum at
	 * 0, so float division gives Infinity, or NaN when value is 0.
	 */
	public float computeRatio(float value, float progress, float total) {
		int sum = 0;
		for (int i = 0; i < total; ++i) {
			// The compound assignment truncates the running sum to int on each step: with progress
			// 0.5 the sum goes (int)1.5 = 1, then (int)(1+1+1.5) = 3.
			sum += i + progress + 1;
		}
		return value / sum;
	}

	/**
	 * Configures the next free shot from the attacker and the shot type, where speed is really the
	 * distance to cover. Type 0 is a gravity arc; types 2 to 17 fly straight for scale frames
	 * using an effect sprite; type 1 and any unlisted type fall to default with no motion.
	 */
	public void launch(UnitSnapshot attacker, float damage, float x, float y,
			float speed, int shotType) {
		if (count < maxShots) {
			Snapshot b = shots[count];
			b.x = x;
			b.y = y;
			b.dead = attacker.hasTarget;
			b.state = attacker.countB;
			b.offsetX = 0F;
	        b.locked = false;
			// Straight-flying types start with zero vertical velocity, acceleration and landing
			// height, so updateShot moves them only horizontally unless changed later.
			if (shotType >= 2 && shotType <= 16) {
		        b.width = 0F;
		        b.height = 0F;
		        b.angle = 0F;
			}
	        if (shotType == 17) {
	            b.width = 0F;
	            b.height = 0F;
	            b.angle = 0F;
	        }
			b.visible = false;
			// The effect sheet index in cells[0] is taken from slotIndex only when the attacker
			// has a target; otherwise the slot keeps whatever cells[0] held before.
			if (attacker.hasTarget) {
				b.cells[0] = game.slotIndex[attacker.countB];
			}
			switch(shotType) {
			case 0:
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitIcons[1].quads[74].width;
		            }
		            // Trace for speed 600: x step 600/35 ≈ 17.1, initial y velocity -1200/600 =
		            // -2, acceleration 4/35 ≈ 0.114. After 35 frames y velocity has become +2, so
		            // the arc ends near its start height. Using abs keeps the arc shape the same
		            // when speed is negative for leftward shots.
		            b.speedY = speed / travelTime;
		            b.width = -1200F / Math.abs(speed);
		            b.height = -(b.width * 2) / travelTime;
		            // angle is the landing height that updateShot compares y against.
		            b.angle = mathHelper.randomInt(21) - 5;
		            b.visible = false;
		            break;
		        // For the effect types, scale is the lifetime in frames and cells[1] is the quad
		        // within the unit's effect atlas.
		        case 2:
		            b.scale = 30F;
		            b.cells[1] = 10;
		            // drawShot draws from x minus the quad width, so shifting x right by that
		            // width for widthIndex 0 puts the sprite's left edge at the launch point.
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            }
					// The sprite width is taken off the distance so the shot stops when its front
					// edge, not its back, reaches the target. Example: speed 300 and width 60
					// leave 240, so the x step is 240/30 = 8.
					speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            break;
		        case 3:
		            b.scale = 30F;
		            b.cells[1] = 12;
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            }
		            speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            // Gives spinning types a random start rotation; updateShot spins offsetX each
		            // frame.
		            b.offsetX = mathHelper.randomInt(360);
		            break;
		        case 4:
		            b.scale = 25F;
		            b.cells[1] = 13;
		            if (attacker.widthIndex == 0) {
		                // These types add a fixed 24 pixel gap, applied on both facings and
		                // subtracted from the distance as well.
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width + 24;
		            }
		            else {
		                b.x -= 24;
		            }
		            speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width + 24;
		            break;
		        case 5:
		            b.scale = 25F;
		            b.cells[1] = 8;
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width + 24;
		            }
		            else {
		                b.x -= 24;
		            }
		            speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width + 24;
		            break;
		        case 6:
		            b.scale = 25F;
		            b.cells[1] = 7;
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width + 14;
		            }
		            else {
		                b.x -= 14;
		            }
					speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width + 14;
		            break;
		        case 7:
		            b.scale = 30F;
		            b.cells[1] = 8;
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            }
		            speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            break;
		        case 8:
		            b.scale = 30F;
		            b.cells[1] = 4;
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            }
		            speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            break;
		        case 9:
		            b.scale = 37F;
		            b.cells[1] = 10;
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            }
		            speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            b.offsetX = mathHelper.randomInt(360);
		            break;
		        case 10:
		            b.scale = 37F;
		            b.cells[1] = 11;
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            }
		            speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            b.offsetX = mathHelper.randomInt(360);
		            break;
		        case 11:
		            b.scale = 37F;
		            b.cells[1] = 6;
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            }
		            speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            b.offsetX = mathHelper.randomInt(360);
		            break;
		        case 12:
		            b.scale = 35F;
		            // unit 4300 fires an enlarged, faster shot
		            if (attacker.intSlotS[attacker.variant] == 4300) {
		                // team takes a value from board.spareCounter, which is then advanced so each such
		                // shot gets a distinct value.
		                b.team = game.board.spareCounter;
		                speed *= 1.5F;
		                b.visible = true;
		                b.cells[1] = 12;
		                ++game.board.spareCounter;
		            }
		            else {
		                b.visible = false;
		                b.cells[1] = 10;
		            }
		            if (attacker.widthIndex == 0) {
		                if (attacker.intSlotS[attacker.variant] == 4300) {
		                    b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width * 1.2;
		                }
		                else {
		                    b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		                }
		            }
		            if (attacker.intSlotS[attacker.variant] == 4300) {
		                speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width * 1.2;
		            }
		            else {
		                speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            }
		            break;
		        case 13:
		            b.scale = 37F;
		            b.cells[1] = 2;
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width + 55;
		            }
		            else {
		                b.x -= 55;
		            }
		            speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width + 55;
		            break;
		        case 14:
		            b.scale = 39F;
		            b.cells[1] = 15;
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            }
		            speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            break;
		        case 15:
		            b.scale = 37F;
		            b.cells[1] = 7;
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            }
		            speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            break;
		        case 16:
		            b.scale = 35F;
		            b.cells[1] = 12;
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width + 15;
		            }
		            else {
		                b.x -= 15;
		            }
		            speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width + 15;
		            b.offsetX = mathHelper.randomInt(360);
		            break;
		        case 17:
		            b.scale = 45F;
		            b.cells[1] = 0;
		            if (attacker.widthIndex == 0) {
		                b.x += game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            }
		            speed -= game.unitEffects[b.cells[0]].atlas.quads[b.cells[1]].width;
		            break;
		        // Type 1 and any other unlisted type get no motion here, and the shared block
		        // below does not touch them either.
		        default:
		            b.speedY = 0F;
		            b.width = 0F;
		            b.height = 0F;
		            b.visible = false;
		        break;
			}
			if (shotType >= 2 && shotType <= 16) {
	            b.alpha = 0F;
	            // Per-frame x step spreads the remaining distance over the lifetime, and is
	            // negated so widthIndex 1 shots travel left.
	            b.speedY = speed / b.scale;
	            if (attacker.widthIndex == 1) {
	                b.speedY = -b.speedY;
	            }
	        }
	        if (shotType == 17) {
	            b.alpha = 0F;
	            b.speedY = speed / b.scale;
	            if (attacker.widthIndex == 1) {
	                b.speedY = -b.speedY;
	            }
	            // Type 17 also drifts in y by 75/45 ≈ 1.67 per frame, adding up to 75 over its
	            // life.
	            b.width = 75F / b.scale;
	        }
	        b.damage = damage;
	        b.frame = shotType;
	        // level keeps the attacker's unit value so drawShot can apply the 4300 enlargement to
	        // type 12.
	        b.level = attacker.intSlotS[attacker.variant];
	        b.layer = attacker.widthIndex;
	        b.active = attacker.isReady;
	        b.id = 0;
	        b.flipped = false;
	        b.offsetY = attacker.hitRadius + attacker.bonusCritical;
	        count++;
		}
	}

   /**
    * Fires a hero shot in a straight line at a constant 10 pixels per frame with no gravity. It
    * always uses frame 1, which drawShot renders additively from the shared effect texture.
    */
   public void spawnPlayerShot(AnimationState hero, float damage, float x, float y, float targetX, float targetY, int shotType) {
        if (count < maxShots) {
        	Snapshot shot = shots[count];
            shot.x = x;
            shot.y = y;
            shot.dead = false;
            shot.state = -1;
            // Adding 450 degrees equals a quarter turn, so the sin and cos below yield speedY =
            // 10·cos(θ) and width = 10·sin(θ), where θ is the angleDegrees result.
            float angle = mathHelper.angleDegrees(shot.x, shot.y, targetX, targetY) + 450F;
            shot.speedY = (float)Math.sin(angle * Math.PI / 180.0) * 10.0F;
            shot.width = -((float)Math.cos(angle * Math.PI / 180.0) * 10F);
            shot.height = 0;
            // Landing height: once the shot is moving with positive y velocity and y reaches 100,
            // updateShot switches it to its fade state.
            shot.angle = 100F;
            shot.visible = false;
            shot.damage = damage;
            shot.frame = 1;
            shot.layer = hero.frameIndex;
            shot.active = false;
            shot.id = 0;
            shot.flipped = false;
            shot.offsetY = 0;
            count++;
        }
    }

	/**
	 * Shifts every later entry down one slot with copyFrom, keeping launch order. The last
	 * Snapshot object stays in the array and is overwritten by the next launch.
	 */
	private void removeAt(int i) {
		for (int j = i; j < count - 1; ++j) {
			shots[j].copyFrom(shots[j + 1]);
		}
		--count;
	}

	/**
	 * Advances one shot by a frame. id 0 means flying and id 10 means fading after landing; any
	 * other id does nothing here.
	 */
	private void updateShot(Snapshot shot) {
		// While a popup is shown nothing moves or ages, but updateAll still draws the shots.
		if (!this.game.popupShown) {
			switch (shot.id) {
				case 0:
					// Hit checks run before the move, so a shot flagged here by either check keeps
					// its position for its final draw.
					game.board.checkProjectileHit(shot);
					game.structures.checkProjectileHit(shot);
					if (!shot.flipped) {
						// x moves by speedY, y moves by width, and width then gains height, giving
						// simple Euler motion.
						shot.x += shot.speedY;
						shot.y += shot.width;
						shot.width += shot.height;
					    switch (shot.frame) {
			                case 0:
			                    break;
			                case 1:
			                    break;
			                case 2:
			                case 3:
			                case 4:
			                case 5:
			                case 6:
			                case 7:
			                case 8:
			                case 9:
			                case 10:
			                case 11:
			                case 12:
			                case 13:
			                case 14:
			                case 15:
			                case 16:
			                case 17:
			                    // Age counter: the shot is flagged for removal once its age
			                    // reaches its lifetime in scale.
			                    shot.alpha++;
			                    if (shot.alpha >= shot.scale) {
			                        shot.flipped = true;
			                    }
								
			                    // Degrees per frame of spin: 20 for type 3, 5 for types 9 to 11,
			                    // 15 for type 16, and none for the rest.
			                    int spin = 0;
			                    if (shot.frame == 3) {
			                        spin = 20;
			                    }
			                    else if (shot.frame == 9 || shot.frame == 10 || shot.frame == 11) {
			                        spin = 5;
			                    }
			                    else if (shot.frame == 16) {
			                        spin = 15;
			                    }
								
			                    // Layer 0 spins forward, wrapping with %, and layer 1 spins
			                    // backward, wrapping by adding 360 when below zero.
			                    if (shot.layer == 0) {
			                        shot.offsetX = (spin + shot.offsetX) % 360F;
			                    }
			                    else {
			                        shot.offsetX -= spin;
			                        if (shot.offsetX < 0F) {
			                            shot.offsetX += 360F;
			                        }
			                    }
								
			                    // Type 15 wobbles by switching its y acceleration with age modulo
			                    // 40. It gets +0.12 for ten frames, -0.12 for twenty, then +0.12
			                    // for ten, so the net change in y velocity over each 40-frame
			                    // cycle is 0.
			                    if (shot.frame == 15) {
			                        if (shot.alpha % 40F < 10F) {
			                            shot.height = 0.12F;
			                        }
			                        else if (shot.alpha % 40F < 30F) {
			                            shot.height = -0.12F;
			                        }
			                        else {
			                            shot.height = 0.12F;
			                        }
			                    }
			                    break;
			                default:
			                	break;
					    }
						// Landing: only a descending shot (positive y velocity) that has reached
						// the landing height starts its fade, and height is reused as a 50-frame
						// countdown.
						if (shot.width > 0F && shot.y >= shot.angle) {
		                    shot.id = 10;
		                    shot.height = 50F;
		                }
					}
					break;
				case 10:
					// The fade counter runs down one per frame, and the shot is flagged for
					// removal when it reaches zero.
					shot.height--;
					if(shot.height <= 0) {
						shot.flipped = true;
					}
					break;
			}
		}
	}

	/**
	 * Draws one shot relative to the camera. Whenever it changes the GL color or blend function,
	 * it restores them to white and (GL_ONE, GL_ONE_MINUS_SRC_ALPHA) so later drawing is
	 * unaffected.
	 */
	private void drawShot(Snapshot shot) {
		float screenX = shot.x - game.cameraX;
	    // Shots more than 100 pixels outside the viewport are not drawn, but updateAll still
	    // updates them.
	    if (!(screenX < -100) && !(screenX > screenWidth + 100)) {
	    	int sheetIndex;
	    	// vertical offset of the play field on screen
	    	float groundY = 290.0F;
	    	float rot;
	    	float x, w, h;
	        switch (shot.frame) {
            	case 0:
				    // The arrow is rotated to match its velocity vector (x step, y velocity), so
				    // it tilts along the arc.
				    rot = this.mathHelper.angleDegrees(0, 0, shot.speedY, shot.width);
				    if (shot.layer == 0) {
				        sheetIndex = 1;
				        x = screenX - this.game.unitIcons[sheetIndex].quads[74].width;
				        w = this.game.unitIcons[sheetIndex].quads[74].width;
				        h = (this.game.unitIcons[sheetIndex].quads[74].height / 2);
				    } else {
				        sheetIndex = 4;
				        x = screenX - this.game.unitIcons[sheetIndex].quads[74].width;
				        w = this.game.unitIcons[sheetIndex].quads[74].width;
				        h = (this.game.unitIcons[sheetIndex].quads[74].height / 2);
				    }
				    if (shot.id == 0) {
				        this.renderer.drawFrameRotatedAt(this.game.unitIcons[sheetIndex], 74, x, groundY + shot.y - h, (int)w, (int)h, rot);
				    } else if (shot.id == 10) {
				        // Fades with the landing countdown: height 50 gives full color 1.0 and
				        // height 1 gives 0.02, applied to all four channels for premultiplied
				        // alpha.
				        float fade = 0.02F * shot.height;
				        renderer.gl10.glColor4f(fade, fade, fade, fade);
				        this.renderer.drawRegionRotated(this.game.unitIcons[sheetIndex], 74, x, groundY + shot.y, (int)w, (int)h - (int)h, 0, 0, this.game.unitIcons[sheetIndex].quads[74].width - 6, this.game.unitIcons[sheetIndex].quads[74].height, rot);
				        renderer.gl10.glColor4f(1f, 1f, 1f, 1f);
				    }
					break;
				case 1:
				    x = screenX - this.game.effectTexture.quads[2].width / 2;
				    float y = groundY + shot.y - this.game.effectTexture.quads[2].height / 2;
				    // Blend function (1, 1) is GL_ONE, GL_ONE, an additive glow; (1, 771) restores
				    // GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
				    this.renderer.gl10.glBlendFunc(1, 1);
				    this.renderer.drawFrame(this.game.effectTexture, 2, x, y);
				    this.renderer.gl10.glBlendFunc(1, 771);
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
					// Layer 1 rotation is turned 180 degrees so left-facing shots point the other
					// way.
					rot = shot.offsetX;
				    if (shot.layer == 1) {
				        rot = (180 + rot) % 360F;
				    }
				    x = screenX - this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width;
				    // The drawn size is half the quad width, or 0.6 of it for type 3.
				    w = shot.frame == 3 ? this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 6 / 10 : this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width / 2;
				    h = this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].height / 2;
				    float alpha;
				    // Types 13 and 14 pulse with age modulo 20. Frames 0 to 9 ramp down from 1.0
				    // to 0.55, and frames 10 to 19 ramp up from 0.5 to 0.95.
				    if (shot.frame == 13 || shot.frame == 14) {
				        if (shot.alpha % 20F < 10F) {
				            alpha = 1F - (0.05F * (shot.alpha % 20F));
				        }
				        else {
				            alpha = 0.05F * (shot.alpha % 20F);
				        }
				        // In the last 5 frames the pulse is also scaled toward zero: with scale 37
				        // and age 34 the factor is 3 × 0.2 = 0.6.
				        if (shot.alpha > shot.scale - 5F) {
				            alpha *= (shot.scale - shot.alpha) * 0.2F;
				        }
						renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
				    }
				    else {
				        // Other types draw at full color until their last 5 frames, then fade:
				        // with scale 30, age 26 gives 0.8 and age 29 gives 0.2.
				        if (shot.alpha > shot.scale - 5F) {
				            alpha = (shot.scale - shot.alpha) * 0.2F;
							renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
						}
				    }
				    // Types 5, 10 and 12 draw additively.
				    if (shot.frame == 5 || shot.frame == 10 || shot.frame == 12) {
						renderer.gl10.glBlendFunc(1, 1);
					}
				    // Type 14 facing left is drawn mirrored at full quad size instead of rotated.
				    if (shot.layer == 1 & shot.frame == 14) {
				        this.renderer.drawFrameMirroredY(this.game.unitEffects[shot.cells[0]].atlas, shot.cells[1], x + this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width, groundY + shot.y - h, this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width, this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].height);
				    }
				    else {
				    	renderer.drawFrameRotatedAt(this.game.unitEffects[shot.cells[0]].atlas, shot.cells[1], x, groundY + shot.y - (int)h, (int)w, (int)h, rot);
				    }
				    
				    if (shot.frame == 5 || shot.frame == 10 || shot.frame == 12) {
						renderer.gl10.glBlendFunc(1, 771);
					}
				    
				    // Resets the color only when one of the branches above changed it.
				    if (shot.alpha > shot.scale - 5F || shot.frame == 13 || shot.frame == 14) {
						renderer.gl10.glColor4f(1F, 1F, 1F, 1F);
					}
					break;
				case 12:
					rot = shot.offsetX;
				    if (shot.layer == 1) {
				        rot = (180 + rot) % 360F;
				    }
				    if (shot.level == 4300) {
				        // The 1.2 scale matches the offset launch applies for unit 4300.
				        x = screenX - this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 1.2f;
				        w = this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 1.2f / 2F;
				        h = this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].height * 1.2f / 2F;
				    }
				    else {
				        x = screenX - this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width;
				        w = this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width / 2;
				        h = this.game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].height / 2;
				    }
				    if (shot.alpha > shot.scale - 5F) {
				        float fade = (shot.scale - shot.alpha) * 0.2F;
				        renderer.gl10.glColor4f(fade, fade, fade, fade);
				    }
				    // Type 12 is always drawn additively.
				    renderer.gl10.glBlendFunc(1, 1);
				    this.renderer.drawFrameRotatedAt(this.game.unitEffects[shot.cells[0]].atlas, shot.cells[1], x, groundY + shot.y - (int)h, (int)w, (int)h, rot);
				    renderer.gl10.glBlendFunc(1, 771);
				    if (shot.alpha > shot.scale - 5F || shot.frame == 13 || shot.frame == 14) {
						renderer.gl10.glColor4f(1F, 1F, 1F, 1F);
					}
					break;
			}
		}
	}

	/**
	 * Runs one frame for every live shot: each is drawn at its current position before it moves,
	 * so a shot removed this frame still shows once.
	 */
	public void updateAll() {
		Snapshot shot;
		for (int i = 0; i < count; i++) {
			shot = shots[i];
			drawShot(shot);
			updateShot(shot);
			if (shot.flipped) {
				removeAt(i);
				// Stepping back one index makes sure the entry shifted into slot i is processed in
				// this same frame.
				i--;
			}
		}
	}
}
