/*
 * Builds ActiveUserData from the Robolectric application and checks the values it reports by field
 * index: app id, version, model, OS version, a MAC address, and the language and country of the
 * default locale.
 */
package com.daldavel.module;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Build;

import com.daldavel.module.activeuser.ActiveUserData;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device fields ActiveUserData collects; the README's example. */
@RunWith(RobolectricTestRunner.class)
public class ActiveUserDataTest {

	@Test
	public void collectsTheDeviceFields() throws IllegalAccessException {
		Context context = RuntimeEnvironment.getApplication();
		ActiveUserData.create(context);
		// Prints each public field's value; getInt(null) assumes every public field is a static
		// int index.
		for (Field field : ActiveUserData.class.getFields()) {
			System.out.println(field.getName() + ": " + ActiveUserData.get(field.getInt(null)));
		}
		assertEquals(context.getPackageName(), ActiveUserData.get(ActiveUserData.APP_ID));
		assertEquals("1.0", ActiveUserData.get(ActiveUserData.APP_VERSION));
		assertEquals(Build.MODEL, ActiveUserData.get(ActiveUserData.DEVICE_MODEL));
		assertEquals(Build.VERSION.RELEASE, ActiveUserData.get(ActiveUserData.OS_VERSION));
		assertNotNull(ActiveUserData.get(ActiveUserData.MAC_ADDR));
		Locale locale = Locale.getDefault();
		// The locale is switched after create, so language and country are read at the time get is
		// called; the finally block restores the locale so the change does not leak into other
		// tests.
		Locale.setDefault(Locale.KOREA);
		try {
			assertEquals("ko", ActiveUserData.get(ActiveUserData.LANGUAGE));
			assertEquals("KR", ActiveUserData.get(ActiveUserData.COUNTRY));
		} finally {
			Locale.setDefault(locale);
		}
		// Even after setAppid, createOnInstalled still reports the package name as APP_ID.
		ActiveUserData.setAppid("another-app");
		ActiveUserData.createOnInstalled(context);
		assertEquals(context.getPackageName(), ActiveUserData.get(ActiveUserData.APP_ID));
	}
}
