/*
 * Relies on TempFileHolder.filePath being set before launch. onCreate decodes that file into the
 * image view, and the share button wraps an ACTION_SEND intent, carrying a file URI for the same
 * path, in a system chooser.
 */
package com.cyrinex.photoeditor.ly;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

// Shows the picture saved last (TempFileHolder.filePath) and shares it through the share chooser.
public class MyPictureShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_share_activity);
        ((ImageView) findViewById(R.id.sharedPicture)).setImageBitmap(BitmapFactory.decodeFile(TempFileHolder.filePath));
        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The MIME type is fixed at image/jpeg rather than read from the file.
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(TempFileHolder.filePath)));
                startActivity(Intent.createChooser(share, "Share Picture"));
            }
        });
    }
}
