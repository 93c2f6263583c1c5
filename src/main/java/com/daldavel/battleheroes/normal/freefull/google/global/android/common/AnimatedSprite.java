/*
 * Loads a binary resource that describes sets of positioned, scaled, tinted sprite instances
 * together with a texture atlas, and later drops them. load walks the instance table with a
 * running byte offset, then hands the rest of the same buffer to the renderer as atlas data.
 * computeBounds reads both the instance sets and the atlas quads, so it needs a completed load; it
 * stores the lowest pivot height and an anchor point in fields. release clears everything, but
 * only once an atlas exists.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import android.content.Context;

import android.util.Log;

public class AnimatedSprite
{
	FrameSet[] sets;
	/**
	 * Loops in release and load rely on this matching the length of sets.
	 */
	int setCount;
	float loadProgress;
	
	/**
	 * Written only by computeBounds, from the first instance whose frame has flagA 1.
	 */
	float anchorX;
	float anchorY;
	float anchorHeight;
	
	/**
	 * Absolute value of the lowest scaled pivot y found by computeBounds.
	 */
	float minY;
	
	GameData game;
	QuadBatch atlas;
	SpriteRenderer renderer;
	Context context;
	
	/**
	 * Caches the renderer and context from game, so both must already be set on it.
	 */
	public AnimatedSprite (GameData game)
	{
		this.game = game;
		this.renderer = this.game.renderer;
		this.context = this.game.context;
	}
	
	public void release ()
	{
		// If the table parse throws, atlas is never assigned and release skips the partly built
		// sets.
		if (atlas != null)
		{
			renderer.bindAtlas (atlas);
			
			for (int i = 0; i < setCount; i++)
			{
				for (int j = 0; j < sets [i].count; j++)
				{
					sets [i].instances [j].tint = null;
					sets [i].instances [j].addColor = null;
					sets [i].instances [j] = null;
				}
				sets [i].instances = null;
				sets [i] = null;
			}
			
			sets = null;
			atlas = null;
		}
	}
	
	// Reads the set table from a raw resource; the atlas data follows it in the same buffer.
	public void load (int resId)
	{
		loadProgress = 0;
		
		try
		{
			// Layout: a 4-byte set count, then for each set a 4-byte instance count and 65 bytes
			// per instance (nine 4-byte values, four tint floats, three addColor ints, one flag
			// byte); a set of 2 instances takes 4 + 130 = 134 bytes.
			byte[] data = renderer.readRawResource (resId);

			int position = 0;

			setCount = game.utils.readInt (data, position); position += 4;
			sets = new FrameSet[setCount];

			for (int i = 0; i < sets.length; i++)
			{
				sets [i] = new FrameSet ();
				sets [i].count = game.utils.readInt (data, position); position += 4;
				// allocate sizes its array from count, so count must be read first.
				sets [i].allocate ();

				for (int j = 0; j < sets [i].count; j++)
				{
					sets [i].instances [j].x = game.utils.readFloat (data, position); position += 4;
					sets [i].instances [j].y = game.utils.readFloat (data, position); position += 4;
					sets [i].instances [j].scaleX = game.utils.readFloat (data, position); position += 4;
					sets [i].instances [j].scaleY = game.utils.readFloat (data, position); position += 4;
					sets [i].instances [j].rotation = game.utils.readFloat (data, position); position += 4;
					sets [i].instances [j].pivotX = game.utils.readFloat (data, position); position += 4;
					sets [i].instances [j].pivotY = game.utils.readFloat (data, position); position += 4;
					sets [i].instances [j].alpha = game.utils.readFloat (data, position); position += 4;
					sets [i].instances [j].frame = game.utils.readInt (data, position); position += 4;
					// These write into tint and addColor arrays that each SpriteInstance must
					// already hold.
					sets [i].instances [j].tint [0] = game.utils.readFloat (data, position); position += 4;
					sets [i].instances [j].tint [1] = game.utils.readFloat (data, position); position += 4;
					sets [i].instances [j].tint [2] = game.utils.readFloat (data, position); position += 4;
					sets [i].instances [j].tint [3] = game.utils.readFloat (data, position); position += 4;
					sets [i].instances [j].addColor [0] = game.utils.readInt (data, position); position += 4;
					sets [i].instances [j].addColor [1] = game.utils.readInt (data, position); position += 4;
					sets [i].instances [j].addColor [2] = game.utils.readInt (data, position); position += 4;
					// Only the byte value 1 means additive. Any other value leaves it unset.
					if (data [position] == 1)
					{
						sets [i].instances [j].additive = true;
					}
					else
					{
						sets [i].instances [j].additive = false;
					}
					position += 1;
				}
			}
			// position now points just past the last instance's flag byte, where the atlas data
			// begins.
			atlas = new QuadBatch ();
			
			renderer.loadAtlasBytes (atlas, data, position);
		}
		catch (Exception e)
		{
			// Failure is only logged; fields keep whatever the parse reached.
			Log.e ("AnimatedSprite", "Failed to load sprite resource " + resId, e);
		}
	}
	
	/**
	 * s is a set index and must be below setCount.
	 */
	public void computeBounds (int s)
	{
		// Acts as a start value; for an empty set low stays 9999, so minY becomes 9999.
		float low = 9999.0f;
		for (int j = 0; j < sets [s].count; j++)
		{
			// Scaled pivot height, e.g. y 10, scaleY 2, pivotY -8 gives -6, so minY becomes 6.
			float y = sets [s].instances [j].y + sets [s].instances [j].scaleY * sets [s].instances [j].pivotY;

			if (y < low)
			{
				low = y;
			}
		}

		minY = Math.abs (low);
		// The first instance whose atlas frame has flagA 1 defines the anchor.
		for (int j = 0; j < sets [s].count; j++)
		{
			// frame indexes atlas.quads, so each frame must lie within that array.
			if (atlas.quads [sets [s].instances [j].frame].flagA == 1)
			{
				// E.g. x 5, scaleX 1, pivotX 3, width 20 gives 18. If no instance matches, the
				// anchor fields keep their earlier values.
				anchorX = sets [s].instances [j].x + sets [s].instances [j].scaleX * sets [s].instances [j].pivotX + (atlas.quads [sets [s].instances [j].frame].width / 2);
				anchorY = sets [s].instances [j].y + sets [s].instances [j].scaleY * sets [s].instances [j].pivotY;
				anchorHeight = atlas.quads [sets [s].instances [j].frame].height;
				break;
			}
		}
	}
}
