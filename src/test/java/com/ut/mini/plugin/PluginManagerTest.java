/*
 * Checks that the singleton PluginManager hands a message only to plug-ins whose
 * returnRequiredMsgIds include its id. Plug-ins registered with false run on the dispatching
 * thread, and those registered with true run on a thread named UT-PLUGIN-ASYNC. It also checks
 * that the log plug-in turns a field map into a LogCore line. Because the manager is shared, the
 * finally block removes every plug-in this test added.
 */
package com.ut.mini.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ut.mini.core.LogCore;
import com.ut.mini.plugin.a.LogPlugin;

/** The analytics plug-in manager hands messages to the plug-ins that asked for them; the log plug-in's line. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

	/** Records "id obj thread" for each message it is handed. */
	static class Recorder extends UTMCPlugin {
		/**
		 * The async thread writes here while the test thread reads, so the list is copy-on-write.
		 */
		final List<String> got = new CopyOnWriteArrayList<String>();
		/**
		 * Counts a single arrival, so await waits only for the first delivery.
		 */
		final CountDownLatch arrived = new CountDownLatch(1);

		@Override
		public int[] returnRequiredMsgIds() {
			// Asks for id 7 only, so the 65536 message reaches the log plug-in alone.
			return new int[] {7};
		}

		@Override
		public void onPluginMsgArrivedFromSDK(int aInPluginMsgId, Object aMsgObject) {
			got.add(aInPluginMsgId + " " + aMsgObject + " " + Thread.currentThread().getName());
			arrived.countDown();
		}
	}

	@Test
	public void messagesGoToThePluginsThatAskedForThemAndTheLogPluginHandsOnItsLine() throws Exception {
		Recorder sync = new Recorder(), async = new Recorder();
		LogPlugin log = new LogPlugin();
		PluginManager manager = PluginManager.getInstance();
		manager.registerPlugin(sync, false);
		manager.registerPlugin(async, true);
		manager.registerPlugin(log, false);
		try {
			// Returns true while a registered plug-in asked for 7. The same id gives false once
			// both recorders are gone.
			assertTrue(manager.dispatchPluginMsg(7, "hi"));
			// The synchronous recorder has already run on the test's own thread by the time
			// dispatch returns.
			assertEquals("[7 hi " + Thread.currentThread().getName() + "]", sync.got.toString());
			assertTrue(async.arrived.await(5, TimeUnit.SECONDS));
			assertEquals("[7 hi UT-PLUGIN-ASYNC]", async.got.toString());

			Map<String, String> fields = new HashMap<String, String>();
			fields.put("page", "home");
			fields.put("event", "2001");
			assertTrue(manager.dispatchPluginMsg(65536, fields));
			// The entries come out as key=value joined by ||, with event ahead of page here.
			assertEquals("3 event=2001||page=home", LogCore.getInstance().lines.get(LogCore.getInstance().lines.size() - 1));

			manager.unregisterPlugin(sync);
			manager.unregisterPlugin(async);
			assertFalse(manager.dispatchPluginMsg(7, "again"));
		} finally {
			// Runs even after a failed assertion. On the normal path the recorders are removed a
			// second time here.
			manager.unregisterPlugin(sync);
			manager.unregisterPlugin(async);
			manager.unregisterPlugin(log);
		}
	}
}
