package stats;

/**
 * Usage counts of one recording, sent with the duration report when the recording stops or its
 * time runs out: pen, screenshot, timestamp and OCR taps, and whether a recording was started.
 */
public final class RecordStats {
    public int penCount;
    public int screenshotCount;
    public int stampCount;
    public int ocrCount;
    public boolean hasRecorded;
}
