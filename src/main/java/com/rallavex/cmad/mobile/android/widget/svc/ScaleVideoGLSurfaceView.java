/*
 * Lets the user pinch-zoom and pan a natively rendered video by keeping a render rectangle in GL
 * coordinates, where [-1, 1] on both axes covers the whole view. updateRatio derives a fitted
 * default rectangle from the window size, video size and rotation, and runs on size, resolution
 * and quarter-turn rotation changes; commitLayout then makes that default current. Touch events go
 * to a GestureDetector and then a ScaleGestureDetector, whose listeners move or resize the
 * rectangle and clamp it, while flings, double taps and confirmed single taps go to an optional
 * callback. Every change reaches native code through applyLayout, which sends the rectangle in
 * thousandths with the texture corner table for the current rotation.
 */
package com.rallavex.cmad.mobile.android.widget.svc;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.rallavex.cmad.mobile.android.JNICollection;
import com.rallavex.cmad.mobile.android.widget.VideoGLSurfaceView;

import java.lang.reflect.Method;
import java.util.logging.Logger;

import app.video.render.GestureCallback;

public class ScaleVideoGLSurfaceView extends VideoGLSurfaceView {
    public static Logger LOG = Logger.getLogger(ScaleVideoGLSurfaceView.class
            .getName());
    /**
     * Set once by initGesturesAndNavigation; in updateRatio it sends any ratio of 0.85 or more
     * into the branch that fills the height.
     */
    public boolean hasNavigationBar;
    
    /** For Scaling */
    public ScaleGestureDetector scaleDetector;
    public ScaleListener scaleListener = new ScaleListener();
    
    /** For Scrolling */
    public GestureDetector gestureDetector;
    public GestureListener gestureListener = new GestureListener();
    /**
     * Null until setMotionEventListener is called; flings, double taps and confirmed single taps
     * are then forwarded to it.
     */
    public GestureCallback motionEventListener = null;
    
    /** Current and default render rectangle in GL coordinates ([-1, 1] on both axes is full view). */
    public float left = -1;
    public float top = 1;
    public float right = 1;
    public float bottom = -1;
    public float defaultLeft = -1;
    public float defaultTop = 1;
    public float defaultRight = 1;
    public float defaultBottom = -1;
    /**
     * Stay 0 until the first onSizeChanged, so updateRatio returns early when setResolution or a
     * quarter-turn setRotate runs before layout.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * applyLayout only acts on 0, 90, 180 or 270; any other value is logged and nothing is sent to
     * native code.
     */
    public int rotateDegree = 0;

    /** texture corner coordinates per rotation */
    public int[] layoutRot0   = {   0, 1000, 1000, 1000,    0,    0, 1000,    0};
    public int[] layoutRot90  = {1000, 1000, 1000,    0,    0, 1000,    0,    0};
    public int[] layoutRot180 = {1000,    0,    0,    0, 1000, 1000,    0, 1000};
    public int[] layoutRot270 = {   0,    0,    0, 1000, 1000,    0, 1000, 1000};
    
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LOG.info("onSizeChanged w=" + w + "; h=" + h + "; oldw=" + oldw + "; oldh=" + oldh);
        // A new view size recomputes the fitted default and makes it current, so any zoom or pan
        // is discarded.
        viewWidth = w;
        viewHeight = h;
        this.updateRatio(w, h, videoWidth, videoHeight);
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // An event the gesture detector reports as handled never reaches the scale detector; the
        // listener callbacks below return false, which lets pinch events pass on. Both detectors
        // exist because both constructors call initGesturesAndNavigation.
        if (gestureDetector.onTouchEvent(event)) return true;
        return scaleDetector.onTouchEvent(event);
    }


    public final class ScaleListener implements
            ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            LOG.info("onScaleBegin");
            return true;
        }

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // focus point in GL coordinates
            float focusXSwing = detector.getFocusX()     * 2f / getWidth()  - 1f;
            float focusYSwing = 1f - detector.getFocusY() * 2f / getHeight();
            float scaleFactor = detector.getScaleFactor();

            // Each edge's distance from the focus is multiplied by the scale factor, so the focus
            // stays on the same video point. Example: focus at the view centre (0, 0) and factor
            // 1.5 on the full rectangle gives -1.5..1.5 on both axes.
            float newLeft   = focusXSwing - (focusXSwing - left)   * scaleFactor;
            float newTop    = focusYSwing + (top    - focusYSwing) * scaleFactor;
            float newRight  = focusXSwing + (right  - focusXSwing) * scaleFactor;
            float newBottom = focusYSwing - (focusYSwing - bottom) * scaleFactor;
            
            // smaller than the full view on either axis
            if (newRight - newLeft < 2 || newTop - newBottom < 2) {
                float newWidth = newRight - newLeft;
                float newHeight = newTop - newBottom;
                // Shrinking below the fitted default on either axis snaps back to the default, so
                // the video cannot be zoomed out past its fit; e.g. a pinch to width 1.6 while the
                // default width is 2 restores the default.
                if (newWidth < defaultRight - defaultLeft || newHeight < defaultTop - defaultBottom) {
                    newLeft   = defaultLeft;
                    newRight  = defaultRight;
                    newTop    = defaultTop;
                    newBottom = defaultBottom;
                } else {
                    // Otherwise an axis that no longer spans [-1, 1] is centred on 0 with its size
                    // kept, e.g. width 1.8 becomes -0.9..0.9.
                    if (newRight < 1f || newLeft > -1f) {
                        newRight = newWidth / 2f;
                        newLeft = 0 - newWidth / 2f;
                    }
                    if (newTop < 1f || newBottom > -1f) {
                        newTop = newHeight / 2f;
                        newBottom = 0 - newHeight / 2f;
                    }
                }
            } else {
                // When the rectangle is at least 2 wide and 2 tall, an edge that moved inside the
                // view is pushed back to the border by shifting the whole axis, keeping its size;
                // e.g. left -0.8, right 2.2 becomes -1, 2.0.
                if (newLeft > -1f) {newRight = newRight + -1f - newLeft;  newLeft = -1f;}
                if (newRight < 1f) {newLeft  = newLeft + 1f - newRight; newRight = 1f;}
                if (newTop < 1f)   {newBottom = newBottom + 1f - newTop;   newTop = 1f;}
                if (newBottom > -1f) {newTop  = newTop + -1f - newBottom; newBottom = -1f;}
            }

            left = newLeft;
            top = newTop;
            right = newRight;
            bottom = newBottom;
            
            applyLayout();
            return true;
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector detector) {
            LOG.info("onScaleEnd");

        }
    }

    public final class GestureListener implements
            GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

        @Override
        public final boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            GestureCallback callback = motionEventListener;
            // The field is read once into a local so the null check and the call use the same
            // listener.
            if (callback != null) callback.onFling(e1, e2, velocityX, velocityY);
            return false;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            // Panning only applies while the rectangle extends past the view on some axis, that is
            // while zoomed in; otherwise the scroll is ignored.
            if (!(left < -1 || top > 1 || right > 1 || bottom < -1)) return false;

            float newLeft   = left;
            float newTop    = top;
            float newRight  = right;
            float newBottom = bottom;
            
            if (newLeft < -1f || newRight > 1f) {
                // distanceX is the previous minus the current x in pixels, so subtracting its
                // GL-scaled value moves the video with the finger; e.g. a 1000 px wide view and a
                // 50 px move right give distanceX -50, -0.1 in GL, and -1.5..1.5 becomes
                // -1.4..1.6.
                float distanceXTrans = distanceX * 2f / getWidth();
                newLeft  -= distanceXTrans;
                newRight -= distanceXTrans;
                // scroll in media
                if (newLeft > -1f) {
                    // The shift is capped so neither edge enters the view, leaving the width
                    // unchanged.
                    newRight = newRight + -1f - newLeft;
                    newLeft = -1f;
                }
                if (newRight < 1f) {
                    newLeft = newLeft + 1f - newRight;
                    newRight = 1f;                
                }
            }
            
            if (newTop > 1f || newBottom < -1f) {
                // GL y axis points up, screen y axis points down
                float distanceYTrans = distanceY * 2f / getHeight();
                // A finger moving up gives a positive distanceY, so adding it moves the rectangle
                // up with the finger.
                newTop   += distanceYTrans;
                newBottom += distanceYTrans;
                // scroll in media
                if (newTop < 1f) {
                    newBottom = newBottom + 1f - newTop;
                    newTop = 1f;
                }
                if (newBottom > -1f) {
                    newTop = newTop + -1f - newBottom;
                    newBottom = -1f;                
                }
            }
            
            left = newLeft;
            top = newTop;
            right = newRight;
            bottom = newBottom;
            applyLayout();
            return false;
        }


        @Override
        public final void onShowPress(MotionEvent e) {
        }


        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            GestureCallback callback = motionEventListener;
            if (callback != null) callback.onDoubleTap(e);
            return false;
        }


        @Override
        public final boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            GestureCallback callback = motionEventListener;
            // The callback decides whether a confirmed single tap counts as handled; without one
            // it is reported unhandled.
            return callback != null ? callback.onSingleTapConfirmed(e) : false;
        }
    }

    public final void initGesturesAndNavigation() {
        // Gesture detection
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        gestureDetector.setIsLongpressEnabled(true);
        gestureDetector.setOnDoubleTapListener(gestureListener);

        // Navigation bar
        boolean checkDeviceHasNavigationBar = false;
        Resources resources = getContext().getResources();
        // The platform's config_showNavigationBar boolean gives the first answer; an id of 0 means
        // the resource is absent and the answer stays false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0)
            checkDeviceHasNavigationBar = resources.getBoolean(id);

        try {
            // The qemu.hw.mainkeys system property, read through SystemProperties by reflection,
            // overrides that answer: "1" means no navigation bar and "0" means one; any other
            // value, or an exception, keeps the resource answer.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride))
                checkDeviceHasNavigationBar = false;
            else if ("0".equals(navBarOverride))
                checkDeviceHasNavigationBar = true;
        } catch (Exception e) {
            LOG.info("Exception: " + e);
        }

        LOG.info("checkDeviceHasNavigationBar: " + checkDeviceHasNavigationBar);
        hasNavigationBar = checkDeviceHasNavigationBar;
    }

    public ScaleVideoGLSurfaceView(Context context) {
        super(context);
        initGesturesAndNavigation();
    }

    public ScaleVideoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesturesAndNavigation();
    }

    public final void updateRatio(float winW, float winH, float videoW, float videoH) {
        // Without a positive window size nothing is computed or sent; this covers calls made
        // before the first onSizeChanged.
        if (winW <= 0 || winH <= 0) {
            LOG.severe("onRatioChanged winW or winH is 0");
            return;
        }

        // At 0 and 180 degrees the sizes are swapped, so the ratio below equals winW * videoHeight
        // / (winH * videoWidth), the height fraction the video takes when its width fills the
        // view.
        if (rotateDegree % 180 == 0) {
            float temp = videoH;
            videoH = videoW;
            videoW = temp;
        }
        
        float videoWindowRatio = winW * videoW / (winH * videoH);
        left = -1f; top = 1f; right = 1f; bottom = -1f;
        defaultLeft = left; defaultTop = top; defaultRight = right; defaultBottom = bottom;

        // Below 0.85 the width fills and the height shrinks to ±ratio; e.g. a 1080x1920 window
        // with 320x180 video at 0 degrees gives 1080*180/(1920*320) ≈ 0.316, so the default is
        // -1..1 by -0.316..0.316.
        if (videoWindowRatio < 0.85f) {
            defaultRight = 1f;
            defaultLeft = -1f;
            defaultTop = videoWindowRatio;
            defaultBottom = 0- videoWindowRatio;
        } else if (videoWindowRatio > 1.15f || hasNavigationBar) {
            defaultTop = 1f;
            defaultBottom = -1f;
            defaultRight = 1 / videoWindowRatio;
            defaultLeft = 0 - defaultRight;
        } else {
            defaultTop = 1f;
            defaultBottom = -1f;
            defaultRight = 1;
            defaultLeft = -1;        
        }

        float videoWindowRatio2 = winW * 2 * videoW / (winH * 2 * videoH);

        if (videoWindowRatio2 > 1.15f) {
            top = videoWindowRatio2 * 1f;
            bottom = videoWindowRatio2 * -1f;
        } else if (videoWindowRatio2 < 0.85f) {
            left  = -1f / videoWindowRatio2;
            right = 1f / videoWindowRatio2;
        }
        
        // commitLayout makes the default current and sends it, resetting any zoom or pan.
        commitLayout();
    }
    
    public final void setResolution(int videoW, int videoH){
        this.videoWidth  = videoW;
        this.videoHeight = videoH;
        LOG.info("onResolutionChanged, width = " + videoW + " height = " + videoH);
        // Uses the last view size, so before the first onSizeChanged this only stores the video
        // size for that later call.
        updateRatio(viewWidth, viewHeight, videoWidth, videoHeight);
    }

    /** Sends the current rectangle and the rotation's texture coordinates to the native renderer. */
    public final void applyLayout() {
        int[] layout = null;
        switch (rotateDegree) {
            case 90  : layout = layoutRot90; break;
            case 180 : layout = layoutRot180; break;
            case 270 : layout = layoutRot270; break;
            case 0   : layout = layoutRot0; break;
        }
        
        if (layout == null) {
            LOG.severe("setLayout rotate_degree = " + rotateDegree + " , exit");
            return;
        }
        
        // Coordinates go to native code as truncated thousandths, e.g. 0.3164 becomes 316 and
        // -1.4999 becomes -1499.
        int l = (int) (left * 1000f);
        int t = (int) (top * 1000f);
        int r = (int) (right * 1000f);
        int b = (int) (bottom * 1000f);
        
        Log.i("VideoGLSurfaceView", String.format("setLayout viewId:%1$d l:%2$d r:%3$d t:%4$d b:%5$d", getViewId(), l, r, t, b));

        JNICollection.glRenderLayout(getViewId(), l, t, r, b, layout[0], layout[1], layout[2], layout[3], layout[4], layout[5], layout[6], layout[7]);
    }

    public final void commitLayout() {
        left = defaultLeft;
        right = defaultRight;
        top = defaultTop;
        bottom = defaultBottom;
        applyLayout();
    }

    public int getRotate() {
        return rotateDegree;
    }
    
    public void setRotate(int rotate_degree) {
        LOG.info("setRotate, original = " + rotateDegree + ", new = " + rotate_degree);
        if (rotateDegree == rotate_degree) return;
        
        // A change by an odd number of quarter turns, such as 0 to 90, swaps the video's effective
        // aspect, so the default is recomputed and zoom reset; 0 to 180 keeps the rectangle and
        // only resends it with the new texture table.
        boolean shouldReverse = Math.abs(rotateDegree - rotate_degree) % 180 != 0;
        rotateDegree = rotate_degree;
        if (shouldReverse) {
            LOG.info("setRotate, need to renew width and height");
            updateRatio(viewWidth, viewHeight, videoWidth, videoHeight);
        } else {
            applyLayout();
        }
    }
    

    public void setMotionEventListener(GestureCallback mCallback) {
        this.motionEventListener = mCallback;
    }
}
