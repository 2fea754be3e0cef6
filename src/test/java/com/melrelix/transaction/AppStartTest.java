package com.melrelix.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrelix.transaction.ui.GuidePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

	private Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), AppStart.class);
	}

	@Test
	public void firstRunGoesToGuidePages() throws Exception {
		Robolectric.buildActivity(AppStart.class, launcher()).setup();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		GuidePageActivity guide = startNext(GuidePageActivity.class);
		assertNotNull(guide);
	}
}
