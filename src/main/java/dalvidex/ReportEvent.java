package dalvidex;

/**
 * Receiver of capability-engine events. UpdateCapabilityCallback requires one; BaseEventCallback,
 * the engine's listener, is one.
 */
public interface ReportEvent {
}
