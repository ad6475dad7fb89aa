// Working replacement for the MaterialIntroView library, which is not served.
package unnamed;

/**
 * Where the info text sits beside the target.
 */
public enum GuideGravity {
    LEFT
}
