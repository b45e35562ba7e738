package app.ui.autoscroll;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

/**
 * Scrolls a {@link ListView} while a touch is held near its top or bottom
 * edge. Touches are only handled once {@link #enabled} is set.
 */
public abstract class ListAutoScroller implements View.OnTouchListener
{
  /**
   * The default start delay. Waiting one tap timeout lets a quick tap near an edge reach the list
   * before scrolling begins.
   */
  public static final int tapTimeout = ViewConfiguration.getTapTimeout();

  /**
   * Scrolls the list once per animation frame while auto-scrolling is active.
   */
  public final class AutoScrollRunnable implements Runnable
  {
    /**
     * Reposts itself each animation frame until animating is cleared, the ramp-down ends, or the
     * list cannot move further.
     */
    @Override
    public void run()
    {
      if (!animating)
      {
        return;
      }

      if (startPending)
      {
        // First frame after a start request: begin the ramp-up
        startPending = false;
        // The ramp-up clock starts here, after any start delay, not at the touch itself.
        scrollState.start();
      }

      if (scrollState.isFinished() || !canScrollFurther())
      {
        animating = false;
        return;
      }

      if (cancelPending)
      {
        // Cancel the current press once, so the list does not treat it as a
        // click
        cancelPending = false;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now,
            MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
        targetView.onTouchEvent(event);
        // The obtained event goes back to the pool and must not be used after this.
        event.recycle();
      }

      // Compute the actual number of pixels to scroll in this iteration
      int deltaY = (int) scrollState.computeScrollDelta();

      // Scroll, then scroll again on the next animation frame
      ((ListViewAutoScroller) ListAutoScroller.this).listView.scrollListBy(deltaY);
      targetView.postOnAnimation(this);
    }
  }

  /**
   * Tracks the ramp-up and ramp-down of an auto-scroll and turns the elapsed
   * time into scroll distances.
   */
  public static final class ScrollState
  {
    /**
     * Duration of the ramp-up phase in milliseconds.
     */
    public int rampUpMillis;

    /**
     * Upper bound of the ramp-down phase in milliseconds.
     */
    public int rampDownMillis;

    /**
     * The time at which the ramp-down started, or -1 while ramping up.
     */
    public long backoutTime;

    /**
     * The time at which scrolling was started.
     */
    public long scrollStartTime;

    /**
     * The time at which the last scroll delta was computed, or 0 before
     * {@link #start()}.
     */
    public long lastRunTime;

    /**
     * Duration of the current ramp-down phase in milliseconds.
     */
    public int constSpeedDuration;

    /*
     * target velocities per axis
     */
    public float velocityX;

    /**
     * Only velocityY drives scrolling. It is a signed speed in pixels per millisecond.
     */
    public float velocityY;

    /**
     * Ramp value at the start of the ramp-down (0.5 after {@link #start()}).
     */
    public float multFactor;

    /**
     * Initializes a new {@link ScrollState} with no ramp-down set.
     */
    public ScrollState()
    {
      // With MIN_VALUE, the "before start" check in computeRamp is never true. A backoutTime of -1
      // means no ramp-down, and a lastRunTime of 0 marks "not started".
      scrollStartTime = Long.MIN_VALUE;
      backoutTime = -1;
      lastRunTime = 0;
    }

    /**
     * Computes the ramp multiplier during the ramp-down phase.
     */
    private float computeRampDown(final long currentTime)
    {
      float mult = clamp(
          ((float) (currentTime - backoutTime)) / constSpeedDuration,
          0.0f,
          1.0f);

      // Ramp-down runs the ramp from 1 - multFactor up to 1. With multFactor 0.25 it starts at
      // 0.75, where 4s(1-s) gives 0.75, the same speed as ramp-up value 0.25, so the speed does
      // not jump.
      float invMult = (1 - multFactor);
      return invMult + mult * multFactor;
    }

    /**
     * Computes the ramp multiplier according to the current time and the state
     * of this object.
     *
     * @param currentTime the current animation time value. A convenient time
     *        value to pass in is {@link
     *        android.view.animation.AnimationUtils#currentAnimationTimeMillis()
     *        AnimationUtils.currentAnimationTimeMillis()}.
     * @return the ramp factor multiplier to be used to scale the input velocity
     */
    public float computeRamp(final long currentTime)
    {
      // Returns zero before start.
      if (currentTime < scrollStartTime)
      {
        return 0.0f;
      }
      else if (backoutTime >= 0 && currentTime >= backoutTime)
      {
        return computeRampDown(currentTime);
      }
      else
      {
        // Ramp-up phase
        float mult = clamp(
            ((float) (currentTime - scrollStartTime)) / rampUpMillis,
            0.0f,
            1.0f);
        // Ramp-up ends at 0.5, the peak of the speed curve. Example: with rampUpMillis 500, after
        // 250 ms the ramp is 0.25, which gives speed 0.75.
        return mult * 0.5f;
      }
    }

    /**
     * Starts the ramp-up from now.
     */
    public void start()
    {
      backoutTime = -1;
      scrollStartTime = AnimationUtils.currentAnimationTimeMillis();
      lastRunTime = scrollStartTime;
      // Ramp-down from a fully ramped-up scroll starts at full speed.
      multFactor = 0.5f;
    }

    /**
     * Returns the vertical distance to scroll for the time elapsed since the
     * previous call to this method.
     *
     * @return the signed distance that should be applied along the vertical
     *         axis.
     * @throws RuntimeException if this method is called before calling {@link
     *         #start()}.
     */
    public float computeScrollDelta()
    {
      // Zero means start() has not run yet.
      if (lastRunTime == 0)
      {
        throw new RuntimeException(
            "Cannot compute scroll delta before calling start()");
      }

      long currentTime = AnimationUtils.currentAnimationTimeMillis();
      float scale = computeRamp(currentTime);
      // 4s - 4s² is 0 at s = 0 and s = 1 and peaks at 1 when s = 0.5. So ramp-up (0 to 0.5)
      // accelerates and ramp-down (0.5 to 1) decelerates.
      float value = scale * 4.0f + -4.0f * scale * scale;

      // Distance scales with elapsed time, so irregular frame intervals still give an even speed.
      long elapsedMilis = (currentTime - lastRunTime);

      float quadAxisDeltaY = elapsedMilis * value * velocityY;

      lastRunTime = currentTime;
      return quadAxisDeltaY;
    }

    /**
     * Returns whether the ramp-down has finished.
     *
     * @return True if the scroller has finished scrolling, false otherwise.
     */
    public boolean isFinished()
    {
      // -1 means no ramp-down has begun. Finished once the current time passes backoutTime plus
      // constSpeedDuration.
      if (backoutTime > 0)
      {
        long now = AnimationUtils.currentAnimationTimeMillis();
        return now > backoutTime + constSpeedDuration;
      }
      return false;
    }
  }

  /**
   * Shapes the closeness to an edge into a scroll speed.
   */
  public final AccelerateInterpolator interpolator;

  /**
   * Ramp state shared by both scroll axes.
   */
  public final ScrollState scrollState;

  /**
   * The view for which we are handling scroll events.
   */
  public final View targetView;

  /**
   * Touch events are ignored while this flag is cleared.
   */
  public boolean enabled;

  /*
   * How the edge areas react: 0 and 1 scroll while the pointer is inside the
   * edge area (1 also keeps full speed once it leaves the view while
   * scrolling), 2 only while the pointer is outside the view.
   */
  public int scrollMode;

  /*
   * Size of the edge area along each axis, relative to the view size.
   */
  public float[] activationMargin;

  /**
   * Maximum size of the edge area along each axis, in pixels.
   */
  public float[] maxActivationSize;

  /**
   * Scroll speed along each axis relative to the target view's size.
   */
  public float[] scrollFactor;

  /**
   * Minimum scrolling speed along each axis, in pixels per millisecond.
   */
  public float[] minVelocity;

  /**
   * Maximum scrolling speed along each axis, in pixels per millisecond.
   */
  public float[] maxVelocity;

  /**
   * Set while auto-scrolling is running.
   */
  public boolean animating;

  /**
   * Set when scrolling was requested but the ramp-up has not started yet.
   */
  public boolean startPending;

  /**
   * Set once the start delay has been used for the current touch.
   */
  public boolean delayPending;

  /**
   * The {@link Runnable} that performs the scrolling.
   */
  public AutoScrollRunnable scrollRunnable;

  public int startDelay;

  /**
   * Set when a cancel event still has to be sent to the target view.
   */
  public boolean cancelPending;

  /**
   * Constructs a new {@link ListAutoScroller} with default speeds and edge
   * areas. It stays inactive until {@link #enabled} is set.
   *
   * @param view the view that is scrolled when touch events are received.
   */
  public ListAutoScroller(final View view)
  {
    targetView = view;

    float density = Resources.getSystem()
        .getDisplayMetrics().density;
    // Converts 1575 and 315 dp per second into pixels per millisecond, rounded. At density 2 the
    // maximum is 3150 / 1000 = 3.15 px/ms and the minimum is 630 / 1000 = 0.63 px/ms.
    float maxVal = (int) (1575.0f * density + 0.5f) / 1000.0f;
    float minVal = (int) (315.0f * density + 0.5f) / 1000.0f;

    interpolator = new AccelerateInterpolator();
    scrollState = new ScrollState();
    minVelocity = new float[]{minVal, minVal};
    maxVelocity = new float[]{maxVal, maxVal};

    scrollMode = 1;

    // Unbounded, so only activationMargin limits the edge area.
    maxActivationSize = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};

    // Each edge area is 20% of the touched view's size.
    activationMargin = new float[]{0.2f, 0.2f};

    // Base speed is 0.001 times the target view's size per millisecond. A 1000 px list gives 1
    // px/ms before the min/max bounds are applied.
    scrollFactor = new float[]{
      0.001f, 0.001f
    };

    startDelay = tapTimeout;

    scrollState.rampUpMillis = 500;
    scrollState.rampDownMillis = 500;
  }

  public static float clamp(final float value,
      final float min, final float max)
  {
    if (value > max)
    {
      return max;
    }
    if (value < min)
    {
      return min;
    }
    return value;
  }

  /**
   * Computes the signed target velocity along a single axis. The velocity can
   * be positive or negative, depending on which edge is active.
   *
   * @param pos the component of the touch position along the axis.
   * @param size the size of the touched view along the axis.
   * @param innerSize the size of the target view along the axis.
   * @param idx the index of the axis (0 horizontal, 1 vertical).
   * @return the velocity to be applied to the axis.
   */
  public final float computeScrollDelta(final float pos,
      final float size, final float innerSize, final int idx)
  {
    // Example: size 1000 gives an edge area of 200. Touching at pos 50 gives upper 0.75 and lower
    // 0, so deltaVec is -0.75. AccelerateInterpolator squares it to -0.5625, which then becomes
    // -0.5625 px/ms for a 1000 px list, raised to the minimum speed where that is larger.
    float scrollSize = clamp(
        size * activationMargin[idx],
        0.0f, maxActivationSize[idx]);
    float upperDelta = computeEdgeScale(pos,
        scrollSize);
    float lowerDelta = computeEdgeScale(size - pos, scrollSize);
    // Negative near the top edge, which scrolls up, and positive near the bottom edge, which
    // scrolls down.
    float deltaVec = lowerDelta - upperDelta;
    // Positive or negative scroll, depending on which edge is active
    if (deltaVec < 0.0f)
    {
      deltaVec = clamp(-interpolator.getInterpolation(-deltaVec), -1.0f, 1.0f);
    }
    else if (deltaVec > 0.0f)
    {
      deltaVec = clamp(interpolator.getInterpolation(deltaVec), -1.0f, 1.0f);
    }
    else
    {
      deltaVec = 0.0f;
    }

    // Returns before the min clamp, so a touch outside both edge areas gives zero speed rather
    // than the minimum speed.
    if (deltaVec == 0)
    {
      return 0;
    }
    float cenvel = scrollFactor[idx] * innerSize;
    float globalScrollMinCrito = this.minVelocity[idx];
    float globalScrollSpeedCrito = this.maxVelocity[idx];
    // Bound the speed to the range [minVelocity, maxVelocity]
    float quadAxisDelta = deltaVec * cenvel;
    // Only the magnitude is bounded, so the sign still picks the direction.
    if (deltaVec > 0.0f)
    {
      quadAxisDelta = clamp(quadAxisDelta,
          globalScrollMinCrito, globalScrollSpeedCrito);
    }
    else
    {
      quadAxisDelta = -clamp(-quadAxisDelta,
          globalScrollMinCrito, globalScrollSpeedCrito);
    }
    return quadAxisDelta;
  }

  /**
   * Returns how deep pos lies in an edge area that extends size from the edge: 1 at the edge, 0 at
   * the inner boundary. In mode 2, the value grows with distance outside the view and can exceed
   * 1.
   */
  public final float computeEdgeScale(final float pos,
      final float size)
  {
    // A zero-size area never scrolls, and this check also avoids dividing by zero.
    if (size == 0)
    {
      return 0;
    }
    switch (scrollMode)
    {
    case 0:
    case 1:
      if (pos < size)
      {
        if (pos >= 0.0f)
        {
          return 1.0f - pos / size;
        }
        if (animating && scrollMode == 1)
        {
          // Keep full speed once the pointer has left the view while scrolling
          return 1.0f;
        }
      }
      break;
    case 2:
      if (pos < 0.0f)
      {
        return pos / -size;
      }
      break;
    default:
      break;
    }

    return 0;
  }

  /**
   * Called when the touch ends: stops a scroll that has not started yet, or
   * starts ramping down a running one.
   */
  public final void updateAnimation()
  {
    // If the start delay has not elapsed, the scroll is simply dropped. The posted runnable sees
    // animating cleared and returns.
    final boolean grace = startPending;
    if (grace)
    {
      animating = false;
    }
    else
    {
      ScrollState scroller = scrollState;
      // The ramp-down lasts as long as the scroll has run, at most
      // rampDownMillis
      long time = AnimationUtils.currentAnimationTimeMillis();
      int timeSinceStart = (int) (time - scroller.scrollStartTime);
      // Ramp-down lasts as long as the scroll has run, bounded to the range 0 to rampDownMillis. A
      // 200 ms scroll ramps down over 200 ms, and a 2 s scroll over 500 ms.
      int unsettled = timeSinceStart > scroller.rampDownMillis
          ? scroller.rampDownMillis : timeSinceStart < 0 ? 0
              : timeSinceStart;
      scroller.constSpeedDuration = unsettled;
      // Must run before backoutTime is set, so that computeRamp still measures the ramp-up value
      // at the moment of release.
      scroller.multFactor = scroller.computeRamp(time);
      scroller.backoutTime = time;
    }
  }

  /**
   * Returns whether the list can still scroll in the current vertical
   * direction.
   */
  public final boolean canScrollFurther()
  {
    ScrollState scroller = scrollState;
    // A zero velocity gives 0/0, which is NaN, and casting NaN to int gives 0, so there is no
    // direction.
    int verticalDirection = (int) (scroller.velocityY / Math.abs(scroller.velocityY));
    // Horizontal scrolling is not supported, so this direction is unused
    int horizontalDirection = (int) (scroller.velocityX / Math.abs(scroller.velocityX));
    if (verticalDirection != 0)
    {
      ListView list = ((ListViewAutoScroller) this).listView;
      int count = list.getCount();
      // An empty list cannot scroll.
      if (count != 0)
      {
        int childCount = list.getChildCount();
        int firstVisiblePosition = list.getFirstVisiblePosition();
        if (verticalDirection > 0)
        {
          // Downward: more items lie below, or the last visible child extends past the bottom.
          if (firstVisiblePosition + childCount < count
              || list.getChildAt(childCount - 1).getBottom() > list.getHeight())
          {
            return true;
          }
        }
        else if (firstVisiblePosition > 0 || list.getChildAt(0).getTop() < 0)
        {
          return true;
        }
      }
    }
    return false;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * android.view.View.OnTouchListener#onTouch(android.view.View,
   * android.view.MotionEvent)
   */
  @Override
  public final boolean onTouch(final View view, final MotionEvent event)
  {
    // Always returns false, so the view still handles every touch itself. This listener only
    // observes.
    if (enabled)
    {
      int action = event.getActionMasked();
      switch (action)
      {
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        updateAnimation();
        break;
      case MotionEvent.ACTION_DOWN:
        // A new touch sends one cancel when scrolling starts and gets the start delay again.
        cancelPending = true;
        delayPending = false;
        // fall through
      case MotionEvent.ACTION_MOVE:
        {
          float deltaX = computeScrollDelta(
              event.getX(),
              view.getWidth(),
              targetView.getWidth(),
              0);
          float deltaY = computeScrollDelta(
              event.getY(),
              view.getHeight(),
              targetView.getHeight(),
              1);
          // Store the target velocity for each axis
          scrollState.velocityX = deltaX;
          scrollState.velocityY = deltaY;
          // Starts only when idle and the list can move. During a running scroll, moves just
          // update the velocity.
          if (!animating && canScrollFurther())
          {
            if (scrollRunnable == null)
            {
              scrollRunnable = new AutoScrollRunnable();
            }
            animating = true;
            startPending = true;
            // The first start in a touch waits startDelay. A restart later in the same touch runs
            // at once.
            if (!delayPending && startDelay > 0)
            {
              targetView.postOnAnimationDelayed(scrollRunnable, startDelay);
            }
            else
            {
              scrollRunnable.run();
            }
            delayPending = true;
          }
        }

      default:
        break;
      }
    }

    return false;
  }
}
