/*
 * Holds a gradient's start, middle and end colours, fixed at construction; a middle colour of 0
 * makes createGradient draw only the start and end.
 */
package unnamed;

/**
 * The three stops of a gradient theme, as colour ints.
 */
public class ColorModel {

    private final int startColor;
    private final int midColor;
    private final int endColor;

    public ColorModel(int startColor, int midColor, int endColor) {
        this.startColor = startColor;
        this.midColor = midColor;
        this.endColor = endColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getMidColor() {
        return midColor;
    }

    public int getEndColor() {
        return endColor;
    }
}
