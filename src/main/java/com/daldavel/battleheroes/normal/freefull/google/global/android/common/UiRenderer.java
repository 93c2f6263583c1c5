/*
 * Builds the battle screen's bottom HUD panel from four packed sprite sheets in stages driven by
 * loadResources. Codes 1 to 3 each call loadSprite, which reads a raw resource and has parseSprite
 * fill a QuadBatch with sprite sizes and UVs, record each sprite's pixel origin in spriteOffsets,
 * decode the trailing image into a Bitmap field and upload it. Code 4 needs codes 1 to 3 to have
 * run first: drawHud copies sprites from those bitmaps onto one canvas and records hit rectangles
 * for the unit slots. The finished bitmap then goes to the renderer as gameContext.bottomPanel,
 * and the source bitmaps are released.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.lang.reflect.Array;

public class UiRenderer {
	/**
	 * Decoded sheets, set by parseSprite and drawn from by drawHud; loadResources code 4 nulls
	 * them.
	 */
	Bitmap unitIconBitmap, gameUiBitmap, skillIconBitmap, heroBitmap;
	
	/**
	 * Each index selects both the first dimension of spriteOffsets and the decode branch in
	 * parseSprite.
	 */
	final int BITMAP_GAME_UI = 0;
	final int BITMAP_UNIT_ICON = 1;
	final int BITMAP_SKILL_ICON = 2;
	final int BITMAP_HERO = 3;
	/**
	 * Indexed [sheet][sprite][0 for x, 1 for y] and holding pixel origins inside each sheet; a
	 * sheet with more than 230 sprites raises an index exception, which loadSprite catches and
	 * prints.
	 */
	int spriteOffsets[][][] = (int[][][]) Array.newInstance(int.class, new int[] {4, 230, 2});
	
	//copies of useful references
		BattleScene2 gameContext;
		SpriteRenderer textureLoader;
		ValueCodec byteReader;
		
	/**
	 * The renderer and touchHelper references are copied once here, so gameContext must already
	 * hold them.
	 */
	public UiRenderer(BattleScene2 gameContext){
		//copy useful references
		this.gameContext = gameContext;
		textureLoader = this.gameContext.renderer;
		byteReader = this.gameContext.touchHelper;
	}
	private void drawHud(int textureWidth, int textureHeight, Canvas textureCanvas)  {
		Rect srcRect = new Rect(); //part of bitmap to use
		Rect drawRect = new Rect(); //coords on texture to bind 
		
		// left column background
		setRectFromOffset(srcRect, 1, BITMAP_GAME_UI, gameContext.uiTexture);
		setRectAt(drawRect, 1, 0, 30, gameContext.uiTexture);
		textureCanvas.drawBitmap(gameUiBitmap, srcRect, drawRect, null);
		setRectFromOffset(srcRect, 13, BITMAP_GAME_UI, gameContext.uiTexture);
		setRectAt(drawRect, 13, 0, 137, gameContext.uiTexture);
		textureCanvas.drawBitmap(gameUiBitmap, srcRect, drawRect, null);

		// side panels
		setRectFromOffset(srcRect, 18, BITMAP_GAME_UI, gameContext.uiTexture);
		// Mirrors the left panel's 9-pixel margin: with viewport width 800 and sprite width 60, x
		// is 731.
		setRectAt(drawRect, 18, (gameContext.viewportWidth - gameContext.uiTexture.quads[18].width - 9), 150, gameContext.uiTexture);
		textureCanvas.drawBitmap(gameUiBitmap, srcRect, drawRect, null);
		setRectFromOffset(srcRect, 17, BITMAP_GAME_UI, gameContext.uiTexture);
		setRectAt(drawRect, 17, 9, 150, gameContext.uiTexture);
		textureCanvas.drawBitmap(gameUiBitmap, srcRect, drawRect, null);

		setRectFromOffset(srcRect, 5, BITMAP_GAME_UI, gameContext.uiTexture);
		setRectAt(drawRect, 5, 301, 36, gameContext.uiTexture);
		textureCanvas.drawBitmap(gameUiBitmap, srcRect, drawRect, null);
		// hero (selected one in player's inventory)
		setRectFromOffset(srcRect, gameContext.gameData.heroFrames[gameContext.player.slotTimers[0]], BITMAP_HERO, gameContext.flashTexture);
		// Subtracting the frame's offsets aligns trimmed hero frames; with offsetX 4 and offsetY 3
		// the frame lands at (-12, -2).
		setRectAt(drawRect, gameContext.gameData.heroFrames[gameContext.player.slotTimers[0]], (-9 + 1 - gameContext.flashTexture.quads[gameContext.gameData.heroFrames[gameContext.player.slotTimers[0]]].offsetX), (1 - gameContext.flashTexture.quads[gameContext.gameData.heroFrames[gameContext.player.slotTimers[0]]].offsetY), gameContext.flashTexture);
        textureCanvas.drawBitmap(heroBitmap, srcRect, drawRect, null);
		setRectFromOffset(srcRect, 6, BITMAP_GAME_UI, gameContext.uiTexture);
		setRectAt(drawRect, 6, 54, 14, gameContext.uiTexture);
		textureCanvas.drawBitmap(gameUiBitmap, srcRect, drawRect, null);
		setRectFromOffset(srcRect, 79, BITMAP_GAME_UI, gameContext.uiTexture);
		setRectAt(drawRect, 79, 518, 19, gameContext.uiTexture);
		textureCanvas.drawBitmap(gameUiBitmap, srcRect, drawRect, null);
		setRectFromOffset(srcRect, 7, BITMAP_GAME_UI, gameContext.uiTexture);
		setRectAt(drawRect, 7, 636, 17, gameContext.uiTexture);
		textureCanvas.drawBitmap(gameUiBitmap, srcRect, drawRect, null);

		// unit portraits, one per slot 1..5
		for (int slot = 1, x = 412; slot < 6; slot++, x += 70) {
			// A non-negative slot value v selects unit icon 6 + v, so 2 gives icon 8; a negative
			// value falls back to icon 1. Slots 1 to 5 are placed at x 412, 482, 552, 622 and 692.
			if (gameContext.player.slotTimers[slot] >= 0) {
				gameContext.slotIcon[slot] = 6 + gameContext.player.slotTimers[slot];
			} else {
				gameContext.slotIcon[slot] = 1;
			}
			setRectFromOffset(srcRect, gameContext.slotIcon[slot], BITMAP_UNIT_ICON, gameContext.cardIcons[0]);
			setRectAt(drawRect, gameContext.slotIcon[slot], x, 51, gameContext.cardIcons[0]);
			// The hit rect uses screen coordinates, shifting the texture's y of 51 by
			// viewportHeight minus textureHeight; with heights 480 and 150 it starts at 381.
			byteReader.setRect(gameContext.hitRects[slot], 
			x, 
			(gameContext.viewportHeight - textureHeight + 51), 
			gameContext.cardIcons[0].quads[gameContext.slotIcon[slot]].width, 
			gameContext.cardIcons[0].quads[gameContext.slotIcon[slot]].height);
			textureCanvas.drawBitmap(unitIconBitmap, srcRect, drawRect, null);
		}

		setRectFromOffset(srcRect, 8, BITMAP_GAME_UI, gameContext.uiTexture);
		setRectAt(drawRect, 8, 119, 58, gameContext.uiTexture);
		textureCanvas.drawBitmap(gameUiBitmap, srcRect, drawRect, null);
		setRectFromOffset(srcRect, 94, BITMAP_GAME_UI, gameContext.uiTexture);
		setRectAt(drawRect, 94, 119, 78, gameContext.uiTexture);
		textureCanvas.drawBitmap(gameUiBitmap, srcRect, drawRect, null);
		
		// skill buttons
		gameContext.skillIcon[0] = gameContext.gameData.heroSprites[0][gameContext.player.slotTimers[0]];
		setRectFromOffset(srcRect, gameContext.skillIcon[0], BITMAP_SKILL_ICON, gameContext.skillIcons);
		setRectAt(drawRect, gameContext.skillIcon[0], 112, 90, gameContext.skillIcons);
		textureCanvas.drawBitmap(skillIconBitmap, srcRect, drawRect, null);
		gameContext.skillIcon[1] = gameContext.gameData.heroSprites[1][gameContext.player.slotTimers[0]];
		setRectFromOffset(srcRect, gameContext.skillIcon[1], BITMAP_SKILL_ICON, gameContext.skillIcons);
		setRectAt(drawRect, gameContext.skillIcon[1], 211, 90, gameContext.skillIcons);
		textureCanvas.drawBitmap(skillIconBitmap, srcRect, drawRect, null);
	}
		/**
		 * Destination size always equals the sprite's size, so drawing never scales.
		 */
		private  void setRectAt(Rect drawRect, int spriteIndex, int x, int y, QuadBatch atlas){
			drawRect.left = x;
			drawRect.top = y;
			drawRect.right = drawRect.left+atlas.quads[spriteIndex].width;
			drawRect.bottom = drawRect.top+atlas.quads[spriteIndex].height;
		}
		/**
		 * bitmapIndex and atlas must describe the same sheet, or the origin and the size come from
		 * different sprites.
		 */
		private void setRectFromOffset(Rect srcRect, int spriteIndex, int bitmapIndex, QuadBatch atlas){
			srcRect.left = spriteOffsets[bitmapIndex][spriteIndex][0];
			srcRect.top = spriteOffsets[bitmapIndex][spriteIndex][1];
			srcRect.right = srcRect.left+atlas.quads[spriteIndex].width;
			srcRect.bottom = srcRect.top+atlas.quads[spriteIndex].height;
		}
	private void loadSprite(QuadBatch quad, int resource, int bitmapIndex){
		try {
			// Any failure while reading or parsing is only printed, so the QuadBatch may be left
			// partly filled with no bitmap uploaded.
			parseSprite(quad, textureLoader.readRawResource(resource), 0, bitmapIndex);
		} catch(Exception e) {
			System.err.println("Error : " + e);
		}
	}
	/**
	 * Layout: width, height and count ints, then per sprite 4 skipped bytes, nine ints and
	 * dataLength skipped bytes; the rest is an encoded image.
	 */
	private void parseSprite(QuadBatch quad, byte[] data, int offset, int bitmapIndex){
		quad.width = byteReader.readInt(data, offset);
		quad.height = byteReader.readInt(data, offset += 4);		
		quad.quadCount = byteReader.readInt(data, offset += 4);	
	    quad.allocateQuads();
	    // Moves past the count; the header ends at byte 12.
	    offset += 4;
	    VertexData atlasSrc = null;
	    for (int i = 0; i < quad.quadCount; i++) {
	      // The loop starts each record by skipping 4 bytes, so the first record's ints run from
	      // byte 16 to 48 and the next record starts at 52 plus dataLength.
	      offset += 4;
	      spriteOffsets[bitmapIndex][i][0] = byteReader.readInt(data, offset);
	      spriteOffsets[bitmapIndex][i][1] = byteReader.readInt(data, offset + 4);
	      quad.quads[i].width = byteReader.readInt(data, offset + 8);
	      quad.quads[i].height = byteReader.readInt(data, offset + 12);
	      quad.quads[i].offsetX = byteReader.readInt(data, offset + 16);
	      quad.quads[i].offsetY = byteReader.readInt(data, offset + 20);
	      quad.quads[i].flagA = byteReader.readInt(data, offset + 24);
	      quad.quads[i].flagB = byteReader.readInt(data, offset + 28);
	      quad.quads[i].dataLength = byteReader.readInt(data, offset + 32);
	      
	      
	      offset = offset + 36;
	      if (quad.quads[i].dataLength > 0) {
	        offset += quad.quads[i].dataLength;
	      }

	      
	      // UV pairs follow the vertex order top-left, top-right, bottom-left, bottom-right; a
	      // sprite at x 64 with width 32 on a 512-wide sheet spans u 0.125 to 0.1875.
	      quad.quads[i].uv[0] = quad.quads[i].uv[4] = (float)spriteOffsets[bitmapIndex][i][0]/quad.width;
	      quad.quads[i].uv[1] = quad.quads[i].uv[3] = (float)spriteOffsets[bitmapIndex][i][1]/quad.height;
	      quad.quads[i].uv[2] = quad.quads[i].uv[6] = (float)(spriteOffsets[bitmapIndex][i][0]+quad.quads[i].width)/quad.width;
	      quad.quads[i].uv[5] = quad.quads[i].uv[7] = (float)(spriteOffsets[bitmapIndex][i][1]+quad.quads[i].height)/quad.height;
	    }
	    
		quad.atlas = new VertexData();
		// decode the trailing image data
		switch(bitmapIndex) {
		case BITMAP_GAME_UI:
			// Decodes from the current offset to the end of the array, which is the image left
			// after the last record.
			gameUiBitmap = BitmapFactory.decodeByteArray(data, offset, data.length-offset);
			atlasSrc = quad.atlas;
			textureLoader.uploadTexture(atlasSrc, gameUiBitmap);
			break;
		case BITMAP_UNIT_ICON:
			unitIconBitmap = BitmapFactory.decodeByteArray(data, offset, data.length-offset);
			atlasSrc = quad.atlas;
			textureLoader.uploadTexture(atlasSrc, unitIconBitmap);
			break;
		case BITMAP_SKILL_ICON:
			skillIconBitmap = BitmapFactory.decodeByteArray(data, offset, data.length-offset);
			atlasSrc = quad.atlas;
			textureLoader.uploadTexture(atlasSrc, skillIconBitmap);
			break;			
		case BITMAP_HERO:
			heroBitmap = BitmapFactory.decodeByteArray(data, offset, data.length-offset);
			atlasSrc = quad.atlas;
			textureLoader.uploadTexture(atlasSrc, heroBitmap);
			break;
		}
	  }
	  public void loadResources(int resource){
	    Canvas textureCanvas;
		switch(resource) {
		case 1: //ui
			gameContext.uiTexture = new QuadBatch();
			loadSprite(gameContext.uiTexture, R.raw.gameui, BITMAP_GAME_UI);
			break;
		case 2: //unit icons
			gameContext.cardIcons[0] = new QuadBatch();
			loadSprite(gameContext.cardIcons[0], R.raw.uniticon, BITMAP_UNIT_ICON);
			break;
		case 3: //skills and hero
			gameContext.skillIcons = new QuadBatch();
			loadSprite(gameContext.skillIcons, R.raw.skill_icon, BITMAP_SKILL_ICON);
			gameContext.flashTexture = new QuadBatch();
			loadSprite(gameContext.flashTexture, R.raw.hero_l, BITMAP_HERO);
			break;
		case 4: {
			int textureWidth = gameContext.viewportWidth;
			// The panel height is both left-column pieces plus 26 pixels: pieces of 100 and 20
			// give 146.
			int textureHeight = gameContext.uiTexture.quads[1].height+gameContext.uiTexture.quads[13].height+26;
	        // The backing bitmap is sized by nextPowerOfTwo, while the logical width and height
	        // are kept for drawing and for the atlas.
	        int realTextureWidth = textureLoader.nextPowerOfTwo(textureWidth);
	        int realTextureHeight = textureLoader.nextPowerOfTwo(textureHeight);
			
	        Bitmap textureBitmap = Bitmap.createBitmap(realTextureWidth, realTextureHeight, Bitmap.Config.ARGB_8888);
	        textureCanvas = new Canvas(textureBitmap);
	        
	        drawHud(textureWidth, textureHeight, textureCanvas);
	    	// Releasing the sheets lets them be collected; codes 1 to 3 must be run again before
	    	// another code 4, since drawHud draws from these fields.
	    	gameUiBitmap = null;
			unitIconBitmap = null;
			skillIconBitmap = null;
			heroBitmap = null;
			// hand the composed bitmap to the renderer as an atlas
			gameContext.bottomPanel = new QuadBatch();
			// Both the logical and padded sizes are passed so the renderer can tell the used area
			// from the padding.
			textureLoader.setBitmapAtlas(gameContext.bottomPanel, textureBitmap, textureWidth, textureHeight, realTextureWidth, realTextureHeight);
			}
			break;
			}
	  }

}
