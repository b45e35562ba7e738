/*
 * Arranges a set of video cells (one per remote channel, plus an optional local preview and
 * content cell) inside one view, placing each cell from a table of fractional rectangles chosen by
 * screen shape, device class and cell count. initAutoLayoutMap fills that shared table, and
 * refreshChildViewLayout reads it with layoutId to give every cell pixel bounds before asking it
 * to lay out its children. Calls that add or remove cells (onRefreshLayout,
 * setLocalPreviewEnabled, setContentEnabled) adjust layoutId and then refresh, while
 * setFullScreenCell overrides the grid by stretching one cell over the whole view until toggled
 * back. Listener callbacks assume the listener is a ConversationActivity.VideoGroupEventHandler,
 * since each use casts to that type.
 */
package com.rallavex.cmad.mobile.android.widget.svc;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rallavex.cmad.mobile.android.MachineDetector;
import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.widget.BorderFloatLayout;

import app.device.AppGlobals;
import app.event.ChannelStatusEvent;
import app.model2.ErrorInfo;
import app.model2.VideoFormat;
import app.video.render.FullVideoView;
import app.video.render.PreviewVideoView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class VideoGroupView extends BorderFloatLayout implements BaseVideoCell.CellContainer{

	public static final Logger LOG = Logger.getLogger(VideoGroupView.class.getName());

	/**
	 * Static, so every instance shares and overwrites one table; values are rectangles given as
	 * {left, top, right, bottom} fractions of this view's width and height.
	 */
	public static HashMap<Integer, Float[][]> LAYOUT_MAP = null;
	public boolean forceLandscape = false;
	public Context context = null;
	public boolean localPreviewEnabled = false;
	public boolean contentEnabled = false;
	/**
	 * Keyed by id: -2 is the local preview, -1 the content cell, and zero or above a channel ssrc.
	 */
	public HashMap<Integer, BaseVideoCell> cells = new HashMap<Integer, BaseVideoCell>();

	/**
	 * Cell count used as the LAYOUT_MAP key; negative values mark layouts that include the local
	 * or content cell.
	 */
	public int layoutId = 0;
	public BaseVideoCell activeSpeakerCell = null;
	public BaseVideoCell fullScreenCell = null;

	public LocalVideoCell localCell = null;

	public interface VideoGroupEventListener
	{
		void handleSingleTap();
	}

	public VideoGroupEventListener listener = null;

	public VideoGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setBackgroundResource(R.drawable.svc_bg);
		initAutoLayoutMap(context);
		
	}
	
	/**
	 * Only the one fixed tablet device name counts as non-phone; every other device name yields
	 * true.
	 */
	public static Boolean isPhone(){
		
		String model = AppGlobals.machineDelegate.get().getDeviceName();
		Boolean isPhone = true;
		if(model.equals("RealPresence Mobile - Android tablet")) isPhone = false;
		return isPhone;
	}

	/**
	 * Rebuilds the layout table for the current display, overwriting entries in place, so keys put
	 * by an earlier call stay unless overwritten.
	 */
	public final void initAutoLayoutMap(Context context) {
		
		if (null == LAYOUT_MAP) {
			LAYOUT_MAP = new HashMap<Integer, Float[][]>();
		}

		float screenRatio;
		Boolean isPhone = isPhone();
		Boolean isWidescreen;
		Boolean isPortrait;
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// Portrait when the screen is taller than wide; screenRatio is always short side over long
		// side, so it falls in (0, 1].
		if ((float)dm.heightPixels/(float)dm.widthPixels > 1.0f) {
			isPortrait = true;
			screenRatio = 1.0f / ((float)dm.heightPixels/(float)dm.widthPixels);
		} else {
			isPortrait = false;
			screenRatio = (float)dm.heightPixels/(float)dm.widthPixels;
		}

		// Picks whichever of 3:4 (0.75) or 9:16 (0.5625) the ratio is nearer; for example
		// 1080x1920 gives 0.5625 and counts as widescreen, while 1536x2048 gives 0.75 and does
		// not.
		isWidescreen = (Math.abs(screenRatio - 0.75f) > Math.abs(screenRatio - 0.5625f));
		LOG.info("initAutoLayoutAuotoMap screen resolution " + dm.widthPixels
				+ "X" + dm.heightPixels + "use ratio: "
				+ (isWidescreen ? "16:9" : "4:3") + " isPhone: " + isPhone + " isPortrait:"+isPortrait);

		// Phones store only positive keys 1 to 4, while tablets store 1 and -2 to -6;
		// refreshChildViewLayout falls back to the negated key, so a phone asked for -3 uses entry
		// 3.
		if (isPhone) {
			/* when peopleNum = 1 */
			if(isPortrait){
			LAYOUT_MAP.put(1, new Float[][] { { 0f, 0f, 1f, 1f } });
			/* when peopleNum = 2 */
			LAYOUT_MAP.put(2, new Float[][] { { 0f, 0f, 1f, 0.5f },
					{ 0f, 0.5f, 1f, 1f } });
			/* when peopleNum = 3 */
			LAYOUT_MAP.put(3, new Float[][] { { 0f, 0f, 1f, 0.334f },
					{ 0f, 0.334f, 1f, 0.667f }, { 0f, 0.667f, 1f, 1f } });
			/* when peopleNum = 4 */
			LAYOUT_MAP.put(4, new Float[][] { { 0f, 0f, 1f, 0.333f },
					{ 0f, 0.333f, 0.5f, 0.667f }, { 0.5f, 0.333f, 1f, 0.667f },
					{ 0f, 0.667f, 1f, 1f } });
			}else{
				// Phone landscape places two cells side by side, centred vertically, and three or
				// four in a two-row grid.
				LAYOUT_MAP.put(1, new Float[][] {{0f, 0f, 1f, 1f }});
				LAYOUT_MAP.put(2, new Float[][] { { 0f, 0.25f, 0.5f, 0.75f },
					{0.5f, 0.25f, 1f, 0.75f }});
				LAYOUT_MAP.put(3, new Float[][] {{0f, 0.5f, 0.5f, 1f}, 
								{ 0.5f, 0.5f, 1f, 1f },  {0.25f, 0f, 0.75f, 0.5f} });
				LAYOUT_MAP.put(4, new Float[][] { { 0f, 0.5f, 0.5f, 1f },
					{ 0.5f, 0.5f, 1f, 1f }, {0f, 0f, 0.5f, 0.5f},{ 0.5f, 0.0f, 1f, 0.5f}});
			}
				
		} else {
			// Only tablets honour forceLandscape; in these layouts slot 0 is a small tile meant
			// for the local preview and slot 1 is the large main area.
			if (isWidescreen) {
				if (isPortrait && !forceLandscape) {
					/* Portrait mode */
					/* when peopleNum = 1 */
					LAYOUT_MAP.put(1, new Float[][] { { 0f, 0f, 1f, 1f } });
					/* when peopleNum = 2 */
					LAYOUT_MAP.put(-2, new Float[][] { { 0.34f, 0.75f, 0.67f, 1f },
							{ 0f, 0f, 1f, 0.75f } });
					/* when peopleNum = 3 */
					LAYOUT_MAP.put(-3, new Float[][] { { 0.34f, 0.75f, 0.67f, 1f },
							{ 0f, 0f, 1f, 0.375f }, { 0f, 0.375f, 1f, 0.75f } });
					/* when peopleNum = 4 */
					LAYOUT_MAP.put(-4, new Float[][] { { 0.67f, 0.75f, 1f, 1f },
							{ 0f, 0f, 1f, 0.375f }, { 0f, 0.375f, 1f, 0.75f },
							{ 0.33f, 0.75f, 0.67f, 1f } });
					/* when peopleNum = 5 */
					LAYOUT_MAP.put(-5, new Float[][] { { 0.67f, 0.75f, 1f, 1f },
							{ 0f, 0f, 1f, 0.375f }, { 0f, 0.375f, 1f, 0.75f },
							{ 0f, 0.75f, 0.33f, 1f }, { 0.33f, 0.75f, 0.67f, 1f } });
					/* when peopleNum = 6 */
					LAYOUT_MAP.put(
							-6,
							new Float[][] { { 0.67f, 0.75f, 1f, 1f },
									{ 0f, 0f, 1f, 0.375f }, { 0f, 0.375f, 0.5f, 0.75f },
									{ 0.5f, 0.375f, 1f, 0.75f },
									{ 0f, 0.75f, 0.33f, 1f }, { 0.33f, 0.75f, 0.67f, 1f } });
				} else {
					/* Landscape mode */
					/* when peopleNum = 1 */
					LAYOUT_MAP.put(1, new Float[][] { { 0f, 0f, 1f, 1f } });
					/* when peopleNum = 2 */
					LAYOUT_MAP.put(-2, new Float[][] { { 0.75f, 0.125f, 1f, 0.375f },
							{ 0f, 0.125f, 0.75f, 0.875f } });
					/* when peopleNum = 3 */
					LAYOUT_MAP.put(-3, new Float[][] { { 0.75f, 0.125f, 1f, 0.375f },
							{ 0f, 0.125f, 0.75f, 0.875f }, { 0.75f, 0.375f, 1f, 0.625f } });
					/* when peopleNum = 4 */
					LAYOUT_MAP.put(-4, new Float[][] { { 0.75f, 0.125f, 1f, 0.375f },
							{ 0f, 0.125f, 0.75f, 0.875f }, { 0.75f, 0.375f, 1f, 0.625f },
							{ 0.75f, 0.625f, 1f, 0.875f } });
					/* when peopleNum = 5 */
					LAYOUT_MAP.put(-5, new Float[][] { { 0.75f, 0.75f, 1f, 1f },
							{ 0.125f, 0.0f, 0.875f, 0.75f }, { 0f, 0.75f, 0.25f, 1f },
							{ 0.25f, 0.75f, 0.5f, 1f }, { 0.5f, 0.75f, 0.75f, 1f } });
					/* when peopleNum = 6 */
					LAYOUT_MAP.put(
							-6,
							new Float[][] { { 0.75f, 0.5f, 1f, 0.75f },
									{ 0f, 0f, 0.75f, 0.75f }, { 0f, 0.75f, 0.25f, 1f },
									{ 0.25f, 0.75f, 0.5f, 1f }, { 0.5f, 0.75f, 0.75f, 1f },
									{ 0.75f, 0.75f, 1f, 1f } });
				}

			} else {
				if (isPortrait && !forceLandscape) {
					/* Portrait mode */
					/* when peopleNum = 1 */
					LAYOUT_MAP.put(1, new Float[][] { { 0f, 0f, 1f, 1f } });
					/* when peopleNum = 2 */
					LAYOUT_MAP.put(-2, new Float[][] { { 0f, 0.5f, 1f, 1f },
							{ 0f, 0f, 1f, 0.5f } });
					/* when peopleNum = 3 */
					LAYOUT_MAP.put(-3, new Float[][] { { 0f, 0.667f, 1f, 1f },
							{ 0f, 0f, 1f, 0.334f }, { 0f, 0.334f, 1f, 0.667f } });
					/* when peopleNum = 4 */
					LAYOUT_MAP.put(-4, new Float[][] { { 0f, 0.667f, 1f, 1f },
							{ 0f, 0f, 1f, 0.334f }, { 0f, 0.334f, 0.5f, 0.667f },
							{ 0.5f, 0.334f, 1f, 0.667f } });
					/* when peopleNum = 5 */
					LAYOUT_MAP
							.put(-5, new Float[][] { { 0f, 0.667f, 1f, 1f },
									{ 0f, 0f, 1f, 0.334f }, { 0f, 0.334f, 0.333f, 0.667f },
									{ 0.333f, 0.334f, 0.667f, 0.667f }, { 0.667f, 0.334f, 1f, 0.667f } });
					/* when peopleNum = 6 */
					LAYOUT_MAP
							.put(-6, new Float[][] { { 0f, 0.667f, 1f, 1f },
									{ 0f, 0f, 1f, 0.334f }, { 0f, 0.334f, 0.25f, 0.667f },
									{ 0.25f, 0.334f, 0.5f, 0.667f },
									{ 0.5f, 0.334f, 0.75f, 0.667f },
									{ 0.75f, 0.334f, 1f, 0.667f } });
				} else {
					/* Landscape mode */
					/* when peopleNum = 1 */
					LAYOUT_MAP.put(1, new Float[][] { { 0f, 0f, 1f, 1f } });
					/* when peopleNum = 2 */
					LAYOUT_MAP.put(-2, new Float[][] { { 0.333f, 0.75f, 0.667f, 1f },
							{ 0f, 0f, 1f, 0.75f } });
					/* when peopleNum = 3 */
					LAYOUT_MAP.put(-3, new Float[][] { { 0.5f, 0.75f, 0.833f, 1f },
							{ 0f, 0f, 1f, 0.75f }, { 0.167f, 0.75f, 0.5f, 1f } });
					/* when peopleNum = 4 */
					LAYOUT_MAP.put(-4, new Float[][] { { 0.667f, 0.75f, 1f, 1f },
							{ 0f, 0f, 1f, 0.75f }, { 0.333f, 0.75f, 0.667f, 1f },
							{ 0f, 0.75f, 0.333f, 1f } });
					/* when peopleNum = 5 */
					LAYOUT_MAP.put(
							-5,
							new Float[][] { { 0.667f, 0.375f, 1f, 0.625f },
									{ 0f, 2f / 16, 0.667f, 10f / 16 },
									{ 0.667f, 10f / 16, 1f, 14f / 16 },
									{ 0.333f, 10f / 16, 0.667f, 14f / 16 },
									{ 0f, 10f / 16, 0.333f, 14f / 16 } });
					/* when peopleNum = 6 */
					LAYOUT_MAP.put(
							-6,
							new Float[][] { { 0.667f, 2f / 16, 1f, 6f / 16 },
									{ 0f, 2f / 16, 0.667f, 10f / 16 },
									{ 0.667f, 10f / 16, 1f, 14f / 16 },
									{ 0.333f, 10f / 16, 0.667f, 14f / 16 },
									{ 0f, 10f / 16, 0.333f, 14f / 16 },
									{ 0.667f, 6f / 16, 1f, 10f / 16 }});
				}
			}
		}

	}

	/**
	 * Layout is redone only when the bounds changed, so a rotation rebuilds the table for the new
	 * orientation before cells are re-placed.
	 */
	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		if(!changed)
			return;
		initAutoLayoutMap(context);
		refreshChildViewLayout(layoutId);
	}

	/**
	 * Toggles full screen mode for the given cell.
	 * 
	 * @param cell
	 */
	public final void setFullScreenCell(BaseVideoCell cell) {

		Iterator<Map.Entry<Integer, BaseVideoCell>> iter = cells.entrySet()
				.iterator();

		// Toggle: a null fullScreenCell means enter full screen with the given cell, otherwise
		// leave it whatever cell is passed.
		if (fullScreenCell == null) {
				fullScreenCell = cell;
			while (iter.hasNext()) {
				Map.Entry<Integer, BaseVideoCell> entry = iter.next();
				// Every other cell is hidden and the chosen one loses its border and takes the
				// whole view's bounds.
				if (entry.getValue() != cell) {
					entry.getValue().setVisibility(GONE);
				} else {
					if (cell.borderView != null) {
						cell.borderView.setBorderWidth(0);
						cell.borderView.invalidate();
					}
					int videoViewWidth = getWidth();
					int videoViewHeight = getHeight();
					cell.left = 0;
					cell.top = 0;
					cell.right = videoViewWidth;
					cell.bottom = videoViewHeight;
					cell.layoutChildren();
					if(cell.videoView instanceof ScaleVideoGLSurfaceView){
						((ScaleVideoGLSurfaceView)cell.videoView).commitLayout();
					}

				}
			}
		} else {
			if(fullScreenCell.videoView instanceof ScaleVideoGLSurfaceView){
				((ScaleVideoGLSurfaceView)fullScreenCell.videoView).commitLayout();
			}
			fullScreenCell = null;
			// Leaving full screen shows all cells again with a 3-pixel border, then the normal
			// grid is reapplied.
			while (iter.hasNext()) {
				Map.Entry<Integer, BaseVideoCell> entry = iter.next();
				entry.getValue().setVisibility(VISIBLE);
				if (entry.getValue().borderView != null) {
					entry.getValue().borderView.setBorderWidth(3);
					entry.getValue().borderView.invalidate();
				}
			}
			refreshChildViewLayout(layoutId);
		}
		if (null != listener) {
			// With a single-cell layout (id 1 or -1) the listener always hears "not full screen"
			// with ssrc 0.
			if (Math.abs(layoutId) != 1) {
				((ConversationActivity.VideoGroupEventHandler) listener).onFullScreenVideoCellStateChanged(
						fullScreenCell == null ? 0 : fullScreenCell.state.ssrc, fullScreenCell != null);
			} else {
				((ConversationActivity.VideoGroupEventHandler) listener).onFullScreenVideoCellStateChanged(0, false);
			}
		}
		
		// forceLayout plus invalidate makes the framework run a fresh layout and draw pass with
		// the new cell bounds.
		forceLayout();
		invalidate();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	
	/**
	 * A magnitude above 2500 pages the pager: positive velocity goes to the previous page,
	 * negative to the next; smaller flings only invalidate the pager.
	 */
	public final void handleFlingVelocity(float velocityX) {
		if (listener != null) {
			ViewPager pager = ((ConversationActivity.VideoGroupEventHandler) listener).getViewPager();
			if(velocityX > 2500f){
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}else if(velocityX < -2500){
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
			pager.invalidate();
		}
	}

	/**
	 * Pauses every cell but keeps it in the map, so onResume can restart the same cells.
	 */
	public final void releaseAllCells() {
		Iterator<Map.Entry<Integer, BaseVideoCell>> iter = cells.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, BaseVideoCell> entry = iter.next();
			entry.getValue().pause();
		}
	}

	/**
	 * Acts only when the requested state differs from whether a cell is stored under -2; repeated
	 * calls just record the flag and refresh.
	 */
	public void setLocalPreviewEnabled(boolean enabled) {
		
		BaseVideoCell localVideoCell = cells.get(-2);
		LOG.info("setLocalPreviewEnabled, new value = " + enabled);

		if (enabled && (localVideoCell == null)) {
			// The local cell is created once and kept in localCell, so re-enabling reuses the same
			// instance.
			if(null == localCell){
				localCell = new LocalVideoCell(getContext(), this);
			}
			
			localCell.container = this;
			cells.put(-2, localCell);
			// Adds one to the count and marks the layout negative; for example layoutId 2 becomes
			// -3.
			layoutId = 0 - (Math.abs(layoutId) + 1);
		} else if (!enabled && localVideoCell != null) {
			cells.remove(-2);
			localCell = (LocalVideoCell)localVideoCell;
			
			if (localVideoCell.borderView != null) {
				localVideoCell.borderView.setVisibility(GONE);
			}
			if (localVideoCell.nameView != null) {
				localVideoCell.nameView.setVisibility(GONE);
			}
			// Instead of being detached, the video view is moved to a 1x1 rectangle at (2000,
			// 2000), far outside the normal layout.
			localVideoCell.videoView.layout(2000, 2000, 2001, 2001);
			if(localCell.iconVisible){
				localCell.placeholderView.setVisibility(INVISIBLE);
				localCell.avatarView.setVisibility(INVISIBLE);
			}
			// Removes one from the count, still negative; for example -3 becomes -2.
			layoutId = 0 - (Math.abs(layoutId) - 1);
		}

		localPreviewEnabled = enabled;
		refreshChildViewLayout(layoutId);
	}
	public void setForceLandscape(boolean force){
		forceLandscape = force;
	}

	public void setContentEnabled(boolean isOpen) {
		LOG.info("setContentEnabled, new value = " + isOpen);
		BaseVideoCell content = cells
				.get(-1);
		if (isOpen && content == null) {
			Context context = getContext();
			BaseVideoCell cell;
			// Dual-core devices get a PreviewVideoView for content, others a FullVideoView; either
			// is stored under key -1.
			if(MachineDetector.getInstance().isDualCore()){
				cell = new PreviewVideoView(context, this);
			}else{
				cell = new FullVideoView(context, this);

			}

			cell.container = this;
			cells.put(-1, cell);
			layoutId = 0 - (Math.abs(layoutId) + 1);
			// Opening content ends any full-screen mode: the listener is told and all cells are
			// made visible again.
			if (fullScreenCell != null) {
				Iterator<Map.Entry<Integer, BaseVideoCell>> iter = cells.entrySet().iterator();
				if(fullScreenCell.videoView instanceof ScaleVideoGLSurfaceView){
					((ScaleVideoGLSurfaceView)fullScreenCell.videoView).commitLayout();
				}
				fullScreenCell = null;
				if (null != listener) {
					((ConversationActivity.VideoGroupEventHandler) listener).onFullScreenVideoCellStateChanged(0, false);
				}
				refreshChildViewLayout(layoutId);
				while (iter.hasNext()) {
					Map.Entry<Integer, BaseVideoCell> entry = iter.next();
					entry.getValue().setVisibility(VISIBLE);
				}
			}
		} else if (!isOpen && content != null) {
			// Closing content pauses the cell before dropping it from the map and removing its
			// views from this layout.
			content.pause();
			cells.remove(-1);
			content.removeViews(this);
			layoutId = 0 - (Math.abs(layoutId) - 1);
		}

		contentEnabled = isOpen;
		refreshChildViewLayout(layoutId);
	}
	
	public void setVideoGroupEventListener(VideoGroupEventListener listener) {
		this.listener = listener;
	}

	public void setIsAVCMode(boolean isAVCMode) {
		Iterator<Map.Entry<Integer, BaseVideoCell>> iter = cells.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, BaseVideoCell> entry = iter.next();
			entry.getValue().avcMode = isAVCMode;
		}
	}
	
	/**
	 * Unknown ssrcs are logged and ignored; highlighting a cell clears the highlight from the
	 * previous speaker so at most one cell is tracked as active.
	 */
	public final void setActiveSpeaker(int ssrc, Boolean isHighlight) {
		BaseVideoCell cell = cells.get(ssrc);
		if (null == cell) {
			LOG.warning("onRefreshActiveSpeaker ssrc invalid " + ssrc);
			return;
		}

		if (isHighlight) {
			cell.setHighlighted(true);
			if(cell != activeSpeakerCell && activeSpeakerCell != null)
				activeSpeakerCell.setHighlighted(false);
			activeSpeakerCell = cell;
			
		} else {
			cell.setHighlighted(false);
			if (cell == activeSpeakerCell) {
				activeSpeakerCell = null;
			}
		}
	}

	/**
	 * Computes pixel bounds for every cell from LAYOUT_MAP; the bounds take effect only when
	 * layoutChildren runs at the end.
	 */
	public final void refreshChildViewLayout(int layoutId) {

		int videoViewWidth = getWidth();
		int videoViewHeight = getHeight();

		LOG.info("refreshChildViewLayout, layout_id = " + layoutId);

		BaseVideoCell activeSpeaker = null;
		
		Float[] rect;
		// While a full-screen cell still exists in the map, it is sized to the whole view and the
		// grid is skipped; if its ssrc is gone, full screen is dropped and the listener is told.
		if (null != fullScreenCell) {
			if (cells.containsKey(fullScreenCell.state.ssrc)) {
				LOG.info("currentFullScreenCell is not null");
				int videoWidth = getWidth();
				int videoHeight = getHeight();
				fullScreenCell.left = 0;
				fullScreenCell.top = 0;
				fullScreenCell.right = videoWidth;
				fullScreenCell.bottom = videoHeight;
				fullScreenCell.layoutChildren();
				return;
			} else {
				fullScreenCell = null;
				if (null != listener) {
					((ConversationActivity.VideoGroupEventHandler) listener).onFullScreenVideoCellStateChanged(0, false);
				}
			}
		}

		Float[][] rectArray = LAYOUT_MAP.get(layoutId);

		if (null == rectArray) {
			rectArray = LAYOUT_MAP.get(0 - layoutId);
			if (null == rectArray) {
				LOG.severe("refreshChildViewLayout, illegal layout id = "
						+ layoutId);
				return;
			}
		} 

		
		Iterator<Map.Entry<Integer, BaseVideoCell>> iter = cells.entrySet()
				.iterator();
		// Each enabled special cell shifts people cells one slot further into the rectangle array.
		int peopleIndexOffset = 0;

		if (localPreviewEnabled) {
			peopleIndexOffset += 1;
		}

		if (contentEnabled) {
			peopleIndexOffset += 1;
		}
		

		// A lone cell gets no border; otherwise every cell gets a 3-pixel border.
		int borderWidth = (cells.size() != 1) ? 3 : 0;

		// Special cells take fixed slots (-2 slot 0, -1 and -3 slot 1) and do not advance i; the
		// loop stops once i reaches the array length. For example on a 1600x900 widescreen tablet
		// in landscape with local preview and two people (id -3), the first person cell gets slot
		// 1: left 0, top 112, right 1200, bottom 787.
		for (int i = 0; i < rectArray.length && iter.hasNext();) {
			Map.Entry<Integer, BaseVideoCell> entry = iter.next();
			BaseVideoCell cell = entry.getValue();
			if (cell.borderView != null) {
				cell.borderView.setBorderWidth(borderWidth);
				cell.borderView.invalidate();
			}
			if(entry.getValue().state.ssrc == -2){
				rect = rectArray[0];
			}else {
				if(entry.getValue().state.ssrc == -1){
					rect = rectArray[1];
				}else if(entry.getValue().state.ssrc == -3){
					rect = rectArray[1];
				}else{
				
					// Without a local preview the first people cell fills slot 0, the large area
					// in phone layouts.
					if(!localPreviewEnabled && i == 0){
						rect = rectArray[0];
					}else{
							if (i + peopleIndexOffset >= rectArray.length) {
								LOG.severe("should not be here, refreshChildViewLayout peopleIndexOffset = "
										+ peopleIndexOffset + " i = " + i);
								break;
							}
							rect = rectArray[i + peopleIndexOffset];
							// The people cell landing in slot 1 is remembered as the cell
							// occupying the main position.
							if(i + peopleIndexOffset == 1)
								activeSpeaker = entry.getValue();
					}
					// only people cells advance the layout slot index
					i++;
				}
			}	
			if (rect != null && entry.getValue() != null) {
				// Fractions are scaled by the view size and truncated to whole pixels.
				int left = (int) (videoViewWidth * rect[0]);
				int top = (int) (videoViewHeight * rect[1]);
				int right = (int) (videoViewWidth * rect[2]);
				int bottom = (int) (videoViewHeight * rect[3]);
				BaseVideoCell tempCell = entry.getValue();
				tempCell.left = left;
				tempCell.top = top;
				tempCell.right = right;
				tempCell.bottom = bottom;
				entry.getValue().setVisibility(VISIBLE);
			}
		}
		if(!isPhone() && !contentEnabled){
			//auto refresh active speaker for svc's sub3
			if (null != activeSpeaker && activeSpeakerCell != null) {
				// Swapping bounds moves the highlighted speaker into slot 1 and the cell that was
				// there into the speaker's old rectangle.
				if(activeSpeaker != activeSpeakerCell){
					int activeLeft = activeSpeaker.left;
					int activeTop = activeSpeaker.top;
					int activeRight = activeSpeaker.right;
					int activeBottom = activeSpeaker.bottom;
					int sub3Left = activeSpeakerCell.left;
					int sub3Top = activeSpeakerCell.top;
					int sub3Right = activeSpeakerCell.right;
					int sub3Bottom = activeSpeakerCell.bottom;
					activeSpeaker.left = sub3Left;
					activeSpeaker.top = sub3Top;
					activeSpeaker.right = sub3Right;
					activeSpeaker.bottom = sub3Bottom;
					activeSpeakerCell.left = activeLeft;
					activeSpeakerCell.top = activeTop;
					activeSpeakerCell.right = activeRight;
					activeSpeakerCell.bottom = activeBottom;
				}
			}
		}

		// A second pass applies the computed bounds to all cells, including any the first loop
		// never reached.
		iter = cells.entrySet()
				.iterator();

		while (iter.hasNext()) {
			Map.Entry<Integer, BaseVideoCell> entry = iter.next();
			entry.getValue().layoutChildren();
		}

		forceLayout();
		invalidate();
	}

	/**
	 * Returns -1 when no speaker is highlighted.
	 */
	public int getActiveSpeakerSsrc() {
		if(null == activeSpeakerCell)
			return -1;
		return activeSpeakerCell.state.ssrc;
	}

	/**
	 * Does nothing unless the local preview is on and the mute state actually changes.
	 */
	public void setVideoMuteMode(Boolean isMute){
		if(localPreviewEnabled){
			LocalVideoCell cell = getLocalCell();
			if(cell.iconVisible != isMute){
				cell.iconVisible = isMute;
				if(isMute){
					cell.placeholderView.setVisibility(View.VISIBLE);
					cell.avatarView.setVisibility(View.VISIBLE);
					boolean isHtc = false;
                    String manufacturer = Build.MANUFACTURER;
                    if(manufacturer != null) {
                        if(manufacturer.toLowerCase().contains("htc")) {
                            isHtc = true;
                        }
                    }
					// HTC devices collapse the video view to a zero rect, and all others shrink it
					// to a 10x10 rect at (1990, 1990). Unmuting restores the bounds saved in the
					// cell's content fields.
					if(isHtc){
						cell.videoView.layout(0, 0, 0, 0);
					}else{
						cell.videoView.layout(1990, 1990, 2000, 2000);
					}
				}else{
					cell.placeholderView.setVisibility(View.INVISIBLE);
					cell.avatarView.setVisibility(View.INVISIBLE);
					// Unmuting puts the video view back at the bounds stored in the cell's content
					// fields and hides the placeholder and avatar.
					cell.videoView.layout(cell.contentLeft, cell.contentTop, cell.contentRight, cell.contentBottom);
				}
			}
		}
	
	}
	
	/**
	 * Returns null while the preview is disabled, even though localCell may still hold a cell from
	 * earlier.
	 */
	public LocalVideoCell getLocalCell() {
		if(localPreviewEnabled){			
			return (LocalVideoCell) cells.get(-2);
		}
		else{
			return null;
		}
	}


	/**
	 * Calls setMediaOverlay on every cell; isOnTop is not passed on.
	 */
	public void setZOrderMediaOverlay(boolean isOnTop) {
		Iterator<Map.Entry<Integer, BaseVideoCell>> iter = cells.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, BaseVideoCell> entry = iter.next();
			entry.getValue().setMediaOverlay();
		}
	}


	/**
	 * Shows the people of a new layout: a cell per channel (ssrc, with its name), cells of
	 * channels that left are removed. The count is the layout id: negative for the 1-plus-N
	 * layouts.
	 */
	public void onRefreshLayout(int count, int activeSpeakerSsrc, List<ErrorInfo> channels) {
		// Channels are indexed by their code, which serves as the ssrc; on duplicate codes the
		// later channel wins.
		HashMap<Integer, ErrorInfo> wanted = new HashMap<Integer, ErrorInfo>();
		if (channels != null) {
			for (ErrorInfo channel : channels) {
				wanted.put(channel.code, channel);
			}
		}
		Iterator<Map.Entry<Integer, BaseVideoCell>> iter = cells.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, BaseVideoCell> entry = iter.next();
			int ssrc = entry.getKey();
			// Only channel cells (key zero or above) are pruned, so the local and content cells
			// survive any refresh; a removed speaker also clears activeSpeakerCell.
			if (ssrc >= 0 && !wanted.containsKey(ssrc)) {
				if (entry.getValue() == activeSpeakerCell) {
					activeSpeakerCell = null;
				}
				entry.getValue().pause();
				entry.getValue().removeViews(this);
				// Removing through the iterator avoids a ConcurrentModificationException while
				// walking the map.
				iter.remove();
			}
		}
		for (ErrorInfo channel : wanted.values()) {
			BaseVideoCell cell = cells.get(channel.code);
			if (cell == null) {
				// New channels get a ScaleVideoCell keyed by their code; existing cells only get
				// their display name updated.
				cell = new ScaleVideoCell(getContext(), this, channel.code);
				cell.container = this;
				cells.put(channel.code, cell);
			}
			cell.setDisplayName(channel.message);
		}
		// The count is stored as given, so the caller must already include the local and content
		// cells and use the negative form for those layouts.
		layoutId = count;
		if (cells.containsKey(activeSpeakerSsrc)) {
			setActiveSpeaker(activeSpeakerSsrc, true);
		}
		refreshChildViewLayout(layoutId);
	}

	/**
	 * Updates the name shown on the cell for the event's ssrc; unknown ssrcs are ignored.
	 */
	public void onRefreshChannelStatus(ChannelStatusEvent event) {
		BaseVideoCell cell = cells.get(event.ssrc);
		if (cell != null) {
			cell.setDisplayName(event.displayName);
		}
	}

	/**
	 * Ignored when the cell is unknown or the resolution is null.
	 */
	public void onResolutionChanged(int id, VideoFormat resolution) {
		BaseVideoCell cell = cells.get(id);
		if (cell != null && resolution != null) {
			cell.setVideoSize(resolution.width, resolution.height);
		}
	}

	/** The cell of the given id shows the channel ssrc at its new resolution. */
	public void onResolutionChanged(int id, VideoFormat resolution, int ssrc) {
		// The ssrc is set even when the resolution is null; the size update then does nothing.
		BaseVideoCell cell = cells.get(id);
		if (cell != null) {
			cell.setSsrc2(ssrc);
		}
		onResolutionChanged(id, resolution);
	}

	/**
	 * Unknown ids are ignored; otherwise the angle is passed to the cell's setRotation.
	 */
	public void setVideoCellRotation(int id, int angle) {
		BaseVideoCell cell = cells.get(id);
		if (cell != null) {
			cell.setRotation(angle);
		}
	}

	/**
	 * Pauses every cell through releaseAllCells; the cells stay in the map.
	 */
	public void onPause() {
		releaseAllCells();
	}

	/**
	 * Resumes every stored cell, including the local and content cells.
	 */
	public void onResume() {
		for (BaseVideoCell cell : cells.values()) {
			cell.resume();
		}
	}
}
