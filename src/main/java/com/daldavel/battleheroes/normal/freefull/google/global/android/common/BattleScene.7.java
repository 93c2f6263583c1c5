package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

// This file holds part of the BattleScene class: the code that draws the menu tab bar,
// its three tabs and their labels, and dispatches to the active panel.
// Used here, declared in other parts:
//   private void updateHud()
//   private void drawUpgradeScreen()
//   private void drawPanels()
//   private void drawPurchaseMenu()
public class BattleScene
{
	Economy hitTester;
	int menuMode;
	int bonusLevel;
	SpriteSheet atlas;
	final int baseY;
	final int baseX;
	boolean inputLocked;
	int[] animFrames;
	boolean[] animDone;
	boolean armed;
	GameData game;
	SpriteRenderer renderer;
	TextRenderer textRenderer;
	ScreenController screenController;
	StageInfo stageInfo;
	GameState gameState;
	WorldView worldView;
	int screenWidth;
	int screenHeight;

    /**
     * Draws the three-tab menu bar once per frame, then the panel for the current menuMode. Each
     * tab's press animation state, font size and text colour carry over between steps, so the
     * order of steps matters.
     */
    private void drawBar() {
        int i;
        // --- Animation frame tables that drive the tab icon images.
        for (i = 2; i < 4; i++) {
            // A press pulse: while animDone is set the frame climbs to 7, then the flag clears and
            // the frame falls back to 0, 14 calls in all.
            if (this.animDone[i]) { 
                if (this.animFrames[i] < 7) {
                    this.animFrames[i]++;
                    if (this.animFrames[i] >= 7) this.animDone[i] = false;
                }
            }
            else if (this.animFrames[i] > 0) {
                this.animFrames[i]--;
            }
        }
        // Slot 55 runs the same pulse for the middle tab.
        if (this.animDone[55]) { 
            if (this.animFrames[55] < 7) {
                this.animFrames[55]++;
                if (this.animFrames[55] >= 7) this.animDone[55] = false;
            }
        }
        else if (this.animFrames[55] > 0) {
            this.animFrames[55]--;
        }

        
        // The background is drawn 50 px past each side edge, from x -50 with width screenWidth +
        // 100.
        renderer.drawImageStretched(this.atlas, 58, -50, 0, this.screenWidth + 100, this.screenHeight);

        updateHud();
        this.textRenderer.setColor(163, 163, 163);
        
        if (game.languageIndex == 1) {
        	this.textRenderer.setFontSize(14);
        } else {
            this.textRenderer.setFontSize(18);
        }

        // Tab scale is 1 + 0.02 * frame, so at frame 7 it is 1.14. Labels sit at the tab's x plus
        // half its quad width, at y 449.
        if (this.animFrames[2] > 0) {
            // 그려질 그림
        	renderer.drawImageScaled(this.atlas, 102, 625 - 103 , 370 ,1F + 0.02f * this.animFrames[2]);
        	this.textRenderer.drawStringAnimated(game.itemCategoryNames[game.languageIndex][2], 625 - 103 + this.atlas.quads[102].width / 2 , 449, textRenderer.al_align_center, this.animFrames[2]);
        	// Frame 1 with animDone cleared is the last scaled frame on the way down, so input
        	// unlocks as the tab returns to rest.
        	if ( (this.animFrames[2] == 1) && (!animDone[2]) )
        		inputLocked = false;
        }
        else
        {
             this.renderer.drawImage(this.atlas, 102, 625 - 103 , 370 );
             this.textRenderer.drawString(game.itemCategoryNames[game.languageIndex][2],625 - 103 + this.atlas.quads[102].width / 2 , 449, textRenderer.al_align_center);
        }

        // Font size 18 for the middle tab is set here regardless of the size chosen for the left
        // tab.
        this.textRenderer.setFontSize(18);
        if (this.animFrames[55] > 0) {
        	renderer.drawImageScaled(this.atlas, 114, 625 - 12, 370 ,1F + 0.02f * this.animFrames[55]);
        	this.textRenderer.drawStringAnimated(game.itemCategoryNames[game.languageIndex][0],625 - 12 + this.atlas.quads[114].width / 2 , 449, textRenderer.al_align_center, this.animFrames[55]);
        	if ( (this.animFrames[55] == 1) && (!animDone[55]) )
        		inputLocked = false;
        }
        else
        {
             this.renderer.drawImage(this.atlas, 114, 625 - 12, 370);
             this.textRenderer.drawString(game.itemCategoryNames[game.languageIndex][0],625 - 12 + this.atlas.quads[114].width / 2 , 449, textRenderer.al_align_center );
        }
        
        // Smaller font for language 2
        if (game.languageIndex == 2) {
        	this.textRenderer.setFontSize(14);
        }
        
        if (this.animFrames[3] > 0) {
        	renderer.drawImageScaled(this.atlas, 104, 625 + 78 , 370 ,1F + 0.02f * this.animFrames[3]);
        	this.textRenderer.drawStringAnimated(game.itemCategoryNames[game.languageIndex][1],625 + 78 + this.atlas.quads[104].width / 2 , 449, textRenderer.al_align_center, this.animFrames[3]);
        	if ( (this.animFrames[3] == 1) && (!animDone[3]) )
        		inputLocked = false;
        }
        else
        {
             this.renderer.drawImage(this.atlas, 104, 625 + 78, 370 );
             this.textRenderer.drawString(game.itemCategoryNames[game.languageIndex][1],625 + 78 + this.atlas.quads[104].width / 2 , 449, textRenderer.al_align_center );
        }

        

        // The selected tab is redrawn in its highlighted image with a cyan label, but only while
        // its pulse is at rest.
        switch (this.menuMode) {
            case 0:
            	if (game.languageIndex == 1) {
                	this.textRenderer.setFontSize(14);
                } else {
                    this.textRenderer.setFontSize(18);
                }
                if ( (this.animFrames[2] == 0) && (!animDone[2]) )
                {              
                	this.renderer.drawImage(this.atlas, 101, 625- 103 , 370 );
                	this.textRenderer.setColor(0, 216, 255);
                	this.textRenderer.drawString(game.itemCategoryNames[game.languageIndex][2],625 - 103 + this.atlas.quads[64].width / 2 , 449, textRenderer.al_align_center);
                }
            	
                break;
            case 1:	
            	if ((this.animFrames[3] == 0)  && (!animDone[3])) 
                {
                    this.renderer.drawImage(this.atlas, 103, 625+ 78 , 370 );
                    this.textRenderer.setColor(0, 216, 255);
                    this.textRenderer.drawString(game.itemCategoryNames[game.languageIndex][1],625 + 78 + this.atlas.quads[64].width / 2 , 449, textRenderer.al_align_center );
                }
                break;
            case 2:
            	if ((this.animFrames[55] == 0)  && (!animDone[55])) 
                {
                    this.renderer.drawImage(this.atlas, 113, 625 - 12,  370);
                    this.textRenderer.setColor(0, 216, 255);
                    this.textRenderer.drawString(game.itemCategoryNames[game.languageIndex][0],625 - 12 + this.atlas.quads[113].width / 2 , 449, textRenderer.al_align_center);
                }
                break;
        }
        // A marker image is drawn over the left tab (x 521) or right tab (x 703), only when armed
        // is set.
        if ((this.bonusLevel == 1) && (this.armed)) {
            this.renderer.drawImage(this.atlas, 136, 521 , 370 );
        }
        if ((this.bonusLevel == 2) && (this.armed)) {
            this.renderer.drawImage(this.atlas, 136, 703, 370);
        }
        // menuMode values outside 0 to 2 draw no panel.
        switch (this.menuMode) {
        case 0:
            drawUpgradeScreen();
            break;
        case 1:
            drawPurchaseMenu();
            break;
        case 2:
        	drawPanels();
            break;
    }
    }
}
