// Working replacement for the MaterialIntroView library, which is not served.
package unnamed;

/**
 * How much of the target the guide highlights.
 */
public enum GuideFocusType {
    MINIMUM
}
