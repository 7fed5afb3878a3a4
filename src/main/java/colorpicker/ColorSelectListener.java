package colorpicker;

// Called each time a swatch of the colour picker is picked.
public interface ColorSelectListener {
    void onColorSelected(int color);
}
