/*
 * Receives application broadcasts that carry a serialized event under "event". For a directory
 * service event whose result is a DirectoryContactResult, it passes that result to the search
 * fragment's setSearchResult; other events and result types are ignored.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallavex.cmad.call.events.CMADEvent;
import com.rallavex.cmad.call.events.DirectoryContactResult;
import com.rallavex.cmad.call.events.DirectoryServiceEvent;

import java.util.logging.Logger;

class SearchResultReceiver extends BroadcastReceiver {
	private final static Logger LOGGER=Logger.getLogger( SearchResultReceiver.class.getName());
	/**
	 * Fixed at construction; the null check below guards a receiver built with null.
	 */
	private final SearchDirectoryCF searchFrag;

	private void onDirectoryServiceEvent(DirectoryServiceEvent event) {
		Object result = event.getResult();
		LOGGER.info("receives DirectoryServiceEvent:type="+event.getMessage()+",result="+event.getResult());
		if (result instanceof DirectoryContactResult) {
			if(searchFrag!=null){
		    	searchFrag.setSearchResult((DirectoryContactResult) result);
		    }
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives null, which fails the instanceof check and is ignored.
		CMADEvent e = (CMADEvent) intent.getSerializableExtra("event");
		if (e instanceof DirectoryServiceEvent) {
			onDirectoryServiceEvent((DirectoryServiceEvent) e);
		}

	}
	public SearchResultReceiver(SearchDirectoryCF searchFrag) {
		this.searchFrag = searchFrag;
	}

}
