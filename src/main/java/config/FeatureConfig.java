package config;

/**
 * Feature switches of the tool window.
 */
public final class FeatureConfig {
    private FeatureConfig() {
    }

    /**
     * Whether the screen pen and the OCR buttons are offered (ReaderPanelLayout,
     * ReaderWindowLayout hide both and their tips when false). On by default.
     */
    public static boolean isSupportPenMode = true;
}
