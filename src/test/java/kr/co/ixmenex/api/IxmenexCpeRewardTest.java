/*
 * Runs IxmenexCpeReward against CpeServer, which has a campaign for this app's package and keeps
 * its issued keys and rewarded devices for the whole test. Each run() builds a new client on the
 * same context and queue, much like a fresh launch of the app, and each callback becomes a
 * "success step result" string. Before any run, setUp gives the device a Google account and a
 * device id with phone-state permission.
 */
package kr.co.ixmenex.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.daldavel.stub.cpe.CpeServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The CPE reward through its real classes against the reward server stand-in (TLS by the JDK). */
@RunWith(RobolectricTestRunner.class)
public class IxmenexCpeRewardTest {
	private CpeServer server;
	private Context context;
	private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = CpeServer.start(context.getPackageName());
		// The server listens on an ephemeral port, so each test passes its address to the client
		// through cpe.url.
		System.setProperty("cpe.url", server.url());
		shadowOf(AccountManager.get(context)).addAccount(new Account("player@example.com", "com.google"));
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setReadPhoneStatePermission(true);
		shadowOf(telephony).setDeviceId("356938035643809");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** One run of the app: a new IxmenexCpeReward with a callback that prints and records each result. */
	private IxmenexCpeReward run() {
		IxmenexCpeReward reward = new IxmenexCpeReward(context);
		reward.setIxmenexCpeRewardCallback((success, step, result) -> {
			System.out.println("CPE reward: success=" + success + " step=" + step + " result=" + result);
			results.add(success + " " + step + " " + result);
		});
		return reward;
	}

	private String next() throws InterruptedException {
		// Returns null if no result arrives within 20 s, so a missing callback fails the next
		// assertEquals.
		return results.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void reportsTheRunThenClaimsTheRewardOnceAcrossRuns() throws Exception {
		run().start();
		assertEquals("true 0 1", next());
		run().action();
		assertEquals("true 300 1", next());
		run().start();
		// The second start finds the reward already claimed for this package and device, reports
		// -20200 and leaves the step at 300.
		assertEquals("false 300 -20200", next());
	}

	@Test
	public void aRewardTheServerRefusesSetsItsStep() throws Exception {
		run().action();
		assertEquals("true 300 1", next());
		StepManager.setStep(context, 0);	// the app's data wiped: the server still knows this device
		run().action();
		// The server still lists this device as rewarded, so the claim is refused; the step
		// becomes -110, which the following start reports.
		assertEquals("false -110 -20200", next());
		run().start();
		assertEquals("false -110 -1", next());
	}
}
