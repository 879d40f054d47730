package app.scroll;

/**
 * Scroll-to-top support of a scrolling view.
 */
public final class ScrollController {
    private ScrollController() {
    }

    /**
     * Marks the owner of a scrolling view that a ScrollTopHelper serves (NoteScrollViewListener
     * keeps the note's scroll view). No callback is made through it yet.
     */
    public interface ScrollChangeListener {
    }
}
