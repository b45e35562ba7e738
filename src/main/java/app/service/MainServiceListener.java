package app.service;

/**
 * Told when the status that NotificationCenter builds has changed.
 */
public interface MainServiceListener {

    void onNotificationChanged();
}
