/*
 * Tests small helpers one at a time: DrawTextView's height as its text wraps, ImagingTask showing
 * a file's image, a device id that survives a restart along with the language id, and ImageManager
 * saving a bitmap to the gallery provider that AppTest registers.
 */
package travel.itours.kunisaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

public class HelpersTest extends AppTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawTextViewWrapsItsTextToTheWidth() {
		DrawTextView view = new DrawTextView(RuntimeEnvironment.getApplication());
		// Native graphics mode gives real text measurement, which the wrapping depends on.
		view.setTextSize(10);
		view.setSpan(2);
		view.setText("国東半島の六郷満山をめぐる");
		view.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		// At a width of 200 the text fits on one line, giving a height of 22.
		assertEquals(10 + 12, view.getTextHight());
		view.draw(new Canvas(Bitmap.createBitmap(40, 100, Bitmap.Config.ARGB_8888)));
		// At a width of 40 the text wraps, and the line count comes from the height: a height of
		// 46 gives (46 - 10) / 12 = 3, and the height must be exactly 10 plus 12 per line.
		int lines = (view.getTextHight() - 10) / 12;
		assertTrue(lines > 1);
		assertEquals(10 + lines * 12, view.getTextHight());
	}

	@Test
	public void imagingTaskShowsTheFilesImage() {
		ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		image.setVisibility(View.GONE);
		// The file lies under the directory given by the stub.dir system property; the view starts
		// as GONE, so becoming VISIBLE shows that the task set it.
		new ImagingTask(image).execute(System.getProperty("stub.dir") + "/images/object/101/1_1.jpg");
		idle();
		assertEquals(View.VISIBLE, image.getVisibility());
		assertTrue(ShopDetailTest.shows(image));
	}

	@Test
	public void theDeviceIdStaysTheSameAndTheLanguageIsJapanese() {
		// Clearing the static uuid makes getUUID produce an id the first time.
		ReflectionHelpers.setStaticField(YoshizouUtil.class, "uuid", null);
		String id = YoshizouUtil.getUUID(RuntimeEnvironment.getApplication());
		// the app starts again: the id comes back from its preferences
		ReflectionHelpers.setStaticField(YoshizouUtil.class, "uuid", null);
		assertEquals(id, YoshizouUtil.getUUID(RuntimeEnvironment.getApplication()));
		// getLangId must return 1 here.
		assertEquals(1, YoshizouUtil.getLangId(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void aPictureIsSavedToTheGallery() {
		Uri saved = ImageManager.addImageAsApplication(RuntimeEnvironment.getApplication().getContentResolver(),
				Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		assertNotNull(saved);
		// ImageManager.file_name holds the saved file's path, and the file must not be empty.
		assertTrue(new File(ImageManager.file_name).length() > 0);
		// The gallery row must record that same path as DATA and image/jpeg as the MIME type.
		assertEquals(ImageManager.file_name, gallery.images.get(0).getAsString(MediaStore.Images.Media.DATA));
		assertEquals("image/jpeg", gallery.images.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
	}
}
