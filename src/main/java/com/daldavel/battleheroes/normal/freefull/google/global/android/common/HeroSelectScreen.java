package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * Hero select (mode 30). A new game comes here from the title after the player data is reset, so
 * no hero is owned and the party is empty. The player picks one of the starting heroes; it becomes
 * owned and the party leader (slotTimers[0]), the game is saved, and the stage screen follows.
 */
public class HeroSelectScreen
{
	// The starting heroes are the first three roster slots. Slots 0 to 7 hold hero ids 0 to 7 (see
	// BattleScene.handleSlotTouch), so each number here is both the slot and the hero id.
	final int[] startHeroes = { 0, 1, 2 };
	int picked;
	int pressFrame;
	boolean pressed;
	QuadBatch heroAtlas;
	GameData game;
	SpriteRenderer renderer;

	public HeroSelectScreen(GameData game)
	{
		this.game = game;
		this.renderer = this.game.renderer;
	}

	public void reset()
	{
		this.picked = -1;
		this.pressFrame = 0;
		this.pressed = false;
		this.heroAtlas = new QuadBatch();
		this.renderer.loadAtlasFromResource(this.heroAtlas, R.raw.hero_l);
		this.game.showLeaderSelectDialog();
	}

	public void unload()
	{
		this.renderer.bindAtlas(this.heroAtlas);
		this.heroAtlas = null;
	}

	// Portraits stand side by side, 250 px apart, centred on the screen.
	private float heroX(int i)
	{
		return this.game.designWidth / 2 + (i - 1) * 250 - this.heroAtlas.quads[GameTables.heroFrames[this.startHeroes[i]]].width / 2;
	}

	/**
	 * The picked portrait grows for 7 frames and shrinks back; on its last frame the pick is
	 * stored and saved and the stage screen is loaded.
	 */
	public void drawScreen()
	{
		if (this.pressed)
		{
			if (this.pressFrame < 7)
			{
				this.pressFrame = (1 + this.pressFrame);
				if (this.pressFrame >= 7)
					this.pressed = false;
			}
		}
		else if (this.pressFrame > 0)
			this.pressFrame = (-1 + this.pressFrame);
		this.renderer.clearScreen(0.0F, 0.0F, 0.0F, 1.0F);
		this.game.textRenderer.setColor(255, 255, 255);
		this.game.textRenderer.setTextSize(24);
		for (int i = 0; i < this.startHeroes.length; i++)
		{
			int frame = GameTables.heroFrames[this.startHeroes[i]];
			if ((i == this.picked) && (this.pressFrame > 0))
				this.renderer.drawFrameGlow(this.heroAtlas, frame, heroX(i), 100.0F, 1.0F + 0.02F * this.pressFrame);
			else
				this.renderer.drawFrame(this.heroAtlas, frame, heroX(i), 100.0F);
			this.game.textRenderer.drawText(GameTables.heroNames[this.game.languageIndex][this.startHeroes[i]], this.game.designWidth / 2 + (i - 1) * 250, 420.0F, 20);
		}
		if ((this.picked >= 0) && (this.pressFrame == 1) && (!this.pressed))
		{
			this.game.playerData.slotDoneFlags[this.startHeroes[this.picked]] = true;
			this.game.playerData.slotTimers[0] = this.startHeroes[this.picked];
			this.game.writeSaveFile();
			this.game.startTransition(90);
		}
	}

	/**
	 * A press-down on a portrait picks that hero, once. As in Scoreboard.onTouch, a press-down is
	 * turned into a move so a held finger does not press again.
	 */
	public void onTouchEvent(UnitState event)
	{
		for (int i = 0; i < this.startHeroes.length; i++)
		{
			int frame = GameTables.heroFrames[this.startHeroes[i]];
			if ((this.picked < 0) && (event.targetId == 0) && (this.game.utils.isPointInRect(heroX(i), 100.0F, this.heroAtlas.quads[frame].width, this.heroAtlas.quads[frame].height, event.speedX, event.speedY)))
			{
				this.picked = i;
				this.pressed = true;
				this.game.playMusicTrack(60, false);
			}
		}
		if (event.targetId == 0)
			event.targetId = 2;
	}
}
