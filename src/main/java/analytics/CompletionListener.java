/*
 * Deprecated single-method callback with a no-argument completion notification.
 */
package analytics;

@Deprecated
public interface CompletionListener {
    @Deprecated
    void onComplete();
}
