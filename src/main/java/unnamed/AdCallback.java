package unnamed;

/**
 * Called once an ad step (interstitial shown, closed or skipped) or a dialog action is over.
 */
public interface AdCallback {
    /**
     * Implementations must accept being called at once, as happens when there is no ad provider.
     */
    void onComplete();
}
