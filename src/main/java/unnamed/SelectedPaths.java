/*
 * Holds one process-wide list of selected path strings in a static field.
 */
package unnamed;

import java.util.ArrayList;

public class SelectedPaths {
    public static ArrayList<String> selectedPaths = new ArrayList<String>();
}
