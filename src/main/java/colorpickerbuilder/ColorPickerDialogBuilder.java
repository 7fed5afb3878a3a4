/*
 * Wraps an AlertDialog.Builder: the setters store options or pass the title and buttons straight
 * through. build() then reads columnCount, shape and selectedColor to lay out the grid, so it has
 * to come after the setters. Each swatch's click handler writes selectedColor, moves the ring
 * through select(), which remembers the one ringed drawable in selectedSwatch, and tells the
 * ColorSelectListener. The positive button later reads selectedColor and the allColors array that
 * build() filled.
 */
package colorpickerbuilder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import colorpicker.ColorSelectListener;
import colorpicker.PickerStyle;

/**
 * Builds the colour picker: a dialog with a grid of swatches, hues across and shades from light to
 * dark down, columnCount wide. The selected swatch is ringed; the default colour is selected at
 * first.
 */
public class ColorPickerDialogBuilder {
    private static final int ROWS = 5;
    private final Context context;
    private final AlertDialog.Builder builder;
    /**
     * Holds 0 until setDefaultColor is called. HSVToColor returns opaque colours, so with 0 no
     * swatch starts ringed, and Done with no tap reports 0.
     */
    private int selectedColor;
    /**
     * Must be positive: build() divides the screen width by it, and zero throws
     * ArithmeticException there.
     */
    private int columnCount = 8;
    private PickerStyle.Shape shape;
    /**
     * Called on every swatch tap without a null check, so it must be set before a swatch can be
     * tapped.
     */
    private ColorSelectListener colorSelectListener;
    private Integer[] allColors;
    private GradientDrawable selectedSwatch;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder setDefaultColor(int color) {
        selectedColor = color;
        return this;
    }

    public ColorPickerDialogBuilder setShape(PickerStyle.Shape shape) {
        this.shape = shape;
        return this;
    }

    public ColorPickerDialogBuilder setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    public ColorPickerDialogBuilder setColorSelectListener(ColorSelectListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, final OnColorSelectedListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads both fields when the button is pressed, so it reports the last tapped
                // swatch (or the default) and the array from the latest build().
                listener.onColorSelected(dialog, selectedColor, allColors);
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        float density = context.getResources().getDisplayMetrics().density;
        // The square's side is three quarters of the screen width shared among the columns, in
        // integer steps: 320 px with 8 columns gives 960 / 4 = 240, then 240 / 8 = 30 px.
        int size = context.getResources().getDisplayMetrics().widthPixels * 3 / 4 / columnCount;
        allColors = new Integer[ROWS * columnCount];
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < columnCount; column++) {
                // Hue steps evenly by column, so column 2 of 8 is 90 degrees. After the min(1)
                // caps, rows 0 to 4 have saturation 0.4, 0.7, 1, 1, 1 and value 1, 1, 1, 0.7, 0.4:
                // pale at the top, the pure hue in row 2, darker below.
                final int color = Color.HSVToColor(new float[]{360f * column / columnCount, Math.min(1f, 0.4f + 0.3f * row), Math.min(1f, 1.6f - 0.3f * row)});
                allColors[row * columnCount + column] = color;
                final GradientDrawable swatch = new GradientDrawable();
                swatch.setShape(shape == PickerStyle.Shape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
                swatch.setColor(color);
                View view = new View(context);
                view.setBackground(swatch);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedColor = color;
                        select(swatch, density);
                        colorSelectListener.onColorSelected(color);
                    }
                });
                // Only an exact match rings a swatch, so a default colour outside the palette
                // leaves none ringed.
                if (color == selectedColor) {
                    select(swatch, density);
                }
                line.addView(view, new LinearLayout.LayoutParams(size, size));
            }
            grid.addView(line);
        }
        return builder.setView(grid).create();
    }

    private void select(GradientDrawable swatch, float density) {
        if (selectedSwatch != null) {
            selectedSwatch.setStroke(0, Color.BLACK);
        }
        // The old ring is cleared first, so at most one swatch is ringed. The 3 dp stroke is
        // rounded to pixels, e.g. density 2 gives 6 px.
        swatch.setStroke(Math.round(3 * density), Color.BLACK);
        selectedSwatch = swatch;
    }
}
