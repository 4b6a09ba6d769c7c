/*
 * Checks that the news screen shows each event's title and text from the server, and that its link
 * buttons open their address in a browser. It also checks that the event search filters by keyword
 * or by genre and keeps the server's order.
 */
package travel.itours.kunisaki;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NewsTest extends AppTest {

	@Test
	public void newsShowsTheEventsAndALinkOpensInTheBrowser() {
		InfoActivity news = start(InfoActivity.class, new Intent());
		ViewGroup list = (ViewGroup) news.findViewById(R.id.sagemon_scrollview);
		// strings reads the list's texts in order, a title and then a description for each event.
		assertEquals(Arrays.asList("くにさき朝市", "道の駅で地元の野菜と海産物の朝市。", "国東半島芸術祭", "里山の屋外作品をめぐるアートの祭典。",
				"修正鬼会", "岩戸寺で鬼が松明を振って舞う火祭り。"), strings(list));
		List<View> links = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof MyImageButton) links.add(list.getChildAt(i));
		}
		// Two link buttons exist, and the second one must start ACTION_VIEW with its address.
		assertEquals(2, links.size());
		links.get(1).performClick();
		Intent opened = nextStarted(news);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/art", opened.getDataString());
	}

	@Test
	public void eventSearchKeepsTheMatchingEventsInTheServersOrder() {
		shopDataObject events = new shopDataObject();
		// searchKeyword and searchGenre are static. The keyword is set to null before the genre
		// search, so the second search filters on genre 600 only.
		shopDataObject.searchKeyword = "祭";
		events.loadEventList();
		assertEquals(Arrays.asList("1", "2"), shopDataObject.shopList);

		events = new shopDataObject();
		shopDataObject.searchKeyword = null;
		shopDataObject.searchGenre.add("600");
		events.loadEventList();
		assertEquals(Arrays.asList("3"), shopDataObject.shopList);
	}
}
