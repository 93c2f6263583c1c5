package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ValueCodecTest {

	@Test
	public void savedValuesDecodeToThemselves() {
		ValueCodec codec = new ValueCodec();
		byte[] save = new byte[12];
		// As the save does it: encodeState keeps obfuscateInt copies, writeSaveFile writes them
		// with writeInt, loadSaveFile reads them with readInt and validateState decodes them.
		for (int value : new int[] {0, 1, 1000, 9990000, -7, Integer.MAX_VALUE, Integer.MIN_VALUE}) {
			codec.writeInt(save, codec.obfuscateInt(value), 0);
			assertEquals(value, codec.deobfuscateInt(codec.readInt(save, 0)));
		}
		assertNotEquals(1000, codec.obfuscateInt(1000));

		// The checksum (scrambleLongAlt) and the clock values are longs: readLong keeps the high bits.
		long checksum = codec.scrambleLongAlt(0x0123456789ABCDEFL);
		codec.writeLong(save, checksum, 4);
		assertEquals(checksum, codec.readLong(save, 4));
		codec.writeLong(save, -2L, 4);
		assertEquals(-2L, codec.readLong(save, 4));
	}
}
