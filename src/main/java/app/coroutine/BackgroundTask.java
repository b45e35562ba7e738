/*
 * Subclasses supply doInBackground; execute calls onPreExecute on the calling thread, starts a new
 * thread named after the subclass for each call, and posts the result back through one shared
 * main-looper Handler.
 */
package app.coroutine;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a worker thread, then onPostExecute with its result on the main thread.
 */
public abstract class BackgroundTask<Params, Result> {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    public final void execute(final Params... params) {
        onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                // Posting through mainHandler is what puts onPostExecute on the main thread; an
                // exception from doInBackground ends the worker thread before anything is posted.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }, getClass().getName()).start();
    }
}
