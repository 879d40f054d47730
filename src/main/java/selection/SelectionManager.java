package selection;

/**
 * Whether a selection is in progress on the float tool; leaving recording ends it. Dependency
 * builds it on first lookup, so it keeps a public no-argument constructor.
 */
public final class SelectionManager {
    public boolean selecting;

    public SelectionManager() {
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }
}
