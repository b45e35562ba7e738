/*
 * Drives a call-screen toolbar inside a given view group between a full NORMAL layout and a
 * COMPACT one, where the background is transparent and only checked mute toggles stay visible. An
 * 8-second Handler countdown posts compact() after the root attaches or after a restore, and
 * Toggle() switches modes by hand. freeze() cancels the countdown and blocks Toggle until
 * unFreeze(), and every button press freezes the bar while the finger is down. Caller-added view
 * ids follow the same show and hide rules, and the stored click listener is reapplied to them and
 * to re-enabled buttons. Each state change is reported to an optional listener.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

import android.animation.LayoutTransition;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.rallavex.cmad.mobile.android.phone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class AnimateToolbar {

	private static final Logger LOGGER = Logger.getLogger(AnimateToolbar.class.getName());

	/**
	 * Duration given to the layout transition on the basic button group, so showing and hiding its
	 * buttons animates over 150 ms.
	 */
	private static final int ANIMATION_DURATION_MS = 150;
	/**
	 * Idle time in NORMAL before the posted runnable calls compact(), counted from the last
	 * startTimerTask().
	 */
	private static final int TOOLBAR_TIMEOUT_MS = 8000;
	/**
	 * Drawable alpha runs from 0 to 255, so 180 leaves the background about 71% opaque (180/255),
	 * while the compact value 0 makes it fully transparent.
	 */
	private static final int BACKGROUND_NORMAL_ALPHA = 180;
	private static final int BACKGROUND_COMPACT_ALPHA = 0;


	/**
	 * The five fixed buttons that share the click listener and are disabled together; the
	 * separator gets the touch listener but is not in this list.
	 */
	private static final int[] IDS = { R.id.toolbar_conv_panel, R.id.toolbar_conv_mute_audio,
			R.id.toolbar_conv_mute_video, R.id.toolbar_conv_mute_speaker, R.id.toolbar_conv_hangup };

	public enum State {
		NORMAL, ANIMATING, COMPACT
	};

	private View.OnClickListener m_onClickListener;
	  private View.OnClickListener m_defaultOnClickListener;
	  private State m_state;
	  private ViewGroup m_Parent;
	  private ViewGroup vg_basic_btns;
	  /**
	   * While true, Toggle() does nothing and neither attach nor a press release starts the
	   * countdown.
	   */
	  private boolean m_bFreezed = false;
	  private boolean m_bFreezedWhenDown = false;
	  /**
	   * Shared by all six touch-listened views, so a press starting on another view before the
	   * first is released neither refreezes nor overwrites the saved freeze state.
	   */
	  private boolean m_touchDown = false;
	  /**
	   * Created without a Looper argument, so it posts onto the looper of the thread that
	   * constructs the toolbar, and that thread must have one.
	   */
	  private Handler mHandler = new Handler();
	  /**
	   * The one runnable that every start and stop of the countdown posts and removes, so
	   * removeCallbacks can find it.
	   */
	  private Runnable mRunnable = new Runnable() {

	    @Override
	    public void run() {
	      compact();
	    }
	  };

	  /**
	   * Read by enableAllButton, so re-enabling leaves the video toggle disabled while audio-only
	   * is set.
	   */
	  private boolean m_bAudioOnly = false;
	  /**
	   * Attached to the basic button group; Toggle checks it to ignore requests mid-animation, and
	   * its end callback swaps drawables back.
	   */
	  private LayoutTransition m_layoutTransition = new LayoutTransition();

	  /**
	   * Caller-added button ids: shown in NORMAL, hidden in COMPACT, and included in the
	   * click-listener and disable sweeps.
	   */
	  private List<Integer> ids = new ArrayList<Integer>();
	  /**
	   * Ids hidden through hideViewId; restore() hides them again after showing everything else.
	   */
	  private List<Integer> hideIds = new ArrayList<Integer>();

	  private AnimateToolbarStateListener mStateListener = null;

	/**
	 * The root must hold the basic button group and the three mute toggles, because initToolbar
	 * casts and uses them directly.
	 */
	public AnimateToolbar(ViewGroup root,AnimateToolbarStateListener listener) {
		m_Parent = root;
		m_state = State.NORMAL;
		mStateListener = listener;
		initToolbar();
	}

	/**
	 * Without a state listener, setState skips notification.
	 */
	public AnimateToolbar(ViewGroup root) {
		m_Parent = root;
		m_state = State.NORMAL;
		initToolbar();
	}


	/**
	 * Cancels any pending auto-compact before setting the flag, so a compact already scheduled
	 * cannot fire while frozen.
	 */
	public void freeze() {
		stopTimerTask();
		m_bFreezed = true;
	}

	/**
	 * Restarts the countdown only from NORMAL, since in COMPACT there is nothing left to compact.
	 */
	public void unFreeze() {
		m_bFreezed = false;
		if (m_state == State.NORMAL) {
			startTimerTask();
		}
	}

	// Toggle between compact and normal mode
	public void Toggle() {
		if (m_bFreezed) {
			LOGGER.info("Toggle, but freezed, has to return");
			return;
		}

		if (m_layoutTransition.isChangingLayout()) {
			LOGGER.info("Toggle, but layout is changing, has to return");
			return;
		}

		// NORMAL compacts at once and drops the countdown; COMPACT restores and starts a fresh
		// one; any other state leaves the toolbar unchanged.
		switch (m_state) {
		case NORMAL:
			stopTimerTask();
			compact();
			break;
		case COMPACT:
			restore();
			startTimerTask();
			break;
		default:
		}
	}

	/**
	 * A missing view is ignored. Enabling reinstalls the listener last passed to
	 * setAllButtonOnClickListener; disabling swaps in the logging-only default and makes the view
	 * non-clickable.
	 */
	public void setEnabled(int buttonId, boolean enable) {
		View v = m_Parent.findViewById(buttonId);

		if (v != null) {
			v.setEnabled(enable);
			v.setClickable(enable);
			if (enable) {
				// Ensure the listener is set
				v.setOnClickListener(m_onClickListener);
			} else {
				// Fall back to the default listener
				v.setOnClickListener(m_defaultOnClickListener);
			}
		}
	}

	/**
	 * A missing id, or a view that is not a ToggleButton, throws inside the try and is only
	 * logged.
	 */
	public void setChecked(int buttonId, boolean flag) {
		try {
			ToggleButton tb = (ToggleButton) m_Parent.findViewById(buttonId);
			tb.setChecked(flag);
		} catch (Exception e) {
			LOGGER.info(e.toString());
		}
	}

	/**
	 * Levels 1 to 3 pick the matching icon, and any other level, such as 0 or 7, shows level 3.
	 * apply selects the locked variant, so level 2 with apply false shows signal_l2.
	 */
	public void signalStrengthChanged(int level, boolean apply) {
		ImageView iv = (ImageView) m_Parent.findViewById(R.id.toolbar_network_statistics);

		switch (level) {
		case 1:
			if (apply) {
				iv.setImageResource(R.drawable.signal_l1_locked);
			} else {
				iv.setImageResource(R.drawable.signal_l1);
			}
			break;
		case 2:
			if (apply) {
				iv.setImageResource(R.drawable.signal_l2_locked);
			} else {
				iv.setImageResource(R.drawable.signal_l2);
			}
			break;
		case 3:
			if (apply) {
				iv.setImageResource(R.drawable.signal_l3_locked);
			} else {
				iv.setImageResource(R.drawable.signal_l3);
			}
			break;
		default:
			if (apply) {
				iv.setImageResource(R.drawable.signal_l3_locked);
			} else {
				iv.setImageResource(R.drawable.signal_l3);
			}
		}
	}

	  public void setAudioOnly(boolean audio) {
	    m_bAudioOnly = audio;

	    if (audio) {
	      m_Parent.findViewById(R.id.toolbar_conv_mute_video).setEnabled(false);
	    } else {
	      m_Parent.findViewById(R.id.toolbar_conv_mute_video).setEnabled(true);
	    }
	  }

	/**
	 * Null is ignored. The ids field is copied before the fixed IDS are appended, so the
	 * caller-added list is not changed. The listener is kept for setEnabled and addViewId.
	 */
	public void setAllButtonOnClickListener(View.OnClickListener onClickListener) {
		if (onClickListener != null) {
			List<Integer> ids = new ArrayList<Integer>(this.ids);
			for (int id : IDS) {
				ids.add(id);
			}
			setViewOnClickLisenter(ids, onClickListener);
			m_onClickListener = onClickListener;
		}
		 }

	private void removeAllButtonOnClickListener() {
		List<Integer> ids = new ArrayList<Integer>(this.ids);
		for (int id : IDS) {
			ids.add(id);
		}
		removeButtonsOnClickListener(ids);
	}

	private void removeButtonsOnClickListener(List<Integer> ids) {
		setViewOnClickLisenter(ids, m_defaultOnClickListener);
	}

	/**
	 * Ids whose view is absent are skipped.
	 */
	private void setViewOnClickLisenter(List<Integer> ids, View.OnClickListener onClickListener) {
		for (int id : ids) {
			View view = m_Parent.findViewById(id);
			if (view != null) {
				view.setOnClickListener(onClickListener);
			}
		}
	}

	/**
	 * Views are set in order; if one is missing, the exception is logged and the views after it
	 * get no touch listener.
	 */
	private void setAllButtonOnTouchListener(View.OnTouchListener onTouchListener) {
		if (onTouchListener != null) {
			try {
				(m_Parent.findViewById(R.id.toolbar_conv_panel)).setOnTouchListener(onTouchListener);
				(m_Parent.findViewById(R.id.toolbar_conv_mute_audio)).setOnTouchListener(onTouchListener);
				(m_Parent.findViewById(R.id.toolbar_conv_mute_video)).setOnTouchListener(onTouchListener);
				(m_Parent.findViewById(R.id.toolbar_conv_mute_speaker)).setOnTouchListener(onTouchListener);
				(m_Parent.findViewById(R.id.toolbar_conv_hangup)).setOnTouchListener(onTouchListener);
				(m_Parent.findViewById(R.id.toolbar_conv_sep)).setOnTouchListener(onTouchListener);
			} catch (Exception e) {
				LOGGER.info(e.toString());
			}
		}
	}

	private void initToolbar() {
		// Set initial background
		if (m_Parent.getBackground() != null) {
			m_Parent.getBackground().setAlpha(BACKGROUND_NORMAL_ALPHA);
		}

		m_layoutTransition.setDuration(ANIMATION_DURATION_MS);

		vg_basic_btns = (ViewGroup) m_Parent.findViewById(R.id.toolbar_basic_btns);
		// The button group's visibility changes are what the transition animates; a missing
		// toolbar_basic_btns makes this call throw.
		vg_basic_btns.setLayoutTransition(m_layoutTransition);

		CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LOGGER.info("onCheckedChanged, isChecked? : " + isChecked + " is enabled? :  " + buttonView.isEnabled());
				// Unchecking a mute toggle while compact hides it at once, keeping compact()'s
				// rule that only checked toggles stay visible.
				if (m_state == State.COMPACT && !isChecked) {
					// Do not display this view
					buttonView.setVisibility(View.GONE);
				}
			}
		};

		// Set default listener to all buttons
		m_defaultOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LOGGER.info("default onClick()-----enter");
			}
		};
		// This also stores the default as m_onClickListener, so setEnabled and addViewId hand out
		// the logging-only listener until a caller sets its own.
		setAllButtonOnClickListener(m_defaultOnClickListener);

		ToggleButton tb = (ToggleButton) m_Parent.findViewById(R.id.toolbar_conv_mute_audio);
		tb.setOnCheckedChangeListener(toggleListener);
		tb = (ToggleButton) m_Parent.findViewById(R.id.toolbar_conv_mute_video);
		tb.setOnCheckedChangeListener(toggleListener);
		tb = (ToggleButton) m_Parent.findViewById(R.id.toolbar_conv_mute_speaker);
		tb.setOnCheckedChangeListener(toggleListener);
		// Starting the countdown on attach and removing it on detach keeps compact() from being
		// posted while the root is off the window; a frozen bar gets no countdown.
		m_Parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (!m_bFreezed) {
					startTimerTask();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				stopTimerTask();
			}
		});
		m_layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {

			@Override
			public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
			}

			@Override
			public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
				// Acts only after the last running transition ends; back in NORMAL, the full-size
				// drawables replace the small ones compact() set.
				if (!m_layoutTransition.isChangingLayout()) {
					if (m_state == State.NORMAL) {
						((ToggleButton) m_Parent.findViewById(R.id.toolbar_conv_mute_audio))
								.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.toolbar_conv_mute_audio);

						((ToggleButton) m_Parent.findViewById(R.id.toolbar_conv_mute_video))
								.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.toolbar_conv_mute_video);

						((ToggleButton) m_Parent.findViewById(R.id.toolbar_conv_mute_speaker))
								.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.toolbar_conv_mute_speaker);
					}
				}
			}
		});

		((ImageView) m_Parent.findViewById(R.id.toolbar_network_statistics)).setImageResource(R.drawable.signal_l3);

		// Keep the toolbar from compacting while a button is being pressed
		setAllButtonOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Masking keeps pointer-index bits out. Only the first ACTION_DOWN and the final
				// ACTION_UP or ACTION_CANCEL are handled; other actions leave the freeze as it is.
				int actionCode = action & MotionEvent.ACTION_MASK;
				switch (actionCode) {
				case MotionEvent.ACTION_DOWN:
					// The first down records whether the bar was already frozen, then freezes it
					// so the countdown cannot compact it mid-press.
					if (!m_touchDown) {
						m_touchDown = true;
						m_bFreezedWhenDown = m_bFreezed;
						freeze();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (m_touchDown) {
						m_touchDown = false;
						// Unfreezes only if the bar was not frozen before the press: after
						// freeze(), a press and release leave it frozen; otherwise the release
						// restarts the 8 s countdown from NORMAL.
						if (!m_bFreezedWhenDown) {
							unFreeze();
						}
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs.
				return false;
			}
		});
	}

	/**
	 * Called from Toggle() and from the countdown runnable. Any exception is logged and setState
	 * is skipped, but steps already done stay applied.
	 */
	private void compact() {
		try {
			// Set minimal width of basic button group
			ViewGroup.LayoutParams lp = vg_basic_btns.getLayoutParams();
			lp = vg_basic_btns.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			vg_basic_btns.setLayoutParams(lp);

			// Make the background fully transparent
			m_Parent.getBackground().setAlpha(BACKGROUND_COMPACT_ALPHA);
			// Hide the panel button
			(m_Parent.findViewById(R.id.toolbar_conv_sep)).setVisibility(View.GONE);
			(m_Parent.findViewById(R.id.toolbar_conv_panel)).setVisibility(View.GONE);
			// Show mute toggles only when they are checked
			ToggleButton tb = null;
			tb = (ToggleButton) m_Parent.findViewById(R.id.toolbar_conv_mute_audio);
			if (tb.isChecked()) {
				tb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.toolbar_conv_mute_audio_small);
			}
			// Each mute toggle stays only if checked, drawn with its small drawable; unchecked
			// ones become GONE.
			tb.setVisibility(tb.isChecked() ? View.VISIBLE : View.GONE);

			tb = (ToggleButton) m_Parent.findViewById(R.id.toolbar_conv_mute_video);
			if (tb.isChecked()) {
				tb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.toolbar_conv_mute_video_small);

			}
			tb.setVisibility(tb.isChecked() ? View.VISIBLE : View.GONE);

			tb = (ToggleButton) m_Parent.findViewById(R.id.toolbar_conv_mute_speaker);
			if (tb.isChecked()) {
				tb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.toolbar_conv_mute_speaker_small);
			}
			tb.setVisibility(tb.isChecked() ? View.VISIBLE : View.GONE);

			(m_Parent.findViewById(R.id.toolbar_conv_hangup)).setVisibility(View.GONE);
			// Hide placeholder and extra buttons
			View placeHolder = m_Parent.findViewById(R.id.toolbar_conv_placeholder);
			// INVISIBLE keeps the placeholder's space in the layout, unlike GONE.
			placeHolder.setVisibility(View.INVISIBLE);

			// Caller-added views leave the compact bar; a missing one throws and is caught below.
			for (int id : this.ids) {
				(m_Parent.findViewById(id)).setVisibility(View.GONE);
			}

			setState(State.COMPACT);
		} catch (Exception e) {
			LOGGER.info(e.toString());
		}
	}

	/**
	 * Small drawables are not reset here; the transition end callback does that once the state is
	 * NORMAL.
	 */
	void restore() {
		try {
			// Show the panel button
			(m_Parent.findViewById(R.id.toolbar_conv_hangup)).setVisibility(View.VISIBLE);
			(m_Parent.findViewById(R.id.toolbar_conv_sep)).setVisibility(View.VISIBLE);
			(m_Parent.findViewById(R.id.toolbar_conv_mute_speaker)).setVisibility(View.VISIBLE);
			(m_Parent.findViewById(R.id.toolbar_conv_mute_video)).setVisibility(View.VISIBLE);
			(m_Parent.findViewById(R.id.toolbar_conv_mute_audio)).setVisibility(View.VISIBLE);
			(m_Parent.findViewById(R.id.toolbar_conv_placeholder)).setVisibility(View.INVISIBLE);
			(m_Parent.findViewById(R.id.toolbar_conv_panel)).setVisibility(View.VISIBLE);
			// Set original background
			m_Parent.getBackground().setAlpha(BACKGROUND_NORMAL_ALPHA);
			// Set layout width to match_parent
			ViewGroup.LayoutParams lp = vg_basic_btns.getLayoutParams();
			lp = vg_basic_btns.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			vg_basic_btns.setLayoutParams(lp);

			for (int id : this.ids) {
				(m_Parent.findViewById(id)).setVisibility(View.VISIBLE);
			}

			// Runs after the extra ids are shown, so an id that was both added and hidden ends up
			// GONE.
			for (int id : this.hideIds) {
				(m_Parent.findViewById(id)).setVisibility(View.GONE);
			}

			setState(State.NORMAL);
		} catch (Exception e) {
			LOGGER.info(e.toString());
		}
	}

	/**
	 * The listener is called synchronously, right after the field changes.
	 */
	private void setState(State state) {
		m_state = state;
		// Notify listener
		if (mStateListener != null) {
			mStateListener.onStateChanged(state);
		}
	}

	/**
	 * Only the enabled flag changes; listeners and clickable flags stay as they were.
	 */
	private void disableButtons(List<Integer> ids) {
		for (int id : ids) {
			View view = m_Parent.findViewById(id);
			if (view != null) {
				view.setEnabled(false);
			}
		}
	}

	private void enableAllButton() {
		m_Parent.findViewById(R.id.toolbar_conv_panel).setEnabled(true);
		m_Parent.findViewById(R.id.toolbar_conv_mute_audio).setEnabled(true);
		m_Parent.findViewById(R.id.toolbar_conv_mute_speaker).setEnabled(true);
		m_Parent.findViewById(R.id.toolbar_conv_mute_video).setEnabled(!m_bAudioOnly);
		m_Parent.findViewById(R.id.toolbar_conv_hangup).setEnabled(true);
		}

	/**
	 * Covers the caller-added ids plus the five fixed buttons; ids with no view are skipped.
	 */
	public void disableAllbutton() {
		List<Integer> ids = new ArrayList<Integer>(this.ids);
		for (int id : IDS) {
			ids.add(id);
		}
		disableButtons(ids);
	}

	// Start a timer to set toolbar to minimal mode
	private void startTimerTask() {
		// Stop it if it is started.
		stopTimerTask();
		// stopTimerTask first removes any pending post, so only one compact is ever scheduled and
		// each call restarts the 8 s count.
		mHandler.postDelayed(mRunnable, TOOLBAR_TIMEOUT_MS);
	}

	private void stopTimerTask() {
		mHandler.removeCallbacks(mRunnable);
	}

	/**
	 * The id is recorded even if its view is not found, and adding it twice stores it twice. A
	 * found view gets the current click listener and the visibility for the current state.
	 */
	public void addViewId(int id) {
	    ids.add(id);

	    View view = m_Parent.findViewById(id);

	    if (view != null) {
	      view.setOnClickListener(m_onClickListener);

	      switch (m_state) {
	      case NORMAL:
	        view.setVisibility(View.VISIBLE);
	        break;
	      case COMPACT:
	        view.setVisibility(View.GONE);
	        break;
	      default:
	      }
	    }
	  }

	  public void removeViewId(int id) {
	    // Integer.valueOf selects remove(Object), which deletes the first matching value; a plain
	    // int would be taken as an index. The view's visibility is left as it is.
	    ids.remove(Integer.valueOf(id));
	  }

	  /**
	   * Recorded so restore() hides the view again; the view must exist, or the null lookup throws
	   * here.
	   */
	  public void hideViewId(int id) {
	    hideIds.add(id);
	    m_Parent.findViewById(id).setVisibility(View.GONE);
	  }

	  /**
	   * setState passes only NORMAL or COMPACT.
	   */
	  public interface AnimateToolbarStateListener {
		  void onStateChanged(State state);
	  }
}
