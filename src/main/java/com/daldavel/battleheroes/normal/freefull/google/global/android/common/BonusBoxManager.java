/*
 * Runs up to ten bonus boxes in a battle scene. spawn fills the next free slot, and updateAll then
 * advances each box's state machine, queues reward popups, draws popups and then boxes in depth
 * order, and packs the array to drop finished boxes. A box's typeId is its state (0 new, 1 and 10
 * idle, 20 struck, 30 opened, 40 fading). Its subState is the animation frame passed to
 * drawAnimation, its indices hold remaining and total hits, and its state field counts down its
 * lifetime. Opening a box adds to the scene's bonusGold and bonusCrystals and pushes a popup
 * entry, which drawPopups shows for 180 frames. No box advances while the scene's popupShown flag
 * is set.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class BonusBoxManager
{
	final int MAX_SLOTS = 10;
	final int TYPE_COIN = 0;
	final int TYPE_ITEM = 1;
	final int MAX_BOXES = 10;
	final int STATE_OPENING = 20;
	final int STATE_SHOWING = 30;
	final int STATE_FADING = 40;
	final int STATE_SETTLED = 50;
	boolean isPaused = false;
	BattleScene2 game;
	/**
	 * Rows of {box index, integer y, a zero column}, rebuilt and sorted on each sortAndDrawBoxes
	 * call.
	 */
	int[][] sortTable = new int[10][3];
	int[] indexBuffer = new int[10];
	Bounds[] popups;
	/**
	 * Number of queued reward popups; only popups[0] is shown, and entries below popupCount stay
	 * in arrival order.
	 */
	int popupCount;
	SpriteState[] boxes;
	/**
	 * Live boxes occupy boxes[0..boxCount-1], and removeAt keeps them packed.
	 */
	public int boxCount;
	SpriteRenderer renderer;
	ValueCodec random;
	GameCounters playerData;
	GameTables tables;
	int cameraX;
	int cameraY;

	/**
	 * Only caches references from the scene; the box and popup arrays are created in init, so init
	 * must run before spawn or updateAll.
	 */
	public BonusBoxManager(BattleScene2 scene)
	{
		this.game = scene;
		this.renderer = this.game.renderer;
		this.random = this.game.touchHelper;
		this.playerData = this.game.player;
		this.tables = this.game.gameData;
		this.cameraX = this.game.viewportWidth;
		this.cameraY = this.game.viewportHeight;
	}

	/**
	 * A fading box (typeId 40) is tinted by alpha 1 - timer/20, so timer 5 gives 0.75, and the
	 * tint is reset to opaque white before the reward label. While hits remain, the bar above the
	 * box is cropped to indices[0]/indices[1] of its full width: with 5 hits in total and 3 left,
	 * it shows 3/5. Once the box is opened, the reward label rises by subState - 87 as the open
	 * animation plays.
	 */
	private void drawBox(SpriteState box)
	{
		if (box.typeId == 40)
		{
			float n = 1.0f - box.timer / 20.0f;
			this.renderer.gl10.glColor4f(n, n, n, n);
		}
		if (box.subId == 0)
		{
			this.renderer.drawAnimation(this.game.goldBoxAnim, box.scaleX - this.game.cameraX, box.scaleY + this.game.board.groundY, box.subState);
		}
		else
		{
			this.renderer.drawAnimation(this.game.silverBoxAnim, box.scaleX - this.game.cameraX, box.scaleY + this.game.board.groundY, box.subState);
		}
		int n2;
		if (box.indices[0] > 0)
		{
			this.renderer.drawFrame(this.game.uiTexture, 96, box.scaleX - this.game.uiTexture.quads[96].width / 2 - this.game.cameraX, box.scaleY + this.game.board.groundY - 90.0f);
			n2 = this.game.uiTexture.quads[97].width * box.indices[0] / box.indices[1];
			this.renderer.drawRegion(this.game.uiTexture, 97, box.scaleX - this.game.uiTexture.quads[96].width / 2 - this.game.cameraX + 1.0f, box.scaleY + this.game.board.groundY - 90.0f + 1.0f, 0, 0, n2, this.game.uiTexture.quads[97].height);
		}
		if (box.typeId == 40)
		{
			this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
		if (box.indices[0] == 0 && box.typeId != 40)
		{
			n2 = box.subState - 87;
			if (box.subId == 0)
			{
				this.renderer.drawFrame(this.game.uiTexture, 41, box.scaleX - this.game.cameraX - 30.0f, box.scaleY + this.game.board.groundY - n2 - box.duration - this.game.uiTexture.quads[55].height);
			}
			if (box.hidden)
			{
				this.renderer.drawNumberScaled(box.scaleX - this.game.cameraX, box.scaleY + this.game.board.groundY - n2 - box.duration, box.frame, this.game.uiTexture, -1, 0, 0, 118, 0.7f);
				this.renderer.drawFrame(this.game.uiTexture, 55, box.scaleX - this.game.cameraX - this.game.uiTexture.quads[55].width, box.scaleY + this.game.board.groundY - n2 - box.duration - 3.0f);
			}
		}
		// The lifetime countdown runs during drawing. spawn sets state to 600, so an untouched box
		// starts fading after 600 drawn frames unless it is opened or already fading. popupShown
		// is tested first, so the counter freezes while a popup is up.
		if (!this.game.popupShown && --box.state == 0 && box.typeId != 40 && box.typeId != 30)
		{
			this.setState(box, 40);
		}
	}

	/**
	 * Must run before any other call: it allocates the ten reusable boxes and popup entries and
	 * empties both queues.
	 */
	public void init()
	{
		this.boxes = new SpriteState[10];
		this.popups = new Bounds[10];
		for (int i = 0; i < 10; ++i)
		{
			this.boxes[i] = new SpriteState();
			this.popups[i] = new Bounds();
		}
		this.popupCount = 0;
		this.boxCount = 0;
	}

	/**
	 * Takes a world x and a y offset; when all ten slots are full, the spawn is dropped without
	 * notice.
	 */
	public void spawn(final float n, final float n2)
	{
		if (this.boxCount < 10)
		{
			final SpriteState spriteState = this.boxes[this.boxCount];
			spriteState.typeId = 0;
			// A roll of 0 out of 100 makes a subId 0 box that also carries one crystal (index 1);
			// every other roll gives subId 1 and no crystal.
			if (this.random.randomInt(100) < 1.0f)
			{
				spriteState.subId = 0;
				spriteState.index = 1;
			}
			else
			{
				spriteState.subId = 1;
				spriteState.index = 0;
			}
			spriteState.scaleX = n;
			spriteState.scaleY = 20.0f + n2;
			spriteState.speedX = spriteState.scaleX - 39.0f;
			spriteState.speedY = spriteState.scaleY - 74.0f;
			spriteState.elapsed = 79.0f;
			spriteState.duration = 74.0f;
			if (this.random.randomInt(1) == 0.0f)
			{
				spriteState.hidden = true;
				// Gold is the stage base for the current combo plus 0 to 50 percent: a base of 100
				// with a roll of 4 gives 100 + 4/10 * 100 = 140.
				final float n3 = this.random.randomInt(6);
				final float n4 = this.tables.stageStats[this.playerData.comboCount][17];
				spriteState.frame = (int)(n4 + n3 / 10.0f * this.tables.stageStats[this.playerData.comboCount][17]);
			}
			// Hits needed grow with the combo: comboCount 25 gives 25/10 + 3 = 5, stored both as
			// remaining and as total for the bar.
			spriteState.indices[0] = (spriteState.indices[1] = this.playerData.comboCount / 10 + 3);
			spriteState.state = 600;
			spriteState.subState = 0;
			spriteState.timer = 0;
			spriteState.done = false;
			++this.boxCount;
		}
	}

	/**
	 * Later boxes are shifted down by copying their fields, so each SpriteState object keeps its
	 * slot while its contents change.
	 */
	public void removeAt(final int n)
	{
		for (int i = n; i < this.boxCount - 1; ++i)
		{
			this.boxes[i].copyFrom(this.boxes[i + 1]);
		}
		--this.boxCount;
	}

	/**
	 * Advances one box per call. Idle loops frames 52 to 69, a struck box plays 71 to 85 and then
	 * returns to idle, and an opened box plays 87 to 131 before it is marked done.
	 */
	public void updateBox(final SpriteState state)
	{
		if (!this.game.popupShown)
		{
			switch (state.typeId)
			{
				case 0:
				{
					this.setState(state, 1);
					break;
				}
				case 1:
				{
					++state.subState;
					if (state.subState >= 51)
					{
						this.setState(state, 10);
						return;
					}
					break;
				}
				case 10:
				{
					++state.subState;
					if (state.subState >= 70)
					{
						state.subState = 52;
						return;
					}
					break;
				}
				case 20:
				{
					++state.subState;
					if (state.subState >= 86)
					{
						this.setState(state, 10);
					}
					// Checked on every state 20 frame, even right after the return to idle above,
					// so the last hit pays out and moves the box to 30 whatever its animation
					// frame. The payout happens once, because state 30 never re-enters this case.
					if (state.indices[0] <= 0)
					{
						if (state.subId == 0)
						{
							// Logged only for subId 0 boxes, the ones that carry a crystal.
							this.game.activity.shopLogger.addAssetLog("108", "Box_Bonus", 6001, "Box_Get_", 0, this.game.player.elapsedTicks, state.index, this.game.player.elapsedTicks + state.index);
						}
						this.game.bonusGold += state.frame;
						this.game.bonusCrystals += state.index;
						this.setState(state, 30);
						return;
					}
					break;
				}
				case 30:
				{
					++state.subState;
					if (state.subState >= 132)
					{
						state.done = true;
						return;
					}
					break;
				}
				case 40:
				{
					++state.timer;
					if (state.timer >= 20)
					{
						state.done = true;
						return;
					}
					break;
				}
			}
		}
	}

	/**
	 * Sets typeId and the starting subState for the new state, and plays a sound for struck (20)
	 * and opened (30) boxes. State 0 and any other value change only typeId.
	 */
	public void setState(final SpriteState state, final int n)
	{
		state.typeId = n;
		switch (state.typeId)
		{
			case 1:
			{
				state.subState = 0;
				return;
			}
			case 20:
			{
				state.subState = 71;
				this.game.activity.playMusicTrack(56, false);
				return;
			}
			case 30:
			{
				state.subState = 87;
				// The reward is already paid: with ten popups queued, this box shows none.
				if (this.popupCount < this.popups.length)
				{
					// left is the popup's remaining frame count, bottom the gold amount and right
					// the box kind; drawPopups reads all three back.
					this.popups[this.popupCount].left = 180;
					this.popups[this.popupCount].bottom = state.frame;
					this.popups[this.popupCount].right = state.subId;
					++this.popupCount;
				}
				this.game.activity.playMusicTrack(57, false);
				return;
			}
			case 10:
			{
				state.subState = 52;
				return;
			}
			case 40:
			{
				// A fading box holds the idle frame, and its progress is tracked by timer, which
				// spawn resets.
				state.subState = 52;
				break;
			}
		}
	}

	/**
	 * Draws boxes in ascending y, so boxes lower on screen are drawn later and overlap the ones
	 * behind them. The exchange sort is quadratic, but boxCount never exceeds ten.
	 */
	public void sortAndDrawBoxes()
	{
		for (int i = 0; i < this.boxCount; ++i)
		{
			this.sortTable[i][0] = i;
			this.sortTable[i][1] = (int)this.boxes[i].scaleY;
			this.sortTable[i][2] = 0;
		}
		for (int j = 0; j < this.boxCount; ++j)
		{
			for (int k = j; k < this.boxCount; ++k)
			{
				if (this.sortTable[j][1] > this.sortTable[k][1])
				{
					for (int l = 0; l < 3; ++l)
					{
						final int n = this.sortTable[j][l];
						this.sortTable[j][l] = this.sortTable[k][l];
						this.sortTable[k][l] = n;
					}
				}
			}
		}
		for (int n2 = 0; n2 < this.boxCount; ++n2)
		{
			this.drawBox(this.boxes[this.sortTable[n2][0]]);
		}
	}

	/**
	 * Shows only the head of the popup queue. Its left field is both the remaining frame count and
	 * the fade: below 20 it scales the alpha, so 10 gives 0.5. The count drops by one per call,
	 * and at zero the queue shifts up and the vacated tail slot is cleared, so an empty queue
	 * draws nothing.
	 */
	public void drawPopups()
	{
		if (this.popups[0].left > 0)
		{
			if (this.popups[0].left < 20)
			{
				final float n = this.popups[0].left / 20.0f;
				this.renderer.gl10.glColor4f(n, n, n, n);
			}
			this.renderer.drawFrame(this.game.uiTexture, 72, 5.0f, 115.0f);
			// right 0 comes from a subId 0 box, which gets its own icon, and its gold line moves
			// down to y 155.
			if (this.popups[0].right == 0)
			{
				this.renderer.drawFrame(this.game.uiTexture, 52, 5.0f, 115.0f);
			}
			else
			{
				this.renderer.drawFrame(this.game.uiTexture, 51, 5.0f, 115.0f);
			}
			if (this.popups[0].right == 0)
			{
				this.renderer.drawFrame(this.game.uiTexture, 41, 40.0f, 122.0f);
				if (this.popups[0].bottom > 0)
				{
					this.renderer.drawFrame(this.game.uiTexture, 72, 5.0f, 155.0f);
					this.renderer.drawFrame(this.game.uiTexture, 52, 5.0f, 155.0f);
					this.renderer.drawNumberScaled(70.0f, 167.0f, this.popups[0].bottom, this.game.uiTexture, -1, 0, 0, 118, 0.7f);
					this.renderer.drawFrame(this.game.uiTexture, 55, 43.0f, 162.0f);
				}
			}
			else if (this.popups[0].bottom > 0)
			{
				this.renderer.drawNumberScaled(70.0f, 127.0f, this.popups[0].bottom, this.game.uiTexture, -1, 0, 0, 118, 0.7f);
				this.renderer.drawFrame(this.game.uiTexture, 55, 43.0f, 122.0f);
			}
			this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			--this.popups[0].left;
			if (this.popups[0].left == 0)
			{
				for (int i = 0; i + 1 < this.popupCount; ++i)
				{
					this.popups[i].copyFrom(this.popups[i + 1]);
				}
				--this.popupCount;
				this.popups[this.popupCount].left = 0;
			}
		}
	}

	/**
	 * Each frame updates states, draws popups, draws boxes and then drops done boxes; removal runs
	 * last, so a box is still drawn on the frame it finishes.
	 */
	public void updateAll()
	{
		for (int i = 0; i < 10; ++i)
		{
			if (i < this.boxCount)
			{
				this.updateBox(this.boxes[i]);
			}
			if (i >= this.boxCount)
			{
				break;
			}
		}
		this.drawPopups();
		this.sortAndDrawBoxes();
		for (int j = 0; j < this.boxCount; ++j)
		{
			if (this.boxes[j].done)
			{
				// removeAt pulls the next box into slot j, so j steps back to test that slot
				// again.
				this.removeAt(j);
				--j;
			}
		}
		
	}
}
