package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {

	@Test
	public void bootsThroughTheSplashToTheTitle() {
		Host host = new Host();
		assertEquals(10, host.game.mode);
		host.until(20, 400);
		System.out.println(host.show());
		assertEquals(20, host.game.mode);
	}
}
