package androidx.savedstate;

import android.annotation.SuppressLint;
import android.os.Bundle;

/**
 * SavedStateRegistry 是用来保存和重新获取在 SavedStateRegistryOwner 中的保存的状态。
 */
@SuppressLint("RestrictedApi")
public final class SavedStateRegistry {

    // 恢复的状态，在 SavedStateRegistryController 恢复状态时设置。
    public Bundle restoredState;

    // 已注册的 SavedStateProvider，按 key 存放
    public j.b_2<String, SavedStateProvider>
            components = new j.b_2<>();

    // 是否已恢复状态
    public boolean restored;


    /**
     * 接收 SavedStateRegistryOwner 的回调。
     */
    public interface a_3 {
        void a(SavedStateRegistryOwner owner);
    }

    /**
     * Interface marking that the implementing class is able to save its UI-related state into a
     * {@link Bundle}.
     */
    public interface SavedStateProvider {

        /**
         * Called by {@link SavedStateRegistryController#performSave(Bundle)} to save the state.
         *
         * @return A {@link Bundle} that saves the state.
         */
        Bundle saveState();
    }

    /**
     * Return the restored state for key, or null if there is no restored state or no
     * corresponding mapping in it. Throws if the state has not been restored yet.
     */
    public Bundle consumeRestoredStateForKey(String key) {
        // Throws until performRestore has set restored, even when there is nothing to restore.
        if (!restored) {
            throw new IllegalStateException("You can consumeRestoredStateForKey "
                    + "only after super.onCreate of corresponding component");
        }
        if (restoredState != null) {
            Bundle result = restoredState.getBundle(key);
            // Each key can be consumed once; a second call for the same key returns null.
            restoredState.remove(key);
            // Dropping the emptied bundle lets later calls return null at once and leaves
            // performSave nothing to copy.
            if (restoredState.isEmpty()) {
                restoredState = null;
            }
            return result;
        }
        return null;
    }
}
