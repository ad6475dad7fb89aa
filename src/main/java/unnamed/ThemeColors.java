package unnamed;

/**
 * Colours of the album cells.
 */
public class ThemeColors {
    public final int nameColor;
    public final int countColor;
    public final int detailBackground;

    public ThemeColors(int nameColor, int countColor, int detailBackground) {
        this.nameColor = nameColor;
        this.countColor = countColor;
        this.detailBackground = detailBackground;
    }
}
