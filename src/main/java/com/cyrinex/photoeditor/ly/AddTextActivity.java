/*
 * All the work runs in the button handler in a fixed order: reject empty input, draw, write the
 * file, and only after a successful write set the preference and finish. That way the editor never
 * sees the flag without a fresh image. A write error shows its message and keeps the activity open
 * with the flag untouched.
 */
package com.cyrinex.photoeditor.ly;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a text layer: the typed text is drawn into a bitmap just large enough to hold it and saved
 * as textIMGTEMP.png in the app folder; the flag texttempimage tells the editor to add it on resume.
 */
public class AddTextActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_text_activity);
        final EditText textInput = findViewById(R.id.textInput);
        findViewById(R.id.addTextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = textInput.getText().toString();
                // Empty text gets a toast and no file, flag or finish; it would otherwise give a
                // zero-width bitmap, which createBitmap rejects.
                if (text.isEmpty()) {
                    Toast.makeText(AddTextActivity.this, "Type a text first", Toast.LENGTH_SHORT).show();
                    return;
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTextSize(40 * getResources().getDisplayMetrics().scaledDensity);
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // Ascent is negative, so descent - ascent is the full line height. Both sizes
                // round up, e.g. ascent -37.1 and descent 9.8 give a height of 47 px.
                Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)), (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
                // Putting the baseline at -ascent places the top of the tallest glyph at row 0.
                new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
                try (FileOutputStream out = new FileOutputStream(MyApplication.appDirectory + "/" + "textIMGTEMP.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    Toast.makeText(AddTextActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                // apply() saves the flag asynchronously; finish() then returns to the activity
                // that started this one.
                PreferenceManager.getDefaultSharedPreferences(AddTextActivity.this).edit().putBoolean("texttempimage", true).apply();
                finish();
            }
        });
    }
}
