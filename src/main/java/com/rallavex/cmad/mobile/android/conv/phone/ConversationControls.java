/*
 * Drives the in-call toolbar. Shown, it is full width over a translucent background. Hidden, on
 * toggle or after 8 seconds, it collapses to a transparent strip keeping only checked mute
 * toggles. setState keeps the activity's content padding and fullscreen flag in step, with state 1
 * meaning shown and 3 hidden. toggle switches on IntUtil.ordinal(state): case 0 hides, and case 2
 * re-shows and posts HideTask after 8000 ms. The listener objects made in the constructor each
 * receive a reference to this object, and shownIds and hiddenIds carry extra view ids shown or
 * hidden along with the fixed controls.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

import android.animation.LayoutTransition;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.rallavex.cmad.mobile.android.phone.R;

import listeners.AttachStateListener;
import listeners.CheckedChangeListener;
import listeners.DefaultClickListener;
import listeners.TouchListener;
import listeners.TransitionListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import app.util.list.IntUtil;

public final class ConversationControls
{
  public interface Callback
  {
  }

  public static final Logger LOG = Logger.getLogger(ConversationControls.class.getName());

  /**
   * Fixed toolbar control ids; setClickListener attaches its listener to these and to every id in
   * shownIds.
   */
  public static final int[] CONTROL_IDS = new int[] { R.id.toolbar_conv_panel, R.id.toolbar_conv_mute_audio, R.id.toolbar_conv_mute_video, R.id.toolbar_conv_mute_speaker, R.id.toolbar_conv_hangup };
  public View.OnClickListener clickListener;
  public Callback callback;
  public DefaultClickListener defaultClick;
  /**
   * When true, toggle logs and returns without acting.
   */
  public boolean frozen = false;
  public boolean touching = false;
  public boolean transitioning = false;
  /**
   * new Handler() binds to the constructing thread's looper, which later runs hideTask.
   */
  public Handler handler = new Handler();
  public HideTask hideTask = new HideTask(this);
  public LayoutTransition transition = new LayoutTransition();
  /**
   * 1 means toolbar shown and 3 hidden; set through setState so padding and window flags follow.
   */
  public int state;
  public ViewGroup controls;
  public ViewGroup root;
  /**
   * Raw lists of Integer view ids. shownIds follow the toolbar's visibility in hideControls and
   * toggle, and hiddenIds are forced GONE whenever toggle shows the toolbar.
   */
  public ArrayList shownIds = new ArrayList();
  public ArrayList hiddenIds = new ArrayList();

  public ConversationControls(ViewGroup root, ConversationActivity.ActivityHost callback)
  {
    this.root = root;
    // Starts as shown without calling setState, so no padding or window flag changes here.
    this.state = 1;
    // Stored as Callback, but setState casts it back to ActivityHost to reach the activity.
    this.callback = callback;
    if (root.getBackground() != null)
      this.root.getBackground().setAlpha(180);
    this.transition.setDuration(150L);
    this.controls = ((ViewGroup)this.root.findViewById(R.id.toolbar_basic_btns));
    // The transition animates visibility changes in the button row over 150 ms, and toggle refuses
    // to act while it is changing the layout.
    this.controls.setLayoutTransition(this.transition);
    CheckedChangeListener checkedChangeListener = new CheckedChangeListener(this);
    this.defaultClick = new DefaultClickListener();
    // Every control starts with defaultClick, which setControlEnabled also installs on disabled
    // controls.
    setClickListener(this.defaultClick);
    ((ToggleButton)this.root.findViewById(R.id.toolbar_conv_mute_audio)).setOnCheckedChangeListener(checkedChangeListener);
    ((ToggleButton)this.root.findViewById(R.id.toolbar_conv_mute_video)).setOnCheckedChangeListener(checkedChangeListener);
    ((ToggleButton)this.root.findViewById(R.id.toolbar_conv_mute_speaker)).setOnCheckedChangeListener(checkedChangeListener);
    this.root.addOnAttachStateChangeListener(new AttachStateListener(this));
    this.transition.addTransitionListener(new TransitionListener(this));
    ((ImageView)this.root.findViewById(R.id.toolbar_network_statistics)).setImageResource(R.drawable.signal_l3);
    TouchListener touchListener = new TouchListener(this);
    // A missing view makes findViewById return null. The resulting exception is logged, and
    // controls after it get no touch listener.
    try
    {
      this.root.findViewById(R.id.toolbar_conv_panel).setOnTouchListener(touchListener);
      this.root.findViewById(R.id.toolbar_conv_mute_audio).setOnTouchListener(touchListener);
      this.root.findViewById(R.id.toolbar_conv_mute_video).setOnTouchListener(touchListener);
      this.root.findViewById(R.id.toolbar_conv_mute_speaker).setOnTouchListener(touchListener);
      this.root.findViewById(R.id.toolbar_conv_hangup).setOnTouchListener(touchListener);
      this.root.findViewById(R.id.toolbar_conv_sep).setOnTouchListener(touchListener);
    }
    catch (Exception ex)
    {
      LOG.info(ex.toString());
    }
  }

  /**
   * Collapses the toolbar to wrap-content width with a transparent background. Only checked
   * mute toggles stay, with small icons. The placeholder goes invisible, keeping its space;
   * the others go GONE. On any exception state stays unchanged.
   */
  public final void hideControls()
  {
    try
    {
      ViewGroup.LayoutParams lp = this.controls.getLayoutParams();
      lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      this.controls.setLayoutParams(lp);
      if (this.root.getBackground() != null)
        this.root.getBackground().setAlpha(0);
      this.root.findViewById(R.id.toolbar_conv_sep).setVisibility(View.GONE);
      this.root.findViewById(R.id.toolbar_conv_panel).setVisibility(View.GONE);
      ToggleButton toggleButton = (ToggleButton)this.root.findViewById(R.id.toolbar_conv_mute_audio);
      if (toggleButton.isChecked())
        toggleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.toolbar_conv_mute_audio_small);
      // A checked toggle stays visible as a mute indicator while the toolbar is hidden.
      toggleButton.setVisibility(toggleButton.isChecked() ? View.VISIBLE : View.GONE);
      toggleButton = (ToggleButton)this.root.findViewById(R.id.toolbar_conv_mute_video);
      if (toggleButton.isChecked())
        toggleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.toolbar_conv_mute_video_small);
      toggleButton.setVisibility(toggleButton.isChecked() ? View.VISIBLE : View.GONE);
      toggleButton = (ToggleButton)this.root.findViewById(R.id.toolbar_conv_mute_speaker);
      if (toggleButton.isChecked())
        toggleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.toolbar_conv_mute_speaker_small);
      toggleButton.setVisibility(toggleButton.isChecked() ? View.VISIBLE : View.GONE);
      this.root.findViewById(R.id.toolbar_conv_hangup).setVisibility(View.GONE);
      this.root.findViewById(R.id.toolbar_conv_placeholder).setVisibility(View.INVISIBLE);
      // Extra ids in shownIds are hidden too; toggle makes them visible again.
      Iterator it = this.shownIds.iterator();
      while (it.hasNext())
      {
        Integer shownId = (Integer)it.next();
        this.root.findViewById(shownId.intValue()).setVisibility(View.GONE);
      }
      // Reached only when every view update succeeded; removes the toolbar height from the
      // content's bottom padding and sets the fullscreen flag.
      setState(3);
    }
    catch (Exception ex)
    {
      LOG.info(ex.toString());
    }
  }

  public final void setClickListener(View.OnClickListener listener)
  {
    if (listener != null)
    {
      // Works on a copy so adding the fixed ids leaves shownIds unchanged. Ids absent from the
      // layout are skipped, and a null listener keeps the previous one.
      ArrayList id_list = new ArrayList(this.shownIds);
      int[] CONTROL_IDS = ConversationControls.CONTROL_IDS;
      int size = CONTROL_IDS.length;
      for (int i = 0; i < size; i++)
      {
        int cid = CONTROL_IDS[i];
        id_list.add(Integer.valueOf(cid));
      }
      Iterator it = id_list.iterator();
      while (it.hasNext())
      {
        View control = this.root.findViewById(((Integer)it.next()).intValue());
        if (control != null)
          control.setOnClickListener(listener);
      }
      this.clickListener = listener;
    }
  }

  public final void setControlEnabled(int id, boolean enable)
  {
    View control = this.root.findViewById(id);
    if (control != null)
    {
      control.setEnabled(enable);
      control.setClickable(enable);
      // Enabled controls get the current clickListener back; disabled ones get defaultClick.
      control.setOnClickListener(enable ? this.clickListener : this.defaultClick);
    }
  }

  public final void setChecked(int id, boolean checked)
  {
    // An id that is missing or not a ToggleButton throws, and the exception is only logged.
    try
    {
      ((ToggleButton)this.root.findViewById(id)).setChecked(checked);
    }
    catch (Exception ex)
    {
      LOG.info(ex.toString());
    }
  }

  public final void setNetworkSignal(int signal, boolean isLocked)
  {
    ImageView view = (ImageView)this.root.findViewById(R.id.toolbar_network_statistics);
    // Levels 1 to 3 pick matching icons, with the locked variant when isLocked; any other value
    // shows level 3, the constructor's default.
    switch (signal)
    {
    case 1:
      if (isLocked)
        view.setImageResource(R.drawable.signal_l1_locked);
      else
        view.setImageResource(R.drawable.signal_l1);
      break;
    case 2:
      if (isLocked)
        view.setImageResource(R.drawable.signal_l2_locked);
      else
        view.setImageResource(R.drawable.signal_l2);
      break;
    case 3:
      if (isLocked)
        view.setImageResource(R.drawable.signal_l3_locked);
      else
        view.setImageResource(R.drawable.signal_l3);
      break;
    default:
      if (isLocked)
        view.setImageResource(R.drawable.signal_l3_locked);
      else
        view.setImageResource(R.drawable.signal_l3);
      break;
    }
  }

  public final void setState(int newState)
  {
    this.state = newState;
    // With no callback only the field changes.
    if (this.callback != null)
    {
      ConversationActivity.ActivityHost host = (ConversationActivity.ActivityHost)this.callback;
      // Example: with toolbar height 120 and bottom padding 0, state 1 gives 120 and state 3 gives
      // 0 again. The comparisons stop repeated calls adding or subtracting twice, and other states
      // reapply the padding unchanged.
      int toolbarHeight = host.activity.toolbarView.getMeasuredHeight();
      int paddingLeft = host.activity.contentView.getPaddingLeft();
      int paddingRight = host.activity.contentView.getPaddingRight();
      int paddingTop = host.activity.contentView.getPaddingTop();
      int paddingBottom = host.activity.contentView.getPaddingBottom();
      // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN
      switch (newState)
      {
      case 1:
        if (paddingBottom < toolbarHeight)
          paddingBottom += toolbarHeight;
        host.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        break;
      case 3:
        if (paddingBottom >= toolbarHeight)
          paddingBottom -= toolbarHeight;
        host.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        break;
      }
      host.activity.contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
  }

  public final void toggle()
  {
    // A tap during a freeze or a running layout transition is logged and dropped.
    if (this.frozen)
      LOG.info("Toggle, but freezed, has to return");
    else if (this.transition.isChangingLayout())
      LOG.info("Toggle, but layout is changing, has to return");
    else
      switch (IntUtil.ordinal(this.state))
      {
      case 0:
        // Cancels the pending auto-hide before hiding at once.
        this.handler.removeCallbacks(this.hideTask);
        hideControls();
        break;
      case 2:
        try
        {
          // Fixed controls are shown first, then shownIds, then hiddenIds hidden last, so an id in
          // both lists ends GONE.
          this.root.findViewById(R.id.toolbar_conv_hangup).setVisibility(View.VISIBLE);
          this.root.findViewById(R.id.toolbar_conv_sep).setVisibility(View.VISIBLE);
          this.root.findViewById(R.id.toolbar_conv_mute_speaker).setVisibility(View.VISIBLE);
          this.root.findViewById(R.id.toolbar_conv_mute_video).setVisibility(View.VISIBLE);
          this.root.findViewById(R.id.toolbar_conv_mute_audio).setVisibility(View.VISIBLE);
          this.root.findViewById(R.id.toolbar_conv_placeholder).setVisibility(View.INVISIBLE);
          this.root.findViewById(R.id.toolbar_conv_panel).setVisibility(View.VISIBLE);
          if (this.root.getBackground() != null)
            this.root.getBackground().setAlpha(180);
          ViewGroup.LayoutParams lp = this.controls.getLayoutParams();
          // Undoes the wrap-content width set by hideControls.
          lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
          this.controls.setLayoutParams(lp);
          Iterator it = this.shownIds.iterator();
          while (it.hasNext())
          {
            Integer shownId = (Integer)it.next();
            this.root.findViewById(shownId.intValue()).setVisibility(View.VISIBLE);
          }
          Iterator it2 = this.hiddenIds.iterator();
          while (it2.hasNext())
          {
            Integer hiddenId = (Integer)it2.next();
            this.root.findViewById(hiddenId.intValue()).setVisibility(View.GONE);
          }
          setState(1);
        }
        catch (Exception ex)
        {
          LOG.info(ex.toString());
        }
        // Runs even if the view updates threw. Cancelling first leaves one pending hide, firing
        // 8000 ms after the latest show.
        this.handler.removeCallbacks(this.hideTask);
        this.handler.postDelayed(this.hideTask, 8000L);
      }
  }

  public final void setVideoEnabled(boolean enabled)
  {
    if (enabled)
      this.root.findViewById(R.id.toolbar_conv_mute_video).setEnabled(false);
    else
      this.root.findViewById(R.id.toolbar_conv_mute_video).setEnabled(true);
  }
}
