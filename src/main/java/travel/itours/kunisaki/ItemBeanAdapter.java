/*
 * List adapter that builds one shop row per ItemBean and sizes the row's views by the item's scale
 * factor. It loads the shop photo in the background: getView tags the photo view with its URL and
 * starts an ImageGetTask. The task checks ImageCache and downloads only on a miss. Back on the UI
 * thread, it sets the bitmap only if the view still carries that URL.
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

public class ItemBeanAdapter extends ArrayAdapter<ItemBean>{
    private LayoutInflater mInflater;
    Drawable[] icons;
    private Context context;
    /**
     * Points at the photo view of the most recently built row.
     */
    static ImageView shopImage;
    public ItemBeanAdapter(Context context, int rid, List<ItemBean> objects) {
        super(context, rid, objects);
        icons = new Drawable[objects.size()];
        this.context = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemBean item = getItem(position);
		double per = item.per;
		
        // A new row is inflated on every call and convertView is never reused, so each row owns
        // its own views.
        convertView=mInflater.inflate(R.layout.shoplist_row, null);
        
        TextView shop_name = (TextView)convertView.findViewById(R.id.shop_name);
        shop_name.setText(item.shop_name);
        RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams((int)(500*per),(int)(60*per));
    	param.setMargins((int)(70*per),(int)(10*per),0,0);
    	shop_name.setLayoutParams(param);

        TextView pr = (TextView)convertView.findViewById(R.id.pr);
        pr.setText(item.pr);
        param=new RelativeLayout.LayoutParams((int)(340*per),(int)(160*per));
    	param.setMargins((int)(240*per),(int)(80*per),0,0);
    	pr.setLayoutParams(param);

    	
    	ImageView imageView = (ImageView)convertView.findViewById(R.id.title_bg);
        param=new RelativeLayout.LayoutParams((int)(582*per),(int)(212*per));
    	imageView.setLayoutParams(param);
    	
    	shopImage = (ImageView)convertView.findViewById(R.id.shop_img);
    	param=new RelativeLayout.LayoutParams((int)(200*per),(int)(140*per));
    	param.setMargins((int)(0*per),(int)(65*per),0,0);
    	shopImage.setLayoutParams(param);
    	// The URL is built from item.id, so rows with the same id share one cache entry.
    	String urlStr="http://img.example/object/101/"+item.id+"_1.jpg";
    	
    	try {
    		ProgressBar prog = (ProgressBar)convertView.findViewById(R.id.WaitBar);
    		prog.setVisibility(View.VISIBLE);
    		shopImage.setVisibility(View.GONE);
    		// The tag must be set before the task is built, because the task's constructor reads
    		// the tag and would throw on null.
    		shopImage.setTag(urlStr);
    		ImageGetTask task = new ImageGetTask(shopImage, prog);
    		task.execute(urlStr);
		}
    	catch (Exception e) {
    		shopImage.setVisibility(View.VISIBLE);
    		ProgressBar prog = (ProgressBar)convertView.findViewById(R.id.WaitBar);
    		prog.setVisibility(View.GONE);
    	}
        
        return convertView;
    }
    
    class ImageGetTask extends AsyncTask<String, Void, Bitmap> {
    	private ImageView image;
    	private ProgressBar progress;
    	private String tag;
    	
    	public ImageGetTask(ImageView _image, ProgressBar _progress) {
    		image = _image;
    		tag = image.getTag().toString();
    		progress = _progress;
    	}
    	
        protected Bitmap doInBackground(String ... url) {
        	// All tasks of adapters built with the same context run this block one at a time. As a
        	// result, a URL that one task fetched is already cached when the next task checks it.
        	synchronized (context) {
	            Bitmap image = null;
	            try {
	                image = ImageCache.getImage(url[0]);
	                if (image == null) {
		                URL imageUrl = new URL(url[0]);
		                InputStream imageIs = imageUrl.openStream();
		                image = BitmapFactory.decodeStream(imageIs);
		                imageIs.close();
		                
		                ImageCache.setImage(url[0], image);
	                }
	            } catch(MalformedURLException e) {
	                image = null;
	            } catch(IOException e) {
	                image = null;
	            }
	            return image;
        	}
        }

        protected void onPostExecute(Bitmap result) {
        	// Skip if the view has since been bound to another URL
        	if (tag.equals(image.getTag())) {
	        	// On null the view keeps whatever it showed before, but the spinner is still
	        	// hidden and the view is still revealed.
	        	if (result != null) {
	        		image.setImageBitmap(result);
	        	}
	        	progress.setVisibility(View.GONE);
	        	image.setVisibility(View.VISIBLE);
        	}
        }
    }
}
