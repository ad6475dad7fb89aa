package unnamed;

/**
 * The picker's event bus: greenrobot's EventBus with one shared instance.
 */
public class EventBus extends de.greenrobot.event.EventBus {
    private static final EventBus defaultInstance = new EventBus();

    public static EventBus getDefault() {
        return defaultInstance;
    }

    /**
     * Registers for sticky events unless the subscriber is registered already.
     */
    public void registerIfNeeded(Object subscriber) {
        if (!isRegistered(subscriber)) {
            registerSticky(subscriber);
        }
    }
}
