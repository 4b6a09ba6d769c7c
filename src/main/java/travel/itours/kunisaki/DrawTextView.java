/*
 * Custom view that draws a string in black and wraps it onto as many lines as fit the view width.
 * It also records the height it used. Text size and line spacing are plain fields that are read at
 * the next draw, and only setText triggers a redraw, so set them before calling setText.
 */
package travel.itours.kunisaki;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawTextView extends View{

	String mText="";
	int mTextsize=16;
	/**
	 * Baseline of the line after the last one drawn; it stays 0 until the view has drawn non-empty
	 * text.
	 */
	int mTextHight=0;
	int mSpan=5;
	
	public DrawTextView(Context context) {
		super(context);
		this.setFocusable(false);
	}

	public DrawTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.setFocusable(false);
	}
	
	public DrawTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		this.setFocusable(false);
    }

	public void setTextSize(int size){
		mTextsize=size;
	}
	public void setSpan(int span){
		mSpan=span;
	}
	
	public void setText(String text){
		mText=text;
		invalidate();
	}

	public int getTextHight(){
		return mTextHight;
	}
	public int  getLength(){
		return mText.length();
	}
	public String getText(){
		return mText;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(mText.length()==0){
			return;
		}
		String wText="";
		Paint paint=new Paint();
		paint.setTextSize(mTextsize);

		paint.setColor(Color.BLACK);
		int w=canvas.getWidth();
		int len=Integer.MAX_VALUE;
		int wid=0;
		String wStr="";
		mTextHight=mTextsize;
		
		// Wrap the text line by line to the view width
		while(len!=0){
			wText=mText.substring(wid);
			// breakText returns how many leading characters fit in width w. It returns 0 once the
			// rest of the text is empty or no character fits, and that ends the loop.
			len=paint.breakText(wText,true,w,null);
			if(len!=0){
				wStr=mText.substring(wid,wid+len);
				canvas.drawText(wStr,0,mTextHight,paint);
				// Example: size 16 and span 5 give baselines at 16, 37 and 58.
				mTextHight+=mTextsize+mSpan;
				wid=wid+len;
			}
		}
		
	}

}
