package travel.itours.kunisaki;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each AsyncTask where it is started, so that a test sees its result once the main looper is idle, and gives
 * the app the gallery of the devices it targets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The gallery as the devices the app targets (SDK 22) keep it, where an app names the file it saved (_data). */
	static class LegacyMediaStore extends ContentProvider {
		final List<ContentValues> images = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			images.add(values);
			return ContentUris.withAppendedId(uri, images.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	static LegacyMediaStore gallery;

	@Before
	public void runTasksInPlace() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		gallery = new LegacyMediaStore();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text views under root, in order. */
	static List<TextView> texts(View root) {
		List<TextView> found = new ArrayList<TextView>();
		if (root instanceof TextView) {
			found.add((TextView) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return found;
	}

	static List<String> strings(View root) {
		List<String> found = new ArrayList<String>();
		for (TextView text : texts(root)) {
			found.add(text.getText().toString());
		}
		return found;
	}

	static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
