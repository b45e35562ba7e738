/*
 * When a layout transition ends and the controller's layout is no longer changing, resets the
 * bottom drawables of the audio, video and speaker mute toggles, but only in mode 1.
 */
package listeners;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationControls;
import com.rallavex.cmad.mobile.android.phone.R;

/**
 * resets the toolbar button drawables once the layout stops changing
 */
public final class TransitionListener implements LayoutTransition.TransitionListener {
    public final ConversationControls controller;
    public TransitionListener(ConversationControls controller){
        this.controller=controller;
    }
    /**
     * Nothing needs to happen when a transition starts.
     */
    @Override
    public final void startTransition(LayoutTransition layoutTransition,
            ViewGroup viewGroup, View view, int i) {
    }

    @Override
    public final void endTransition(LayoutTransition layoutTransition,
            ViewGroup viewGroup, View view, int i) {
        
        // Checking isChangingLayout skips transitions that end while others are still running, so
        // the reset happens only after the last one finishes.
        if(!controller.layout.isChangingLayout()) {
            // Outside mode 1, the buttons keep their drawables; the zero ids clear left, top and
            // right, leaving each button with only its bottom icon.
            if (controller.mode==1) {
                ((ToggleButton)controller.rootView.findViewById(R.id.toolbar_conv_mute_audio)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.toolbar_conv_mute_audio);
                ((ToggleButton)controller.rootView.findViewById(R.id.toolbar_conv_mute_video)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.toolbar_conv_mute_video);
                ((ToggleButton)controller.rootView.findViewById(R.id.toolbar_conv_mute_speaker)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.toolbar_conv_mute_speaker);
                
            }
         }
    }
    
}
