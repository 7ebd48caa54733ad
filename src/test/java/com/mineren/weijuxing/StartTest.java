/*
 * Checks the launch path: the splash finishes after two seconds and starts the guide on the first
 * run, and the guide clears the first-open flag, so a second splash leads to the login chooser.
 * Both runs share one test because the second depends on the flag that the first one wrote.
 */
package com.mineren.weijuxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mineren.weijuxing.guidepape.GuideViewActivity;
import com.mineren.weijuxing.guidepape.Guidepape;
import com.summerxia.dateselector.utils.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The splash fades, then the guide pages on the first run, else the login chooser. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Intent splashThenNext() {
		ActivityController<Guidepape> splash = Robolectric.buildActivity(Guidepape.class).setup();
		// Two seconds of looper time let the splash's delayed step run; before that it has neither
		// finished nor started anything.
		Screens.idle(2000);
		assertTrue(splash.get().isFinishing());
		return Shadows.shadowOf(splash.get()).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsGuideThenLaterRunsTheLoginChooser() {
		Intent next = splashThenNext();
		assertEquals(GuideViewActivity.class.getName(), next.getComponent().getClassName());
		GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class, next).setup().get();
		// The default true stands for "not written yet", so false shows that the guide recorded
		// the app as opened.
		assertFalse(CacheUtils.getBoolean(RuntimeEnvironment.getApplication(), Guidepape.IS_APP_FIRST_OPEN, true));
		assertNotNull(guide.findViewById(R.id.vp_guide));

		next = splashThenNext();
		assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.rl_weixin));
		assertNotNull(login.findViewById(R.id.iv_login));
	}
}
