package app.call4;

import java.util.EventListener;

import app.event.CmadEvent;

/**
 * EP 内容改变监听
 *
 */
public interface ChangeListener extends EventListener {

	/**
	 * 状态发生变化
	 * 
	 * @param event
	 */
	void onChanged(CmadEvent event);
}
