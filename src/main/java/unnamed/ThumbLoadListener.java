package unnamed;

/**
 * Steps of a ThumbLoadTask: onPreLoad and onPostLoad run on the main thread, loadInBackground on a
 * worker thread.
 */
public interface ThumbLoadListener {

    void onPreLoad();

    /**
     * Runs off the main thread, so it must not touch views.
     */
    void loadInBackground();

    void onPostLoad();
}
