package colorpicker;

public class PickerStyle {
    // The shape of the colour picker's swatches.
    public enum Shape {
        CIRCLE
    }
}
