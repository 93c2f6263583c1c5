// Stand-in for the device's OpenGL ES 1.x renderer (GL10, GL11, GL11ExtensionPack), which the host
// hands to GameData's renderer callbacks. It draws nothing: every call returns a zero value,
// except glGenTextures, which fills in fresh texture handles.
package com.daldavel.stub.gl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public final class GLStandIn {
	private GLStandIn() {
	}

	public static GL10 create() {
		final int[] nextHandle = { 1 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class, GL11ExtensionPack.class }, (proxy, method, args) -> {
			String name = method.getName();
			if (name.equals("glGenTextures") && args[1] instanceof int[]) {
				int[] handles = (int[]) args[1];
				for (int i = 0; i < (Integer) args[0]; i++)
					handles[(Integer) args[2] + i] = nextHandle[0]++;
			}
			if (name.equals("equals"))
				return proxy == args[0];
			if (name.equals("hashCode"))
				return System.identityHashCode(proxy);
			if (name.equals("toString"))
				return "GLStandIn";
			Class<?> type = method.getReturnType();
			if (type == boolean.class)
				return false;
			if (type == int.class)
				return 0;
			if (type == float.class)
				return 0f;
			return null;
		});
	}
}
