/*
 * Groups image entries under an id and a name. After sorting them newest first, it keeps the
 * newest one as the album's top image.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Album implements Serializable {
    public final int id;
    public final String name;
    public final ArrayList<ImageEntry> images = new ArrayList<ImageEntry>();
    public ImageEntry topImage;

    public Album(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Orders images by dateModified, largest first. For dates 100 and 200, compare gives 200 - 100
     * = 100, so the entry dated 200 comes first.
     */
    public void sortImages() {
        Collections.sort(images, new Comparator() {
            public int compareDates(ImageEntry lhs, ImageEntry rhs) {
                return (int)(rhs.dateModified - lhs.dateModified);
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return this.compareDates((ImageEntry) lhs, (ImageEntry) rhs);
            }
        });
        // Throws IndexOutOfBoundsException for an album with no images. topImage stays null until
        // this runs.
        this.topImage = this.images.get(0);
    }

    public void addImage(ImageEntry image) {
        this.images.add(image);
    }

}
