package colorpickerbuilder;

import android.content.DialogInterface;

// The colour picker dialog's positive button: the selected colour and all the palette's colours.
public interface OnColorSelectedListener {
    void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
