package editableimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.cyrinex.photoeditor.ly.R;

/**
 * A layer that fills the canvas and draws its bitmap, in the middle at first. While in edit it
 * frames the bitmap and shows delete (top left), duplicate (top right) and a control that resizes
 * and turns the bitmap (bottom right). A touch on none of these is not taken, so it goes on to the
 * views below.
 */
public class EditableImageView extends editable.EditableView {
    private static final int MOVE = 1, RESIZE = 2;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint();
    private final Drawable deleteIcon, duplicateIcon, resizeIcon;
    private final int controlRadius;
    private Bitmap bitmap;
    private OperationListener operationListener;
    private int mode;
    private float lastX, lastY;

    public EditableImageView(Context context) {
        super(context);
        deleteIcon = context.getDrawable(R.drawable.ic_layer_delete);
        duplicateIcon = context.getDrawable(R.drawable.ic_layer_duplicate);
        resizeIcon = context.getDrawable(R.drawable.ic_layer_resize);
        controlRadius = Math.round(15 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    // Puts the bitmap in the middle once the view has its size, shrunk to fit when it is larger.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (oldw == 0 && bitmap != null) {
            float scale = Math.min(1f, Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        }
    }

    // The bitmap's corners on the view: top left, top right, bottom right, bottom left.
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
            }
            drawControl(canvas, deleteIcon, p[0], p[1]);
            drawControl(canvas, duplicateIcon, p[2], p[3]);
            drawControl(canvas, resizeIcon, p[4], p[5]);
        }
    }

    private void drawControl(Canvas canvas, Drawable icon, float x, float y) {
        icon.setBounds((int) x - controlRadius, (int) y - controlRadius, (int) x + controlRadius, (int) y + controlRadius);
        icon.draw(canvas);
    }

    private boolean onControl(float[] p, int corner, float x, float y) {
        return inEdit && Math.hypot(x - p[corner * 2], y - p[corner * 2 + 1]) <= controlRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] p = corners();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mode = 0;
            if (onControl(p, 0, x, y)) {
                operationListener.onDelete();
            } else if (onControl(p, 1, x, y)) {
                operationListener.onDuplicate(this);
            } else if (onControl(p, 2, x, y)) {
                mode = RESIZE;
            } else {
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                float[] point = {x, y};
                inverse.mapPoints(point);
                if (point[0] < 0 || point[1] < 0 || point[0] > bitmap.getWidth() || point[1] > bitmap.getHeight()) {
                    return false;
                }
                mode = MOVE;
                operationListener.onSelected(this);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mode == MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mode == RESIZE) {
            // Scales and turns about the bitmap's centre by as much as the control moved about it.
            float centerX = (p[0] + p[4]) / 2, centerY = (p[1] + p[5]) / 2;
            float scale = (float) (Math.hypot(x - centerX, y - centerY) / Math.hypot(lastX - centerX, lastY - centerY));
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate((float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - Math.atan2(lastY - centerY, lastX - centerX)), centerX, centerY);
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    public interface OperationListener {
        void onDelete();

        void onSelected(EditableImageView view);

        void onDuplicate(EditableImageView view);
    }
}
