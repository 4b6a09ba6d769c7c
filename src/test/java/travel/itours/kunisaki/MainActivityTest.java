/*
 * Tests the top screen: each of the nine buttons must start its screen with the right extras, and
 * the server's notice message must appear in exactly one dialog once the screen is set up.
 */
package travel.itours.kunisaki;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

	@Test
	public void eachTopButtonOpensItsScreen() {
		Activity top = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = { R.id.top_btn_1, R.id.top_btn_2, R.id.top_btn_3, R.id.top_btn_4, R.id.top_btn_5,
				R.id.top_btn_6, R.id.top_btn_7, R.id.top_btn_8, R.id.top_btn_9 };
		Class<?>[] screens = { MyMapActivity.class, MyMapActivity.class, OnjectListActivity.class, MyNaviActivity.class,
				ArActivity.class, InfoActivity.class, StampActivity.class, WithPhotoActivity.class, QrActivity.class };
		// The button and screen arrays line up by index, and nextStarted takes each intent in
		// turn.
		for (int i = 0; i < buttons.length; i++) {
			top.findViewById(buttons[i]).performClick();
			Intent opened = nextStarted(top);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			// The first two buttons must send mode 0 and 1 with genre 3, and the third must send
			// genre 1.
			if (i < 2) {
				assertEquals(i, opened.getIntExtra("mode", -1));
				assertEquals(3, opened.getIntExtra("genre", -1));
			}
			if (i == 2) {
				assertEquals(1, opened.getIntExtra("genre", -1));
			}
		}
	}

	@Test
	public void theServersMessageShowsOnce() {
		Robolectric.buildActivity(MainActivity.class).setup();
		int shown = 0;
		// A dialog is counted only if it is an AlertDialog with exactly this text, so the count
		// must be 1.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = (TextView) dialog.findViewById(android.R.id.message);
			if (dialog instanceof AlertDialog && message.getText().toString().equals("国東市観光ガイドへようこそ。スタンプラリー開催中です。")) {
				shown++;
			}
		}
		assertEquals(1, shown);
	}
}
