package app.call4;

import java.util.EventListener;

import app.event.CmadEvent;

/**
 * EP 状态改变监听
 * 
 */
public interface StatusListener extends EventListener {

	/**
	 * 状态发生变化
	 * 
	 * @param event
	 */
	void onEvent(CmadEvent event);
}
