package garletro.link.core.multiscreen.server.module;

/**
 * The box's report of its video sender (JSON).
 */
public class VideoModule {
    /**
     * Filled from the box's JSON report.
     */
    public int mStatus;
}
