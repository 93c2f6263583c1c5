/*
 * Runs the title menu and its sub-screens (options, info, ranking, notice and gift) as one
 * frame-driven state machine keyed by the screen field. The caller runs init, then update once per
 * frame and onTouch for each touch event. onTouch only raises pressed flags and swipe scroll
 * targets. update advances each button's press animation, draws the active screen, and fires a
 * button's action on the frame its animation comes back down to 1. Settings, player data,
 * shopLogger lists and dialogs all live on the shared GameData view. Atlas quads size both drawing
 * and hit boxes, so loadResources must run before any touch or draw.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import android.content.Intent;
import android.net.Uri;

import com.daldavel.hub.api.CSHub;

public class Scoreboard
{
	/**
	 * Press counter for the gift close button. It climbs to 7 while giftClosePressed is set, then
	 * falls back to 0, and the close action fires when it reads 1 on the way down.
	 */
	int giftCloseFrame;
	/**
	 * Counts drawRanking calls while the ranking notice is visible. The ranking button resets it
	 * to 0 so the notice runs its 140-call fade again.
	 */
	int noticeTimer;
	boolean noticeClosePressed;
	boolean giftClosePressed;
	/**
	 * Vertical offset of the ranking rows, normally zero or negative. Rows draw at i*40 + 105 +
	 * scrollY, so -40 moves the list up by exactly one row.
	 */
	float scrollY;
	/**
	 * Value that updateScroll eases scrollY toward. Swipes move it in steps of 360, and it is
	 * clamped to between -(rankCount-10)*40 and 0.
	 */
	float targetScrollY;
	/**
	 * True from a swipe until scrollY lands on targetScrollY. While it is set, new swipes are
	 * refused.
	 */
	boolean scrolling;
	/**
	 * Taken once from view.isOnline() in init and not refreshed here. The start, upload and
	 * ranking decisions therefore use the state from when the title was opened.
	 */
	boolean online;
	/**
	 * Intro clock that counts up to 180 and stays there. The intro animations key off it, and the
	 * title buttons draw and act only once it reaches 180.
	 */
	int frame;
	/**
	 * Angle of the spinning quad behind the title. It grows by 0.3 per frame and is wrapped so it
	 * stays at or below 360.
	 */
	float rotation;
	/**
	 * Title atlas. Its quads' widths and heights also size every touch hit box in this class.
	 */
	QuadBatch atlas;
	AnimatedSprite[] animations;
	/**
	 * Set by a touch on the ranking button so no title button reacts. It is cleared by init, by
	 * the offline and not-logged-in branches in update, and by drawRanking when no entries arrive.
	 */
	boolean menuLocked;
	/**
	 * Index of the active screen, holding one of the constants below.
	 */
	int screen;
	/**
	 * Press counter of the notice close button, with the same 0-to-7 cycle as the other counters.
	 */
	int noticeCloseFrame;
	// screen states
	final int screenTitle = 0;
	/**
	 * These final fields have constant initializers, so Java treats them as compile-time
	 * constants, which lets onTouch use them as switch case labels.
	 */
	final int screenOptions = 1;
	final int screenInfo = 2;
	final int screenRanking = 3;
	final int screenNotice = 4;
	final int screenGift = 5;
	int[] scores = new int[10];
	int[] ranks = new int[10];
	int[] order = new int[10];
	int[] counts = new int[10];
	// press animation counters and pressed flags per button
	int[] titleButtonFrames = new int[4];
	int[] optionButtonFrames = new int[5];
	int[] rankingButtonFrames = new int[2];
	int[] infoButtonFrames = new int[2];
	/**
	 * A flag is set by a touch handler and cleared by the draw step once its counter reaches 7.
	 */
	boolean[] titleButtonPressed = new boolean[4];
	boolean[] optionButtonPressed = new boolean[5];
	boolean[] infoButtonPressed = new boolean[2];
	boolean[] rankingButtonPressed = new boolean[2];
	boolean paused = false;
	GameData view;
	SpriteRenderer renderer;
	ValueCodec codec;
	/**
	 * Design-space size copied from the view in the constructor. Every coordinate in this class is
	 * in this space.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * When true, the next options frame in which view.isHubReady() holds clears the flag and calls
	 * showHubMain, so the hub opens only once.
	 */
	boolean openHubWhenReady;
	// written by GameData while a hub save upload or a purchase is under way
	boolean uploading;
	boolean purchasing;

	/**
	 * Caches the renderer, codec and design size from the view. Atlases are loaded later by
	 * loadResources, which init calls.
	 */
	public Scoreboard(GameData view)
	{
		this.view = view;
		this.renderer = this.view.renderer;
		this.codec = this.view.utils;
		this.screenWidth = this.view.designWidth;
		this.screenHeight = this.view.designHeight;
		this.openHubWhenReady = false;
	}

	/**
	 * Hit-tests the four title buttons. Touches are ignored until the intro frame reaches 179 and
	 * while menuLocked is set. Only action 0 counts, and a button whose counter is already 1 or
	 * more ignores new touches. Overlapping boxes could flag two buttons at once; update then
	 * resolves the conflict.
	 */
	private void touchTitle(int action, float x, float y)
	{
		if (this.frame < 179)
			return;
		if (this.menuLocked)
			return;
		// Each box uses the same position and quad (1 to 4) that update uses to draw that button.
		if ((this.titleButtonFrames[0] < 1) && (this.codec.isPointInRect(583.0F, 46.0F, this.atlas.quads[1].width, this.atlas.quads[1].height, x, y)) && (action == 0))
		{
			this.titleButtonPressed[0] = true;
			this.view.playMusicTrack(0, false);
		}
		if ((this.titleButtonFrames[1] < 1) && (this.codec.isPointInRect(562.0F, 116.0F, this.atlas.quads[2].width, this.atlas.quads[2].height, x, y)) && (action == 0))
		{
			this.titleButtonPressed[1] = true;
			this.view.playMusicTrack(0, false);
		}
		if ((this.titleButtonFrames[2] < 1) && (this.codec.isPointInRect(596.0F, 187.0F, this.atlas.quads[3].width, this.atlas.quads[3].height, x, y)) && (action == 0))
		{
			this.titleButtonPressed[2] = true;
			this.view.playMusicTrack(0, false);
		}
		if ((this.titleButtonFrames[3] < 1) && (this.codec.isPointInRect(539.0F, 256.0F, this.atlas.quads[4].width, this.atlas.quads[4].height, x, y)) && (action == 0))
		{
			// Only the ranking button locks the menu, holding off other title presses until its
			// request path in update finishes or fails.
			this.menuLocked = true;
			this.titleButtonPressed[3] = true;
			this.view.playMusicTrack(0, false);
		}
	}

	/**
	 * Handles the five option buttons: sound, language, the two save-transfer buttons and close.
	 * Except for sound, a touch only starts the press animation, and the action runs in
	 * drawOptions when the counter returns to 1.
	 */
	private void touchOptions(int action, float x, float y)
	{
		if ((this.optionButtonFrames[0] < 1) && (this.codec.isPointInRect(64.0F, 147.0F, this.atlas.quads[5].width, this.atlas.quads[5].height, x, y)) && (action == 0))
		{
			// Sound is applied at touch time rather than when the animation ends. soundOption
			// flips between 0 and 1 and is written out at once.
			this.view.soundOption = (this.view.soundOption + 1) % 2;
			this.view.writeOptions();
			this.optionButtonPressed[0] = true;
			this.view.playMusicTrack(0, true);
			this.view.playMusicTrack(60, false);
		}
		if ((this.optionButtonFrames[1] < 1) && (this.codec.isPointInRect(64.0F, 207.0F, this.atlas.quads[6].width, this.atlas.quads[6].height, x, y)) && (action == 0))
		{
			this.optionButtonPressed[1] = true;
			this.view.playMusicTrack(60, false);
		}
		if ((this.optionButtonFrames[2] < 1) && (this.codec.isPointInRect(461.0F, 147.0F, this.atlas.quads[7].width, this.atlas.quads[7].height, x, y)) && (action == 0))
		{
			this.optionButtonPressed[2] = true;
			this.view.playMusicTrack(60, false);
		}
		if ((this.optionButtonFrames[3] < 1) && (this.codec.isPointInRect(461.0F, 207.0F, this.atlas.quads[8].width, this.atlas.quads[8].height, x, y)) && (action == 0))
		{
			this.optionButtonPressed[3] = true;
			this.view.playMusicTrack(60, false);
		}
		// Close box: it starts 5 units up and left of where drawOptions draws the close glyph
		// (732, 47) and is 10 units wider and taller than frame 21, giving a margin around it.
		if ((this.optionButtonFrames[4] < 1) && (this.codec.isPointInRect(727.0F, 42.0F, this.atlas.quads[21].width + 10, this.atlas.quads[21].height + 10, x, y)) && (action == 0))
		{
			this.optionButtonPressed[4] = true;
			this.view.playMusicTrack(60, false);
		}
	}

	/**
	 * Handles the info close button and the terms link button. The link box is sized from frame 27
	 * for every language, even where another frame is drawn.
	 */
	private void touchInfo(int action, float x, float y)
	{
		if ((this.infoButtonFrames[0] < 1) && (this.codec.isPointInRect(727.0F, 42.0F, this.atlas.quads[21].width + 10, this.atlas.quads[21].height + 10, x, y)) && (action == 0))
		{
			this.infoButtonPressed[0] = true;
			this.view.playMusicTrack(60, false);
		}
		if ((this.infoButtonFrames[1] < 1) && (this.codec.isPointInRect(328.0F, 285.0F, this.atlas.quads[27].width + 10, this.atlas.quads[27].height + 10, x, y)) && (action == 0))
		{
			this.infoButtonPressed[1] = true;
			this.view.playMusicTrack(60, false);
		}
	}

	/**
	 * The ranking close box sits at (737, 34), matching the glyph drawn at (732, 30) with the
	 * 5-unit margin.
	 */
	private void touchRanking(int action, float x, float y)
	{
		if ((this.rankingButtonFrames[0] < 1) && (this.codec.isPointInRect(737.0F, 34.0F, this.atlas.quads[21].width + 10, this.atlas.quads[21].height + 10, x, y)) && (action == 0))
		{
			this.rankingButtonPressed[0] = true;
			this.view.playMusicTrack(60, false);
		}
	}

	private void touchNotice(int action, float x, float y)
	{
		// Only reacts once the previous press animation of this button has fully returned to 0.
		if ((this.noticeCloseFrame < 1) && (this.codec.isPointInRect(737.0F, 34.0F, this.atlas.quads[21].width + 10, this.atlas.quads[21].height + 10, x, y)) && (action == 0))
		{
			this.noticeClosePressed = true;
			this.view.playMusicTrack(60, false);
		}
	}

	private void drawOptions()
	{
		// Example: a touch at counter 0 makes the counter read 1 to 7 over seven frames, with the
		// flag cleared at 7, then 6 down to 0. The action checks below fire on the single frame it
		// reads 1 with the flag clear, the 13th frame after the touch.
		for (int i = 0; i < 5; i++)
		{
			if (this.optionButtonPressed[i])
			{
				if (this.optionButtonFrames[i] < 7)
				{
					this.optionButtonFrames[i] = (1 + this.optionButtonFrames[i]);
					if (this.optionButtonFrames[i] >= 7)
						this.optionButtonPressed[i] = false;
				}
			}
			else if (this.optionButtonFrames[i] > 0)
				this.optionButtonFrames[i] = (-1 + this.optionButtonFrames[i]);
		}
		this.renderer.drawFrameScaled(this.atlas, 18, this.screenWidth / 2, 0.0F, 109.0F, 1.0F);
		this.renderer.drawFrame(this.atlas, 2, 10.0F, 49.0F);
		if (this.optionButtonFrames[0] > 0)
		{
			// A pressed button is drawn glowing at scale 1 + 0.02 × counter, peaking at 1.14 when
			// the counter reaches 7.
			this.renderer.drawFrameGlow(this.atlas, 5, 64.0F, 147.0F, 1.0F + 0.02F * this.optionButtonFrames[0]);
		}
		else
		{
			this.renderer.drawFrame(this.atlas, 5, 64.0F, 147.0F);
		}
		// Frame 9 shows sound value 1, and frame 12 covers any other value.
		if (this.view.soundOption == 1)
		{
			this.renderer.drawFrame(this.atlas, 9, 274.0F, 150.0F);
		}
		else
		{
			this.renderer.drawFrame(this.atlas, 12, 274.0F, 150.0F);
		}
		if (this.optionButtonFrames[1] > 0)
		{
			this.renderer.drawFrameGlow(this.atlas, 6, 64.0F, 207.0F, 1.0F + 0.02F * this.optionButtonFrames[1]);
			if ((this.optionButtonFrames[1] == 1) && (!this.optionButtonPressed[1]))
			{
				// Language cycles 0, 1, 2, 3, 4, back to 0, once per completed press, and is saved
				// immediately. The label switch below already reads the new value in the same
				// frame.
				this.view.languageIndex = (1 + this.view.languageIndex) % 5;
				this.view.writeOptions();
			}
		}
		else
		{
			this.renderer.drawFrame(this.atlas, 6, 64.0F, 207.0F);
		}
		this.view.textRenderer.setColor(255, 255, 255);
		this.view.textRenderer.setTextSize(24);
		switch (this.view.languageIndex)
		{
		case 0:
			// Each label is placed three quarters of the way across the language button and a
			// third of the way down it.
			this.view.textRenderer.drawText("KOREAN", this.atlas.quads[6].width * 3 / 4 + 64, this.atlas.quads[6].height / 3 + 207, 20);
			break;
		case 1:
			this.view.textRenderer.drawText("ENGLISH", this.atlas.quads[6].width * 3 / 4 + 64, this.atlas.quads[6].height / 3 + 207, 20);
			break;
		case 2:
			this.view.textRenderer.drawText("JAPANESE", this.atlas.quads[6].width * 3 / 4 + 64, this.atlas.quads[6].height / 3 + 207, 20);
			break;
		case 3:
			this.view.textRenderer.drawText("CHS", this.atlas.quads[6].width * 3 / 4 + 64, this.atlas.quads[6].height / 3 + 207, 20);
			break;
		case 4:
			this.view.textRenderer.drawText("CHT", this.atlas.quads[6].width * 3 / 4 + 64, this.atlas.quads[6].height / 3 + 207, 20);
			break;
		default:
			break;
		}
		if (this.optionButtonFrames[2] > 0)
		{
			this.renderer.drawFrameGlow(this.atlas, 7, 461.0F, 147.0F, 1.0F + 0.02F * this.optionButtonFrames[2]);
			// Upload path: offline shows the network error, a CSHub user who is not logged in gets
			// the login screen, and otherwise the view decides whether to overwrite or upload.
			if ((this.optionButtonFrames[2] == 1) && (!this.optionButtonPressed[2]))
				if (!this.online)
				{
					this.view.showNetworkError();
				}
				else if (!CSHub.isUserLoggedIn())
				{
					this.view.showHubLogin();
				}
				else
				{
					this.view.checkOverwriteOrUpload();
				}
		}
		else
		{
			this.renderer.drawFrame(this.atlas, 7, 461.0F, 147.0F);
		}
		if (this.optionButtonFrames[3] > 0)
		{
			this.renderer.drawFrameGlow(this.atlas, 8, 461.0F, 207.0F, 1.0F + 0.02F * this.optionButtonFrames[3]);
			// This button checks only the CSHub login, not the cached online flag, before calling
			// checkHubGameData.
			if ((this.optionButtonFrames[3] == 1) && (!this.optionButtonPressed[3]))
				if (!CSHub.isUserLoggedIn())
				{
					this.view.showHubLogin();
				}
				else
				{
					this.view.checkHubGameData();
				}
		}
		else
		{
			this.renderer.drawFrame(this.atlas, 8, 461.0F, 207.0F);
		}
		if (this.optionButtonFrames[4] > 0)
		{
			this.renderer.drawFrameGlow(this.atlas, 21, 732.0F, 47.0F, 1.0F + 0.02F * this.optionButtonFrames[4]);
			// The close button returns to the title, which then draws without this overlay from
			// the next frame.
			if ((this.optionButtonFrames[4] == 1) && (!this.optionButtonPressed[4]))
				this.screen = this.screenTitle;
		}
		else
		{
			this.renderer.drawFrame(this.atlas, 21, 732.0F, 47.0F);
		}
		// These confirmations are polled on every options frame. From this class they are acted on
		// only while the options screen is being drawn.
		if (this.view.overwriteConfirmPending)
			this.view.uploadHubSave();
		if (this.view.restoreConfirmPending)
			this.view.downloadHubSave();
		// Clearing the flag before the call ensures showHubMain runs once per request.
		if ((this.view.isHubReady()) && (this.openHubWhenReady))
		{
			this.openHubWhenReady = false;
			this.view.showHubMain();
		}
	}

	private void touchGift(int action, float x, float y)
	{
		// Same close box and 5-unit margin as the ranking and notice screens.
		if ((this.giftCloseFrame < 1) && (this.codec.isPointInRect(737.0F, 34.0F, this.atlas.quads[21].width + 10, this.atlas.quads[21].height + 10, x, y)) && (action == 0))
		{
			this.giftClosePressed = true;
			this.view.playMusicTrack(60, false);
		}
	}

	/**
	 * Draws the info page: a localized title, contact lines, a close button and a terms link
	 * button. Both buttons act when their press animation returns to 1.
	 */
	private void drawInfo()
	{
		for (int i = 0; i < 2; i++)
		{
			if (this.infoButtonPressed[i])
			{
				if (this.infoButtonFrames[i] < 7)
				{
					this.infoButtonFrames[i] = (1 + this.infoButtonFrames[i]);
					if (this.infoButtonFrames[i] >= 7)
						this.infoButtonPressed[i] = false;
				}
			}
			else if (this.infoButtonFrames[i] > 0)
				this.infoButtonFrames[i] = (-1 + this.infoButtonFrames[i]);
		}
		this.renderer.drawFrameScaled(this.atlas, 18, this.screenWidth / 2, 0.0F, 109.0F, 1.0F);
		this.renderer.drawFrame(this.atlas, 3, 10.0F, 49.0F);
		this.view.textRenderer.setColor(255, 255, 255);
		this.view.textRenderer.setTextSize(24);
		// languageIndex values outside 0 to 4 draw no title text.
		switch (this.view.languageIndex)
		{
		case 0:
			this.view.textRenderer.drawText("브레이브히어로즈", this.screenWidth / 2, 128.0F, 20);
			break;
		case 1:
			this.view.textRenderer.drawText("Brave Heroes", this.screenWidth / 2, 128.0F, 20);
			break;
		case 2:
			this.view.textRenderer.drawText("ブレイブヒーロー", this.screenWidth / 2, 128.0F, 20);
			break;
		case 3:
			this.view.textRenderer.drawText("萌军敢死队", this.screenWidth / 2, 128.0F, 20);
			break;
		case 4:
			this.view.textRenderer.drawText("萌軍敢死隊", this.screenWidth / 2, 128.0F, 20);
			break;
		default:
			break;
		}
		this.view.textRenderer.setTextSize(20);
		// Language 2 and the default case draw two centred lines at y 178 and 213. Language 0
		// draws three lines starting higher, at 163, 188 and 213.
		if (this.view.languageIndex == 2)
		{
			this.view.textRenderer.drawText("info-jp@publisher.example", this.screenWidth / 2, 178.0F, 20);
			this.view.textRenderer.drawText("m.publisher.example", this.screenWidth / 2, 213.0F, 20);
		}
		else if (this.view.languageIndex == 0)
		{
			this.view.textRenderer.drawText("0000-0000", this.screenWidth / 2, 163.0F, 20);
			this.view.textRenderer.drawText("support@publisher.example", this.screenWidth / 2, 188.0F, 20);
			this.view.textRenderer.drawText("www.publisher.example", this.screenWidth / 2, 213.0F, 20);
		}
		else
		{
			this.view.textRenderer.drawText("support@publisher.example", this.screenWidth / 2, 178.0F, 20);
			this.view.textRenderer.drawText("www.publisher.example", this.screenWidth / 2, 213.0F, 20);
		}
		if (this.infoButtonFrames[0] > 0)
		{
			this.renderer.drawFrameGlow(this.atlas, 21, 732.0F, 47.0F, 1.0F + 0.02F * this.infoButtonFrames[0]);
			if ((this.infoButtonFrames[0] == 1) && (!this.infoButtonPressed[0]))
				this.screen = this.screenTitle;
		}
		else
		{
			this.renderer.drawFrame(this.atlas, 21, 732.0F, 47.0F);
		}
		// terms link button
		switch (this.view.languageIndex)
		{
		// Language 0 draws frame 27 for the link button. Languages 1 to 4 use frames 55 to 58 (54
		// + languageIndex) at the same position.
		case 0:
			if (this.infoButtonFrames[1] > 0)
			{
				this.renderer.drawFrameGlow(this.atlas, 27, 328.0F, 285.0F, 1.0F + 0.02F * this.infoButtonFrames[1]);
				if ((this.infoButtonFrames[1] == 1) && (!this.infoButtonPressed[1]))
				{
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.publisher.example/kr/customer/agreement_mobile.asp"));
					this.view.activity.startActivity(intent);
				}
			}
			else
			{
				this.renderer.drawFrame(this.atlas, 27, 328.0F, 285.0F);
			}
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			if (this.infoButtonFrames[1] > 0)
			{
				this.renderer.drawFrameGlow(this.atlas, 54 + this.view.languageIndex, 328.0F, 285.0F, 1.0F + 0.02F * this.infoButtonFrames[1]);
				if ((this.infoButtonFrames[1] == 1) && (!this.infoButtonPressed[1]))
				{
					// This case is reached only for languages 1 to 4, so one of the branches below
					// always replaces the empty default.
					String str = "";
					switch (this.view.languageIndex)
					{
					case 1:
						str = "http://m.member.publisher.example/mobilepolicy?lang=en";
						break;
					case 2:
						str = "http://m.member.publisher.example/mobilepolicy?lang=jp";
						break;
					case 3:
						str = "http://m.member.publisher.example/mobilepolicy?lang=cn";
						break;
					case 4:
						str = "http://m.member.publisher.example/mobilepolicy?lang=ch";
						break;
					default:
						break;
					}
					// Hands the link to the platform through an ACTION_VIEW intent started from
					// the view's activity, leaving the system to choose the app that opens it.
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
					this.view.activity.startActivity(intent);
				}
			}
			else
			{
				this.renderer.drawFrame(this.atlas, 54 + this.view.languageIndex, 328.0F, 285.0F);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the ranking list from shopLogger's parallel arrays: rankRanks, rankHubIds, rankScores,
	 * rankHeroLevels, rankHeroNos and the two grade arrays. update calls it only while
	 * view.pendingRedraw is set, and closing clears that flag.
	 */
	private void drawRanking()
	{
		for (int i = 0; i < 2; i++)
		{
			if (this.rankingButtonPressed[i])
			{
				if (this.rankingButtonFrames[i] < 7)
				{
					this.rankingButtonFrames[i] = (1 + this.rankingButtonFrames[i]);
					if (this.rankingButtonFrames[i] >= 7)
						this.rankingButtonPressed[i] = false;
				}
			}
			else if (this.rankingButtonFrames[i] > 0)
				this.rankingButtonFrames[i] = (-1 + this.rankingButtonFrames[i]);
		}
		// rankCount 0 means no ranking data is available. The method then returns to the title,
		// unlocks the menu, restores hub button state 1 and shows the login dialog instead of
		// drawing.
		if (this.view.shopLogger.rankCount == 0)
		{
			this.view.pendingRedraw = false;
			this.menuLocked = false;
			this.screen = this.screenTitle;
			this.view.setHubButtonState(1);
			this.view.showRankingLoginDialog();
			return;
		}
		this.renderer.drawFrame(this.atlas, 0, 0.0F, 0.0F);
		this.renderer.drawFrameScaled(this.atlas, 19, this.screenWidth / 2, 0.0F, 109.0F, 1.0F);
		this.renderer.drawFrame(this.atlas, 4, 12.0F, 31.0F);
		StringBuffer localStringBuffer = new StringBuffer();
		// The last entry (index rankCount-1) is the player's own. Its rank is printed here with
		// the nickname, and the list loop below stops before that entry.
		localStringBuffer.append(new StringBuilder(String.valueOf(this.view.shopLogger.rankRanks[-1 + this.view.shopLogger.rankCount])).append(". ").append(this.view.nickname).toString());
		this.view.textRenderer.setTextSize(22);
		this.view.textRenderer.setColor(255, 255, 255);
		this.view.textRenderer.drawText("" + localStringBuffer, this.screenWidth / 2 - 24, 32.0F, 20);
		this.view.textRenderer.setTextSize(20);
		this.view.textRenderer.setColor(255, 219, 75);
		this.view.textRenderer.drawText("" + totalScore(), this.screenWidth / 2 - 24, 59.0F, 20);
		// own entry: hero, level and two item levels
		this.renderer.drawFrame(this.view.battleScene.cardIcons[0], this.view.playerData.slotTimers[0] + 6, 502.0F, 23.0F);
		this.renderer.drawFrame(this.atlas, 32, 502.0F, 23.0F);
		this.renderer.drawNumberScaled(this.atlas.quads[32].width / 2 + 502, 25.0F, this.view.playerData.unitLevels[this.view.playerData.slotTimers[0]], this.atlas, -1, 0, 20, 44, 0.5F);
		this.renderer.drawFrame(this.atlas, 33, 575.0F, 21.0F);
		this.renderer.drawFrame(this.view.stageScene.extraSprite, this.view.gameTables.slotOfHero[this.view.playerData.slotTimers[0]] * 2, 575.0F, 21.0F);
		this.renderer.drawFrame(this.atlas, 30, 603.0F, 63.0F);
		this.renderer.drawFrame(this.atlas, 31, 607.0F, 68.0F);
		this.renderer.drawNumber(627.0F, 68.0F, this.view.playerData.unitTimerGrid[this.view.playerData.slotTimers[0]][0], this.atlas, -1, 0, 20, 34);
		this.renderer.drawFrame(this.atlas, 33, 645.0F, 21.0F);
		this.renderer.drawFrame(this.view.stageScene.extraSprite, this.view.gameTables.slotOfHero[this.view.playerData.slotTimers[0]] * 2 + 1, 645.0F, 21.0F);
		this.renderer.drawFrame(this.atlas, 30, 673.0F, 63.0F);
		this.renderer.drawFrame(this.atlas, 31, 677.0F, 68.0F);
		this.renderer.drawNumber(697.0F, 68.0F, this.view.playerData.unitTimerGrid[this.view.playerData.slotTimers[0]][1], this.atlas, -1, 0, 20, 34);
		if (this.rankingButtonFrames[0] > 0)
		{
			this.renderer.drawFrameGlow(this.atlas, 21, 732.0F, 30.0F, 1.0F + 0.02F * this.rankingButtonFrames[0]);
			if ((this.rankingButtonFrames[0] == 1) && (!this.rankingButtonPressed[0]))
			{
				// Clearing pendingRedraw ends update's ranking-only path, so the title draws again
				// from the next frame.
				this.view.pendingRedraw = false;
				this.screen = this.screenTitle;
				this.view.setHubButtonState(1);
			}
		}
		else
		{
			this.renderer.drawFrame(this.atlas, 21, 732.0F, 30.0F);
		}
		// Rows are 40 units apart, and the clip is set before each row and disabled after it, so
		// rows scrolled outside the list box are cut off. Example: with rankCount 12, rows 0 to 10
		// are drawn and entry 11 is the player's own.
		for (int i = 0; i < -1 + this.view.shopLogger.rankCount; i++)
		{
			this.renderer.setClip(46.0F, 104.0F, 732.0F, 464.0F);
			this.renderer.drawFrame(this.atlas, 20, 47.0F, i * 40 + 105 + this.scrollY);
			// The first three rows get rank badge frames 24, 25 and 26.
			if ((i == 0) || (i == 1) || (i == 2))
			{
				this.renderer.drawFrame(this.atlas, i + 24, 62.0F, i * 40 + 109 + this.scrollY);
			}
			localStringBuffer.setLength(0);
			this.view.textRenderer.setTextSize(22);
			this.view.textRenderer.setColor(255, 255, 255);
			this.view.textRenderer.drawText(new StringBuilder(String.valueOf(i + 1)).append(".").append(this.view.shopLogger.rankHubIds[i]).toString(), 102.0F, i * 40 + 115 + this.scrollY, 0);
			this.view.textRenderer.setColor(255, 219, 75);
			this.view.textRenderer.drawText("" + this.view.shopLogger.rankScores[i], 448.0F, i * 40 + 115 + this.scrollY, 10);
			this.renderer.drawFrame(this.atlas, 32, 505.0F, i * 40 + 112 + this.scrollY);
			this.renderer.drawNumberScaled(this.atlas.quads[32].width / 2 + 505, i * 40 + 114 + this.scrollY, this.view.shopLogger.rankHeroLevels[i], this.atlas, -1, 0, 20, 44, 0.5F);
			// Hero and item icons are drawn centred at half scale, 15 units above the row's base
			// line.
			this.renderer.drawFrameCenteredScaled(this.view.battleScene.cardIcons[0], this.view.shopLogger.rankHeroNos[i] + 6, 508.0F, i * 40 + 109 + this.scrollY - 15.0F, 0.5F);
			this.renderer.drawFrameCenteredScaled(this.view.stageScene.extraSprite, this.view.gameTables.slotOfHero[this.view.shopLogger.rankHeroNos[i]] * 2, 552.0F, i * 40 + 109 + this.scrollY - 15.0F, 0.5F);
			this.renderer.drawFrame(this.atlas, 30, 603.0F, i * 40 + 116 + this.scrollY);
			this.renderer.drawFrame(this.atlas, 31, 607.0F, i * 40 + 121 + this.scrollY);
			this.renderer.drawNumber(627.0F, i * 40 + 121 + this.scrollY, this.view.shopLogger.rankFirstGrades[i], this.atlas, -1, 0, 20, 34);
			this.renderer.drawFrameCenteredScaled(this.view.stageScene.extraSprite, this.view.gameTables.slotOfHero[this.view.shopLogger.rankHeroNos[i]] * 2 + 1, 627.0F, i * 40 + 109 + this.scrollY - 15.0F, 0.5F);
			this.renderer.drawFrame(this.atlas, 30, 677.0F, i * 40 + 116 + this.scrollY);
			this.renderer.drawFrame(this.atlas, 31, 681.0F, i * 40 + 121 + this.scrollY);
			this.renderer.drawNumber(701.0F, i * 40 + 121 + this.scrollY, this.view.shopLogger.rankSecondGrades[i], this.atlas, -1, 0, 20, 34);
			this.renderer.disableClip();
		}
		// scroll bar
		this.renderer.drawFrame(this.atlas, 22, 750.0F, 105.0F);
		// The thumb (frame 23) moves along the track (frame 22) only when there are more than 10
		// entries. It pins to the top while scrollY is positive, which happens briefly when a
		// swipe past the top is eased one step before the target is clamped. It pins to the bottom
		// past the last page. Example: 25 entries give a range of 600, and at scrollY -300 the
		// thumb sits at 104 + (trackH - thumbH) / 2.
		if (this.view.shopLogger.rankCount > 10)
		{
			if (this.scrollY > 0.0F)
			{
				this.renderer.drawFrame(this.atlas, 23, 749.0F, 104.0F);
			}
			else if (this.scrollY < -((this.view.shopLogger.rankCount - 10) * 40))
			{
				this.renderer.drawFrame(this.atlas, 23, 749.0F, this.atlas.quads[22].height + 104 - this.atlas.quads[23].height);
			}
			else
			{
				this.renderer.drawFrame(this.atlas, 23, 749.0F, 104.0F - this.scrollY * (this.atlas.quads[22].height - this.atlas.quads[23].height) / ((this.view.shopLogger.rankCount - 10) * 40));
			}
		}
		else
		{
			this.renderer.drawFrame(this.atlas, 23, 749.0F, 104.0F);
		}
		// one-time notice that fades out after 120 frames
		if (!this.view.playerData.rankingNoticeShown)
		{
			// The timer is read before it increments. Calls 1 to 121 draw the notice opaque, the
			// next 19 fade alpha from 0.95 to 0.05, and the 140th call sets rankingNoticeShown,
			// which stops the notice.
			if (this.noticeTimer > 120)
			{
				float alpha = 1.0F - (this.noticeTimer - 120) / 20.0F;
				// All four colour channels are set to alpha, dimming the notice frame and text
				// until the reset below.
				this.renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
			}
			this.noticeTimer = (1 + this.noticeTimer);
			this.renderer.drawFrame(this.atlas, 17, (this.view.designWidth - this.atlas.quads[17].width) / 2, (this.view.designHeight - this.atlas.quads[17].height) / 2);
			this.view.textRenderer.setTextSize(22);
			this.view.textRenderer.setColor(255, 255, 255);
			switch (this.view.languageIndex)
			{
			case 0:
				this.view.textRenderer.drawText("랭킹 데이터는 1시간 이후에 반영됩니다.", this.view.designWidth / 2, this.view.designHeight / 2 - 12, 20);
				break;
			case 1:
				this.view.textRenderer.drawText("Ranking Data will be reflected in 1 hour.", this.view.designWidth / 2, this.view.designHeight / 2 - 12, 20);
				break;
			case 2:
				this.view.textRenderer.drawText("ランキングデータは1時間後に反映されます。", this.view.designWidth / 2, this.view.designHeight / 2 - 12, 20);
				break;
			case 3:
				this.view.textRenderer.drawText("排名数据将会在1小时后刷新", this.view.designWidth / 2, this.view.designHeight / 2 - 12, 20);
				break;
			case 4:
				this.view.textRenderer.drawText("排名資料將會在1小時後刷新", this.view.designWidth / 2, this.view.designHeight / 2 - 12, 20);
				break;
			default:
				break;
			}
			// Restores full colour so later draws are not dimmed.
			this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			if (this.noticeTimer == 140)
				this.view.playerData.rankingNoticeShown = true;
		}
	}

	/**
	 * Shows the newest notice (index commentCount-1) and its date, so commentCount must be at
	 * least 1 while this screen is active. Closing sets commentCount to 0, which returns to the
	 * title and also stops update's frame-180 check from reopening the notice.
	 */
	private void drawNotice()
	{
		if (this.noticeClosePressed)
		{
			if (this.noticeCloseFrame < 7)
			{
				this.noticeCloseFrame = (1 + this.noticeCloseFrame);
				if (this.noticeCloseFrame >= 7)
					this.noticeClosePressed = false;
			}
		}
		else if (this.noticeCloseFrame > 0)
			this.noticeCloseFrame = (-1 + this.noticeCloseFrame);
		this.renderer.drawFrameScaled(this.atlas, 18, this.screenWidth / 2, 0.0F, 109.0F, 1.0F);
		this.view.textRenderer.setColor(255, 255, 255);
		this.view.textRenderer.setTextSize(48);
		if (this.view.languageIndex == 0)
		{
			this.view.textRenderer.drawText("공지사항", 10.0F, 49.0F, 0);
		}
		else
		{
			this.view.textRenderer.drawText("Notice", 10.0F, 49.0F, 0);
		}
		this.view.textRenderer.setTextSize(20);
		this.view.textRenderer.drawText("" + this.view.shopLogger.regDates[this.view.shopLogger.commentCount - 1], this.screenWidth / 2, 148.0F, 20);
		this.view.textRenderer.drawStyled("" + this.view.shopLogger.comments[this.view.shopLogger.commentCount - 1], this.screenWidth / 2, 198.0F, 20, 300);
		if (this.noticeCloseFrame > 0)
		{
			this.renderer.drawFrameGlow(this.atlas, 21, 732.0F, 47.0F, 1.0F + 0.02F * this.noticeCloseFrame);
			if ((this.noticeCloseFrame == 1) && (!this.noticeClosePressed))
			{
				this.view.shopLogger.commentCount = 0;
				this.screen = this.screenTitle;
			}
		}
		else
		{
			this.renderer.drawFrame(this.atlas, 21, 732.0F, 47.0F);
		}
	}

	/**
	 * Shows pending gifts one at a time from the end of shopLogger's lists (index giftCount-1).
	 * Closing one logs and credits it, decrements giftCount and saves. Once giftCount is 0, each
	 * frame instead resets it and raises a shopLogger request with action 0, and no close button
	 * is drawn.
	 */
	private void drawGift()
	{
		if (this.giftClosePressed)
		{
			if (this.giftCloseFrame < 7)
			{
				this.giftCloseFrame = (1 + this.giftCloseFrame);
				if (this.giftCloseFrame >= 7)
					this.giftClosePressed = false;
			}
		}
		else if (this.giftCloseFrame > 0)
			this.giftCloseFrame = (-1 + this.giftCloseFrame);
		this.renderer.drawFrameScaled(this.atlas, 18, this.screenWidth / 2, 0.0F, 109.0F, 1.0F);
		this.view.textRenderer.setTextSize(48);
		this.view.textRenderer.setColor(255, 255, 255);
		this.view.textRenderer.drawText("GIFT", this.screenWidth / 2, 100.0F, 20);
		if (this.view.shopLogger.giftCount - 1 >= 0)
		{
			// gift type 1 is gold, type 2 is crystal
			switch (this.view.shopLogger.giftTypes[this.view.shopLogger.giftCount - 1])
			{
			case 1:
			{
				this.view.textRenderer.setTextSize(22);
				this.view.textRenderer.setColor(255, 255, 255);
				this.view.textRenderer.drawText(this.view.shopLogger.comments[this.view.shopLogger.giftCount - 1], this.screenWidth / 2, 170.0F, 20);
				// The amount is drawn shifted right by half the icon width, and the icon is
				// shifted left by half the text width, so icon and number sit side by side around
				// the centre.
				int textWidth = this.view.textRenderer.measureWidth(this.view.formatThousands((float)this.view.shopLogger.giftAmounts[this.view.shopLogger.giftCount - 1]));
				this.view.textRenderer.drawText(this.view.formatThousands((float)this.view.shopLogger.giftAmounts[this.view.shopLogger.giftCount - 1]), this.screenWidth / 2 + this.atlas.quads[29].width / 2, 213.0F, 20);
				this.renderer.drawFrame(this.atlas, 29, this.screenWidth / 2 - this.atlas.quads[29].width / 2 - textWidth / 2, 200.0F);
				break;
			}
			case 2:
			{
				this.view.textRenderer.setTextSize(22);
				this.view.textRenderer.setColor(255, 255, 255);
				this.view.textRenderer.drawText(this.view.shopLogger.comments[this.view.shopLogger.giftCount - 1], this.screenWidth / 2, 170.0F, 20);
				this.view.textRenderer.drawText(this.view.formatThousands((float)this.view.shopLogger.giftAmounts[this.view.shopLogger.giftCount - 1]), this.screenWidth / 2 + this.atlas.quads[28].width / 2, 220.0F, 20);
				int textWidth = this.view.textRenderer.measureWidth(this.view.formatThousands((float)this.view.shopLogger.giftAmounts[this.view.shopLogger.giftCount - 1]));
				this.renderer.drawFrame(this.atlas, 28, this.screenWidth / 2 - this.atlas.quads[28].width / 2 - textWidth / 2, 200.0F);
				break;
			}
			default:
				break;
			}
			if (this.giftCloseFrame > 0)
			{
				this.renderer.drawFrameGlow(this.atlas, 21, 732.0F, 47.0F, 1.0F + 0.02F * this.giftCloseFrame);
				if ((this.giftCloseFrame == 1) && (!this.giftClosePressed))
				{
					switch (this.view.shopLogger.giftTypes[this.view.shopLogger.giftCount - 1])
					{
					case 1:
						// The log takes the type + 7000, the type - 1, the old total, the amount
						// and the new total. Example: a type-1 gift of 100 with maxCredits 500
						// logs 7001, 0, 500, 100, 600.
						this.view.shopLogger.addAssetLog("109", "Item_Gift", this.view.shopLogger.giftTypes[this.view.shopLogger.giftCount - 1] + 7000, "Item_Get_", this.view.shopLogger.giftTypes[this.view.shopLogger.giftCount - 1] - 1, this.view.playerData.maxCredits, this.view.shopLogger.giftAmounts[this.view.shopLogger.giftCount - 1], this.view.playerData.maxCredits + this.view.shopLogger.giftAmounts[this.view.shopLogger.giftCount - 1]);
						this.view.playerData.maxCredits += this.view.shopLogger.giftAmounts[this.view.shopLogger.giftCount - 1];
						this.view.displayGold = this.codec.obfuscateInt(this.view.playerData.maxCredits);
						break;
					case 2:
						this.view.shopLogger.addAssetLog("109", "Item_Gift", this.view.shopLogger.giftTypes[this.view.shopLogger.giftCount - 1] + 7000, "Item_Get_", this.view.shopLogger.giftTypes[this.view.shopLogger.giftCount - 1] - 1, this.view.playerData.elapsedTicks, this.view.shopLogger.giftAmounts[this.view.shopLogger.giftCount - 1], this.view.playerData.elapsedTicks + this.view.shopLogger.giftAmounts[this.view.shopLogger.giftCount - 1]);
						this.view.playerData.elapsedTicks += this.view.shopLogger.giftAmounts[this.view.shopLogger.giftCount - 1];
						// Type 2 adds to elapsedTicks and refreshes displayCrystal the same way.
						// Gift types other than 1 or 2 are dropped without being credited.
						this.view.displayCrystal = this.codec.obfuscateInt(this.view.playerData.elapsedTicks);
						break;
					default:
						break;
					}
					if (this.view.shopLogger.giftCount - 1 >= 0)
					{
						this.view.shopLogger.giftCount = (-1 + this.view.shopLogger.giftCount);
						// Saving right after the decrement keeps the collected gift from being
						// offered again.
						this.view.writeSaveFile();
					}
				}
			}
			else
			{
				this.renderer.drawFrame(this.atlas, 21, 732.0F, 47.0F);
			}
		}
		else
		{
			this.view.shopLogger.giftCount = 0;
			this.view.shopLogger.requestPending = true;
			this.view.shopLogger.awaitingReply = true;
			this.view.shopLogger.action = 0;
		}
	}

	/**
	 * Each call moves scrollY a fifth of the remaining gap. From 0 toward -360 it goes -72,
	 * -129.6, -175.7 and so on, then snaps to the target and clears scrolling once within 1 unit.
	 * Both branches use the same formula, and the comparisons only skip the step when the two
	 * values are already equal.
	 */
	private void updateScroll()
	{
		if (this.targetScrollY < this.scrollY)
		{
			this.scrollY -= (this.scrollY - this.targetScrollY) / 5.0F;
			if (Math.abs(this.scrollY - this.targetScrollY) <= 1.0F)
			{
				this.scrollY = this.targetScrollY;
				this.scrolling = false;
			}
		}
		else if (this.targetScrollY > this.scrollY)
		{
			this.scrollY -= (this.scrollY - this.targetScrollY) / 5.0F;
			if (Math.abs(this.scrollY - this.targetScrollY) <= 1.0F)
			{
				this.scrollY = this.targetScrollY;
				this.scrolling = false;
			}
		}
		// keep the target inside the list
		if (this.view.shopLogger.rankCount < 10)
		{
			// The clamp runs after the step, so an out-of-range target is followed for one step
			// before it is corrected. Example: rankCount 25 allows targets from -600 to 0, which
			// is 15 rows of 40.
			this.targetScrollY = 0.0F;
		}
		else if (this.targetScrollY > 0.0F)
		{
			this.targetScrollY = 0.0F;
		}
		else if (this.targetScrollY < -((this.view.shopLogger.rankCount - 10) * 40))
		{
			this.targetScrollY = (-((this.view.shopLogger.rankCount - 10) * 40));
		}
	}

	/**
	 * Resets the title state and loads the atlases. It must run before update or onTouch, since
	 * both read the atlas and button counters.
	 */
	public void init()
	{
		this.frame = 0;
		this.rotation = 0.0F;
		this.screen = this.screenTitle;
		this.targetScrollY = 0.0F;
		this.scrollY = 0.0F;
		this.scrolling = false;
		this.menuLocked = false;
		if (this.view.isOnline())
			this.online = true;
		else
			this.online = false;
		this.view.unusedFlag = true;
		loadResources();
		// Sets hub button state 1, lets the view go idle and hides the news banner on entry.
		this.view.setHubButtonState(1);
		this.view.onIdle();
		this.view.newsBanner.newsBannerHide();
	}

	/**
	 * targetId holds the touch action. The screen handler runs first, then the swipe state is
	 * updated.
	 */
	public void onTouch(UnitState event)
	{
		// Dispatch depends only on the current screen. The handlers act only on action 0, so other
		// actions pass straight to the swipe logic below.
		switch (this.screen)
		{
		case screenTitle:
			touchTitle(event.targetId, event.speedX, event.speedY);
			break;
		case screenOptions:
			touchOptions(event.targetId, event.speedX, event.speedY);
			break;
		case screenInfo:
			touchInfo(event.targetId, event.speedX, event.speedY);
			break;
		case screenRanking:
			touchRanking(event.targetId, event.speedX, event.speedY);
			break;
		case screenNotice:
			touchNotice(event.targetId, event.speedX, event.speedY);
			break;
		case screenGift:
			touchGift(event.targetId, event.speedX, event.speedY);
			break;
		default:
			break;
		}
		switch (event.targetId)
		{
		// Action 0 records the start Y and rewrites targetId to 2 on the shared event object, so
		// anything reading the event after this call sees 2.
		case 0:
			event.handleSwipeY1 = event.speedY;
			event.targetId = 2;
			break;
		case 2:
		{
			// vertical swipe scrolls the ranking list by one page
			float delta = event.handleSwipeY1 - event.speedY;
			// A page scroll needs more than 10 units of movement, no scroll in progress, a point
			// inside the list area, the ranking screen and no pending gifts. Because the target
			// must equal scrollY, each page must settle before the next one starts.
			if ((Math.abs(event.handleSwipeY1 - event.speedY) > 10.0F) && (this.targetScrollY == this.scrollY) && (event.speedX > 44.0F) && (event.speedX < 732.0F) && (event.speedY > 140.0F) && (event.speedY < 460.0F) && (this.screen == this.screenRanking) && (!this.scrolling) && (this.view.shopLogger.giftCount == 0))
			{
				if (delta > 0.0F)
				{
					// A positive delta means the finger moved up, so the list moves up 360 units
					// (9 rows) to show later entries. Example: at scrollY -40, the target becomes
					// -400.
					this.targetScrollY = (this.scrollY - 1.0F * 360.0F);
				}
				else
				{
					this.targetScrollY = (this.scrollY + 1.0F * 360.0F);
				}
				this.scrolling = true;
			}
			// The start Y follows the finger on every move, so each event is compared only with
			// the previous one. A slow drag of 10 units or less per event never scrolls.
			event.handleSwipeY1 = event.speedY;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Allocates fresh atlases on each call. The card icon array gets two slots, but only slot 0 is
	 * loaded here. The card icons and item icons are stored on battleScene and stageScene, and the
	 * ranking screen draws from them there.
	 */
	public void loadResources()
	{
		this.atlas = new QuadBatch();
		this.renderer.loadAtlasFromResource(this.atlas, R.raw.title_bg);
		this.animations = new AnimatedSprite[4];
		for (int i = 0; i < this.animations.length; i++)
		{
			this.animations[i] = new AnimatedSprite(this.view);
			// The four animations load from consecutive resource ids, one per index.
			this.animations[i].load(2131034491 + i);
		}
		this.view.battleScene.cardIcons = new QuadBatch[2];
		this.view.battleScene.cardIcons[0] = new QuadBatch();
		this.renderer.loadAtlasFromResource(this.view.battleScene.cardIcons[0], R.raw.uniticon);
		this.view.stageScene.extraSprite = new QuadBatch();
		this.renderer.loadAtlasFromResource(this.view.stageScene.extraSprite, R.raw.itemicon);
	}

	/**
	 * Passes each atlas to renderer.bindAtlas and then drops the reference: this class's atlas,
	 * the four animations, both card icon slots and the item icon atlas. After this, update would
	 * hit null references until loadResources runs again.
	 */
	public void releaseResources()
	{
		this.renderer.bindAtlas(this.atlas);
		this.atlas = null;
		for (int i = 0; i < this.animations.length; i++)
		{
			this.animations[i].release();
			this.animations[i] = null;
		}
		this.animations = null;
		this.renderer.bindAtlas(this.view.battleScene.cardIcons[0]);
		this.view.battleScene.cardIcons[0] = null;
		this.renderer.bindAtlas(this.view.battleScene.cardIcons[1]);
		this.view.battleScene.cardIcons[1] = null;
		this.view.battleScene.cardIcons = null;
		this.renderer.bindAtlas(this.view.stageScene.extraSprite);
		this.view.stageScene.extraSprite = null;
	}

	/**
	 * Sums the first 50 entryTimes values, casting each partial sum back to int. The ranking
	 * header shows this sum.
	 */
	public int totalScore()
	{
		int total = 0;
		for (int i = 0; i < 50; i++)
			total = (int)(total + this.view.playerData.entryTimes[i]);
		return total;
	}

	public void update()
	{
		for (int i = 0; i < 4; i++)
		{
			if (this.titleButtonPressed[i])
			{
				// a second button pressed at the same time cancels this one
				for (int j = 0; j < 4; j++)
				{
					// Of two buttons flagged together, the earlier index is cancelled and the
					// later one keeps animating. Example: with 0 and 1 flagged, 0 is cleared when
					// i = 0, and when i = 1 no other flag remains.
					if ((j != i) && (this.titleButtonPressed[j]))
					{
						this.titleButtonPressed[i] = false;
						// The -1 is raised to 0 by the increment just below, so a cancelled button
						// ends at rest without glowing or firing.
						this.titleButtonFrames[i] = -1;
					}
				}
				if (this.titleButtonFrames[i] < 7)
				{
					this.titleButtonFrames[i] = (1 + this.titleButtonFrames[i]);
					if (this.titleButtonFrames[i] >= 7)
						this.titleButtonPressed[i] = false;
				}
			}
			else if (this.titleButtonFrames[i] > 0)
				this.titleButtonFrames[i] = (-1 + this.titleButtonFrames[i]);
		}
		// While pendingRedraw is set, the ranking screen replaces the title entirely, and nothing
		// below runs that frame.
		if ((this.screen == this.screenRanking) && (this.view.pendingRedraw))
		{
			updateScroll();
			drawRanking();
			return;
		}
		// The screen is cleared to red and then covered by the full-screen background frame 0.
		this.renderer.clearScreen(1.0F, 0.0F, 0.0F, 1.0F);
		this.renderer.drawFrame(this.atlas, 0, 0.0F, 0.0F);
		// On the second frame only, a shopLogger request with action 2 is raised.
		if (this.frame == 1)
		{
			this.view.newsBanner.newsBannerHide();
			this.view.shopLogger.requestPending = true;
			this.view.shopLogger.action = 2;
		}
		// intro animations, held on their last frame
		if (this.frame < 62)
			this.renderer.drawAnimation(this.animations[1], 0.0F, 0.0F, this.frame);
		else
			this.renderer.drawAnimation(this.animations[1], 0.0F, 0.0F, 62);
		// animations[0] holds at frame 34 and animations[1] at 62. animations[2] and [3] get the
		// raw clock, which itself stops at 180.
		if (this.frame < 35)
			this.renderer.drawAnimation(this.animations[0], 0.0F, 0.0F, this.frame);
		else
			this.renderer.drawAnimation(this.animations[0], 0.0F, 0.0F, 34);
		if (this.frame > 21)
		{
			// Frame 4 of animations[0]'s atlas is drawn at 3× scale with arguments built from 158
			// × 3 / 2 = 237, offsetting (546, 176) by that amount. At 0.3 per frame, the rotation
			// passes 360 after 1200 frames and wraps.
			this.renderer.drawQuadTransformed(this.animations[0].atlas, 4, 546.0F - 158.0F * 3.0F / 2.0F, 176.0F - 158.0F * 3.0F / 2.0F, 3.0F, 3.0F, 158.0F * 3.0F / 2.0F, 158.0F * 3.0F / 2.0F, this.rotation);
			this.rotation = (0.3F + this.rotation);
			if (this.rotation > 360.0F)
				this.rotation = (this.rotation - 360.0F);
		}
		this.renderer.drawAnimation(this.animations[2], 0.0F, 0.0F, this.frame);
		this.renderer.drawAnimation(this.animations[3], 0.0F, 0.0F, this.frame);
		if (this.frame < 180)
			this.frame = (1 + this.frame);
		// From here on the title buttons are drawn and can fire. touchTitle starts accepting
		// touches one frame earlier, at 179.
		if (this.frame == 180)
		{
			// This runs every frame at 180, so while commentCount stays above 0 the notice keeps
			// taking over. drawNotice clears it on close to break the loop.
			if (this.view.shopLogger.commentCount > 0)
				this.screen = this.screenNotice;
			if (this.titleButtonFrames[0] > 0)
			{
				this.renderer.drawFrameGlow(this.atlas, 1, 583.0F, 46.0F, 1.0F + 0.02F * this.titleButtonFrames[0]);
				if ((this.titleButtonFrames[0] == 1) && (!this.titleButtonPressed[0]))
				{
					this.view.newsBanner.newsBannerHide();
					this.view.setHubButtonState(2);
					this.view.showRegisteringDialog();
					if (this.online)
					{
						// Starting the game shows the registering dialog and begins a transition,
						// with argument 90 when online at init and 30 otherwise.
						this.view.startTransition(90);
					}
					else
					{
						this.view.startTransition(30);
					}
				}
			}
			else
			{
				this.renderer.drawFrame(this.atlas, 1, 583.0F, 46.0F);
			}
			if (this.titleButtonFrames[1] > 0)
			{
				// Options and info open only when the press animation returns to 1, after the full
				// 13-frame press.
				if ((this.titleButtonFrames[1] == 1) && (!this.titleButtonPressed[1]))
				{
					this.view.newsBanner.newsBannerHide();
					this.screen = this.screenOptions;
				}
				this.renderer.drawFrameGlow(this.atlas, 2, 562.0F, 116.0F, 1.0F + 0.02F * this.titleButtonFrames[1]);
			}
			else
			{
				this.renderer.drawFrame(this.atlas, 2, 562.0F, 116.0F);
			}
			if (this.titleButtonFrames[2] > 0)
			{
				if ((this.titleButtonFrames[2] == 1) && (!this.titleButtonPressed[2]))
				{
					this.view.newsBanner.newsBannerHide();
					this.screen = this.screenInfo;
				}
				this.renderer.drawFrameGlow(this.atlas, 3, 596.0F, 187.0F, 1.0F + 0.02F * this.titleButtonFrames[2]);
			}
			else
			{
				this.renderer.drawFrame(this.atlas, 3, 596.0F, 187.0F);
			}
			if (this.titleButtonFrames[3] > 0)
			{
				if ((this.titleButtonFrames[3] == 1) && (!this.titleButtonPressed[3]))
					if (!this.online)
					{
						this.view.showNetworkError();
						this.menuLocked = false;
					}
					else if (!CSHub.isUserLoggedIn())
					{
						this.view.showHubLogin();
						this.menuLocked = false;
					}
					else
					{
						this.view.newsBanner.newsBannerHide();
						this.view.shopLogger.requestPending = true;
						this.view.shopLogger.action = 0;
						this.view.shopLogger.awaitingReply = true;
						// Resetting the notice flag and timer makes the ranking notice play its
						// full fade again for this request.
						this.view.playerData.rankingNoticeShown = false;
						this.noticeTimer = 0;
					}
				this.renderer.drawFrameGlow(this.atlas, 4, 539.0F, 256.0F, 1.0F + 0.02F * this.titleButtonFrames[3]);
			}
			else
			{
				this.renderer.drawFrame(this.atlas, 4, 539.0F, 256.0F);
			}
		}
		this.view.textRenderer.setColor(0, 0, 0);
		this.view.textRenderer.setTextSize(17);
		this.view.textRenderer.drawOutlined("ⓒ2013 GameStudio, All rights reserved.", 15.0F, 437.0F, 0);
		this.view.textRenderer.drawOutlined("Published by Publisher V.1.0.7", 15.0F, 456.0F, 0);
		this.view.textRenderer.setColor(255, 210, 160);
		this.view.textRenderer.drawText("ⓒ2013 GameStudio, All rights reserved.", 15.0F, 437.0F, 0);
		this.view.textRenderer.drawText("Published by Publisher V.1.0.7", 15.0F, 456.0F, 0);
		// Overlays draw after the title so they sit on top of it. Each check reads screen at that
		// moment, so one set back to the title mid-frame is skipped by the checks after it.
		if (this.screen == this.screenGift)
			drawGift();
		if (this.screen == this.screenNotice)
			drawNotice();
		if (this.screen == this.screenOptions)
			drawOptions();
		if (this.screen == this.screenInfo)
			drawInfo();
	}
}
