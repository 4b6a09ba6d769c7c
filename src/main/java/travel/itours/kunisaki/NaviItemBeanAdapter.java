/*
 * Builds course list rows for a ListView. Each call to getView inflates a new row from
 * navilist_row. It sizes and places the name, description, image and background views by
 * multiplying fixed design pixel values by the item's per factor. It then starts an ImageGetTask
 * for the course picture. That task returns a bitmap from ImageCache, or downloads it from a URL
 * built from the item id and stores it there. It shows the result only if the ImageView's tag
 * still equals the URL it was started for, while a progress bar stands in until the task ends.
 */
package travel.itours.kunisaki;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class NaviItemBeanAdapter extends ArrayAdapter<NaviItemBean>{
    Drawable[] icons;
    private Context context;
    private LayoutInflater mInflater;


    public NaviItemBeanAdapter(Context context, int textViewResourceId, List<NaviItemBean> objects) {
        super(context, textViewResourceId, objects);
        icons = new Drawable[objects.size()];
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Static, so it holds only the image view of the row built most recently; each ImageGetTask
     * keeps its own reference and does not depend on this field afterwards.
     */
    static ImageView shopImage;
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	NaviItemBean item = getItem(position);
        // convertView is ignored, so every call inflates a fresh row and starts a new image load.
        View row = mInflater.inflate(R.layout.navilist_row, null);
        
        final double per = item.per;
        //View name
        TextView shop_name = (TextView)row.findViewById(R.id.cource_name);
        
        // Sizes scale with per; for example per = 1.5 gives a 705 x 90 name box placed at left
        // 105, top 15.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(470*per), (int)(60*per));
        layoutParams.setMargins((int)(70*per), (int)(10*per), 0, 0);
        shop_name.setLayoutParams(layoutParams);
        shop_name.setText(item.cource_name);
        
        //View pr
        TextView shop_desc = (TextView)row.findViewById(R.id.pr);
        RelativeLayout.LayoutParams layoutDtlParams = new RelativeLayout.LayoutParams((int)(340*per), (int)(160*per));
        layoutDtlParams.setMargins((int)(240*per), (int)(80*per), 0, 0);
        shop_desc.setLayoutParams(layoutDtlParams);
        shop_desc.setText(item.description);
        
        //Object Image
        shopImage = (ImageView) row.findViewById(R.id.cource_img);
        RelativeLayout.LayoutParams layoutImgParams = new RelativeLayout.LayoutParams((int)(210*per), (int)(158*per));
        layoutImgParams.setMargins((int)(20*per), (int)(60*per), 0, 0);
        shopImage.setLayoutParams(layoutImgParams);
        
        // The URL is put on the view as its tag before the task is created, because the task reads
        // that tag as the key it later compares against.
        String url = "http://img.guide-service.example/cource/201/"+item.id+".jpg";
        ProgressBar progress = (ProgressBar) row.findViewById(R.id.WaitBar);
        progress.setVisibility(View.VISIBLE);
        // The image stays hidden and the spinner visible until onPostExecute runs for this URL.
        shopImage.setVisibility(View.GONE);
        
        ImageView back_image = (ImageView)row.findViewById(R.id.title_bg);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int)(580*per), (int)(210*per));
        back_image.setLayoutParams(layoutParams2);
        
        try{
        	shopImage.setTag(url);
        	ImageGetTask task = new ImageGetTask(shopImage,progress);
        	task.execute(url);
        }catch(Exception e){
        	shopImage.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
        return row;
    }
	class ImageGetTask extends AsyncTask<String, Void, Bitmap>{

        private ImageView image;
        private String tag;
        private ProgressBar progress;
        
        public ImageGetTask(ImageView _image,ProgressBar _progress){
        	super();
            image = _image;
            // The tag is captured here so onPostExecute can tell whether the view was given a
            // different URL in the meantime.
            tag = image.getTag().toString();
            progress = _progress;
        }
        
        @Override
        protected Bitmap doInBackground(String... params) {
        	// Locking on the adapter's context makes downloads from all tasks of this adapter run
        	// one at a time.
        	synchronized (context) {
	            Bitmap bitmap = null;
	            try {
	            	bitmap = ImageCache.getImage(params[0]);
	            	if (bitmap == null) {
	                    URL url = new URL(params[0]);
	                    InputStream is = url.openStream();
	                    bitmap = BitmapFactory.decodeStream(is);
	                    is.close();
	
	                    // The decoded bitmap is stored under its URL; if decodeStream returned
	                    // null, that null is what gets stored.
	                    ImageCache.setImage(params[0], bitmap);
	            	}
	            } catch (MalformedURLException e) {
	                // A bad URL or an I/O failure yields null, which onPostExecute treats as "no
	                // picture".
	                bitmap = null;
	            } catch (IOException e) {
	                bitmap = null;
	            }
	            return bitmap;
        	}
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            // If the view's tag no longer equals the captured URL, the result is dropped and the
            // view left for whichever task matches its current tag.
            if (tag.equals(image.getTag())) {
	            // A null result leaves the image empty, but the spinner is still hidden and the
	            // view revealed below.
	            if (result != null) {
	            	image.setImageBitmap(result);
				}
	        	progress.setVisibility(View.GONE);
	            image.setVisibility(View.VISIBLE);
            }
        }
    }

}
