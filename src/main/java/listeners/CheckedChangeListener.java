/*
 * Logs every check change of a compound button and hides the button when it is unchecked while the
 * controller's mode is 3.
 */
package listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationControls;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final ConversationControls controller;  
    public CheckedChangeListener(ConversationControls controller){
        this.controller=controller;
    }
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        
        ConversationControls.LOG.info("onCheckedChanged, isChecked? : "+isChecked+" is enabled? :  "+button.isEnabled());
        // Only unchecking in mode 3 hides the button; checking it never makes it visible again
        // here.
        if(controller.mode ==3 && isChecked==false) {
            button.setVisibility(View.GONE);
        }
    }

}
