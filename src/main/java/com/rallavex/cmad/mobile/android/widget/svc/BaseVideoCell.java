/*
 * Base for one tile in a video grid. It owns a border view and an optional name label placed in a
 * shared container, plus a video surface that each subclass creates. layoutChildren reads the
 * bounds held in left, top, right and bottom. It lays out the border, passes the border-inset rect
 * to the subclass's layoutVideo, and pins the name label to the bottom. CellState keeps the tile's
 * stream id, display name and reference video size.
 */
package com.rallavex.cmad.mobile.android.widget.svc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.video.render.BorderRectView;

import java.util.logging.Logger;

public abstract class BaseVideoCell {
	
    public static final Logger LOG = Logger.getLogger(BaseVideoCell.class.getName());
	/**
	 * Shared by every instance; ScaleVideoCell increments it to give each surface a view id.
	 */
	public static int nextViewId = 0;
	
	/**
	 * Created once in the constructor; the setters below write into it.
	 */
	public CellState state; 	//handy state copy
	public boolean highlighted;
	public boolean avcMode;
	public CellContainer container;
	public BorderRectView borderView;
	public TextView nameView;
	/**
	 * Default label height in pixels; addNameView overwrites it with the pixel height of 0.1875
	 * inch, and layoutChildren uses it to size the label.
	 */
	public float nameHeight = 30;
	/**
	 * Outer bounds of the cell in the container's coordinates. layoutChildren reads them, so they
	 * must be set before it is called.
	 */
	public int left;
	public int top;
	public int right;
	public int bottom;
	
	/**
	 * Stays null here; each subclass constructor creates it after super returns, which is why base
	 * code checks it for null.
	 */
	public SurfaceView videoView = null;
	
	public abstract void setRotation(int arg);//VideoCell no-op
	public abstract void setMediaOverlay();
	public abstract void layoutVideo(int left2, int top2, int right2, int bottom2);
	public abstract void resume();
	public abstract void pause();//VideoCell set videoView.setVisibility(View.INVISIBLE);
	
	/*CellState class holds some infomations*/
	public final class CellState {
		public int ssrc;
		public String displayName;
		public int width = 320;
		public int height = 180;
	}
	
	public interface CellContainer {
	}
	
	
    /**
     * The border is added to the container before any view a subclass adds. container stays null
     * until it is assigned, so subclass gesture handlers do nothing before then.
     */
    public BaseVideoCell(Context context, ViewGroup videoContainer, int ssrc) {
    	state = new CellState();
    	container = null;
    	videoView = null; // set up non-null value in subclass like VideoCell
    	
    	state.ssrc = ssrc;
    	borderView = new BorderRectView(context);
    	videoContainer.addView(borderView);
    	borderView.setVisibility(View.VISIBLE);
    }
	
    public void setVisibility(int visibility){
    	if (videoView != null)
    		videoView.setVisibility(visibility);
    	if (borderView != null)
    		borderView.setVisibility(visibility);
    	if (nameView != null)
    		nameView.setVisibility(visibility);
    }
    
    public void removeViews(ViewGroup videoContainer){
    	if(borderView != null){
        	borderView.setVisibility(View.GONE);
        	videoContainer.removeView(borderView);
    	}
    	
    	if(nameView != null){
    		nameView.setVisibility(View.GONE);
    		videoContainer.removeView(nameView);
    	}
    }
	
	/**
	 * Sizes the font so a line fits the 0.1875-inch label height. It measures line heights at text
	 * sizes 10 and 30, interpolates linearly between them, then divides by density because
	 * TextView.setTextSize takes scaled units. Example: ydpi 320 gives h = 60 px. If the measured
	 * heights were 14 and 37, fontSize = 10 + 20 * 46 / 23 = 50 px, which becomes 25 at density 2.
	 */
	public final void addNameView(Context context, ViewGroup videoContainer) {
		nameView = new TextView(context);
		videoContainer.addView(nameView);
		// 使用公式来处理比较好
		float scale = context.getResources().getDisplayMetrics().density;
		
		// 设置高度为0.1875英寸
		float h = 0.1875f * context.getResources().getDisplayMetrics().ydpi;
		nameHeight = h;
		
        // 获取10号字体高度
        Paint p1 = new Paint();
        p1.setTextSize(10);
        Paint.FontMetrics fm = p1.getFontMetrics();
        // Line height is descent minus top (top is negative), rounded up, plus 2 pixels of
        // padding.
        float fontHight1 = (float) (Math.ceil(fm.descent - fm.top) + 2);
  		
		// 获取30号字体高度
		Paint p2 = new Paint();
		p2.setTextSize(30);
		Paint.FontMetrics fm2 = p2.getFontMetrics();
		float fontHight2 = (float) (Math.ceil(fm2.descent - fm2.top) + 2);
		
		// 计算最终字体大小
		float fontSize = 10 + 20 * (h - fontHight1) / (fontHight2 - fontHight1);
		nameView.setTextSize(fontSize / scale);
		
		nameView.setBackgroundColor(Color.TRANSPARENT);
		nameView.setTextColor(Color.WHITE);
		nameView.setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
		nameView.setVisibility(View.VISIBLE);
	}
    
    
    //set displayName and invalidate nameView
	public final void setDisplayName(String name) {
		if(nameView != null){
			if(name != null && name.length() > 0){
				nameView.setText(name);
				state.displayName = name;
			}else{
				nameView.setText("");
				state.displayName = "";
			}
			nameView.invalidate();
		}else{
			LOG.warning("name view is null, ignore displayname: "+name);
		}
	}
    
	/**
	 * Does nothing here; ScaleVideoCell overrides it to recolor the border.
	 */
	public void setHighlighted(Boolean highLight){
	}
	
	public void setSsrc2(int ssrc){
		state.ssrc = ssrc;
	}
    
    public void setVideoSize(int videoWidth, int videoHeight) {
        state.width = videoWidth;
        state.height = videoHeight;
    }
    
	/**
	 * Order matters: the border takes the full bounds, the video gets the rect inset by the border
	 * width on every side, and the label is laid over the bottom of the cell. Example: bounds
	 * 0,0,400,300 with a 2 px border give layoutVideo(2, 2, 398, 298) and a 60 px label at
	 * 5,235,395,295.
	 */
	public final void layoutChildren() {
		borderView.layout(left, top, right, bottom);
		borderView.invalidate();
		
		int borderWidth = borderView.getBorderWidth();
		int x1 = left + borderWidth;
		int y1 = top + borderWidth;
		int x2 = right - borderWidth;
		int y2 = bottom - borderWidth;
		layoutVideo(x1, y1, x2, y2);
		
		if (nameView != null) {
			nameView.layout(left + 5, bottom - 5 - (int)nameHeight, right - 5, bottom - 5);
		}
	}
	
	

}
