/*
 * Static helpers read the saved language setting, keep one random per-install identifier, and
 * scale an ImageView from a 640-pixel-wide reference layout to the real screen.
 */
package travel.itours.kunisaki;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.UUID;

public class YoshizouUtil {

	private final static String UUID_KEY = "travel.itours.kyotango";
	private static String uuid = null;

	
	int lang = 1;


	public static int getLangId(Context context) {
		
		SharedPreferences preferences = context.getSharedPreferences("travel.itours.tatsuno",Context.MODE_MULTI_PROCESS);
	 // Returns 1 when no "lang" entry has been saved.
	 return preferences.getInt("lang", 1);
	}
	
	
	/**
	 * Checks the memory cache, then preferences, and generates and commits a new UUID only when
	 * both are empty, so one install keeps one value.
	 */
	public static String getUUID(final Context context) {
		if (uuid != null) {
			return uuid;
		}

		final SharedPreferences prefs = context.getSharedPreferences(UUID_KEY, Context.MODE_PRIVATE);
		uuid = prefs.getString(UUID_KEY, null);
		if (uuid != null) {
			return uuid;
		}

	
		
			uuid = UUID.randomUUID().toString();
			
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putString(UUID_KEY, uuid);
			editor.commit();
		
		return uuid;
	}

	/*RelativeLayoutのサイズ拡縮*/
	public static void setImageScaleForRelativeLayout(
			
			WindowManager w,
		
			ImageView im,		//拡縮対象のImageView
			int width,				//ImageViewの横幅
			int height,				//ImageViewの縦幅
		
			int mLeft,						//レイアウトの左マージン
			int mTop,						//レイアウトの上マージン
			int mButtom,						//レイアウトの下マージン
			int mRight
			){
		
		Display d = w.getDefaultDisplay();
		int dispWidth = d.getWidth();

		// The drawable must be a BitmapDrawable.
		int bmWidth = ((BitmapDrawable)im.getDrawable()).getBitmap().getWidth();

		// per2 scales the reference layout, and per1 fits the bitmap to the scaled width: with a
		// 1080 display, width 200 and a 300-pixel bitmap, per2 is 1.6875 and per1 is 1.125.
		float per2 = (dispWidth / 640.0f);
		float per1 = (width*per2)/ (float)bmWidth;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(width*per2),(int)(height*per2));
		// setMargins takes left, top, right, bottom, so mRight comes before mButtom here.
		lp.setMargins((int)(mLeft*per2), (int)(mTop*per2),(int)(mRight*per2),(int)(mButtom*per2));
		im.setLayoutParams(lp);

		Matrix mtrx = new Matrix();
		mtrx.postScale(per1, per1);

		im.setImageMatrix(mtrx);
		im.postInvalidate();
		
	}
	
}
