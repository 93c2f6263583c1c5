/*
 * Draws a splash sequence timed in frames: two images, each shown for 90 frames under a pulsing
 * tint, then a logo animation, after which it asks the activity to switch screens. The constructor
 * loads both resources, draw() advances one frame per call and unload() releases them, so draw()
 * must not run after unload().
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class SplashScreen {

	int screenWidth;
	int screenHeight;
	int frame;
	
	SpriteRenderer renderer;
	GameData activity;
	
	QuadBatch background;
	AnimatedSprite logo;
	
	public SplashScreen(GameData context)
	{
		activity = context;
		renderer = activity.renderer;
		
		screenWidth = activity.designWidth;
		screenHeight = activity.designHeight;
		frame = 0;
		
		load();
	}
	
	public void load()
	{
		background = new QuadBatch();
		renderer.loadAtlasFromResource(background, R.raw.title_bg);
		
		logo = new AnimatedSprite(activity);
		logo.load(R.raw.ddd_logo);
	}
		
	public void unload()
	{
		renderer.bindAtlas(background);
		background = null;
		
		logo.release();
		logo = null;
	}
	
	public void draw()
	{
		renderer.clearScreen(1.0f, 1.0f, 1.0f, 1.0f);
		
		// The tint rises and falls over each 90-frame cycle, with 0.022222223 being 1/45: frame 30
		// gives 0.667 on all channels, and frame 60 gives 1 - 15/45 = 0.667 again.
		if (frame % 90 < 45)
		{
			renderer.gl10.glColor4f((float)(frame % 90) * 0.022222223f, (float)(frame % 90) * 0.022222223f, (float)(frame % 90) * 0.022222223f, (float)(frame % 90) * 0.022222223f);
		}
		else
		{
			renderer.gl10.glColor4f(1.0f - (float)((frame % 90) - 45) * 0.022222223f, 1.0f - (float)((frame % 90) - 45) * 0.022222223f, 1.0f - (float)((frame % 90) - 45) * 0.022222223f, 1.0f - (float)((frame % 90) - 45) * 0.022222223f);
		}
     	
		// Frames 0-89 show quad 15, frames 90-179 show quad 16, and frames 180-274 play the logo
		// from its frame 0 to 94.
		if (frame < 90)
		{
			renderer.drawFrame(background, 15, screenWidth / 2 - background.quads[15].width / 2, screenHeight / 2 - background.quads[15].height / 2);
		}
		else if (frame < 180)
		{	
			renderer.drawFrame(background, 16, screenWidth / 2 - background.quads[16].width / 2, screenHeight / 2 - background.quads[16].height / 2);
		}
		else if (frame < 275)
		{
			renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			renderer.drawAnimation(logo, 0.0f, 0.0f, frame - 180);
		}
		else
		{
			// From frame 275 on, the logo holds its frame 94 and startTransition(20) is called on
			// every draw.
			renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			renderer.drawAnimation(logo, 0.0f, 0.0f, 94);
			activity.startTransition(20);
		}
		
		// Quad 54 is drawn at the top right with a 20-pixel margin, only when languageIndex is 0.
		if (activity.languageIndex == 0) renderer.drawFrame(background, 54, screenWidth - background.quads[54].width - 20, 20.0f);
		
		frame++;
		// Restores full white so that later drawing is not tinted.
		renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
}
