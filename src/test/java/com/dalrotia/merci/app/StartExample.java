package com.dalrotia.merci.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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

			((RecyclerView) main.findViewById(R.id.item_view)).findViewHolderForAdapterPosition(0)
					.itemView.findViewById(R.id.modernButton).performClick();
			Screens.idleFor(500);
			Screens.pick(main, main.findViewById(R.id.origin), "Sofia");
			Screens.pick(main, main.findViewById(R.id.destination), "London Heathrow");
			Screens.show("5-search", main);

			main.findViewById(R.id.searchButton).performClick();
			Screens.idleFor(500);
			Fragment results = main.getSupportFragmentManager().findFragmentById(R.id.container);
			System.out.println("[6-results] the booking page is posted to "
					+ ((java.util.Map<?, ?>) results.getArguments().getSerializable("PARAMS")).get("REQ_URL"));
			Screens.show("6-results", main);

			main.onBackPressed();
			main.onBackPressed();
			Screens.idleFor(500);
			Screens.show("7-home-after-search", main);
		} finally {
			backEnd.stop();
		}
	}
}
