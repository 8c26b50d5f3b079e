package cn.fenranix.library.guide;

/**
 * What a Guide lays over its container: a colour, whether touches pass through, and the drawable
 * marking the target (the "hole") with its padding around the target.
 */
public class Overlay {
    public enum Style {
        Rectangle, Circle, NoHole
    }

    int backgroundColor;
    boolean disableClick;
    int holeDrawable;
    boolean holeDrawableEnabled;
    int holeGravity;
    Style style = Style.Rectangle;
    final int[] padding = new int[4];

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setDisableClick(boolean disableClick) {
        this.disableClick = disableClick;
    }

    public void setHoleDrawable(int drawableId) {
        holeDrawable = drawableId;
    }

    public void setHoleDrawableEnabled(boolean enabled) {
        holeDrawableEnabled = enabled;
    }

    public void setHoleGravity(int gravity) {
        holeGravity = gravity;
    }

    public void setHolePadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setStyle(Style style) {
        this.style = style;
    }
}
