/*
 * An ImageButton that also carries a URL and a row number, set and read by whoever creates it.
 */
package travel.itours.kunisaki;

import android.content.Context;
import android.widget.ImageButton;

/**
 * 開くURLや行の番号を持つImageButton
 */
public class MyImageButton extends ImageButton {

	public String url;
	public int no;

	public MyImageButton(Context context) {
		super(context);
	}
}
