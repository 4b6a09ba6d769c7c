/*
 * Launches the top screen under Robolectric, made visible, and prints its class and title, every
 * view that carries an id from the app's own resources, and the text of the latest alert dialog,
 * which is how the notice message shows at startup. It extends AppTest, so background tasks run in
 * place there.
 */
package travel.itours.kunisaki;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The README's start command: launches the top screen in Robolectric, the app's host here, and prints it. */
public class AppStart extends AppTest {

	@Test
	public void launch() {
		Activity top = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		System.out.println("Started " + top.getClass().getName() + ": " + top.getTitle());
		print(top.getWindow().getDecorView(), "  ");
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		if (message != null) {
			System.out.println("Message dialog: " + ((TextView) message.findViewById(android.R.id.message)).getText());
		}
	}

	private static void print(View view, String indent) {
		// Android gives an app's own resource ids the package byte 0x7f in their top 8 bits, so
		// framework views and views without an id are skipped.
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			System.out.println(indent + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The indent is passed on unchanged, so the output is a flat list in tree order.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
