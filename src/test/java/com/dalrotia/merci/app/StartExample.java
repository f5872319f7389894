package com.dalrotia.merci.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackEnd;
import bg.air.mobile.R;

/**
 * Starts the app as Android would, beside the stand-in back end, and goes through it as a person
 * would: choose country and language, log in, wait out the splash, arrive on the main screen.
 * Each screen's texts are printed and its picture saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

	@Test
	public void run() throws Exception {
		BackEnd backEnd = BackEnd.start(0);
		AppController.serviceUrl = backEnd.url();
		try {
			LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			Screens.idleFor(500);
			Screens.show("1-country-and-language", launch);

			launch.findViewById(R.id.confirmNowButton).performClick();
			Screens.idleFor(500);
			Screens.show("2-login", launch);

			((EditText) launch.findViewById(R.id.emailInput)).setText("maria.ivanova@example.com");
			((EditText) launch.findViewById(R.id.passwordInput)).setText("Sofia2024");
			launch.findViewById(R.id.loginButton).performClick();
			Screens.waitFor(() -> launch.findViewById(R.id.loginButton) == null);
			Screens.show("3-splash", launch);

			Screens.waitFor(() -> {
				Screens.idleFor(500);
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			});
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			Screens.idleFor(500);
			Screens.show("4-main", main);
		} finally {
			backEnd.stop();
		}
	}
}
