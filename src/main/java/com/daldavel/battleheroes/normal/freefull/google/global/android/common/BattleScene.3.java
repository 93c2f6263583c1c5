package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class BattleScene
{
	final int cellCount;
	// components
	BattleHeroesView game;
	SpriteRenderer renderer;
	TextCache textRenderer;
	ValueCodec hitTester;
	GameCounters playerData;
	GameTables dataTable;
	EventScheduler controller;
	SceneModule sceneModule;
	QuadBatch atlas;
	
	// state
	int frameCounter;
	
	/**
	 * Counts from 0 up to 13 in handleTouch. Reaching 13 ends the run.
	 */
	int charge;
	/**
	 * Doubles as the icon fade counter. -1 means settled, and 0 to 19 means fading in, with one
	 * step per frame.
	 */
	float scrollOffset;
	/**
	 * pendingSlot is -1 when no swap is queued. Otherwise it is the slot that replaces
	 * equippedSlot when the fade ends.
	 */
	int equippedSlot, pendingSlot;
	
	
	float panelXTarget;     // 패널 x 위치 (0/800/1600 = 페이지 0/1/2)
	int menuMode;
	int pageIndex;
	
	QuadBatch[] atlasList;
	QuadBatch buttonSheet;
	
	
	final int baseX;
	final int baseY;

	boolean inputLocked;
	int animFrame;
	/**
	 * Per-button fade counts, kept in 0..7. A true entry in buttonDone means the count is still
	 * rising.
	 */
	int[] buttonClicked;
	boolean[] buttonDone;

	/**
	 * Same fade scheme as buttonClicked. These drive the two left buttons while frameCounter is 2.
	 */
	int[] animFrames;
	boolean[] animDone;

	boolean glowing;
	
	
	
	
	/**
	 * Advances the button fades, then draws the HUD for the tab in frameCounter (0, 1 or 2). It
	 * switches tab when a pressed button's fade ends. Each tab change resets scrollOffset to 0 so
	 * the title icon fades in again.
	 */
	private void updateHud()
	{
		// 버튼 페이드 애니 (0~7 범위로 부드럽게)
		for (int i = 13; i < 17; i++)
		{
			if (buttonDone[i])
			{
				if (buttonClicked[i] < 7)
				{
					// The action checks below fire only when the count is 1 with the flag cleared,
					// which happens on the way back down. A press takes 6 frames up to 7, then 6
					// frames down to 1, and fires on the last frame before it returns to 0.
					buttonClicked[i]++;
					if (buttonClicked[i] >= 7) buttonDone[i] = false;
				}				
			}
			else if (buttonClicked[i] > 0) buttonClicked[i]--;
		}
		// 버튼 페이드 애니 (0~7 범위로 부드럽게)
		for (int i = 0; i < 2; i++)
		{
			if (animDone[i])
			{
				if (animFrames[i] < 7)
				{
					animFrames[i]++;
					if (animFrames[i] >= 7) animDone[i] = false;
				}	
			}
			else if (animFrames[i] > 0) animFrames[i]--;
		}

		
								
		switch (frameCounter)		
		{
			case 0:	
				renderer.drawFrame(atlas, 14, 0, 26);   
				renderer.drawFrame(atlas, 15, 0-4, 24-26);   
				
				// 아이콘 페이드 인 (scrollOffset 0~20)
				if (pendingSlot < 0 && scrollOffset < 0) renderer.drawFrame(atlas, 19+equippedSlot, 80, 24); 
				else
				{
					// scrollOffset 0 to 19 maps to an alpha of 0 to 0.95. For example, 10 gives
					// 0.5. The icon is never drawn at full alpha during the fade. The frame after
					// 19, the static branch draws it untinted.
					float glo = scrollOffset / 20.0f;
					renderer.gl10.glColor4f(glo, glo, glo, glo);
					if (pendingSlot < 0) renderer.drawFrame(atlas, 19+equippedSlot, 80, 24);
					else renderer.drawFrame(atlas, 19+pendingSlot, 80, 24); 
					// The color is reset right after the tinted draw so that every later frame in
					// the HUD is drawn at full opacity.
					renderer.gl10.glColor4f(1, 1, 1, 1);
					
					++scrollOffset;
					
					// scrollOffset is only ever set to 0 or -1 here and moves in whole steps, so
					// the float equality lands exactly on 20.
					if (scrollOffset == 20)
					{
						scrollOffset = -1;
						// equippedSlot changes only once the fade-in of the new icon has finished,
						// so the old icon shows until then.
						if (pendingSlot != -1)	equippedSlot = pendingSlot;
						pendingSlot = -1;
					}
				}
				
				renderer.drawFrame(atlas, 4, 8, 419); 
				
				renderer.drawFrame(atlas, 30, 7, 381); 
				
				renderer.drawFrame(atlas, 27, 102, 432); 

				if (buttonClicked[13] > 0) 
				{
					// The glow scale grows with the fade count. At the peak of 7 it gives 1.14 for
					// buttons and 0.94 for the 0.8-scaled icon.
					renderer.drawFrameGlow(atlas, 24, 177, 419, 1+(buttonClicked[13]*0.02f)); 
					renderer.drawFrameGlow(game.battleScene.iconAtlas, BattleHeroesView.hubUid[playerData.slotTimers[0]], 160-game.battleScene.iconAtlas.frames[BattleHeroesView.hubUid[playerData.slotTimers[0]]].offsetX, 342-game.battleScene.iconAtlas.frames[BattleHeroesView.hubUid[playerData.slotTimers[0]]].offsetY, 0.8f+(buttonClicked[13]*0.02f)); 
					renderer.drawFrameGlow(atlas, 25, 266, 432, 1+(buttonClicked[13]*0.02f)); 
					
					if ((buttonClicked[13] == 1) && (!buttonDone[13])) 
					{
						inputLocked = false;
						
						frameCounter = 1;
						// Any panelXTarget other than 0, 800 or 1600 leaves pageIndex unchanged.
						if (panelXTarget == 0) pageIndex = 0;
						if (panelXTarget == 800) pageIndex = 1;
						if (panelXTarget == 1600) pageIndex = 2;
						scrollOffset = 0;
						setLayoutId(0);
						
						inputLocked = false;
					}
				}
				else
				{
					renderer.drawFrame(atlas, 24, 177, 419); 
					
					// 첫 슬롯이 비어 있으면 다른 슬롯에 없는 보유 항목으로 채움
					if (playerData.slotTimers[0] < 0)
							for(int i=0;i<24;++i)
								if ((playerData.slotTimers[1] != BattleHeroesView.tempStringC[i]) && (playerData.slotTimers[2] != BattleHeroesView.tempStringC[i]) && (playerData.slotTimers[3] != BattleHeroesView.tempStringC[i]) && (playerData.slotTimers[4] != BattleHeroesView.tempStringC[i]) && (playerData.slotTimers[5] != BattleHeroesView.tempStringC[i]) && (playerData.slotDoneFlags[i]))
									playerData.slotTimers[0] = BattleHeroesView.tempStringC[i];
					// The icon and glow lookups index hubUid with slotTimers[0]. Only this draw
					// checks that it is not negative.
					if (playerData.slotTimers[0] > -1)  renderer.drawFrameCentered(game.battleScene.iconAtlas, BattleHeroesView.hubUid[playerData.slotTimers[0]], 160-game.battleScene.iconAtlas.frames[BattleHeroesView.hubUid[playerData.slotTimers[0]]].offsetX, 342-game.battleScene.iconAtlas.frames[BattleHeroesView.hubUid[playerData.slotTimers[0]]].offsetY, 0.8f); 
					
					renderer.drawFrame(atlas, 25, 266, 432); 
					
				}

				if (buttonClicked[14] > 0) 
				{
					renderer.drawFrameGlow(atlas, 24, 346, 419, 1+(buttonClicked[14]*0.02f)); 
					renderer.drawFrameGlow(atlas, 29, 348, 386, 1+(buttonClicked[14]*0.02f)); 
					renderer.drawFrameGlow(atlas, 26, 438, 432, 1+(buttonClicked[14]*0.02f)); 
					
					if ((buttonClicked[14] == 1) && (!buttonDone[14]))
					{
						inputLocked = false;
						
						frameCounter = 2;
						scrollOffset = 0;
					}
					
				}
				else
				{
					renderer.drawFrame(atlas, 24, 346, 419); 
					renderer.drawFrame(atlas, 29, 348, 386); 
					renderer.drawFrame(atlas, 26, 438, 432); 
				}

				break;
				
			case 1:
				renderer.drawFrame(atlas, 14, 0, 26);
				renderer.drawFrame(atlas, 15, 0-4, 24-26); 
				
				// Tabs 1 and 2 have a fixed title frame, so their fade never swaps slots.
				if (scrollOffset < 0) renderer.drawFrame(atlas, 16, 80, 24);
				else
				{
					float glo = scrollOffset / 20.0f;
					renderer.gl10.glColor4f(glo, glo, glo, glo);
					renderer.drawFrame(atlas, 16, 80, 24);
					renderer.gl10.glColor4f(1, 1, 1, 1);
					
					++scrollOffset;
					
					if (scrollOffset == 20)
					{
						scrollOffset = -1;
					}
				}
				
				if (buttonClicked[13] > 0) 
				{
					renderer.drawFrameGlow(atlas, 24, 8, 419, 1+(buttonClicked[13]*0.02f)); 
					renderer.drawFrameGlow(atlas, 30, 7, 381, 1+(buttonClicked[13]*0.02f)); 
					renderer.drawFrameGlow(atlas, 27, 102, 432, 1+(buttonClicked[13]*0.02f)); 
					
					if ((buttonClicked[13] == 1) && (!buttonDone[13])) 
					{
						inputLocked = false;
						
						frameCounter = 0;
						scrollOffset = 0;
					}
				}
				else
				{
					renderer.drawFrame(atlas, 24, 8, 419);
					renderer.drawFrame(atlas, 30, 7, 381);
					renderer.drawFrame(atlas, 27, 102, 432);
				}
				
				renderer.drawFrame(atlas, 4, 177, 419);
				if (playerData.slotTimers[0] < 0)
						for(int i=0;i<24;++i)
							if ((playerData.slotTimers[1] != BattleHeroesView.tempStringC[i]) && (playerData.slotTimers[2] != BattleHeroesView.tempStringC[i]) && (playerData.slotTimers[3] != BattleHeroesView.tempStringC[i]) && (playerData.slotTimers[4] != BattleHeroesView.tempStringC[i]) && (playerData.slotTimers[5] != BattleHeroesView.tempStringC[i]) && (playerData.slotDoneFlags[i]))
								playerData.slotTimers[0] = BattleHeroesView.tempStringC[i];
				renderer.drawFrameCentered(game.battleScene.iconAtlas, BattleHeroesView.hubUid[playerData.slotTimers[0]], 160-game.battleScene.iconAtlas.frames[BattleHeroesView.hubUid[playerData.slotTimers[0]]].offsetX, 342-game.battleScene.iconAtlas.frames[BattleHeroesView.hubUid[playerData.slotTimers[0]]].offsetY, 0.8f); 
				renderer.drawFrame(atlas, 25, 266, 432); 
				
				if (buttonClicked[14] > 0) 
				{
					renderer.drawFrameGlow(atlas, 24, 346, 419, 1+(buttonClicked[14]*0.02f)); 
					renderer.drawFrameGlow(atlas, 29, 348, 386, 1+(buttonClicked[14]*0.02f)); 
					renderer.drawFrameGlow(atlas, 26, 438, 432, 1+(buttonClicked[14]*0.02f)); 
					
					if ((buttonClicked[14] == 1) && (!buttonDone[14]))
					{
						inputLocked = false;
						
						frameCounter = 2;
						scrollOffset = 0;
					}
					
				}
				else
				{
					renderer.drawFrame(atlas, 24, 346, 419); 
					renderer.drawFrame(atlas, 29, 348, 386); 
					renderer.drawFrame(atlas, 26, 438, 432); 
				}
				
				break;
				
			case 2:	
				renderer.drawFrame(atlas, 14, 0, 26);  
				renderer.drawFrame(atlas, 15, 0-4, 24-26);
				
				if (scrollOffset < 0) renderer.drawFrame(atlas, 17, 80, 24);
				else
				{
					float glo = scrollOffset / 20.0f;
					renderer.gl10.glColor4f(glo, glo, glo, glo);
					renderer.drawFrame(atlas, 17, 80, 24);
					renderer.gl10.glColor4f(1, 1, 1, 1);
					
					++scrollOffset;
					
					if (scrollOffset == 20)
					{
						scrollOffset = -1;
					}
				}

				// In tab 2 the left two buttons use animFrames instead of buttonClicked[13] and
				// [14]. Presses recorded in buttonClicked do not switch tabs from here.
				if (animFrames[0] > 0) 
				{
					renderer.drawFrameGlow(atlas, 24, 8, 419, 1+(animFrames[0]*0.02f)); 
					renderer.drawFrameGlow(atlas, 30, 7, 381, 1+(animFrames[0]*0.02f)); 
					renderer.drawFrameGlow(atlas, 27, 102, 432, 1+(animFrames[0]*0.02f)); 
					
					if ((animFrames[0] == 1) && (!animDone[0])) 
					{
						inputLocked = false;
						
						frameCounter = 0;
						scrollOffset = 0;
					}
				}
				else
				{
					renderer.drawFrame(atlas, 24, 8, 419); 
					renderer.drawFrame(atlas, 30, 7, 381);
					renderer.drawFrame(atlas, 27, 102, 432);
				}

				if (animFrames[1] > 0) 
				{
					renderer.drawFrameGlow(atlas, 24, 177, 419, 1+(animFrames[1]*0.02f)); 
					renderer.drawFrameGlow(game.battleScene.iconAtlas, BattleHeroesView.hubUid[playerData.slotTimers[0]], 160-game.battleScene.iconAtlas.frames[BattleHeroesView.hubUid[playerData.slotTimers[0]]].offsetX, 342-game.battleScene.iconAtlas.frames[BattleHeroesView.hubUid[playerData.slotTimers[0]]].offsetY, 0.8f+(animFrames[1]*0.02f)); 
					renderer.drawFrameGlow(atlas, 25, 266, 432, 1+(animFrames[1]*0.02f)); 
					
					if ((animFrames[1] == 1) && (!animDone[1])) 
					{
						inputLocked = false;
						
						frameCounter = 1;
						if (panelXTarget == 0) pageIndex = 0;
						if (panelXTarget == 800) pageIndex = 1;
						if (panelXTarget == 1600) pageIndex = 2;
						scrollOffset = 0;
					}
				}
				else
				{
					renderer.drawFrame(atlas, 24, 177, 419); 
					if (playerData.slotTimers[0] < 0)
							for(int i=0;i<24;++i)
								if ((playerData.slotTimers[1] != BattleHeroesView.tempStringC[i]) && (playerData.slotTimers[2] != BattleHeroesView.tempStringC[i]) && (playerData.slotTimers[3] != BattleHeroesView.tempStringC[i]) && (playerData.slotTimers[4] != BattleHeroesView.tempStringC[i]) && (playerData.slotTimers[5] != BattleHeroesView.tempStringC[i]) && (playerData.slotDoneFlags[i]))
									playerData.slotTimers[0] = BattleHeroesView.tempStringC[i];
					renderer.drawFrameCentered(game.battleScene.iconAtlas, BattleHeroesView.hubUid[playerData.slotTimers[0]], 160-game.battleScene.iconAtlas.frames[BattleHeroesView.hubUid[playerData.slotTimers[0]]].offsetX, 342-game.battleScene.iconAtlas.frames[BattleHeroesView.hubUid[playerData.slotTimers[0]]].offsetY, 0.8f); 
					renderer.drawFrame(atlas, 25, 266, 432); 
				}

				renderer.drawFrame(atlas, 4, 346, 419); 
				renderer.drawFrame(atlas, 29, 348, 386); 
				renderer.drawFrame(atlas, 26, 438, 432); 
				break;
		}

		renderer.drawFrameScaled(atlas, 11, 680-245, 12, 1.1f, 1); 
		renderer.drawFrame(atlas, 12, 477+144, 14);
		// Both top buttons lead to tab 2 and also set menuMode to 1, unlike the tab buttons.
		if (buttonClicked[15] > 0) 
		{
			renderer.drawFrameGlow(atlas, 13, 659-76, 8, 1+(buttonClicked[15]*0.02f)); 
			
			if ((buttonClicked[15] == 1) && (!buttonDone[15])) 
			{
				inputLocked = false;
				
				frameCounter = 2;
				menuMode = 1;
				scrollOffset = 0;
			}
		}
		else renderer.drawFrame(atlas, 13, 659-76, 8); 
		if (buttonClicked[16] > 0)  
		{
			renderer.drawFrameGlow(atlas, 13, 832-76, 8, 1+(buttonClicked[16]*0.02f)); 
			
			if ((buttonClicked[16] == 1) && (!buttonDone[16])) 
			{
				inputLocked = false;
				
				frameCounter = 2;
				menuMode = 1;
				scrollOffset = 0;
			}
		}
		else renderer.drawFrame(atlas, 13, 832-76, 8); 
		
		renderer.drawNumberSpaced(654-74, 26, playerData.maxCredits, atlas, 0xffffffff, 0, 10, 91, 0.7f);
		renderer.drawNumberScaled(829-74, 26, playerData.elapsedTicks, atlas, 0xffffffff, 0, 10, 91, 0.7f);		

	}
	
	
	
	
	/**
	 * Stage 0 only. Each charge step resets animFrame to 0, so the next step waits until animFrame
	 * passes 60 again. The hit test runs on every stage-0 touch, whatever the charge.
	 */
	private void handleTouch(int touchStage, float fx, float fy)
	{	
		switch (touchStage)
		{
			case 0:
				if (animFrame > 60)
				{
					if (charge == 13)
					{
						// Order matters: isRunning is cleared before the save so the saved state
						// records the stop, and the transition starts last.
						animFrame = 0;
						playerData.isRunning = false;
						game.writeSaveFile();
						game.startTransition(100);
					}
					else if (charge < 13)
					{
						animFrame = 0;
						charge++;
					}
				}
				// The touch area is the size of buttonSheet frame 17, with its corner at (339, 8).
				if (hitTester.isPointInRect(339, 8, buttonSheet.frames[17].width, buttonSheet.frames[17].height, fx, fy))
				{
					glowing = true;
					game.playMusicTrack(60, false);
				}
				
				break;
		}
	}
	

	
	
	
	
	/**
	 * Draws two description blocks for slotIndex. The second is 150 pixels below the first.
	 * modeTitle columns 12 and 15 hold fractions shown as percentages. The int cast truncates, so
	 * 0.255 shows as 25%. A column value of zero or less omits that percentage.
	 */
	private void drawItemInfo(int slotIndex)
	{
		String infoText = "";
		// 영어일 경우 
		if (game.languageIndex == 1)
		{
			// When languageIndex is 1, each block is one styled string in which the $08/$09 codes
			// switch style inline. Other languages draw separate lines in fixed colors.
			if (BattleHeroesView.modeTitle[slotIndex][12] > 0)
			{
				this.textRenderer.setTextSize(13);
				this.textRenderer.setColor(255, 255, 255);
				
				// Slot 46 reads columns 12 and 15 the other way round from every other slot, in
				// both blocks.
				if(slotIndex != 46)
				{
					if (slotIndex == 41) this.textRenderer.drawStyled(BattleHeroesView.titleScene[game.languageIndex][slotIndex][0]+" $09"+"Transformation lasts for 7 seconds."+" "+BattleHeroesView.titleScene[game.languageIndex][slotIndex][1], 414, 162,0,300);
					else if (slotIndex == 40) this.textRenderer.drawStyled(BattleHeroesView.titleScene[game.languageIndex][slotIndex][0]+" $09"+" for 3 seconds."+" "+BattleHeroesView.titleScene[game.languageIndex][slotIndex][1], 414, 162,0,300);
					else if (slotIndex == 2) this.textRenderer.drawStyled(BattleHeroesView.titleScene[game.languageIndex][slotIndex][0]+" $09"+"$09 for 5 seconds."+" "+BattleHeroesView.titleScene[game.languageIndex][slotIndex][1], 414, 162,0,300);
					else if (slotIndex == 43) this.textRenderer.drawStyled(BattleHeroesView.titleScene[game.languageIndex][slotIndex][0]+" $09("+game.heroStatNames[game.languageIndex][6]+ " +"+(int)(BattleHeroesView.modeTitle[slotIndex][12] * 100f)+"%) $09"+BattleHeroesView.titleScene[game.languageIndex][slotIndex][1], 414, 162,0,300);
					else this.textRenderer.drawStyled(BattleHeroesView.titleScene[game.languageIndex][slotIndex][0]+" $08("+game.heroStatNames[game.languageIndex][6]+ " +"+(int)(BattleHeroesView.modeTitle[slotIndex][12] * 100f)+"%) $09"+BattleHeroesView.titleScene[game.languageIndex][slotIndex][1], 414, 162,0,300);
				}
				else this.textRenderer.drawStyled(BattleHeroesView.titleScene[game.languageIndex][slotIndex][0]+" $08("+game.heroStatNames[game.languageIndex][6]+ " +"+(int)(BattleHeroesView.modeTitle[slotIndex][15] * 100f)+"%) $09"+BattleHeroesView.titleScene[game.languageIndex][slotIndex][1], 414, 162,0,300);
			}
			else 
			{
				this.textRenderer.setTextSize(13);
				this.textRenderer.setColor(255, 255, 255);
				
				this.textRenderer.drawStyled(BattleHeroesView.titleScene[game.languageIndex][slotIndex][0]+" $09"+BattleHeroesView.titleScene[game.languageIndex][slotIndex][1], 414, 162,0,300);
			}
			if (BattleHeroesView.modeTitle[slotIndex][15] > 0)
			{
				this.textRenderer.setTextSize(13);
				this.textRenderer.setColor(255, 255, 255); 
				
				if(slotIndex != 46)
				    this.textRenderer.drawStyled(BattleHeroesView.titleScene[game.languageIndex][slotIndex][2]+" $08("+game.heroStatNames[game.languageIndex][6]+ " +"+(int)(BattleHeroesView.modeTitle[slotIndex][15] * 100f)+"%) $09"+BattleHeroesView.titleScene[game.languageIndex][slotIndex][3], 414, 312,0,300);				
				else this.textRenderer.drawStyled(BattleHeroesView.titleScene[game.languageIndex][slotIndex][2]+" $08("+game.heroStatNames[game.languageIndex][6]+ " +"+(int)(BattleHeroesView.modeTitle[slotIndex][12] * 100f)+"%) $09"+BattleHeroesView.titleScene[game.languageIndex][slotIndex][3], 414, 312,0,300);				
			}
			else 
			{
				this.textRenderer.setTextSize(13);
				this.textRenderer.setColor(255, 255, 255);
				this.textRenderer.drawStyled(BattleHeroesView.titleScene[game.languageIndex][slotIndex][2]+" $09"+BattleHeroesView.titleScene[game.languageIndex][slotIndex][3],  414, 312,0,300);				
			}
		}
		// 영어가 아닐 경우 
		else
		{
			this.textRenderer.setTextSize(14);
			this.textRenderer.setColor(255, 255, 255); 
			
			// Slot 20 draws its first block as one styled string with no percentage line.
			if(slotIndex == 20)	this.textRenderer.drawStyled(BattleHeroesView.titleScene[game.languageIndex][slotIndex][0]+"$09"+BattleHeroesView.titleScene[game.languageIndex][slotIndex][1], 414, 162,0,300);
			else 
			{
				this.textRenderer.drawText(BattleHeroesView.titleScene[game.languageIndex][slotIndex][0], 414, 162,0);
				if (BattleHeroesView.modeTitle[slotIndex][12] > 0)
				{
					this.textRenderer.setTextSize(14);
					this.textRenderer.setColor(255, 255, 0); 
					
					// Yellow lines hold the stat or duration text at y 179, and the cyan-green
					// description moves down 15 pixels to make room. Without a value, the
					// description takes y 179 itself.
					if(slotIndex != 46)
					{
						if(((slotIndex == 41))){if(game.languageIndex == 0) infoText = "$09변신 지속 7초"; if(game.languageIndex == 1) infoText = "$09Transformation lasts for 7 seconds.";   if(game.languageIndex == 2) infoText = "$09変身時間7秒";   if(game.languageIndex == 3) infoText = "$09变身7秒";   if(game.languageIndex == 4) infoText = "$09變身7秒";}
						else if(((slotIndex == 40))){if(game.languageIndex == 0) infoText = "$09 3초 동안"; if(game.languageIndex == 1) infoText = "$09 for 3 seconds";   if(game.languageIndex == 2) infoText = "$09 3秒";   if(game.languageIndex == 3) infoText = "$09 3秒";   if(game.languageIndex == 4) infoText = "$09 3秒";}
						else if(((slotIndex == 2))){if(game.languageIndex == 0) infoText = "$09 5초 동안"; if(game.languageIndex == 1) infoText = "$09 for 5 seconds";   if(game.languageIndex == 2) infoText = "$09 5秒";   if(game.languageIndex == 3) infoText = "$09 5秒";   if(game.languageIndex == 4) infoText = "$09 5秒";}
						else if(((slotIndex == 43))){infoText = "$09"+game.heroStatNames[game.languageIndex][6]+ " +"+(int)(BattleHeroesView.modeTitle[slotIndex][12] * 100f)+"%";} 
						else infoText = game.heroStatNames[game.languageIndex][6]+ " +"+(int)(BattleHeroesView.modeTitle[slotIndex][12] * 100f)+"%";
						this.textRenderer.drawText(infoText, 414, 179, 0);
					}				
					else this.textRenderer.drawText(game.heroStatNames[game.languageIndex][6]+ " +"+(int)(BattleHeroesView.modeTitle[slotIndex][15] * 100f)+"%", 414, 179, 0);						

					this.textRenderer.setTextSize(14);
					this.textRenderer.setColor(0, 255, 180);
					this.textRenderer.drawText(BattleHeroesView.titleScene[game.languageIndex][slotIndex][1],  414, 179+15, 0);
				}
				else
				{
					this.textRenderer.setTextSize(14);
					this.textRenderer.setColor(0, 255, 180);
					this.textRenderer.drawText(BattleHeroesView.titleScene[game.languageIndex][slotIndex][1],  414, 179, 0);
				}
			}
			
			this.textRenderer.setTextSize(14);
			this.textRenderer.setColor(255, 255, 255); 
			// With languageIndex 2, slot 26 puts the percentage inline in the second block's
			// styled title. It always reads column 12 and does not check that it is positive.
			if(game.languageIndex == 2 && slotIndex == 26)
			{
				this.textRenderer.drawStyled(BattleHeroesView.titleScene[game.languageIndex][slotIndex][2]+"$08"+ game.heroStatNames[game.languageIndex][6]+ " +"+(int)(BattleHeroesView.modeTitle[slotIndex][12] * 100f)+"%", 414, 162+150,0,300);
				this.textRenderer.setTextSize(14);
				this.textRenderer.setColor(0, 255, 180);
				this.textRenderer.drawText(BattleHeroesView.titleScene[game.languageIndex][slotIndex][3],  414, 179+165, 0);					
			}
			else
			{
				this.textRenderer.drawText(BattleHeroesView.titleScene[game.languageIndex][slotIndex][2], 414, 162+150,0);
				if (BattleHeroesView.modeTitle[slotIndex][15] > 0)
				{
					this.textRenderer.setTextSize(14);
					this.textRenderer.setColor(255, 255, 0); 
					
					if(slotIndex != 46)
													
					    this.textRenderer.drawText(game.heroStatNames[game.languageIndex][6]+ " +"+(int)(BattleHeroesView.modeTitle[slotIndex][15] * 100f)+"%", 414, 179+150, 0);
					else this.textRenderer.drawText(game.heroStatNames[game.languageIndex][6]+ " +"+(int)(BattleHeroesView.modeTitle[slotIndex][12] * 100f)+"%", 414, 179+150, 0);

					this.textRenderer.setTextSize(14);
					this.textRenderer.setColor(0, 255, 180);
					this.textRenderer.drawText(BattleHeroesView.titleScene[game.languageIndex][slotIndex][3],  414, 179+165, 0);
				}
				else
				{
					this.textRenderer.setTextSize(14);
					this.textRenderer.setColor(0, 255, 180);
					this.textRenderer.drawText(BattleHeroesView.titleScene[game.languageIndex][slotIndex][3],  414, 179+150, 0);
				}
			}
		}
	}


}
