/*
 * Holds one set's instances; allocate fills count new instances, so set count first.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class FrameSet
{
	int count;
	SpriteInstance[] instances;
	
	public void allocate ()
	{
		instances = new SpriteInstance[count];
		for (int i = 0; i < instances.length; i++)
		{
			instances [i] = new SpriteInstance ();
		}
	}
}
