/*
 * Draws 2D sprites, digit strings, multi-part animated sprites and plain shapes with
 * fixed-function OpenGL ES 1.1, and loads the texture atlases they come from. Coordinates are
 * given in the game's design resolution. setQuad converts each rectangle to surface pixels with
 * scaleX and scaleY and writes it into the atlas's VertexData; each draw method then sets the
 * texture-coordinate and vertex pointers, binds the atlas texture and draws a four-vertex triangle
 * strip. Atlases are filled by loadAtlasBytes, decodeAtlasBytes or setBitmapAtlas, and each of
 * these uploads its texture through uploadTexture. bindGL must run before drawing, and the clip
 * rectangle, tint switch and current colour are shared state that persists between calls.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLES11;
import android.opengl.GLU;
import android.opengl.GLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Holds the design-to-surface scale, shared scratch buffers and GL handles that every drawing
 * method relies on; atlases are passed in per call as QuadBatch objects rather than stored here.
 */
public class SpriteRenderer {
	/**
	 * Source of the design size, text renderer, string tables and language index used by drawLabel
	 * and the number drawers.
	 */
	GameData	game;

	Context		context;

	/**
	 * Same object as game.utils; used here for readInt when parsing atlas data and for getBit when
	 * scanning a frame's bitmask.
	 */
	ValueCodec	reader;

	/**
	 * Alignment codes for the number drawers: alignRight shifts the row left by its full measured
	 * width and alignCenter by half of it; any other value, alignLeft included, draws from x
	 * onward.
	 */
	final int	alignLeft	= 0;
	final int	alignRight	= 10;
	final int	alignCenter	= 20;

	/**
	 * Captures the surface size from game and derives the design-to-surface scale factors.
	 * Example: a 1920-wide surface with designWidth 1280 gives scaleX = 1.5.
	 */
	public SpriteRenderer( GameData game ) {
		this.game = game;
		reader = game.utils;
		context = game.context;
		surfaceWidth = game.surfaceWidth;
		surfaceHeight = game.surfaceHeight;
		color = new float[4];
		quadVerts = new float[8];
		uvVerts = new float[8];
		// 32 bytes hold one quad's four x,y float pairs for drawRect; native byte order is what GL
		// expects when it reads a direct buffer.
		vertexBytes = ByteBuffer.allocateDirect( 32 );
		vertexBytes.order( ByteOrder.nativeOrder() );
		vertexBuffer = vertexBytes.asFloatBuffer();
		// 13 slots: up to ten decimal digits of an int plus the three separator slots used by
		// drawNumberSpaced.
		digitBuf = new int[13];
		scaleX = (float)surfaceWidth / game.designWidth;
		scaleY = (float)surfaceHeight / game.designHeight;
		aspect = scaleY / scaleX;
		aspect = 1.0f;
		// Clipping starts off, so the draw methods skip drawFrameClipped until setClip is called.
		disableClip();
		// -1 means no frame is waiting to be scanned by buildSlotRanges in loadAtlasBytes.
		pendingIndex = -1;
		tintDisabled = false;
	}

	/**
	 * Sets the GL colour for one sprite part from its tint and alpha, premultiplying RGB by the
	 * effective alpha, and switches to additive blending when the part asks for it. A part with
	 * full tint and alpha leaves the current colour as it is. resetTint undoes both changes after
	 * the part is drawn.
	 */
	private void applyTint( SpriteInstance inst ) {
		if ( tintDisabled ) return;
		// Apply color tint
		if ( inst.tint[0] < 1.0f || inst.tint[1] < 1.0f || inst.tint[2] < 1.0f || inst.tint[3] < 1.0f ) {
			// Example: tint (1, 0.5, 0.5, 1) with alpha 0.5 gives (0.5, 0.25, 0.25, 0.5); RGB is
			// multiplied by the same factor as A, which keeps the colour in premultiplied form for
			// the GL_ONE, GL_ONE_MINUS_SRC_ALPHA blend.
			gl10.glColor4f( inst.tint[0] * inst.alpha * inst.tint[3], inst.tint[1] * inst.alpha * inst.tint[3], inst.tint[2] * inst.alpha * inst.tint[3], inst.tint[3] * inst.alpha );
		}
		// Apply alpha
		else if ( inst.alpha < 1.0f ) {
			// Untinted but translucent: all four channels equal alpha, the premultiplied form of
			// white at that opacity.
			gl10.glColor4f( inst.alpha, inst.alpha, inst.alpha, inst.alpha );
		}
		// Apply additive blending
		if ( inst.additive ) {
			// GL_ONE, GL_ONE: the source is added to the framebuffer.
			gl11.glBlendFunc( 1, 1 );
		}
	}

	/**
	 * Restores white and the normal blend after a part is drawn. Its conditions also cover
	 * addColor because the draw loops set a colour and additive blending for the add-colour pass,
	 * which applyTint itself never does.
	 */
	private void resetTint( SpriteInstance inst ) {
		if ( tintDisabled ) return;
		if ( inst.alpha < 1.0f || inst.tint[0] < 1.0f || inst.tint[1] < 1.0f || inst.tint[2] < 1.0f || inst.tint[3] < 1.0f || inst.addColor[0] > 0 || inst.addColor[1] > 0 || inst.addColor[2] > 0 ) {
			gl10.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
		}
		if ( inst.additive || inst.addColor[0] > 0 || inst.addColor[1] > 0 || inst.addColor[2] > 0 ) {
			// GL_ONE, GL_ONE_MINUS_SRC_ALPHA, the premultiplied-alpha blend that the rest of the
			// drawing assumes.
			gl11.glBlendFunc( 1, 771 );
		}
	}

	/**
	 * Trims a width×height rectangle at (x, y) to clipRect, shrinks the frame's UVs by the same
	 * proportion and loads both into the GL pointers. Returns false with nothing set up when
	 * nothing is left, so callers skip the draw. Design units are mapped back to texels with
	 * quads[frame].width / width. Example: clip left 0, x = -20, width 60 and a frame 60 texels
	 * wide: 20 units are cut, drawW becomes 40 and the left U moves by 20 / sheet.width.
	 */
	private boolean drawFrameClipped( QuadBatch sheet, int frame, float x, float y, float width, float height ) {
		float offX = 0.0f;
		float offY = 0.0f;
		float drawW = width;
		float drawH = height;
		// Clip left
		if ( x < clipRect[0] ) {
			offX = clipRect[0] - x;
			x = clipRect[0];
			drawW -= offX;
		}
		// Clip right
		if ( x + drawW > clipRect[2] ) {
			// Uses the already-shifted x and reduced drawW, so a rectangle cut on both sides loses
			// the right amount from each.
			drawW -= ( x + drawW ) - clipRect[2];
		}
		// Clip top
		if ( y < clipRect[1] ) {
			offY = clipRect[1] - y;
			drawH = height - offY;
			y = clipRect[1];
		}
		// Clip bottom
		if ( y + drawH > clipRect[3] ) {
			drawH -= ( y + drawH ) - clipRect[3];
		}
		// Still visible?
		if ( drawW <= 0.0f || drawH <= 0.0f ) return false;
		// Set clipped quad vertices
		setQuad( sheet.atlas.vertices, x, y, drawW, drawH );
		// Copy and adjust UVs for clipped region
		System.arraycopy( sheet.quads[frame].uv, 0, uvVerts, 0, uvVerts.length );
		// Texels per design unit in each direction; equal to 1 when the frame is drawn at its
		// natural size.
		float scaleU = sheet.quads[frame].width / width;
		float scaleV = sheet.quads[frame].height / height;
		// Adjust left UV offset
		uvVerts[0] = uvVerts[4] += ( offX * scaleU ) / sheet.width;
		// Adjust top UV offset
		uvVerts[1] = uvVerts[3] += ( offY * scaleV ) / sheet.height;
		// Adjust right UV
		uvVerts[2] = uvVerts[6] = ( scaleU * drawW ) / sheet.width + uvVerts[0];
		// Adjust bottom UV
		uvVerts[5] = uvVerts[7] = ( scaleV * drawH ) / sheet.height + uvVerts[1];
		// uvVerts is a copy, so the frame's stored UVs stay intact for later unclipped draws.
		sheet.atlas.putColors( uvVerts );
		GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
		sheet.atlas.rewindVertexBuffer();
		sheet.atlas.uploadVertices();
		GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		return true;
	}

	/**
	 * Draws value as a row of digit frames (frame = digit + baseFrame), most significant first,
	 * and returns the advance, which includes one trailing spacing after the last digit. Example:
	 * value 407, minDigits 5, baseFrame 0 stores 7, 0, 4, pads slots 3 and 4 with frame 0 and
	 * draws 00407.
	 */
	public int drawNumber( float x, float y, int value, QuadBatch sheet, int spacing, int minDigits, int align, int baseFrame ) {
		int digitX = 0;
		game.utils.fillInts( digitBuf, 0 );
		int digitCount = 0;
		// Split into digits, least significant first; digitCount ends as the last index
		for ( int i = 0; i < 10; i++ ) {
			digitBuf[digitCount] = value % 10 + baseFrame;
			digitCount++;
			if ( value >= 10 ) {
				value /= 10;
			}
			else {
				// For 407 the loop stores 7, 0, 4 and stops at i = 2, so digitCount is 2, the
				// index of the most significant digit. Ten passes are enough for every
				// non-negative int.
				digitCount = i;
				break;
			}
		}
		// minDigits counts digits while digitCount is an index, hence the -1; minDigits of 0 or 1
		// never pads.
		if ( digitCount < minDigits - 1 ) {
			for ( int i = minDigits - 1; i > digitCount; i-- ) {
				// Padding slots sit above the real digits, so they are drawn first as leading zero
				// frames.
				digitBuf[i] = (byte)baseFrame;
			}
			digitCount = minDigits - 1;
		}
		int totalWidth = 0;
		// The width is summed over the same frames that will be drawn, one spacing per digit;
		// alignCenter then halves it so the row is centred on x.
		if ( align == alignCenter || align == alignRight ) {
			for ( int i = digitCount; i >= 0; i-- ) {
				totalWidth += sheet.quads[digitBuf[i]].width + spacing;
			}
			if ( align == alignCenter ) {
				totalWidth /= 2;
			}
		}
		// Counting down from the top index puts the most significant digit at the left.
		for ( int i = digitCount; i >= 0; i-- ) {
			drawFrame( sheet, digitBuf[i], ( digitX + x ) - totalWidth, y );
			digitX += sheet.quads[digitBuf[i]].width + spacing;
		}
		return digitX;
	}

	/**
	 * Same digit layout as drawNumber, but each frame is drawn at scale times its size through
	 * drawFrameSized, which also honours the clip rectangle. No pad frame is written here, so
	 * slots added by minDigits keep whatever digitBuf holds after fillInts.
	 */
	public int drawNumberScaled( float x, float y, int value, QuadBatch sheet, int spacing, int minDigits, int align, int baseFrame, float scale ) {
		game.utils.fillInts( digitBuf, 0 );
		int totalWidth = 0;
		int digitCount = 0;
		// Split into digits, least significant first; digitCount ends as the last index
		for ( int i = 0; i < 10; i++ ) {
			digitBuf[digitCount] = value % 10 + baseFrame;
			digitCount++;
			if ( value >= 10 ) {
				value /= 10;
			}
			else {
				digitCount = i;
				break;
			}
		}
		if ( digitCount < minDigits - 1 ) {
			digitCount = minDigits - 1;
		}
		if ( align == alignCenter || align == alignRight ) {
			int scaledW = 0;
			for ( int i = digitCount; i >= 0; i-- ) {
				// scaledW is an int, so each compound addition truncates the running sum: a
				// 13-unit frame at scale 0.5 with spacing 2 adds 8, not 8.5.
				scaledW += sheet.quads[digitBuf[i]].width * scale + spacing;
			}
			if ( align == alignCenter ) {
				scaledW /= 2;
			}
			totalWidth = scaledW;
		}
		int digitX = 0;
		for ( int i = digitCount; i >= 0; i-- ) {
			drawFrameSized( sheet, digitBuf[i], ( digitX + x ) - totalWidth, y, sheet.quads[digitBuf[i]].width * scale, sheet.quads[digitBuf[i]].height * scale );
			// digitX is also an int built with the same expression, so the pen position is
			// truncated the same way as the width measured above.
			digitX += sheet.quads[digitBuf[i]].width * scale + spacing;
		}
		return digitX;
	}

	public void disableClip() {
		clipEnabled = false;
	}

	/**
	 * Smallest power of two not below value, with 2 as the floor: 300 gives 512, 256 gives 256, 0
	 * or 1 give 2. decodeAtlasBytes uses it to pad images to texture sizes.
	 */
	public int nextPowerOfTwo( int value ) {
		int result = 2;
		while ( value > result ) {
			result *= 2;
		}
		return result;
	}

	/**
	 * Only stores the colour; drawRect, drawLine and drawArc apply it when they run.
	 */
	public void setColor( float red, float green, float blue, float alpha ) {
		color[0] = red;
		color[1] = green;
		color[2] = blue;
		color[3] = alpha;
	}

	public void setColor3f( float red, float green, float blue ) {
		color[0] = red;
		color[1] = green;
		color[2] = blue;
		color[3] = 1.0f;
	}

	/**
	 * Edges are in design units and right/bottom are edges, not sizes. Only drawFrame,
	 * drawFrameSized, drawFrameFlippedY and drawFrameFlippedBoth check clipEnabled; the rotated
	 * and mirrored draws ignore it.
	 */
	public void setClip( float left, float top, float right, float bottom ) {
		clipRect[0] = left;
		clipRect[1] = top;
		clipRect[2] = right;
		clipRect[3] = bottom;
		clipEnabled = true;
	}

	/**
	 * Fills part of a ring between radii 100 and 200 design units around the centre, in the
	 * current colour with texturing off. i / 2 is integer division, so each pair of triangles
	 * advances one degree and segments triangles span about segments / 2 degrees from startAngle.
	 * x uses sine and y minus cosine, so angle 0 lies at (centerX, centerY - radius).
	 */
	public void drawArc( float centerX, float centerY, int startAngle, int segments ) {
		float[] vertices = new float[segments * 6];
		GLES11.glColor4f( color[0], color[1], color[2], color[3] );
		GLES11.glDisable( 3553 );
		gl10.glPointSize( 20.0f * scaleY );
		boolean outer = true;
		for ( int i = 0; i < segments; i++ ) {
			float angle1;
			float angle2;
			// Even i: two outer points at degrees k and k + 1 (k = i / 2 + startAngle) and an
			// inner point at k.
			if ( outer ) {
				angle1 = (float)( ( i / 2 * 1 + startAngle ) * 3.141592653589793 / 180.0 );
				angle2 = (float)( ( i / 2 + startAngle + 1 ) * 1 * 3.141592653589793 / 180.0 );
				vertices[i * 6] = ( centerX + 200.0f * (float)Math.sin( angle1 ) ) * scaleX;
				vertices[( i * 6 ) + 1] = ( centerY - 200.0f * (float)Math.cos( angle1 ) ) * scaleY;
				vertices[( i * 6 ) + 2] = ( centerX + 200.0f * (float)Math.sin( angle2 ) ) * scaleX;
				vertices[( i * 6 ) + 3] = ( centerY - 200.0f * (float)Math.cos( angle2 ) ) * scaleY;
				vertices[( i * 6 ) + 4] = ( centerX + 100.0f * (float)Math.sin( angle1 ) ) * scaleX;
				vertices[( i * 6 ) + 5] = ( centerY - 100.0f * (float)Math.cos( angle1 ) ) * scaleY;
			}
			else {
				angle1 = (float)( ( i / 2 + startAngle - 1 ) * 1 * 3.141592653589793 / 180.0 );
				angle2 = (float)( ( i / 2 + startAngle ) * 1 * 3.141592653589793 / 180.0 );
				vertices[i * 6] = ( centerX + 100.0f * (float)Math.sin( angle1 ) ) * scaleX;
				vertices[( i * 6 ) + 1] = ( centerY - 100.0f * (float)Math.cos( angle1 ) ) * scaleY;
				vertices[( i * 6 ) + 2] = ( centerX + 100.0f * (float)Math.sin( angle2 ) ) * scaleX;
				vertices[( i * 6 ) + 3] = ( centerY - 100.0f * (float)Math.cos( angle2 ) ) * scaleY;
				vertices[( i * 6 ) + 4] = ( centerX + 200.0f * (float)Math.sin( angle2 ) ) * scaleX;
				vertices[( i * 6 ) + 5] = ( centerY - 200.0f * (float)Math.cos( angle2 ) ) * scaleY;
			}
			outer = !outer;
		}
		// toFloatBuffer builds a new direct buffer on each call.
		GLES11.glVertexPointer( 2, 5126, 0, toFloatBuffer( vertices ) );
		// GL_TRIANGLES, three vertices per segment.
		GLES11.glDrawArrays( 4, 0, segments * 3 );
		// Texturing, white colour and the normal blend are restored for the textured draws that
		// follow.
		GLES11.glEnable( 3553 );
		GLES11.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
		gl11.glBlendFunc( 1, 771 );
	}

	public void setColor3i( int red, int green, int blue ) {
		// 0-255 channels scaled to 0-1: 255 gives 1.0, 128 about 0.502.
		color[0] = red / 255.0f;
		color[1] = green / 255.0f;
		color[2] = blue / 255.0f;
		color[3] = 1.0f;
	}

	public void setColor4i( int red, int green, int blue, int alpha ) {
		color[0] = red / 255.0f;
		color[1] = green / 255.0f;
		color[2] = blue / 255.0f;
		color[3] = alpha / 255.0f;
	}

	/**
	 * For each pixel column, stores in rows[x][0] the row of its first non-zero pixel plus offset.
	 * Columns with no such pixel keep their previous value, and rows must have at least one entry
	 * per bitmap column.
	 */
	public void computeTopRows( Bitmap bitmap, int[][] rows, int offset ) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels( pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight() );
		for ( int x = 0; x < bitmap.getWidth(); x++ ) {
			for ( int y = 0; y < bitmap.getHeight(); y++ ) {
				if ( pixels[y * bitmap.getWidth() + x] != 0 ) {
					rows[x][0] = y + offset;
					// Moving y past the end leaves the inner loop after the first hit.
					y = bitmap.getHeight();
				}
			}
		}
	}

	/**
	 * Treats quad.data as a bit grid of rows by columns, with bit index row * columns + col. For
	 * each column it stores the first set row and the distance to the last set row in a new
	 * slotRanges. Example: bits at rows 2, 3 and 5 give {2, 3}. A column with no bits gives {-1,
	 * 1}, since lastRow stays 0.
	 */
	public void buildSlotRanges( TextureQuad quad, int columns, int rows ) {
		slotRanges = new int[columns][2];
		for ( int col = 0; col < columns; col++ ) {
			int firstRow = -1;
			int lastRow = 0;
			for ( int row = 0; row < rows; row++ ) {
				if ( reader.getBit( quad.data, row * columns + col ) ) {
					if ( firstRow < 0 ) {
						firstRow = row;
					}
					lastRow = row;
				}
			}
			slotRanges[col][0] = firstRow;
			slotRanges[col][1] = lastRow - firstRow;
		}
	}

	/**
	 * Creates a GL texture from the bitmap with linear minification and magnification filtering
	 * and stores its name in target.bufferHandles[0], which the draw methods bind. target.colors
	 * receives the unit square passed through setQuad, so its corners are scaled by scaleX and
	 * scaleY, while right and bottom record the bitmap's pixel size.
	 */
	public void uploadTexture( VertexData target, Bitmap bitmap ) {
		gl11.glGenTextures( 1, target.bufferHandles, 0 );
		GLES11.glBindTexture( 3553, target.bufferHandles[0] );
		GLES11.glTexParameterf( 3553, 10240, 9729.0f );
		GLES11.glTexParameterf( 3553, 10241, 9729.0f );
		// texImage2D copies the pixels into GL, so callers may recycle the bitmap afterwards, as
		// decodeAtlasBytes does.
		GLUtils.texImage2D( 3553, 0, bitmap, 0 );
		setQuad( target.colors, 0.0f, 0.0f, 1.0f, 1.0f );
		target.left = 0.0f;
		target.top = 0.0f;
		target.right = bitmap.getWidth();
		target.bottom = bitmap.getHeight();
		target.createColorBuffer();
	}

	/**
	 * Draws every visible part of one frame set at (x, y), applying each part's offset, pivot,
	 * scale, rotation, tint and optional add-colour pass, and records the smallest drawY in minY.
	 * Parts whose alpha is not above 0, NaN included, are skipped before any GL state changes.
	 * Rotated parts go through drawQuadTransformed and unrotated ones through drawFrameSized,
	 * which honours the clip.
	 */
	public void drawAnimation( AnimatedSprite sprite, float x, float y, int frameSetIndex ) {
		// Reset here so minY reflects only this call; drawAnimationMirrored continues from this
		// value without resetting it.
		minY = 99999.0f;
		FrameSet fs = sprite.sets[frameSetIndex];
		for ( int i = 0; i < fs.count; i++ ) {
			if ( !( fs.instances[i].alpha > 0.0f ) ) continue;
			SpriteInstance inst = fs.instances[i];
			applyTint( inst );
			// Example: inst.x 10, x 100, pivotX -5, scaleX 2 gives drawX 100.
			float drawX = inst.x + x + ( inst.pivotX * inst.scaleX );
			float drawY = inst.y + y + ( inst.pivotY * inst.scaleY );
			// Track the topmost drawn position
			if ( drawY < minY ) {
				minY = drawY;
			}
			// In mode 4400, parts using frame 4 or 5 in frame sets below 90 take the branches
			// below; all other parts draw their own frame.
			if ( mode != 4400 || ( inst.frame != 4 && inst.frame != 5 ) || frameSetIndex >= 90 ) {
				if ( inst.rotation != 0.0f ) {
					drawQuadTransformed( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX, inst.scaleY, inst.scaleX * -inst.pivotX, inst.scaleX * -inst.pivotY, inst.rotation );
				}
				else {
					drawFrameSized( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX * sprite.atlas.quads[inst.frame].width, inst.scaleY * sprite.atlas.quads[inst.frame].height );
				}
			}
			else if ( inst.frame == 4 ) {
				if ( inst.rotation != 0.0f ) {
					drawQuadTransformed( sprite.atlas, 0, drawX, drawY, inst.scaleX, inst.scaleY, inst.scaleX * -inst.pivotX, inst.scaleX * -inst.pivotY, inst.rotation );
				}
				else {
					drawFrameSized( sprite.atlas, 0, drawX, drawY, inst.scaleX * sprite.atlas.quads[0].width, inst.scaleY * sprite.atlas.quads[0].height );
				}
			}
			else if ( inst.rotation != 0.0f ) {
				drawQuadTransformed( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX, inst.scaleY, inst.scaleX * -inst.pivotX, inst.scaleX * -inst.pivotY, inst.rotation );
			}
			else {
				drawFrameSized( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX * sprite.atlas.quads[inst.frame].width, inst.scaleY * sprite.atlas.quads[inst.frame].height );
			}
			// After such a part, unless it is the last, the colour becomes opaque black and stays
			// in effect for later parts until a tint, the add-colour pass or resetTint sets
			// another.
			if ( mode == 4400 && ( inst.frame == 4 || inst.frame == 5 ) && frameSetIndex < 90 && i < fs.count - 1 ) {
				gl10.glColor4f( 0.0f, 0.0f, 0.0f, 1.0f );
			}
			if ( !tintDisabled && ( inst.addColor[0] > 0 || inst.addColor[1] > 0 || inst.addColor[2] > 0 ) ) {
				// Second pass with additive blending: the colour is addColor / 255 and the alpha
				// is the mean of the three channels halved. Example: addColor (255, 0, 0) gives
				// (1, 0, 0, 1/6).
				gl10.glColor4f( inst.addColor[0] / 255.0f, inst.addColor[1] / 255.0f, inst.addColor[2] / 255.0f, ( inst.addColor[0] + inst.addColor[1] + inst.addColor[2] ) / 765.0f / 2.0f );
				gl11.glBlendFunc( 1, 1 );
				if ( inst.rotation != 0.0f ) {
					drawQuadTransformed( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX, inst.scaleY, inst.scaleX * -inst.pivotX, inst.scaleX * -inst.pivotY, inst.rotation );
				}
				else {
					drawFrameSized( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX * sprite.atlas.quads[inst.frame].width, inst.scaleY * sprite.atlas.quads[inst.frame].height );
				}
			}
			// Undoes the colour and blend changes made by applyTint and the add-colour pass.
			resetTint( inst );
		}
	}

	/**
	 * Variant of drawAnimation that multiplies part offsets, pivots and sizes by scale. It has no
	 * mode 4400 substitution and does not update minY.
	 */
	public void drawAnimationScaled( AnimatedSprite sprite, float x, float y, int frameSetIndex, float scale ) {
		FrameSet fs = sprite.sets[frameSetIndex];
		for ( int i = 0; i < fs.count; i++ ) {
			if ( !( fs.instances[i].alpha > 0.0f ) ) continue;
			SpriteInstance inst = fs.instances[i];
			applyTint( inst );
			float drawX = x + ( inst.x * scale ) + ( inst.pivotX * inst.scaleX * scale );
			float drawY = y + ( inst.y * scale ) + ( inst.pivotY * inst.scaleY * scale );
			float pivotXAdj = -inst.pivotX;
			float scaleXAdj = inst.scaleX;
			float scaleYAdj = inst.scaleX;
			// Flipping both signs leaves pivotXAdj * scaleXAdj unchanged, so for a mirrored part
			// the only effect is that the Y pivot uses the magnitude of scaleX. Example: pivotX
			// 10, pivotY 4, scaleX -2 give an X pivot term of 20 either way and a Y term of -8
			// instead of 8.
			if ( inst.scaleX < 0.0f ) {
				pivotXAdj = -pivotXAdj;
				scaleXAdj = -scaleXAdj;
				scaleYAdj = -scaleYAdj;
			}
			if ( inst.rotation != 0.0f ) {
				drawQuadTransformed( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX * scale, inst.scaleY * scale, pivotXAdj * scaleXAdj * scale, -inst.pivotY * scaleYAdj * scale, inst.rotation );
			}
			else {
				drawFrameSized( sprite.atlas, inst.frame, drawX, drawY, sprite.atlas.quads[inst.frame].width * inst.scaleX * scale, sprite.atlas.quads[inst.frame].height * inst.scaleY * scale );
			}
			if ( !tintDisabled && ( inst.addColor[0] > 0 || inst.addColor[1] > 0 || inst.addColor[2] > 0 ) ) {
				gl10.glColor4f( inst.addColor[0] / 255.0f, inst.addColor[1] / 255.0f, inst.addColor[2] / 255.0f, ( inst.addColor[0] + inst.addColor[1] + inst.addColor[2] ) / 765.0f / 2.0f );
				gl11.glBlendFunc( 1, 1 );
				if ( inst.rotation != 0.0f ) {
					drawQuadTransformed( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX * scale, inst.scaleY * scale, pivotXAdj * scaleXAdj * scale, -inst.pivotY * scaleYAdj * scale, inst.rotation );
				}
				else {
					drawFrameSized( sprite.atlas, inst.frame, drawX, drawY, sprite.atlas.quads[inst.frame].width * inst.scaleX * scale, sprite.atlas.quads[inst.frame].height * inst.scaleY * scale );
				}
			}
			resetTint( inst );
		}
	}

	/**
	 * Passes the sheet to its release method with the current GL; a null sheet is ignored.
	 */
	public void bindAtlas( QuadBatch sheet ) {
		if ( sheet != null ) {
			sheet.release( gl10 );
		}
	}

	/**
	 * Releases a sheet that already has frames, then parses the raw resource into it. Any
	 * exception is printed and swallowed, so on failure the sheet may be left partly filled and
	 * the caller gets no signal.
	 */
	public void loadAtlasFromResource( QuadBatch sheet, int resId ) {
		try {
			if ( sheet.quadCount > 0 ) {
				bindAtlas( sheet );
			}
			loadAtlasBytes( sheet, readRawResource( resId ), 0 );
		}
		catch ( Exception e ) {
			System.err.println( "Error : " + e );
		}
	}

	/** The whole raw resource: read to its end, as available() may tell less than all of it. */
	public byte[] readRawResource( int resId ) throws IOException {
		InputStream inputStream = context.getResources().openRawResource( resId );
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ( ( n = inputStream.read( chunk ) ) != -1 ) {
			bytes.write( chunk, 0, n );
		}
		inputStream.close();
		return bytes.toByteArray();
	}

	/**
	 * Draws a panel (frame 0 at 520, 86), then label frame index + 1 against the right edge of the
	 * design area with its bottom level with frame 0's bottom, then the string for index in the
	 * current language, fading in while timer is small. Language 1 fades over 40 timer units and
	 * the others over 20. Example: timer 10 gives alpha 0.5 for other languages and 0.25 for
	 * language 1.
	 */
	public void drawLabel( QuadBatch sheet, int index, float timer ) {
		if ( game.languageIndex != 1 ) {
			if ( timer <= 20.0f ) {
				float alpha = timer / 20.0f;
				gl10.glColor4f( alpha, alpha, alpha, alpha );
			}
		}
		else if ( timer <= 40.0f ) {
			float alpha = timer / 40.0f;
			gl10.glColor4f( alpha, alpha, alpha, alpha );
		}
		drawFrame( sheet, 0, 520.0f, 86.0f );
		drawFrame( sheet, index + 1, game.designWidth - sheet.quads[index + 1].width, sheet.quads[0].height + 86 - sheet.quads[index + 1].height );
		game.textRenderer.setColor( 255, 255, 255 );
		game.textRenderer.setTextSize( 18 );
		// Rough count of 150-unit lines the string needs. Only language 1 uses it, choosing size
		// 18 below 3 lines, 16 for 3, 14 for 4 and 13 beyond. Example: a 500-unit string gives 3,
		// so size 16.
		int lineCount = (int)game.textRenderer.measureLine( game.gameTables.strings[game.languageIndex][game.gameTables.stringIndex[index]][0] ) / 150;
		if ( game.languageIndex == 1 ) {
			if ( lineCount < 3 ) {
				game.textRenderer.setTextSize( 18 );
			}
			else if ( lineCount < 4 ) {
				game.textRenderer.setTextSize( 16 );
			}
			else if ( lineCount < 5 ) {
				game.textRenderer.setTextSize( 14 );
			}
			else {
				game.textRenderer.setTextSize( 13 );
			}
		}
		game.textRenderer.drawStyled( game.gameTables.strings[game.languageIndex][game.gameTables.stringIndex[index]][0], 552.0f, 96.0f, 0, 150 );
		// White is restored only under the same condition that set the fade colour above.
		if ( game.languageIndex != 1 ) {
			if ( timer <= 20.0f ) {
				gl10.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
			}
		}
		else if ( timer <= 40.0f ) {
			gl10.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
		}
	}

	/**
	 * Parses an atlas blob from offset. It reads three ints (sheet width, height, frame count),
	 * then for each frame a 4-byte field that is skipped, nine ints (x, y, width, height, offsetX,
	 * offsetY, flagA, flagB, dataLength) and dataLength data bytes. The remaining bytes are
	 * decoded as the texture image. UVs come from the header's sheet size, not the decoded bitmap,
	 * so they fit only if the image has that size.
	 */
	public void loadAtlasBytes( QuadBatch sheet, byte[] buf, int offset ) {
		sheet.width = reader.readInt( buf, offset );
		offset += 4;
		sheet.height = reader.readInt( buf, offset );
		offset += 4;
		sheet.quadCount = reader.readInt( buf, offset );
		sheet.allocateQuads();
		offset += 4;
		for ( int i = 0; i < sheet.quadCount; i++ ) {
			// Skips the first 4 bytes of each 40-byte frame header; any data bytes come after the
			// header.
			offset += 4;
			int x = reader.readInt( buf, offset );
			offset += 4;
			int y = reader.readInt( buf, offset );
			offset += 4;
			sheet.quads[i].width = reader.readInt( buf, offset );
			offset += 4;
			sheet.quads[i].height = reader.readInt( buf, offset );
			offset += 4;
			sheet.quads[i].offsetX = reader.readInt( buf, offset );
			offset += 4;
			sheet.quads[i].offsetY = reader.readInt( buf, offset );
			offset += 4;
			sheet.quads[i].flagA = reader.readInt( buf, offset );
			offset += 4;
			sheet.quads[i].flagB = reader.readInt( buf, offset );
			offset += 4;
			sheet.quads[i].dataLength = reader.readInt( buf, offset );
			offset += 4;
			if ( sheet.quads[i].dataLength > 0 ) {
				sheet.quads[i].allocateData();
				System.arraycopy( buf, offset, sheet.quads[i].data, 0, sheet.quads[i].dataLength );
				offset += sheet.quads[i].dataLength;
				if ( pendingIndex == i ) {}
			}
			// Normalised UVs in setQuad's corner order. Example: sheet width 512, x 64 and width
			// 32 give U from 0.125 to 0.1875.
			sheet.quads[i].uv[0] = sheet.quads[i].uv[4] = (float)x / sheet.width;
			sheet.quads[i].uv[1] = sheet.quads[i].uv[3] = (float)y / sheet.height;
			sheet.quads[i].uv[2] = sheet.quads[i].uv[6] = (float)( x + sheet.quads[i].width ) / sheet.width;
			sheet.quads[i].uv[5] = sheet.quads[i].uv[7] = (float)( y + sheet.quads[i].height ) / sheet.height;
		}
		// The image data follows the frame table
		Bitmap bitmap = BitmapFactory.decodeByteArray( buf, offset, buf.length - offset );
		// The pending frame's bits are scanned with its own width and height as the grid size.
		// pendingIndex is reset only when the scan runs, so a request for a frame without data
		// stays pending for the next load.
		if ( pendingIndex >= 0 && sheet.quads[pendingIndex].dataLength > 0 ) {
			buildSlotRanges( sheet.quads[pendingIndex], sheet.quads[pendingIndex].width, sheet.quads[pendingIndex].height );
			pendingIndex = -1;
		}
		// Each load gets a new VertexData; the previous atlas object is not reused.
		sheet.atlas = new VertexData();
		uploadTexture( sheet.atlas, bitmap );
	}

	/**
	 * Turns one encoded image into a single-frame sheet. The image is copied into the top-left of
	 * a power-of-two ARGB_8888 bitmap, and frame 0 keeps the original size with UVs covering only
	 * that corner. Example: a 300×200 image gives a 512×256 texture with UVs up to 300/512 ≈ 0.586
	 * and 200/256 = 0.78125.
	 */
	public void decodeAtlasBytes( QuadBatch sheet, byte[] buf, int offset, int length ) {
		Bitmap source = BitmapFactory.decodeByteArray( buf, offset, length );
		Bitmap scaled = Bitmap.createBitmap( nextPowerOfTwo( source.getWidth() ), nextPowerOfTwo( source.getHeight() ), Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( scaled );
		int bw = source.getWidth();
		int bh = source.getHeight();
		canvas.drawBitmap( source, 0.0f, 0.0f, null );
		// The source pixels are already on the canvas, so the decoded bitmap is released early.
		source.recycle();
		sheet.quadCount = 1;
		sheet.allocateQuads();
		sheet.width = scaled.getWidth();
		sheet.height = scaled.getHeight();
		sheet.quads[0].width = bw;
		sheet.quads[0].height = bh;
		sheet.quads[0].uv[0] = sheet.quads[0].uv[4] = 0.0f;
		sheet.quads[0].uv[1] = sheet.quads[0].uv[3] = 0.0f;
		sheet.quads[0].uv[2] = sheet.quads[0].uv[6] = (float)sheet.quads[0].width / sheet.width;
		sheet.quads[0].uv[5] = sheet.quads[0].uv[7] = (float)sheet.quads[0].height / sheet.height;
		sheet.atlas = new VertexData();
		uploadTexture( sheet.atlas, scaled );
		// The pixels were copied into GL by texImage2D, so the padded bitmap is no longer needed.
		scaled.recycle();
	}

	/**
	 * Like decodeAtlasBytes, but for a bitmap the caller has already padded: width and height are
	 * the used area, and textureWidth and textureHeight the full size that sets the UV extent. The
	 * bitmap is not recycled here, so the caller keeps ownership.
	 */
	public void setBitmapAtlas( QuadBatch sheet, Bitmap bitmap, int width, int height, int textureWidth, int textureHeight ) {
		sheet.quadCount = 1;
		sheet.allocateQuads();
		sheet.width = textureWidth;
		sheet.height = textureHeight;
		sheet.quads[0].width = width;
		sheet.quads[0].height = height;
		sheet.quads[0].uv[0] = sheet.quads[0].uv[4] = 0.0f;
		sheet.quads[0].uv[1] = sheet.quads[0].uv[3] = 0.0f;
		sheet.quads[0].uv[2] = sheet.quads[0].uv[6] = (float)sheet.quads[0].width / sheet.width;
		sheet.quads[0].uv[5] = sheet.quads[0].uv[7] = (float)sheet.quads[0].height / sheet.height;
		sheet.atlas = new VertexData();
		uploadTexture( sheet.atlas, bitmap );
	}

	/**
	 * Must run before drawing, since tint, blend and point-size calls go through these fields. The
	 * casts throw ClassCastException if the GL object lacks GL11 or GL11ExtensionPack.
	 */
	public void bindGL( GL10 gl ) {
		gl10 = gl;
		gl11 = (GL11)gl;
		gl11Ext = (GL11ExtensionPack)gl11;
	}

	/**
	 * Writes a rectangle's four corners, scaled from design units to surface pixels, in
	 * triangle-strip order: top-left, top-right, bottom-left, bottom-right. A negative width or
	 * height mirrors the quad, which the flipped draws rely on. Example: scale 1.5 and (10, 20,
	 * 40, 30) give (15,30), (75,30), (15,75), (75,75).
	 */
	public void setQuad( float[] out, float x, float y, float width, float height ) {
		float sx = x * scaleX;
		float sy = y * scaleY;
		float sw = width * scaleX;
		float sh = height * scaleY;
		out[0] = sx;
		out[1] = sy;
		out[2] = sx + sw;
		out[3] = sy;
		out[4] = sx;
		out[5] = sy + sh;
		out[6] = sx + sw;
		out[7] = sy + sh;
	}

	/**
	 * Scaled digit row with a comma drawn as text between each group of three digits. Example:
	 * 1234567 fills digitBuf with 7,6,5,44,4,3,2,44,1 and ends with digitCount 8, drawn from the
	 * top as 1,234,567.
	 */
	public int drawNumberSpaced( float x, float y, int value, QuadBatch sheet, int spacing, int minDigits, int align, int baseFrame, float scale ) {
		game.utils.fillInts( digitBuf, 0 );
		int digitCount = 0;
		// Slots 3, 7 and 11 hold the separator marker 44
		for ( int i = 0; i < 13; i++ ) {
			if ( i == 3 || i == 7 || i == 11 ) {
				digitBuf[digitCount] = 44;
				digitCount++;
			}
			else {
				digitBuf[digitCount] = value % 10 + baseFrame;
				digitCount++;
				if ( value >= 10 ) {
					value /= 10;
				}
				else {
					// digitCount becomes the index just written, the same last-index rule as
					// drawNumber.
					digitCount = i;
					break;
				}
			}
		}
		if ( digitCount < minDigits - 1 ) {
			digitCount = minDigits - 1;
		}
		int totalWidth = 0;
		if ( align == alignCenter || align == alignRight ) {
			for ( int i = digitCount; i >= 0; i-- ) {
				// The total counts digit frames only; the comma gaps advanced in the drawing loop
				// are not included.
				if ( i != 3 && i != 7 && i != 11 ) {
					totalWidth += sheet.quads[digitBuf[i]].width * scale + spacing;
				}
			}
			if ( align == alignCenter ) {
				totalWidth /= 2;
			}
		}
		int offsetX = 0;
		for ( int i = digitCount; i >= 0; i-- ) {
			// Comma text is drawn only for centre and right alignment; with any other alignment
			// the gap is still advanced but left empty. Its y comes from the scaled height of the
			// digit to its right minus half the scaled height of frame 44.
			if ( digitBuf[i] == 44 ) {
				game.textRenderer.setColor( 255, 255, 255 );
				game.textRenderer.setTextSize( 18 );
				if ( align == alignCenter ) {
					game.textRenderer.drawText( ",", ( ( offsetX + x ) - totalWidth ) + 2.0f, ( y + sheet.quads[digitBuf[i - 1]].height * scale ) - sheet.quads[digitBuf[i]].height * scale / 2.0f, 20 );
				}
				if ( align == alignRight ) {
					game.textRenderer.drawText( ",", ( ( offsetX + x ) - totalWidth ) + 4.0f, ( y + sheet.quads[digitBuf[i - 1]].height * scale ) - sheet.quads[digitBuf[i]].height * scale / 2.0f, 10 );
				}
				offsetX += 3 + spacing;
			}
			else {
				drawFrameSized( sheet, digitBuf[i], ( offsetX + x ) - totalWidth, y, sheet.quads[digitBuf[i]].width * scale, sheet.quads[digitBuf[i]].height * scale );
				offsetX += sheet.quads[digitBuf[i]].width * scale + spacing;
			}
		}
		return offsetX;
	}

	/**
	 * Draws a frame set reversed horizontally about x. Part offsets are subtracted from x;
	 * unrotated parts go through drawFrameMirroredY with a negative width so they extend leftward,
	 * and rotated parts use drawFrameRotatedMirrored with the angle reversed as 360 - rotation.
	 * minY is updated but not reset, so it keeps values from the last drawAnimation call. None of
	 * these paths check the clip rectangle.
	 */
	public void drawAnimationMirrored( AnimatedSprite sprite, float x, float y, int frameSetIndex ) {
		FrameSet fs = sprite.sets[frameSetIndex];
		for ( int i = 0; i < fs.count; i++ ) {
			if ( !( fs.instances[i].alpha > 0.0f ) ) continue;
			SpriteInstance inst = fs.instances[i];
			applyTint( inst );
			float drawY = inst.y + y + ( inst.pivotY * inst.scaleY );
			// Track the topmost drawn position
			if ( drawY < minY ) {
				minY = drawY;
			}
			float drawX;
			// Same mode 4400 handling of frames 4 and 5 as drawAnimation, except that
			// frameSetIndex is not checked here.
			if ( mode != 4400 || ( inst.frame != 4 && inst.frame != 5 ) ) {
				if ( inst.rotation != 0.0f ) {
					drawX = x - inst.x + ( inst.pivotX * inst.scaleX );
					drawFrameRotatedMirrored( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX, inst.scaleY, inst.scaleX * -inst.pivotX, inst.scaleX * -inst.pivotY, 360.0f - inst.rotation );
				}
				else {
					drawX = x - ( inst.x + inst.pivotX * inst.scaleX );
					drawFrameMirroredY( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX * sprite.atlas.quads[inst.frame].width, inst.scaleY * sprite.atlas.quads[inst.frame].height );
				}
			}
			else if ( inst.frame == 4 ) {
				if ( inst.rotation != 0.0f ) {
					drawX = x - inst.x + ( inst.pivotX * inst.scaleX );
					drawFrameRotatedMirrored( sprite.atlas, 0, drawX, drawY, inst.scaleX, inst.scaleY, inst.scaleX * -inst.pivotX, inst.scaleX * -inst.pivotY, 360.0f - inst.rotation );
				}
				else {
					drawX = x - ( inst.x + inst.pivotX * inst.scaleX );
					drawFrameMirroredY( sprite.atlas, 0, drawX, drawY, inst.scaleX * sprite.atlas.quads[0].width, inst.scaleY * sprite.atlas.quads[0].height );
				}
			}
			else if ( inst.rotation != 0.0f ) {
				drawX = x - inst.x + ( inst.pivotX * inst.scaleX );
				drawFrameRotatedMirrored( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX, inst.scaleY, inst.scaleX * -inst.pivotX, inst.scaleX * -inst.pivotY, 360.0f - inst.rotation );
			}
			else {
				drawX = x - ( inst.x + inst.pivotX * inst.scaleX );
				drawFrameMirroredY( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX * sprite.atlas.quads[inst.frame].width, inst.scaleY * sprite.atlas.quads[inst.frame].height );
			}
			if ( mode == 4400 && ( inst.frame == 4 || inst.frame == 5 ) && i < fs.count - 1 ) {
				gl10.glColor4f( 0.0f, 0.0f, 0.0f, 1.0f );
			}
			// drawX was set in whichever branch ran above, so the add-colour pass reuses that
			// position.
			if ( !tintDisabled && ( inst.addColor[0] > 0 || inst.addColor[1] > 0 || inst.addColor[2] > 0 ) ) {
				gl10.glColor4f( inst.addColor[0] / 255.0f, inst.addColor[1] / 255.0f, inst.addColor[2] / 255.0f, ( inst.addColor[0] + inst.addColor[1] + inst.addColor[2] ) / 765.0f / 2.0f );
				gl11.glBlendFunc( 1, 1 );
				if ( inst.rotation != 0.0f ) {
					drawFrameRotatedMirrored( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX, inst.scaleY, inst.scaleX * -inst.pivotX, inst.scaleX * -inst.pivotY, 360.0f - inst.rotation );
				}
				else {
					drawFrameMirroredY( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX * sprite.atlas.quads[inst.frame].width, inst.scaleY * sprite.atlas.quads[inst.frame].height );
				}
			}
			resetTint( inst );
		}
	}

	/**
	 * Mirrored draw with offsets, pivots and sizes multiplied by scale; it has no mode 4400
	 * handling and leaves minY alone.
	 */
	public void drawAnimationMirroredScaled( AnimatedSprite sprite, float x, float y, int frameSetIndex, float scale ) {
		FrameSet fs = sprite.sets[frameSetIndex];
		for ( int i = 0; i < fs.count; i++ ) {
			if ( !( fs.instances[i].alpha > 0.0f ) ) continue;
			SpriteInstance inst = fs.instances[i];
			applyTint( inst );
			float drawY = inst.y * scale + y + inst.pivotY * inst.scaleY * scale;
			float drawX;
			if ( inst.rotation != 0.0f ) {
				drawX = x - inst.x * scale + inst.pivotX * inst.scaleX * scale;
				drawFrameRotatedMirrored( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX * scale, inst.scaleY * scale, -inst.pivotX * inst.scaleX * scale, -inst.pivotY * inst.scaleX * scale, 360.0f - inst.rotation );
			}
			else {
				drawX = x - ( inst.x + inst.pivotX * inst.scaleX ) * scale;
				drawFrameMirroredY( sprite.atlas, inst.frame, drawX, drawY, sprite.atlas.quads[inst.frame].width * inst.scaleX * scale, sprite.atlas.quads[inst.frame].height * inst.scaleY * scale );
			}
			if ( !tintDisabled && ( inst.addColor[0] > 0 || inst.addColor[1] > 0 || inst.addColor[2] > 0 ) ) {
				gl10.glColor4f( inst.addColor[0] / 255.0f, inst.addColor[1] / 255.0f, inst.addColor[2] / 255.0f, ( inst.addColor[0] + inst.addColor[1] + inst.addColor[2] ) / 765.0f / 2.0f );
				gl11.glBlendFunc( 1, 1 );
				if ( inst.rotation != 0.0f ) {
					drawFrameRotatedMirrored( sprite.atlas, inst.frame, drawX, drawY, inst.scaleX * scale, inst.scaleY * scale, -inst.pivotX * inst.scaleX * scale, -inst.pivotY * inst.scaleX * scale, 360.0f - inst.rotation );
				}
				else {
					drawFrameMirroredY( sprite.atlas, inst.frame, drawX, drawY, sprite.atlas.quads[inst.frame].width * inst.scaleX * scale, sprite.atlas.quads[inst.frame].height * inst.scaleY * scale );
				}
			}
			resetTint( inst );
		}
	}

	/**
	 * Draws a frame at its natural size with its top-left at (x, y). With clipping on,
	 * drawFrameClipped sets up the pointers, and a fully clipped frame returns before the texture
	 * is bound. Otherwise the frame's UVs and quad are loaded into the atlas buffers here.
	 */
	public void drawFrame( QuadBatch sheet, int frame, float x, float y ) {
		if ( clipEnabled ) {
			if ( !drawFrameClipped( sheet, frame, x, y, sheet.quads[frame].width, sheet.quads[frame].height ) ) return;
		}
		else {
			setQuad( sheet.atlas.vertices, x, y, sheet.quads[frame].width, sheet.quads[frame].height );
			sheet.atlas.putColors( sheet.quads[frame].uv );
			// Texture coordinates travel through the atlas's colorBuffer, the buffer
			// glTexCoordPointer reads.
			GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
			sheet.atlas.rewindVertexBuffer();
			sheet.atlas.uploadVertices();
			GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		}
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		// GL_TRIANGLE_STRIP over the four corners written by setQuad.
		GLES11.glDrawArrays( 5, 0, 4 );
	}

	/**
	 * Scales the frame about its own centre, so the rectangle grows or shrinks equally on each
	 * side. Example: width 100 at scale 0.5 draws 50 wide starting at x + 25.
	 */
	public void drawFrameCentered( QuadBatch sheet, int frame, float x, float y, float scale ) {
		float drawX = x + ( ( sheet.quads[frame].width - sheet.quads[frame].width * scale ) / 2.0f );
		float drawY = y + ( ( sheet.quads[frame].height - sheet.quads[frame].height * scale ) / 2.0f );
		drawFrameSized( sheet, frame, drawX, drawY, sheet.quads[frame].width * scale, sheet.quads[frame].height * scale );
	}

	/**
	 * Horizontally mirrored frame anchored by the frame offsets: the quad starts at x + offsetX
	 * and runs leftward by the width, and y moves up by offsetY. Example: width 40 and offsetX 10
	 * span x - 30 to x + 10. No clipping.
	 */
	public void drawFrameFlipped( QuadBatch sheet, int frame, float x, float y ) {
		setQuad( sheet.atlas.vertices, ( x + sheet.quads[frame].width ) - ( sheet.quads[frame].width - sheet.quads[frame].offsetX ), y - sheet.quads[frame].offsetY, -sheet.quads[frame].width, sheet.quads[frame].height );
		sheet.atlas.putColors( sheet.quads[frame].uv );
		GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
		sheet.atlas.rewindVertexBuffer();
		sheet.atlas.uploadVertices();
		GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
	}

	/**
	 * As drawFrameCentered with separate horizontal and vertical factors; 1 for both leaves (x, y)
	 * unchanged.
	 */
	public void drawFrameScaled( QuadBatch sheet, int frame, float x, float y, float scaleW, float scaleH ) {
		float drawX = x + ( ( sheet.quads[frame].width - sheet.quads[frame].width * scaleW ) / 2.0f );
		float drawY = y + ( ( sheet.quads[frame].height - sheet.quads[frame].height * scaleH ) / 2.0f );
		drawFrameSized( sheet, frame, drawX, drawY, sheet.quads[frame].width * scaleW, sheet.quads[frame].height * scaleH );
	}

	/**
	 * Draws a scaled frame rotated by angle degrees about (x + pivotX, y + pivotY). The quad is
	 * built at -pivot around the origin; the modelview is translated to the pivot in surface
	 * pixels and rotated about z, and push/pop restores it so later draws are unaffected. With
	 * angle 0 the frame's top-left lands at (x, y). No clipping.
	 */
	public void drawQuadTransformed( QuadBatch sheet, int frame, float x, float y, float scaleW, float scaleH, float pivotX, float pivotY, float angle ) {
		setQuad( sheet.atlas.vertices, -pivotX, -pivotY, sheet.quads[frame].width * scaleW, sheet.quads[frame].height * scaleH );
		GLES11.glPushMatrix();
		GLES11.glTranslatef( ( x + pivotX ) * scaleX, ( y + pivotY ) * scaleY, 0.0f );
		GLES11.glRotatef( angle, 0.0f, 0.0f, 1.0f );
		sheet.atlas.putColors( sheet.quads[frame].uv );
		GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
		sheet.atlas.rewindVertexBuffer();
		sheet.atlas.uploadVertices();
		GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
		GLES11.glPopMatrix();
	}

	public void drawFrameSized( QuadBatch sheet, int frame, float x, float y, float width, float height ) {
		if ( clipEnabled ) {
			if ( !drawFrameClipped( sheet, frame, x, y, width, height ) ) return;
		}
		else {
			setQuad( sheet.atlas.vertices, x, y, width, height );
			sheet.atlas.putColors( sheet.quads[frame].uv );
			GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
			sheet.atlas.rewindVertexBuffer();
			sheet.atlas.uploadVertices();
			GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		}
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
	}

	/**
	 * As drawQuadTransformed, but the quad starts at +pivotX with a negative width, so the frame is
	 * reversed horizontally around the rotation centre. Callers pass 360 - rotation so the turn is
	 * reversed too.
	 */
	public void drawFrameRotatedMirrored( QuadBatch sheet, int frame, float x, float y, float scaleW, float scaleH, float pivotX, float pivotY, float angle ) {
		// With angle 0 the quad runs leftward from x + 2 * pivotX by the scaled width.
		setQuad( sheet.atlas.vertices, pivotX, -pivotY, -sheet.quads[frame].width * scaleW, sheet.quads[frame].height * scaleH );
		GLES11.glPushMatrix();
		GLES11.glTranslatef( ( x + pivotX ) * scaleX, ( y + pivotY ) * scaleY, 0.0f );
		GLES11.glRotatef( angle, 0.0f, 0.0f, 1.0f );
		sheet.atlas.putColors( sheet.quads[frame].uv );
		GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
		sheet.atlas.rewindVertexBuffer();
		sheet.atlas.uploadVertices();
		GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
		GLES11.glPopMatrix();
	}

	/**
	 * Unscaled frame rotated about (x + pivotX, y + pivotY), with integer pivots in design units.
	 */
	public void drawFrameRotatedAt( QuadBatch sheet, int frame, float x, float y, int pivotX, int pivotY, float angle ) {
		setQuad( sheet.atlas.vertices, -pivotX, -pivotY, sheet.quads[frame].width, sheet.quads[frame].height );
		GLES11.glPushMatrix();
		GLES11.glTranslatef( ( pivotX + x ) * scaleX, ( pivotY + y ) * scaleY, 0.0f );
		GLES11.glRotatef( angle, 0.0f, 0.0f, 1.0f );
		sheet.atlas.putColors( sheet.quads[frame].uv );
		GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
		sheet.atlas.rewindVertexBuffer();
		sheet.atlas.uploadVertices();
		GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
		GLES11.glPopMatrix();
	}

	/**
	 * Draws a width×height piece of a frame starting srcX, srcY texels from the frame's top-left,
	 * at one design unit per texel; quadVerts holds the UVs. Example: a frame whose U starts at
	 * 0.25 on a 512-wide sheet, with srcX 64 and width 32, gives U from 0.375 to 0.4375.
	 */
	public void drawRegion( QuadBatch sheet, int frame, float x, float y, int srcX, int srcY, int width, int height ) {
		setQuad( sheet.atlas.vertices, x, y, width, height );
		quadVerts[0] = quadVerts[4] = sheet.quads[frame].uv[0] + (float)srcX / sheet.width;
		quadVerts[1] = quadVerts[3] = sheet.quads[frame].uv[1] + (float)srcY / sheet.height;
		quadVerts[2] = quadVerts[6] = quadVerts[0] + (float)width / sheet.width;
		quadVerts[5] = quadVerts[7] = quadVerts[1] + (float)height / sheet.height;
		sheet.atlas.putColors( quadVerts );
		GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
		sheet.atlas.rewindVertexBuffer();
		sheet.atlas.uploadVertices();
		GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
	}

	/**
	 * drawRegion rotated by angle about (x + pivotX, y + pivotY), using the same push, translate,
	 * rotate and pop pattern as drawQuadTransformed.
	 */
	public void drawRegionRotated( QuadBatch sheet, int frame, float x, float y, int pivotX, int pivotY, int srcX, int srcY, int width, int height, float angle ) {
		setQuad( sheet.atlas.vertices, -pivotX, -pivotY, width, height );
		quadVerts[0] = quadVerts[4] = sheet.quads[frame].uv[0] + (float)srcX / sheet.width;
		quadVerts[1] = quadVerts[3] = sheet.quads[frame].uv[1] + (float)srcY / sheet.height;
		quadVerts[2] = quadVerts[6] = quadVerts[0] + (float)width / sheet.width;
		quadVerts[5] = quadVerts[7] = quadVerts[1] + (float)height / sheet.height;
		sheet.atlas.putColors( quadVerts );
		GLES11.glPushMatrix();
		GLES11.glTranslatef( ( pivotX + x ) * scaleX, ( pivotY + y ) * scaleY, 0.0f );
		GLES11.glRotatef( angle, 0.0f, 0.0f, 1.0f );
		GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
		sheet.atlas.rewindVertexBuffer();
		sheet.atlas.uploadVertices();
		GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
		GLES11.glPopMatrix();
	}

	public void clearScreen( float red, float green, float blue, float alpha ) {
		gl11.glClearColor( red, green, blue, alpha );
		// 16640 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT, so depth is cleared along with
		// colour.
		gl11.glClear( 16640 );
	}

	/**
	 * Natural-size frame placed so that its stored offsetX/offsetY point lands on (x, y); no
	 * clipping.
	 */
	public void drawAnimFrame( QuadBatch sheet, int frame, float x, float y ) {
		setQuad( sheet.atlas.vertices, x - sheet.quads[frame].offsetX, y - sheet.quads[frame].offsetY, sheet.quads[frame].width, sheet.quads[frame].height );
		sheet.atlas.putColors( sheet.quads[frame].uv );
		GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
		sheet.atlas.rewindVertexBuffer();
		sheet.atlas.uploadVertices();
		GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
	}

	/**
	 * Rotates a natural-size frame about its own centre, with its unrotated top-left at (x, y).
	 */
	public void drawFrameCenteredRotated( QuadBatch sheet, int frame, float x, float y, float angle ) {
		setQuad( sheet.atlas.vertices, -sheet.quads[frame].width / 2, -sheet.quads[frame].height / 2, sheet.quads[frame].width, sheet.quads[frame].height );
		GLES11.glPushMatrix();
		GLES11.glTranslatef( ( sheet.quads[frame].width / 2 + x ) * scaleX, ( sheet.quads[frame].height / 2 + y ) * scaleY, 0.0f );
		GLES11.glRotatef( angle, 0.0f, 0.0f, 1.0f );
		sheet.atlas.putColors( sheet.quads[frame].uv );
		GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
		sheet.atlas.rewindVertexBuffer();
		sheet.atlas.uploadVertices();
		GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
		GLES11.glPopMatrix();
	}

	/**
	 * Passes a negative width, so the quad runs leftward from x and the texture is reversed
	 * horizontally; x is therefore the right edge. No clipping.
	 */
	public void drawFrameMirroredY( QuadBatch sheet, int frame, float x, float y, float width, float height ) {
		setQuad( sheet.atlas.vertices, x, y, -width, height );
		sheet.atlas.putColors( sheet.quads[frame].uv );
		GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
		sheet.atlas.rewindVertexBuffer();
		sheet.atlas.uploadVertices();
		GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
	}

	/**
	 * Like drawQuadTransformed, but the caller gives the final width and height instead of scale
	 * factors.
	 */
	public void drawFrameRotatedOffset( QuadBatch sheet, int frame, float x, float y, float pivotX, float pivotY, float width, float height, float angle ) {
		setQuad( sheet.atlas.vertices, -pivotX, -pivotY, width, height );
		GLES11.glPushMatrix();
		GLES11.glTranslatef( ( x + pivotX ) * scaleX, ( y + pivotY ) * scaleY, 0.0f );
		GLES11.glRotatef( angle, 0.0f, 0.0f, 1.0f );
		sheet.atlas.putColors( sheet.quads[frame].uv );
		GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
		sheet.atlas.rewindVertexBuffer();
		sheet.atlas.uploadVertices();
		GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
		GLES11.glPopMatrix();
	}

	/**
	 * Solid rectangle in the current colour with texturing off; it uses the renderer's own
	 * vertexBuffer, so the atlas buffers are untouched.
	 */
	public void drawRect( float x, float y, float width, float height ) {
		GLES11.glColor4f( color[0], color[1], color[2], color[3] );
		GLES11.glDisable( 3553 );
		setQuad( quadVerts, x, y, width, height );
		((Buffer)vertexBuffer).rewind();
		// Rewinding before the write and again before GL reads makes both start at the first
		// float.
		vertexBuffer.put( quadVerts );
		((Buffer)vertexBuffer).rewind();
		GLES11.glVertexPointer( 2, 5126, 0, vertexBuffer );
		GLES11.glDrawArrays( 5, 0, 4 );
		// Texturing and white are restored so the next textured draw is not tinted.
		GLES11.glEnable( 3553 );
		GLES11.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
	}

	/**
	 * Centre-rotated frame reversed horizontally: the quad runs leftward from +width/2 around the
	 * rotation centre.
	 */
	public void drawFrameMirroredRotated( QuadBatch sheet, int frame, float x, float y, float angle ) {
		setQuad( sheet.atlas.vertices, sheet.quads[frame].width / 2, -sheet.quads[frame].height / 2, -sheet.quads[frame].width, sheet.quads[frame].height );
		GLES11.glPushMatrix();
		GLES11.glTranslatef( ( sheet.quads[frame].width / 2 + x ) * scaleX, ( sheet.quads[frame].height / 2 + y ) * scaleY, 0.0f );
		GLES11.glRotatef( angle, 0.0f, 0.0f, 1.0f );
		sheet.atlas.putColors( sheet.quads[frame].uv );
		GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
		sheet.atlas.rewindVertexBuffer();
		sheet.atlas.uploadVertices();
		GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
		GLES11.glPopMatrix();
	}

	/**
	 * Starting at y + height with a negative height draws the frame upside down inside the same
	 * rectangle.
	 */
	public void drawFrameFlippedY( QuadBatch sheet, int frame, float x, float y, float width, float height ) {
		if ( clipEnabled ) {
			if ( !drawFrameClipped( sheet, frame, x, y, width, height ) ) return;
		}
		else {
			setQuad( sheet.atlas.vertices, x, y + height, width, -height );
			sheet.atlas.putColors( sheet.quads[frame].uv );
			GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
			sheet.atlas.rewindVertexBuffer();
			sheet.atlas.uploadVertices();
			GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		}
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
	}

	/**
	 * One GL_LINES segment in the current colour between two design-space points; each call
	 * allocates a new direct buffer.
	 */
	public void drawLine( float x1, float y1, float x2, float y2 ) {
		GLES11.glColor4f( color[0], color[1], color[2], color[3] );
		GLES11.glDisable( 3553 );
		float[] pts = new float[4];
		pts[0] = x1 * scaleX;
		pts[1] = y1 * scaleY;
		pts[2] = x2 * scaleX;
		pts[3] = y2 * scaleY;
		GLES11.glVertexPointer( 2, 5126, 0, toFloatBuffer( pts ) );
		GLES11.glDrawArrays( 1, 0, 2 );
		GLES11.glEnable( 3553 );
		GLES11.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
	}

	/**
	 * Direct buffer in native order, as GL client arrays need, positioned at 0 so GL reads from
	 * the first value.
	 */
	public FloatBuffer toFloatBuffer( float[] values ) {
		ByteBuffer buf = ByteBuffer.allocateDirect( values.length * 4 );
		buf.order( ByteOrder.nativeOrder() );
		FloatBuffer result = buf.asFloatBuffer();
		result.put( values );
		((Buffer)result).position( 0 );
		return result;
	}

	/**
	 * Draws the frame scaled about its centre twice, the second time with additive blending so it
	 * appears brighter, then sets the blend back to GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
	 */
	public void drawFrameGlow( QuadBatch sheet, int frame, float x, float y, float scale ) {
		float drawX = x - ( ( sheet.quads[frame].width * scale - sheet.quads[frame].width ) / 2.0f );
		float drawY = y - ( ( sheet.quads[frame].height * scale - sheet.quads[frame].height ) / 2.0f );
		drawFrameSized( sheet, frame, drawX, drawY, sheet.quads[frame].width * scale, sheet.quads[frame].height * scale );
		gl10.glBlendFunc( 1, 1 );
		drawFrameSized( sheet, frame, drawX, drawY, sheet.quads[frame].width * scale, sheet.quads[frame].height * scale );
		gl10.glBlendFunc( 1, 771 );
	}

	/**
	 * Negative width and height from the far corner turn the image 180 degrees inside the same
	 * rectangle.
	 */
	public void drawFrameFlippedBoth( QuadBatch sheet, int frame, float x, float y, float width, float height ) {
		if ( clipEnabled ) {
			if ( !drawFrameClipped( sheet, frame, x, y, width, height ) ) return;
		}
		else {
			setQuad( sheet.atlas.vertices, x + width, y + height, -width, -height );
			sheet.atlas.putColors( sheet.quads[frame].uv );
			GLES11.glTexCoordPointer( 2, 5126, 0, sheet.atlas.colorBuffer );
			sheet.atlas.rewindVertexBuffer();
			sheet.atlas.uploadVertices();
			GLES11.glVertexPointer( 2, 5126, 0, sheet.atlas.vertexBuffer );
		}
		GLES11.glBindTexture( 3553, sheet.atlas.bufferHandles[0] );
		GLES11.glDrawArrays( 5, 0, 4 );
	}

	/**
	 * Mirrored form of drawFrameGlow through drawFrameMirroredY, so drawX becomes the right edge
	 * of the scaled quad.
	 */
	public void drawFrameGlowFlipped( QuadBatch sheet, int frame, float x, float y, float scale ) {
		float drawX = x - ( ( sheet.quads[frame].width * scale - sheet.quads[frame].width ) / 2.0f );
		float drawY = y - ( ( sheet.quads[frame].height * scale - sheet.quads[frame].height ) / 2.0f );
		drawFrameMirroredY( sheet, frame, drawX, drawY, sheet.quads[frame].width * scale, sheet.quads[frame].height * scale );
		gl10.glBlendFunc( 1, 1 );
		drawFrameMirroredY( sheet, frame, drawX, drawY, sheet.quads[frame].width * scale, sheet.quads[frame].height * scale );
		gl10.glBlendFunc( 1, 771 );
	}

	public void drawFrameCenteredScaled( QuadBatch sheet, int frame, float x, float y, float scale ) {
		float drawX = x + ( ( sheet.quads[frame].width - sheet.quads[frame].width * scale ) / 2.0f );
		float drawY = y + ( ( sheet.quads[frame].height - sheet.quads[frame].height * scale ) / 2.0f );
		drawFrameSized( sheet, frame, drawX, drawY, sheet.quads[frame].width * scale, sheet.quads[frame].height * scale );
	}

	public void drawFrameCenteredBlend( QuadBatch sheet, int frame, float x, float y, float scale ) {
		// x - (w * scale - w) / 2 equals x + (w - w * scale) / 2, the same centring as
		// drawFrameCenteredScaled.
		float drawX = x - ( ( sheet.quads[frame].width * scale - sheet.quads[frame].width ) / 2.0f );
		float drawY = y - ( ( sheet.quads[frame].height * scale - sheet.quads[frame].height ) / 2.0f );
		drawFrameSized( sheet, frame, drawX, drawY, sheet.quads[frame].width * scale, sheet.quads[frame].height * scale );
	}

	/**
	 * Set by bindGL.
	 */
	GL10                gl10;
	GL11                gl11;
	GL11ExtensionPack   gl11Ext;
	/**
	 * Surface pixels per design unit, fixed in the constructor; setQuad and every glTranslatef
	 * multiply by these.
	 */
	float               scaleX;
	float               scaleY;
	float               aspect;
	int                 surfaceWidth;
	int                 surfaceHeight;
	GLU                 glu;
	FloatBuffer         vertexBuffer;
	ByteBuffer          vertexBytes;
	/**
	 * Scratch array: corner positions for drawRect and UVs for drawRegion and drawRegionRotated.
	 */
	float[]             quadVerts;
	/**
	 * Scratch UVs for drawFrameClipped, so the frames' stored UVs are never altered.
	 */
	float[]             uvVerts;
	/**
	 * RGBA in 0-1, applied only by the untextured draws.
	 */
	float[]             color;
	/**
	 * Frame numbers of the number being drawn, least significant digit at index 0.
	 */
	int[]               digitBuf;
	/**
	 * Frame whose data buildSlotRanges should scan on the next loadAtlasBytes; -1 for none.
	 */
	int                 pendingIndex;
	/**
	 * Smallest drawY seen by the animation draws; only drawAnimation resets it.
	 */
	float               minY;
	boolean             clipEnabled;
	/**
	 * Left, top, right, bottom in design units; read only while clipEnabled is true.
	 */
	float[]             clipRect = new float[4];
	/**
	 * Compared against 4400 by drawAnimation and drawAnimationMirrored.
	 */
	int                 mode;
	/**
	 * When true, applyTint, resetTint and the add-colour passes are skipped, so parts draw in
	 * whatever colour and blend are current.
	 */
	boolean             tintDisabled;
	int digitCount;
	/**
	 * Per column {first set row, last minus first}, rebuilt by each buildSlotRanges call.
	 */
	int[][]             slotRanges;
	int                 rowCount;
}
