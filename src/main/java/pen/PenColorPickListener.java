package pen;

/**
 * Told which pen colour was picked in the colour picker (1 to 4, in the picker's order); the
 * annotation views change the colour of the strokes that follow.
 */
public interface PenColorPickListener {
    void onColorSelected(int color);
}
