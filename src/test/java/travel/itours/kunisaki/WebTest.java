/*
 * Checks that the web screen loads the URL from its url extra, and how its web view client routes
 * links. An outside page starts a view intent and keeps the screen open. An address no app handles
 * is still reported as handled without closing the screen. A back link finishes the screen, and so
 * does the header back button.
 */
package travel.itours.kunisaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebTest extends AppTest {

	static WebActivity open() {
		return start(WebActivity.class, new Intent().putExtra("url", "http://app.pointrally.example/stamp_help.php"));
	}

	@Test
	public void thePageLoadsAndLinksCloseOrOpenOutside() {
		WebActivity web = open();
		WebView page = (WebView) web.findViewById(R.id.webView1);
		assertEquals("http://app.pointrally.example/stamp_help.php", shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();

		// Returning true means the web view does not load the page itself, and the page goes to a
		// view intent instead.
		assertTrue(client.shouldOverrideUrlLoading(page, "https://example.com/art"));
		Intent outside = nextStarted(web);
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://example.com/art", outside.getDataString());
		assertFalse(web.isFinishing());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, nothing resolves this scheme, and the screen must survive the
		// failed start.
		assertTrue(client.shouldOverrideUrlLoading(page, "unknown://page"));
		assertFalse(web.isFinishing());

		// A back link finishes the screen.
		client.shouldOverrideUrlLoading(page, "link://back");
		assertTrue(web.isFinishing());

		// A fresh screen is opened, because the first one is already finishing.
		web = open();
		web.findViewById(R.id.header_btn_back).performClick();
		assertTrue(web.isFinishing());
	}
}
