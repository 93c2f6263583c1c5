package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.daldavel.hub.activity.HubScreensHost;
import com.daldavel.hub.activity.TabController;
import com.daldavel.stub.gateway.GatewayServer;
import com.daldavel.stub.hubserver.HubServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The start command (README): runs the game under Robolectric with the gateway and hub server
 * stand-ins on loopback, plays the script given in -Dscript (a file, or steps separated by ';'),
 * and prints what the program shows after each step. Steps: tap X Y; drag X1 Y1 X2 Y2 [FRAMES];
 * back; wait FRAMES; ok; cancel; neutral (dialog buttons); pause; resume; restart; offline (the
 * device leaves the network); hub (the hub button, when shown). When the game opens the hub, the
 * hub's screen is launched, shown, and takes the back key; another page the game opens is printed
 * as its action and address. With a dialog on screen, back goes to the dialog; with a dialog or
 * the hub's screen in front, tap, drag and hub do not reach the game (the step prints so).
 * Coordinates are the game's 800 x 480.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = { HubScreensHost.RealParent.class, HubScreensHost.RealActivityGroup.class,
		HubScreensHost.RealTabActivity.class, HubScreensHost.RealTabHost.class, HubScreensHost.RealTabSpec.class })
public class Start {

	@Test
	public void run() throws Exception {
		GatewayServer gateway = GatewayServer.start();
		HubServer hubServer = HubServer.start();
		System.setProperty("gateway.url", gateway.url());
		System.setProperty("hub.url", hubServer.baseUrl());
		String script = System.getProperty("script", "wait 300");
		if (Files.isRegularFile(Path.of(script)))
			script = Files.readString(Path.of(script));
		HubScreensHost.prepareActivityThread();
		Host host = new Host();
		ActivityController<TabController> hub = null;
		System.out.println("start -> " + host.show());
		for (String step : script.split("[;\n]")) {
			String note = "";
			String[] w = step.trim().split("\\s+");
			float[] n = new float[w.length];
			for (int i = 1; i < w.length; i++)
				n[i] = Float.parseFloat(w[i]);
			String front = open(hub) ? "the hub's screen" : host.dialog() != null ? "a dialog" : null;
			if (front != null && (w[0].equals("tap") || w[0].equals("drag") || w[0].equals("hub"))) {
				System.out.println(step.trim() + " -> " + front + " is in front: the step does not reach the game");
				continue;
			}
			switch (w[0]) {
			case "tap": host.tap(n[1], n[2]); break;
			case "drag": host.drag(n[1], n[2], n[3], n[4], w.length > 5 ? (int) n[5] : 10); break;
			case "back":
				if (open(hub))
					((ActivityGroup) hub.get().getCurrentActivity()).getCurrentActivity().onBackPressed();
				else if (host.dialog() != null)
					host.dialog().onBackPressed();
				else
					host.back();
				break;
			case "hub":
				if (host.game.hubButton.getVisibility() == View.VISIBLE)
					host.game.hubButton.performClick();
				else
					note = " | the hub button is hidden";
				host.frames(1);
				break;
			case "wait": host.frames((int) n[1]); break;
			case "ok": host.press(DialogInterface.BUTTON_POSITIVE); break;
			case "cancel": host.press(DialogInterface.BUTTON_NEGATIVE); break;
			case "neutral": host.press(DialogInterface.BUTTON_NEUTRAL); break;
			case "pause": host.controller.pause(); break;
			case "resume": host.controller.resume(); break;
			case "restart": host.controller.pause().stop().destroy(); host = new Host(); break;
			case "offline": Host.offline(); break;
			case "": continue;
			default: System.out.println("unknown step: " + step); continue;
			}
			Intent next = shadowOf(host.activity).getNextStartedActivity();
			if (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(TabController.class.getName()))) {
				note += " | opens " + next.getAction() + " " + next.getDataString();
				next = null;
			}
			if (next != null && open(hub))
				hub.newIntent(next);
			else if (next != null) {
				host.controller.pause();
				hub = Robolectric.buildActivity(TabController.class, next).setup();
			}
			if (open(hub))
				host.frames(30);
			else if (hub != null) {
				hub.pause().stop().destroy();
				hub = null;
				host.controller.resume();
			}
			System.out.println(step.trim() + " -> " + host.show() + note + (open(hub) ? " | hub tab " + hub.get().getTabHost().getCurrentTab()
					+ " page " + ((ActivityGroup) hub.get().getCurrentActivity()).getCurrentActivity().getClass().getSimpleName() : ""));
		}
		gateway.stop();
		hubServer.stop();
	}

	private static boolean open(ActivityController<TabController> hub) {
		return hub != null && !hub.get().isFinishing();
	}
}
