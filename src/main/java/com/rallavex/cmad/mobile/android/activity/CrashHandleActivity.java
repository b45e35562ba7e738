/*
 * Screen shown after a crash that offers to send a crash report. It reads the stack trace and
 * description from the launching intent's extras. Yes disables both buttons, shows the progress
 * view and runs a FeedbackTask with this activity as its callback; No just finishes.
 */
package com.rallavex.cmad.mobile.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rallavex.cmad.mobile.android.phone.R;

import feedback.DiagnosticsInfo;
import feedback.FeedbackCallback;
import feedback.FeedbackTask;

public class CrashHandleActivity extends Activity implements FeedbackCallback {
	public static final int NONE = 0;
	public DiagnosticsInfo feedbackManager = new DiagnosticsInfo();
	public String stackTrace = null;
	public String description = null;
	@Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.crashhandler_layout);
        
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        String type = extras.getString("type");
        // These values are kept in fields so the click listener can pass them to FeedbackTask
        // later.
        this.stackTrace = extras.getString("stack");
        this.description = extras.getString("description");
        
        Button yesBtn = (Button)this.findViewById(R.id.handler_yes);
        Button noBtn = (Button)this.findViewById(R.id.handler_no);
        
        yesBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Disabling both buttons keeps a second tap from starting another upload or
				// closing the screen while the task runs.
				findViewById(R.id.handler_yes).setEnabled(false);
				findViewById(R.id.handler_no).setEnabled(false);
				findViewById(R.id.handler_running).setVisibility(View.VISIBLE);
				// The task receives this activity both as its context and as its FeedbackCallback.
				new FeedbackTask(feedbackManager, CrashHandleActivity.this, getResources().getString(R.string.FEEDBACK_TYPE_CRASH), 
									CrashHandleActivity.this.stackTrace, CrashHandleActivity.this.description, CrashHandleActivity.this).execute(new Void[0]);
			}
        	
        });
        
        noBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				CrashHandleActivity.this.finish();
			}
        	
        });
    }
}
