package editable;

import android.content.Context;
import android.view.View;

/**
 * A view on the editor's canvas that can be put in and out of edit. Only one is in edit at a time,
 * and that one shows its controls.
 */
public class EditableView extends View {
    protected boolean inEdit;

    public EditableView(Context context) {
        super(context);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }
}
