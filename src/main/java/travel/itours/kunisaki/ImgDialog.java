/*
 * Dialog that shows one image loaded from a URL, at a size scaled by per, with a close button that
 * dismisses it.
 */
package travel.itours.kunisaki;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ImgDialog extends Dialog implements View.OnClickListener
{
	public String mainId;
	public shopDataObject _shopData;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	public int cId=0;
	/**
	 * Scale factor applied to the 514x386 base image size. It must be set before setImage, because
	 * the default of 0 gives a zero-sized image.
	 */
	public float per=0;
	private GestureDetector mGestureDetector;
    public ImgDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.imgdialog);
		Button closeBtn=(Button)this.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(this);
	}
	private static final UrlImageView.OnImageLoadListener imageLoadListener = new UrlImageView.OnImageLoadListener() {
		public void onStart(String urlString){
		}
		public void onComplete(String urlString){
		}
	};
	/**
	 * Relies on the content view that onCreate sets, so call it after the dialog is shown.
	 * Example: per 1.5 gives 771x579 pixels.
	 */
	public void setImage(String img){
		UrlImageView urlimage = (UrlImageView)findViewById(R.id.mainImg);
		LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)urlimage.getLayoutParams();
		param.height=(int)(386*per);
		param.width=(int)(514*per);
		
		urlimage.setLayoutParams(param);
		urlimage.setImageUrl(img);
	}
    protected void onResume() {
    }
	public void onClick(View v) {
		dismiss();
	}
	
}
