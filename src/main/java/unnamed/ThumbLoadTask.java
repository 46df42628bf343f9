/*
 * Adapts an AsyncTask to a ThumbLoadListener, passing each AsyncTask step to the matching listener
 * step with no logic of its own.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Runs a ThumbLoadListener's steps; after cancel, onPostLoad is not called.
 */
public class ThumbLoadTask extends AsyncTask<Void, Void, Void> {

    private final ThumbLoadListener listener;

    public ThumbLoadTask(ThumbLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onPreLoad();
    }

    @Override
    protected Void doInBackground(Void... params) {
        listener.loadInBackground();
        // The result is Void, so any loaded data must pass between steps through the listener
        // itself.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onPostLoad();
    }
}
