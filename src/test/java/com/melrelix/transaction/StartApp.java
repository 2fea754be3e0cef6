package com.melrelix.transaction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.melrelix.transaction.ui.GuidePageActivity;
import com.melrelix.transaction.ui.Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: runs the launcher activity under Robolectric against the backend
 * stand-in, follows it to where it goes and prints the screens it passes and the texts it lands on.
 * Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in: " + System.getProperty("service_path"));
		Activity guide = launch();
		System.out.println("guide pages: " + ((AdapterView<?>) guide.findViewById(R.id.myGallery)).getCount());
		((AdapterView<?>) guide.findViewById(R.id.myGallery)).getAdapter().getView(2, null, null)
				.findViewById(R.id.startBtn).performClick();
		System.out.println("start button -> " + next());
		Activity main = launch();
		settle(3000);
		System.out.println(main.getClass().getSimpleName() + ": " + texts(main.getWindow().getDecorView()));
	}

	private Activity launch() throws Exception {
		System.out.println("launcher -> AppStart");
		Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), AppStart.class)).setup();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		String name = next();
		System.out.println("AppStart -> " + name);
		return name.equals("GuidePageActivity") ? startNext(GuidePageActivity.class) : startNext(Main.class);
	}

	private String next() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return next.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}
}
