/*
 * Tile variant that moves its video surface into an AbsoluteLayout holder and stacks a gray
 * placeholder surface and an ImageView with a profile or default picture in the container. The
 * placeholder and picture are used when artwork is shown instead of video. layoutVideo picks
 * landscape or portrait artwork from the tile's shape and scales the video to fill one side of the
 * tile, cropping the other. setVideoSize chooses a 16:9 or 4:3 reference size and lays out again.
 * Hiding moves the video out of sight rather than making it invisible.
 */
package com.rallavex.cmad.mobile.android.widget.svc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import app.device.AppGlobals;
import app.settings.SettingsManager;
import app.util.BitmapUtils;
import app.video.render.GestureSurfaceView;

import com.rallavex.cmad.mobile.android.phone.R;

import java.io.File;

public final class LocalVideoCell extends VideoCell {
    //viewholder view
    public AbsoluteLayout layoutHolder;
    //显示默认背景的View
    public GestureSurfaceView placeholderView;
    //显示头像的View
    public ImageView avatarView;
    
    public Bitmap landscapeBitmap;
    public Bitmap portraitBitmap;
    /**
     * Gates whether setVisibility also applies to the placeholder and avatar views; while false
     * they keep their state, which starts as INVISIBLE.
     */
    public Boolean iconVisible = false;
    public Context context;
    
    /**
     * Video rect from the last layoutVideo, relative to layoutHolder rather than the container.
     */
    public int contentLeft = 0;
    public int contentRight = 0;
    public int contentTop = 0;
    public int contentBottom = 0;
    /**
     * Set by setVideoSize: true for an exact 16:9 source, which makes layoutVideo fill the tile's
     * height; false fills its width.
     */
    public boolean landscape = false;
    

	public LocalVideoCell(Context context, ViewGroup videoContainer) {
		// VideoCell's constructor has already created videoView and added it to the container by
		// the time super returns, which is why it is removed and re-parented below.
		super(context, videoContainer, -2);
		this.context = context;
		state.width = 320;
		state.height = 180;
		
		layoutHolder = new AbsoluteLayout(context);
		// Inside layoutHolder, videoView's layout coordinates become relative to the holder, which
		// layoutVideo places at the tile rect.
		videoContainer.removeView(videoView);
		layoutHolder.addView(videoView);
		videoContainer.addView(layoutHolder);
		
		videoView.setBackgroundColor(Color.TRANSPARENT);
		
		//灰度背景(render by android system)
		placeholderView = new GestureSurfaceView(context);
		placeholderView.setMotionEventListener(this);
		videoContainer.addView(placeholderView);
		placeholderView.setBackgroundResource(R.drawable.mute_video_default_landscape); 
		placeholderView.setVisibility(View.INVISIBLE);
		//load default local video landscape bitmap
		try {
			Bitmap iconBitmap = null;
			// The profile picture is used only when the preference is true (its default) and a
			// sibling file with the suffix exists; a path ending icon.png looks for icon_720p.png.
			// Any exception, including one from a path with no dot, leaves landscapeBitmap null.
			if (SettingsManager.preferences.getBoolean("user_profile_icon", true)) {
				String path = BitmapUtils.profileIconPath();
				String fileName = path.substring(0, path.lastIndexOf(".")) + "_720p.png";
				File file = new File(fileName);
				if (file.exists()) {
					iconBitmap = BitmapFactory.decodeFile(fileName);
				}
			}
			
			if (iconBitmap == null) {
				iconBitmap = BitmapFactory.decodeResource(AppGlobals.getAppContext().getResources(), R.drawable.mute_video_default_landscape);
			}
			landscapeBitmap = iconBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//load default local video portrait bitmap
		try {
			Bitmap iconBitmap = null;
			if (SettingsManager.preferences.getBoolean("user_profile_icon", true)) {
				String path = BitmapUtils.profileIconPath();
				// Same lookup with the _720p_portrait suffix and the portrait drawable as
				// fallback.
				String fileName = path.substring(0, path.lastIndexOf(".")) + "_720p_portrait.png";
				File file = new File(fileName);
				if (file.exists()) {
					iconBitmap = BitmapFactory.decodeFile(fileName);
				}
			}
			if (iconBitmap == null) {
				iconBitmap = BitmapFactory.decodeResource(AppGlobals.getAppContext().getResources(), R.drawable.mute_video_default_portrait);
			}
			portraitBitmap = iconBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//ImageView showing the loaded bitmap, laid out like placeholderView
		avatarView = new ImageView(context);
		avatarView.setLayoutParams(placeholderView.getLayoutParams());
		avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The avatar is attached only if both bitmaps loaded. Otherwise it is still laid out and
		// toggled but never added to the container.
		if (landscapeBitmap != null && portraitBitmap != null) {
			avatarView.setImageBitmap(landscapeBitmap);
			videoContainer.addView(avatarView);
		}
		
		avatarView.setVisibility(View.INVISIBLE);
		addNameView(context, videoContainer);
	}
	

	/**
	 * Lays out the artwork and holder at the rect, then scales the video so one side fills it.
	 * contentRect is fitted and centered in the tile keeping its aspect, so one scale is 1 and the
	 * other at least 1. The landscape flag picks which scale to apply to both axes about the
	 * center. Example: a 400x300 tile on a landscape screen at 320x180 with landscape true fits to
	 * 0,37.5,400,262.5. heightScale 300/225 = 1.333 then gives -66,0,466,300.
	 */
	@Override
	public final void layoutVideo(int x1, int y1, int x2, int y2)
	{
		Log.i("LocalVideoCell", "layout :" + x1 + "," + y1 + "," + x2 + "," + y2);
		int width = (x2 - x1);
		int height = (y2 - y1);
		//更新灰度头像View
		if (width > height) {
			placeholderView.setBackgroundResource(R.drawable.mute_video_default_landscape);
			avatarView.setImageBitmap(landscapeBitmap);
		} else {
			placeholderView.setBackgroundResource(R.drawable.mute_video_default_portrait);
			avatarView.setImageBitmap(portraitBitmap);
		}
		//placeholderView根据x1,y1,x2,y2重新布局
		placeholderView.layout(x1, y1, x2, y2);
		avatarView.layout(x1, y1, x2, y2);
		//根据x1,y1,x2,y2重新布局内部数据
		layoutHolder.layout(x1, y1, x2, y2);
		//根据x1,y1,x2,y2值改变视频大小
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Boolean isPortrait = false;
    	// Screen orientation, unlike the tile shape above, decides whether the reference size is
    	// swapped to height by width.
    	if (metrics.heightPixels > metrics.widthPixels) {
    		isPortrait = true;
    	}
    	
		RectF parentRect = new RectF(0, 0, width, height);
		RectF contentRect;
		if (isPortrait) {
			contentRect = new RectF(0, 0, state.height, state.width);
		} else {
			contentRect = new RectF(0, 0, state.width, state.height);
		}
        Matrix drawableTransform = new Matrix();
		drawableTransform.setRectToRect(contentRect, parentRect, Matrix.ScaleToFit.CENTER);
		drawableTransform.mapRect(contentRect);
		
        drawableTransform.reset();
        float widthScale = parentRect.width() / contentRect.width();
        float heightScale = parentRect.height() / contentRect.height();
        float xscale = widthScale;
        float yscale = heightScale;

        if (landscape) {
            xscale = yscale;
        } else {
            yscale = xscale;
        }

        drawableTransform.postScale(xscale, yscale, (contentRect.right + contentRect.left)/2,
                                                    (contentRect.top + contentRect.bottom)/2);
        
        drawableTransform.mapRect(contentRect);
        contentLeft = (int)contentRect.left;
        contentRight = (int)contentRect.right;
        contentTop = (int)contentRect.top;
        contentBottom = (int)contentRect.bottom;
        videoView.layout(contentLeft, contentTop, contentRight, contentBottom);
        
	}
	

	/**
	 * The reference size replaces the real one. Exactly 16:9, such as 1280x720, becomes 320x180
	 * with landscape set. Any other ratio, such as 640x480 or a zero height (infinity or NaN),
	 * becomes 320x240. The relayout uses the outer bounds, without the border inset that
	 * layoutChildren applies.
	 */
	@Override
	public final void setVideoSize(int width, int height) {
		// 16:9的处理
		float whProp = (float)width / height;
		if (whProp == 16f/9f) {
			super.setVideoSize(320, 180);
			landscape = true;
		}
		// 其它情况的处理
		else {
			landscape = false;
			super.setVideoSize(320, 240);
		}
		layoutVideo(left, top, right, bottom);
	}
	
	@Override
	public final void setVisibility(int visibility) {
      // Hiding keeps the surface visible but lays it out at a 10 px rect at 1990,1990, or at zero
      // size when the manufacturer name contains htc; the placeholder, avatar and holder move
      // there too. Showing only changes visibility through the base method, so the old rect stays
      // until layoutVideo runs again.
      if (visibility == View.INVISIBLE || visibility == View.GONE) {
          // the video view is moved out of sight instead of being hidden
          String manufact = Build.MANUFACTURER;
          if (manufact != null && manufact.toLowerCase().contains("htc")) {
              layoutVideo(0,0,0,0);
          } else {
              layoutVideo(1990, 1990, 2000, 2000);
          }
          borderView.setVisibility(visibility);
          nameView.setVisibility(visibility);
      } else {
          super.setVisibility(visibility);
      }
      
		// Applied after either branch, so with iconVisible set the artwork follows both hiding and
		// showing.
		if (iconVisible) {
			placeholderView.setVisibility(visibility);
			avatarView.setVisibility(visibility);
		}
	}

	@Override
	public final void setMediaOverlay() {
		((ScaleVideoGLSurfaceView)videoView).setZOrderMediaOverlay(false);
	}
}
