/*
 * Renders strings to textures and draws them, caching up to MAX_ENTRIES rendered strings for
 * reuse. A draw call looks the string up by text, text size, colour and style id. On a miss,
 * drawWrapped splits it into pieces no wider than the wrap width, and renderText rasterises each
 * piece with Paint, uploads it into a free CacheSlot and appends a CacheEntry linked to the next
 * piece. Draw methods walk that chain and clear each piece's expired flag. Calling expireAll, then
 * drawing, then sweepExpired evicts every entry not drawn in between.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextRenderer {
	
	SpriteRenderer renderer;
	Paint paint;
	
	GameData host;
	
	int textSize;
	/**
	 * Current RGB for new renders and part of the cache key; palette codes in rendered text
	 * overwrite it.
	 */
	int color[];
	/**
	 * Live entries occupy indices 0 to entryCount-1; renderText appends at entryCount and
	 * removeEntry shifts later ones down.
	 */
	int entryCount;
	CacheEntry entries[];
	/**
	 * Parallel to entries: set by expireAll, cleared whenever an entry is drawn, checked by
	 * sweepExpired.
	 */
	boolean expired[];
	/**
	 * Slots are indexed independently of entries; an entry points at one through its slot field,
	 * and removing an entry frees its slot without moving any slot.
	 */
	CacheSlot slots[];
	/**
	 * Extra cache key that is also handed to drawWrapped as the wrap width, where 0 or below means
	 * no wrapping.
	 */
	int styleId;
	
	/**
	 * Alignment codes for the draw methods; any other value draws nothing but still adds to the
	 * returned height.
	 */
	final int ALIGN_LEFT = 0;
	final int ALIGN_RIGHT = 10;
	final int ALIGN_CENTER = 20;
	
	/**
	 * Fixed capacity of both the entry and the slot arrays.
	 */
	final int MAX_ENTRIES = 250;
	
	boolean wrapped = false;
	
	// Colours selected by "$NN" codes inside the text
	int[][] palette = { {0,0,0}, {255,255,255}, {255,0,0}, 
			{227,150,0}, {90,136,0}, {85,85,85}, {181,59,59}, 
			{132,64,196}, {255,255,0}, {0,255,180}, {255,198,0},
			{0,255,234}, {255,230,0}, {40,247,255}, };
	
	/**
	 * Preallocates every entry and slot, each slot with an empty QuadBatch, so these objects are
	 * reused rather than created per string.
	 */
	public TextRenderer(GameData host) {
		
		this.host = host;
		
		this.renderer = this.host.renderer;
		this.entryCount = 0;
		this.styleId = 0;
		this.expired = new boolean[MAX_ENTRIES];
		this.entries = new CacheEntry[MAX_ENTRIES];
		this.slots = new CacheSlot[MAX_ENTRIES];
		for (int i = 0; i < MAX_ENTRIES; i++) {
			this.entries[i] = new CacheEntry();
			this.slots[i] = new CacheSlot();
			this.slots[i].texture = new QuadBatch();
		}
		
		this.color = new int[3];
		
		// Paint must exist before setTextSize, which writes to it.
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setTextSize(50);
		setColor(0, 0, 0);
		paint.setTypeface(Typeface.SERIF);
	}
	
	/**
	 * Flags the whole array, including indices beyond entryCount, which sweepExpired ignores.
	 */
	public void expireAll() {
		for (int i = 0; i < MAX_ENTRIES; i++) {
			this.expired[i] = true;
		}
	}
	
	public void sweepExpired() {
		// Stepping i back re-checks this index, because removeEntry shifted the next entry into it
		// and reduced entryCount.
		for (int i = 0; i < entryCount; i++) {
			if (expired[i]) {
				removeEntry(i);
				i--;
			}
		}
	}
	
	/**
	 * Returns the lowest slot index whose loaded flag is false, or -1 when every slot is loaded.
	 */
	public int findFreeSlot() {
		for (int i = 0; i < MAX_ENTRIES; i++) {
			if (slots[i].loaded == false) {
				return i;
				
			}
		}
		return -1;
	}
	
	// Returns the cached entry rendered with the current size, colour and style, or -1
	private int findEntry(String text) {
		int i;
		for (i = 0; i < entryCount; i++) {
			// Only visible entries match; the width field holds the text size the entry was
			// rendered at, so the same text at another size, colour or style is cached separately.
			if (entries[i].visible) {
				if ( entries[i].text.compareTo(text) == 0 && 
						textSize == entries[i].width && 
						color[0] == entries[i].color[0] && 
						color[1] == entries[i].color[1] && 
						color[2] == entries[i].color[2] &&
						entries[i].entryStyle == styleId ) return i;
			}
		}
		return -1;
	}
	
	/**
	 * Affects later renders and lookups only; existing cached textures keep their colours.
	 */
	public void setColor(int r, int g, int b) {
		color[0] = r;
		color[1] = g;
		color[2] = b;
	}
	
	/**
	 * Sets both the Paint size used to measure and rasterise and the textSize part of the cache
	 * key.
	 */
	public void setTextSize(int newSize) {
		paint.setTextSize((float)newSize);
		textSize = newSize;
	}
	
	/**
	 * Frees the entry's slot for findFreeSlot, then closes the gap by copying each later entry
	 * down one index.
	 */
	public void removeEntry(int index) {
		int i;
		
		renderer.bindAtlas(slots[entries[index].slot].texture);
		slots[entries[index].slot].loaded = false;
		
		for (i = index; i < entryCount - 1; i++) {
			entries[i].copyFrom(entries[i + 1]);
			// Each shifted entry's nonnegative next link drops by one so it still names the same
			// successor, which moved down too.
			if (entries[i].next >= 0) {
				entries[i].next--;
			}
			// Expired flags move with their entries.
			expired[i] = expired[i + 1];
		}
		
		entryCount--;
		
		entries[entryCount].text = "";
		entries[entryCount].color[0] = -1;
		entries[entryCount].color[1] = -1;
		entries[entryCount].color[2] = -1;
	}
	
	/**
	 * Width of the raw string in Paint units at the current text size, with no markup handling.
	 */
	public float measureLine(String line) {
		return paint.measureText(line);
	}
	
	/**
	 * Sums character widths while skipping markup: "$$" counts one '$', "$n" counts nothing, and
	 * '$' plus two digits counts nothing, so "ab$03c" measures only 'a', 'b' and 'c'. The int
	 * total drops its fraction after each addition, so two 10.6-wide characters give 20, not 21.
	 */
	public int measureWidth(String str) {
		int i;
		int width = 0;
		for (i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '$') {
				if (i + 1 < str.length()) {
					if (str.charAt(i + 1) == '$') {
						i++;
						width += measureLine(str.substring(i, i + 1));
					} else if (str.charAt(i + 1) == 'n') {
						i++;
					} else {
						// The i += 2 plus the loop's i++ skips '$' and both digits.
						i += 2;
					}
				} else {
					// A trailing '$' ends the loop without being measured.
					i += 2;
				}
			} else {
				width += measureLine( str.substring(i, i + 1));
			}
		}
		return width;
	}
	
	/**
	 * Draws one piece (markup included) into a new bitmap, uploads it into a free slot and fills
	 * entries[entry], storing src as its lookup text; width is the piece's pixel width. entry must
	 * equal entryCount, since the method appends by incrementing entryCount.
	 */
	private void renderText(String text, String src, int width, int entry) {
		
		float xPos = 0;
		Canvas canvas;
		Bitmap bmp;
		Rect rc;
		int texWidth;
		int texHeight;
		int slotId;
		
		int i;
		
		rc = new Rect();
		// Bounds are relative to the baseline: top is negative, bottom positive for descenders, so
		// height is |top| + bottom, e.g. top -36 and bottom 10 give 46; with no descent it is
		// |top| - |bottom|.
		paint.getTextBounds(text, 0, text.length(), rc);
		if (rc.bottom > 0) {
			rc.bottom = Math.abs(rc.top) + Math.abs(rc.bottom);
		} else {
			rc.bottom = Math.abs(rc.top) - Math.abs(rc.bottom);
		}
		
		// Texture dimensions come from roundUpPowerOfTwo of the piece size; the quad keeps the
		// exact size and the uv values select just that region.
		texWidth = host.utils.roundUpPowerOfTwo(width);
		texHeight = host.utils.roundUpPowerOfTwo(rc.bottom);
		bmp = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bmp);
		
		paint.setColor(Color.rgb(color[0], color[1], color[2]));
		// Placing the baseline at -top puts the highest glyph pixel on the bitmap's top row.
		float yPos = -rc.top;
		// The entry records the colour in effect at the start of the text, before any palette
		// code.
		entries[entry].color[0] = color[0];
		entries[entry].color[1] = color[1];
		entries[entry].color[2] = color[2];
			
		// Every '$' must be followed by 'n', '$' or two decimal digits; characters are drawn one
		// at a time so markup can be skipped and the pen moved by each character's measured width.
		for (i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '$') {
				// "$n" breaks lines only in drawWrapped; here both characters are skipped.
				if (text.charAt(i + 1) == 'n') {
					i++;
			    } else if (text.charAt(i + 1) == '$') {
			    	i++;
			    	canvas.drawText(text.substring(i, i + 1), xPos, yPos, paint);
			    	xPos += measureLine(text.substring(i, i + 1));
			    } else {
			    	// The two digits index palette, which has 14 rows, so valid codes are 00 to
			    	// 13. The shared color array is overwritten, so later lookups and renders use
			    	// that palette colour until setColor is called again.
			    	int num = Integer.parseInt(text.substring(i + 1, i + 3));
			    	i += 2;
			    	color[0] = palette[num][0];
			    	color[1] = palette[num][1];
			    	color[2] = palette[num][2];
			    	paint.setColor(Color.rgb(color[0], color[1], color[2]));
				}	
			} else {
				canvas.drawText(text.substring(i, i + 1), xPos, yPos, paint);
				xPos += measureLine(text.substring(i, i + 1));
			}
		}
		
		
		entries[entry].visible = true;
		entries[entry].next = -1;
		// Every piece of a split string stores the full source text; findEntry returns the lowest
		// matching index, which is the chain's head.
		entries[entry].text = src;
		// Stores the text size, not a pixel width; findEntry compares it with textSize.
		entries[entry].width = textSize;
		entries[entry].entryStyle = styleId;
		
		slotId = findFreeSlot();
		if (slotId < 0) {
			System.err.println("??????????????????????");
		}
		entries[entry].slot = slotId;
		slots[entries[entry].slot].texture.quadCount = 1;
		slots[entries[entry].slot].texture.allocateQuads();
		slots[entries[entry].slot].texture.width = texWidth;
		slots[entries[entry].slot].texture.height = texHeight;
		slots[entries[entry].slot].texture.quads[0].width = width;
		slots[entries[entry].slot].texture.quads[0].height = rc.bottom;
		// The four corners are (uv0,uv1) = (0,0), (uv2,uv3) = (u,0), (uv4,uv5) = (0,v) and
		// (uv6,uv7) = (u,v).
		slots[entries[entry].slot].texture.quads[0].uv[0] = 
		slots[entries[entry].slot].texture.quads[0].uv[4] = 0;
		slots[entries[entry].slot].texture.quads[0].uv[1] = 
		slots[entries[entry].slot].texture.quads[0].uv[3] = 0;
		// u is the used fraction of the texture width, e.g. a 100-pixel piece on a 128-wide
		// texture gives 0.78125.
		slots[entries[entry].slot].texture.quads[0].uv[2] = 
		slots[entries[entry].slot].texture.quads[0].uv[6] = 
			(float) slots[entries[entry].slot].texture.quads[0].width / slots[entries[entry].slot].texture.width;
		// v is the used fraction of the texture height, computed the same way.
		slots[entries[entry].slot].texture.quads[0].uv[5] = 
		slots[entries[entry].slot].texture.quads[0].uv[7] = 
			(float) slots[entries[entry].slot].texture.quads[0].height / slots[entries[entry].slot].texture.height;
		
		slots[entries[entry].slot].texture.atlas = new VertexData();
		renderer.uploadTexture(slots[entries[entry].slot].texture.atlas, bmp);
		// Marked loaded only after the upload, and from then on findFreeSlot skips this slot.
		slots[entries[entry].slot].loaded = true;
		bmp.recycle();
		// This append is what makes entryCount the index of the next piece in drawWrapped.
		entryCount++;
		
	}
	
	// Splits the text into chained cache entries no wider than maxWidth
	public void drawWrapped(String str, int maxWidth, int entry) {
		int i;
		int width;
		int lastStart;
		
		i = 0;
		// The whole-string width decides whether splitting is needed; a maxWidth of 0 or below
		// disables wrapping.
		width = measureWidth(str);
		
		if (maxWidth > 0) {
			if (width > maxWidth) {
				lastStart = 0;
				// From here width tracks only the current piece, from lastStart to i.
				width = 0;
				for (i = 0; i < str.length(); i++) {
					if (str.charAt(i) == '$') {
						// An escaped '$' skips its first character; the second is measured below
						// as an ordinary character.
						if (str.charAt(i + 1) == '$') {
							i++;
						} else if (str.charAt(i + 1) == 'n') {
							// "$n" ends the piece at i; the next piece starts at the '$', which
							// renderText skips together with the 'n'.
							if (lastStart > 0) {
								entries[entry].visible = false;
							}
							renderText(str.substring(lastStart, i), str, measureWidth(str.substring(lastStart, i)), entry);
							// entry + 1 is right because renderText just appended this piece, so
							// the following renderText writes to that index.
							entries[entry].next = entry + 1;
							lastStart = i;
							entry = entryCount;
							width = 0;
						} else {
							// Palette codes add no width: i += 2 and the loop's i++ pass '$' and
							// both digits.
							i += 2;
							continue;
						}	
					}
					// Adding character i would overflow, so the piece is closed before it; letters
					// and apostrophes count as word characters.
					if (width + measureLine(str.substring(i, i + 1)) > maxWidth) {
						if (lastStart > 0) {
							entries[entry].visible = false;
						}
						if ( str.charAt(i) >= 'A' && str.charAt(i) <= 'Z' || 
							 str.charAt(i) >= 'a' && str.charAt(i) <= 'z' || str.charAt(i) == '\'' ) {
							if ( str.charAt(i - 1) >= 'A' && str.charAt(i - 1) <= 'Z' || 
									 str.charAt(i - 1) >= 'a' && str.charAt(i - 1) <= 'z' || str.charAt(i - 1) == '\'' ) {
								// Inside a word: scan back for the nearest non-word character and
								// end the piece before it. With "go home" overflowing at 'm', the
								// piece is "go" and the next starts " ho". If characters 1 to i
								// are all word characters, nothing is cut.
								for (int j = 0; j < i; j++) {
									if ( str.charAt(i - j) >= 'A' && str.charAt(i - j) <= 'Z' || 
											 str.charAt(i - j) >= 'a' && str.charAt(i - j) <= 'z' || str.charAt(i - j) == '\'' ) {
										continue;
									} else {
										renderText(str.substring(lastStart, i - j), str, measureWidth(str.substring(lastStart, i - j)), entry);
										entries[entry].next = entry + 1;
										lastStart = i - j;
										width = measureWidth(str.substring(i - j, i));
										entry = entryCount;
										break;
									}
								}
							} else {
								// A word starts exactly at i: the piece ends at i, and the loop is
								// rewound so the character at i-1 also starts the next piece; its
								// width is added below before the loop returns to i.
								renderText(str.substring(lastStart, i - lastStart + lastStart), str, measureWidth(str.substring(lastStart, i - 1)), entry);
								entries[entry].next = entry + 1;
								lastStart = i - 1;
								width = 0;
								entry = entryCount;
								i = lastStart;
							}
						} else {
							// A non-word character overflowed: the piece ends before it and the
							// next piece starts with it.
							renderText(str.substring(lastStart, i - lastStart + lastStart), str, measureWidth(str.substring(lastStart, i)), entry);
							entries[entry].next = entry + 1;
							lastStart = i;
							width = 0;
							entry = entryCount;
						}
					}
					width += measureLine(str.substring(i, i + 1) );
				}
				// After the loop i equals str.length(), so the remainder from lastStart is the
				// final piece.
				renderText(str.substring(lastStart, i - lastStart + lastStart), str, measureWidth(str.substring(lastStart, i)), entry);
				// Only this last piece ends invisible, because renderText set the earlier ones
				// visible; lookups reach the chain through its head.
				if (lastStart > 0) {
					entries[entry].visible = false;
				}
				entries[entry].next = -1;
			} else {
				// The text fits, so it becomes a single piece and renderText leaves next at -1.
				renderText(str, str, width, entry);
			}
		} else {
			renderText(str, str, width, entry);
		}
		wrapped = false;
	}
	
	/**
	 * Draws text, rendering and caching it first on a miss, and returns the summed piece heights
	 * plus 2 per piece; an empty string draws nothing and returns 0.
	 */
	public float drawText(String text, float x, float y, int align) {
		
		int i;
		int entry;
		float height;
		
		i = 0;
		height = 0;
		
		if (text.length() > 0) {
			entry = findEntry(text);
			
			if (entry < 0) {
				entry = entryCount;
				// styleId is the wrap width here, so calls made with styleId 0 never wrap.
				drawWrapped(text, styleId, entry);
			}
			
			i = entry;
			
			while (true) {
				// Clearing the flag keeps this piece through the next sweepExpired.
				expired[i] = false;
				switch (align) {
				case ALIGN_LEFT:
					// Widths are scaled by renderer.aspect; heights are not.
					renderer.drawFrameSized(slots[entries[i].slot].texture, 0, x, y, slots[entries[i].slot].texture.quads[0].width * renderer.aspect,
							slots[entries[i].slot].texture.quads[0].height );
					break;
				case ALIGN_CENTER:
					renderer.drawFrameSized(slots[entries[i].slot].texture, 0, x - (slots[entries[i].slot].texture.quads[0].width * renderer.aspect / 2), y, 
							slots[entries[i].slot].texture.quads[0].width * renderer.aspect, slots[entries[i].slot].texture.quads[0].height);
					break;
					
				case ALIGN_RIGHT:
					renderer.drawFrameSized(slots[entries[i].slot].texture, 0, x - slots[entries[i].slot].texture.quads[0].width * renderer.aspect, y, 
							slots[entries[i].slot].texture.quads[0].width * renderer.aspect, slots[entries[i].slot].texture.quads[0].height);
					break;
				}
				// Pieces 30 and 28 high return 30 + 2 + 28 + 2 = 62.
				height += slots[entries[i].slot].texture.quads[0].height + 2;
				if (entries[i].next < 0) break;
				// For languageIndex 1, a piece shorter than textSize still steps by textSize + 2,
				// e.g. size 20 and height 15 step 22 instead of 17.
				y = host.languageIndex == 1 && textSize > slots[entries[i].slot].texture.quads[0].height ? y + (textSize + 2) : y + (slots[entries[i].slot].texture.quads[0].height + 2);
				i = entries[i].next;
			}
			
		}
		
		return height;
	}
	
	/**
	 * styleId is both a cache key and drawText's wrap width, so layerId wraps lines at that many
	 * pixels; it is reset to 0 afterwards.
	 */
	public void drawStyled(String text, float x, float y, int align, int layerId) {
		styleId = layerId;
		drawText(text, x, y, align);
		styleId = 0;
	}
	
	/**
	 * Like drawText but draws each piece with drawFrameGlow at a factor of 1 + 0.02 * scale (0.05
	 * for right alignment), so scale 10 gives 1.2; offsets and spacing ignore renderer.aspect.
	 */
	public float drawZoomed(String text, float x, float y, int align, int scale) {
		int i;
		int entry;
		float height;
		
		i = 0;
		entry = 0;
		height = 0;
		
		if (text.length() > 0) {
			// Same lookup as findEntry, written inline; on a miss i ends at entryCount.
			for (i = 0; i < entryCount; i++) {
				if (entries[i].visible) {
					if ( entries[i].text.compareTo(text) == 0 && 
							textSize == entries[i].width && 
							color[0] == entries[i].color[0] && 
							color[1] == entries[i].color[1] && 
							color[2] == entries[i].color[2] && 
							entries[i].entryStyle == styleId) break;	
				}
			}
			if (i >= entryCount) {
				i = -1;
			}
			
			if (i < 0) {
				entry = entryCount;
				drawWrapped(text, styleId, entry);
			} else {
				entry = i;
			}
			
			i = entry;
			
			while (true) {
				expired[i] = false;
				switch (align) {
				case ALIGN_LEFT:
					renderer.drawFrameGlow(slots[entries[i].slot].texture, 0, x, y, 1.0f + (0.02f * scale));
					break;
				case ALIGN_CENTER:
					renderer.drawFrameGlow(slots[entries[i].slot].texture, 0, x - slots[entries[i].slot].texture.quads[0].width / 2, y, 1.0f + (0.02f * scale));
					break;
					
				case ALIGN_RIGHT:
					renderer.drawFrameGlow(slots[entries[i].slot].texture, 0, x - slots[entries[i].slot].texture.quads[0].width, y, 1.0f + (0.05f * scale));
					break;
				}
				height += slots[entries[i].slot].texture.quads[0].height + 2;
				if (entries[i].next < 0) break;
				// i advances before y does, so the step uses the next piece's height, unlike
				// drawText, which uses the current one.
				i = entries[i].next;
				y += (float)(slots[entries[i].slot].texture.quads[0].height + 2);
			}
		}
		return height;
	}
	
	/**
	 * Draws a box built from uiTexture frames, centred on x with its lower edge at y, then the
	 * text inside. Text wider than maxWidth makes a taller box and wraps at maxWidth; otherwise
	 * the box shrinks to the text width.
	 */
	public void drawBubble(float x, float y, int maxWidth, String text) {
		
		// Tile step for the repeated top and bottom frames: quad 87's width minus 1, so
		// neighbouring tiles overlap by one pixel.
		int stretchSpace = host.battleScene.uiTexture.quads[87].width - 1;
		int boxHeight;
		
		// The shared text size and colour set here stay in effect after the call.
		setTextSize(20);
		if (host.languageIndex == 1) setTextSize(18);
		
		setColor(0, 0, 0);
		float width = measureLine(text);
		float islong;
		if (width > maxWidth) {
			islong = 10.0f;
			boxHeight = host.battleScene.uiTexture.quads[89].height ;
		} else {
			maxWidth = (int)width;
			islong = 0.0f;
		}
		
		int boxWidth = maxWidth - 2;
		
		// Line estimate from the unwrapped width, e.g. width 300 with maxWidth 100 gives 300 / 98
		// = 3.
		int lines = (int)width / boxWidth;
		
		if ( islong > 0) {
			if ( lines < 2) {
				boxHeight = host.battleScene.uiTexture.quads[89].height;
			} else {
				// Three lines add 3 * 23 / 2 = 34 in integer arithmetic.
				boxHeight = host.battleScene.uiTexture.quads[89].height + lines * 23 / 2;
			} 
		} else {
			boxHeight = host.battleScene.uiTexture.quads[84].height;
		}
		
		// stretchSteps + 1 tiles cover the width, e.g. maxWidth 100 with a step of 40 gives 3
		// tiles spanning 120.
		int stretchSteps = maxWidth / stretchSpace;
		
		renderer.setColor3i(255, 255, 255);
		renderer.drawRect(x - maxWidth / 2 - 2, y - boxHeight + 10, maxWidth + 4, boxHeight - 20);
		// The clip spans the box horizontally, so tiles running past its right edge are cut off.
		renderer.setClip(x - maxWidth / 2 - 2, y - boxHeight - 50 + 1, maxWidth / 2 + x + 1, 50 + y);
		
		for (int i = 0; i < stretchSteps + 1; i++) {
			renderer.drawFrame(host.battleScene.uiTexture, 86, x - maxWidth / 2 + i * stretchSpace - 1,  (int)y - boxHeight);
			renderer.drawFrame(host.battleScene.uiTexture, 87, x - maxWidth / 2 + i * stretchSpace - 1, (int)y - host.battleScene.uiTexture.quads[87].height);
		}
		renderer.disableClip();
		
		renderer.drawFrame(host.battleScene.uiTexture, 88, x - host.battleScene.uiTexture.quads[88].width / 2, (y) - host.battleScene.uiTexture.quads[88].height);
		
		if (width > 0 && islong > 0) {
			if (lines < 2) {
				renderer.drawFrame(host.battleScene.uiTexture, 89, x - maxWidth / 2 - host.battleScene.uiTexture.quads[89].width, y - boxHeight / 2 - host.battleScene.uiTexture.quads[89].height / 2 );
				renderer.drawFrame(host.battleScene.uiTexture, 90, maxWidth / 2 + x, y - boxHeight / 2 - host.battleScene.uiTexture.quads[90].height / 2);
			} else {
				// Side frames repeat every 23 / 2 units down the box, one more time than lines.
				for (int i = 0; i < lines + 1; i++) {
					renderer.drawFrame(host.battleScene.uiTexture, 89, x - maxWidth / 2 - host.battleScene.uiTexture.quads[89].width, y - boxHeight + i * 23 / 2 );
					renderer.drawFrame(host.battleScene.uiTexture, 90, maxWidth / 2 + x, y - boxHeight + i * 23 / 2);
				}
				renderer.drawRect(x - maxWidth / 2 - host.battleScene.uiTexture.quads[89].width + 3, y - boxHeight + 16, maxWidth + 4, boxHeight - 50);
				renderer.drawRect(x - maxWidth / 2 + 7, y - boxHeight + 17, maxWidth + 6, boxHeight - 50);
			}	
			// maxWidth goes in as the style id, so the text wraps at maxWidth and is cached apart
			// from unwrapped draws of the same string.
			drawStyled(text, x, y - boxHeight + 15, ALIGN_CENTER, maxWidth);
		} else {
			renderer.drawFrame(host.battleScene.uiTexture, 84, x - maxWidth / 2 - host.battleScene.uiTexture.quads[84].width, y - boxHeight / 2 - host.battleScene.uiTexture.quads[84].height / 2);
			renderer.drawFrame(host.battleScene.uiTexture, 85, maxWidth / 2 + x, y - boxHeight / 2 - host.battleScene.uiTexture.quads[85].height / 2);
			// Empty text gets the frame but no text draw.
			if (width > 0) {
				drawText(text, x, y - boxHeight + 20, ALIGN_CENTER);
			}
		}
	}
	
	/**
	 * Uses natural size if the first piece fits maxWidth after aspect scaling; otherwise shrinks
	 * uniformly and moves down to stay centred. Width 200, aspect 1 and maxWidth 150 give scale
	 * 0.75, and a 40-high piece moves down (40 - 30) / 2 = 5.
	 */
	public void drawFitted(String text, float x, float y, int align, float maxWidth) {
		int i;
		float scale;
		i = findEntry(text);
		if (i < 0) {
			i = entryCount;
			drawWrapped(text, styleId, i);
		}
		if (slots[entries[i].slot].texture.quads[0].width * renderer.aspect > maxWidth) {
			scale = maxWidth / (slots[entries[i].slot].texture.quads[0].width * renderer.aspect);
			drawScaled(text, x, y +
					((slots[entries[i].slot].texture.quads[0].height - (slots[entries[i].slot].texture.quads[0].height * scale)) / 2), align, scale, scale);
		} else {
			drawText(text, x, y, align);
		}
	}
	
	/**
	 * Like drawText with separate x and y scale factors; heights and spacing are scaled by yScale
	 * and renderer.aspect, and null or empty text returns 0.
	 */
	public float drawScaled(String text, float x, float y, int align, float xScale, float yScale) {
		int i;
		int entry;
		float height;
		
		i = 0;
		height = 0;
		
		if (text != null) {
			if (text.length() > 0) {
				entry = findEntry(text);
				
				if (entry < 0) {
					entry = entryCount;
					drawWrapped(text, styleId, entry);
				}
				
				i = entry;
				
				while (true) {
					expired[i] = false;
					switch (align) {
					case ALIGN_LEFT:
						renderer.drawFrameSized(slots[entries[i].slot].texture, 0, x, y, slots[entries[i].slot].texture.quads[0].width * xScale * renderer.aspect,
								slots[entries[i].slot].texture.quads[0].height * yScale * renderer.aspect);
						break;
					case ALIGN_CENTER:
						renderer.drawFrameSized(slots[entries[i].slot].texture, 0, x - (slots[entries[i].slot].texture.quads[0].width * xScale / 2 * renderer.aspect), y,
								slots[entries[i].slot].texture.quads[0].width * xScale * renderer.aspect, slots[entries[i].slot].texture.quads[0].height * yScale * renderer.aspect);
						break;
						
					case ALIGN_RIGHT:
						renderer.drawFrameSized(slots[entries[i].slot].texture, 0, x - slots[entries[i].slot].texture.quads[0].width * xScale * renderer.aspect, y,
								slots[entries[i].slot].texture.quads[0].width * xScale * renderer.aspect, slots[entries[i].slot].texture.quads[0].height * yScale * renderer.aspect);
						break;
					}
					height += (slots[entries[i].slot].texture.quads[0].height + 2) * yScale * renderer.aspect;
					if (entries[i].next < 0) break;
					i = entries[i].next;
					// The step uses the next piece's height, since i has already advanced.
					y += (slots[entries[i].slot].texture.quads[0].height + 2) * yScale * renderer.aspect;
				}
				
			}
		}
		
		return height;
	}
	
	/**
	 * Draws text four times, one unit left, right, up and down, all from one cached entry; the
	 * centred copy is not drawn here.
	 */
	public void drawOutlined(String text, float x, float y, int align) {
		
		drawText(text, x - 1, y, align);
		drawText(text, x + 1, y, align);
		drawText(text, x, y - 1, align);
		drawText(text, x, y + 1, align);
		
	}
	
	/**
	 * Same as drawStyled but through drawScaled; styleId returns to 0 afterwards, not to its
	 * earlier value.
	 */
	public void drawStyledScaled(String text, float x, float y, int align, int layerId, float xScale, float yScale) {
		styleId = layerId;
		drawScaled(text, x, y, align, xScale, yScale);
		styleId = 0;
		
	}
}
