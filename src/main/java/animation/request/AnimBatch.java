package animation.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests that were submitted while another ball animation ran, kept to be played when it ends.
 * A drag batch holds ball-window requests, and only its first request is played.
 */
public final class AnimBatch {
    public final List<AnimRequest> batch = new ArrayList<>();

    public AnimBatch(AnimRequest request) {
        batch.add(request);
    }

    public boolean isDrag() {
        return !batch.isEmpty() && batch.get(0) instanceof DragAnimRequest;
    }

    public List<AnimRequest> getBatch() {
        return batch;
    }
}
