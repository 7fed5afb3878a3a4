/*
 * Builds a composite picture inside a square FrameLayout. A background ImageView sits at the
 * bottom, with an image layer decoded from TEMPERASERPicture.png in the app directory above it,
 * and removable sticker and text layers above that. A horizontally scrolling toolbar of seven
 * icons switches between the background list, the sticker list and the blur slider; it also opens
 * a gallery pick that goes through a square crop, a background color picker and the text screen.
 * baseBitmap holds the unblurred background, and both the blur slider and the crop result work
 * from it. The static currentEditView marks the single layer in edit mode, and each add or select
 * path moves edit mode to the newer layer. Saving captures the canvas on the UI thread and writes
 * a JPEG on a background thread, then calls AdHelper.showAd, whose dismiss callback opens the
 * share screen only when the file was written.
 */
package com.cyrinex.photoeditor.ly;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import colorpicker.ColorSelectListener;
import colorpicker.PickerStyle;
import colorpickerbuilder.ColorPickerDialogBuilder;
import colorpickerbuilder.OnColorSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EditErasePicActivity extends Activity {
    /**
     * Static, so it is shared across instances. Each layer-selection path takes it out of edit
     * mode when it is non-null, so only one view stays highlighted.
     */
    public static editable.EditableView lastStickerView;
    /**
     * The layer currently in edit mode. It is static, so onDestroy sets it to null; otherwise the
     * finished activity's view would stay reachable after the activity is gone.
     */
    public static editableimage.EditableImageView currentEditView;
    /**
     * ARGB color chosen with the Done button of the color picker; it replaces the background image
     * with a plain fill.
     */
    int backgroundColor = 0xffac3342;
    ImageView photoView;
    FrameLayout editCanvas;
    ImageView saveIcon;
    String selectedImagePath;
    Bitmap baseBitmap;
    AdView adView;   // ADS
    FrameLayout mainLayout;
    HorizontalScrollView bottomToolbar;
    ImageView backgroundIcon, stickerIcon, galleryIcon, colorIcon, eraserIcon, textIcon;
    HorizontalListView backgroundList, stickerList;
    /**
     * Asset index of the chosen background. The blur listener reloads airplanebg_<index>.jpg from
     * it when baseBitmap is null.
     */
    int selectedBackgroundIndex = 4;
    SeekBar blurSeekBar, alphaSeekBar;
    TextView blurLabel;
    ImageView backIcon,blurIcon;
    /**
     * Layers added to editCanvas, in the order they were added; a removable layer takes itself out
     * of this list and the canvas when deleted.
     */
    ArrayList<View> editViews;
    /**
     * Filled in onCreate from the default display and used for every size and position computed
     * there.
     */
    static int screenHeight, screenWidth;
    /**
     * Feeds the background strip with 40 tiles. Each getView inflates a fresh square_layout and
     * decodes airplanebg_<i>.jpg from assets, ignoring the recycled view, so every tile scrolled
     * into view decodes its asset again.
     */
    private BaseAdapter backgroundAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 40;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_layout, null);
            ImageView imageFrame = view.findViewById(R.id.imageFrame);
            imageFrame.setImageBitmap(loadAssetBitmap(EditErasePicActivity.this, "AirplaneBG/airplanebg_" + i + ".jpg"));
            // The tile's id is set to its position, which matches the index the click listener
            // uses to load the same asset.
            imageFrame.setId(i);
            return view;
        }
    };
    /**
     * Same tile scheme as the background adapter, over 55 sticker PNGs named airsticker_<i>.png.
     */
    private BaseAdapter stickerAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 55;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_layout, null);
            ImageView imageFrame = view.findViewById(R.id.imageFrame);
            imageFrame.setImageBitmap(loadAssetBitmap(EditErasePicActivity.this, "StickerPack/airsticker_" + i + ".png"));
            imageFrame.setId(i);
            return view;
        }
    };
    /**
     * Shared with SavePictureTask: its constructor creates and shows the dialog, and the delayed
     * runnable in onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Set by SavePictureTask on its background thread and read in the ad dismiss callback; an
     * empty string there means the save failed.
     */
    String savedPath;

    /**
     * Adds the base cutout layer. Unlike addRemovableImageLayer, its delete callback only shows a
     * toast, so this layer stays in editViews and on the canvas.
     */
    private void addImageLayer(final Bitmap bitmap) {
        final editableimage.EditableImageView image = new editableimage.EditableImageView(this);
        image.setBitmap(bitmap);
        image.setOperationListener(new editableimage.EditableImageView.OperationListener() {
            @Override
            public void onDelete() {
                Toast.makeText(EditErasePicActivity.this.getApplicationContext(), "this pic is not delete", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSelected(editableimage.EditableImageView selectedView) {
                if (EditErasePicActivity.lastStickerView != null) {
                    EditErasePicActivity.lastStickerView.setInEdit(false);
                }
                // Relies on currentEditView being non-null; setCurrentEditView assigns it whenever
                // any layer is added, so it is set once this layer exists.
                EditErasePicActivity.currentEditView.setInEdit(false);
                EditErasePicActivity.currentEditView = selectedView;
                selectedView.setInEdit(true);
            }

            @Override
            public void onDuplicate(editableimage.EditableImageView view) {
                // The copy is made from the bitmap captured when this layer was created, not from
                // the view's current state, and the copy can be deleted.
                EditErasePicActivity.this.addRemovableImageLayer(bitmap);
            }
        });
        // Full-size params make the layer cover the whole canvas; children added later draw above
        // earlier ones, so this sits over photoView.
        this.editCanvas.addView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.editViews.add(image);
        // The new layer takes edit mode, and any previous layer loses it.
        setCurrentEditView(image);
    }
    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 3.0 gives an adWidth of 360.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Used for stickers, text images and duplicates. Delete removes the view from both editViews
     * and editCanvas, so the saved picture no longer includes it.
     */
    private void addRemovableImageLayer(final Bitmap bitmap) {
        final editableimage.EditableImageView image = new editableimage.EditableImageView(this);
        image.setBitmap(bitmap);
        image.setOperationListener(new editableimage.EditableImageView.OperationListener() {
            @Override
            public void onDelete() {
                EditErasePicActivity.this.editViews.remove(image);
                EditErasePicActivity.this.editCanvas.removeView(image);
            }

            @Override
            public void onSelected(editableimage.EditableImageView selectedView) {
                if (EditErasePicActivity.lastStickerView != null) {
                    EditErasePicActivity.lastStickerView.setInEdit(false);
                }
                EditErasePicActivity.currentEditView.setInEdit(false);
                EditErasePicActivity.currentEditView = selectedView;
                selectedView.setInEdit(true);
            }

            @Override
            public void onDuplicate(editableimage.EditableImageView view) {
                EditErasePicActivity.this.addRemovableImageLayer(bitmap);
            }
        });
        this.editCanvas.addView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.editViews.add(image);
        setCurrentEditView(image);
    }

    /**
     * The size is set on the AdView before loadAd, as AdView requires a size before a request is
     * loaded.
     */
    private void loadAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        com.google.android.gms.ads.AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Returns null when the asset cannot be opened, since the IOException is swallowed, or when
     * BitmapFactory cannot decode the stream. The try-with-resources block closes the stream in
     * both cases.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        Bitmap bitmap = null;
        try (InputStream inputStream = context.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException ioException) {
        }
        return bitmap;
    }

    /**
     * Renders a laid-out view into a new ARGB_8888 bitmap of its current size. The background
     * drawable is painted first, or white when there is none, so transparent areas come out opaque
     * in the saved JPEG. A view with zero width or height makes createBitmap throw.
     */
    public static Bitmap captureViewBitmap(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bg = v.getBackground();
        if (bg != null) {
            bg.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        return b;
    }

    /**
     * Moves edit mode to the given layer: the previous current layer and the sticker view are
     * cleared first, so at most one layer is left in edit mode.
     */
    private void setCurrentEditView(editableimage.EditableImageView view) {
        if (currentEditView != null) {
            currentEditView.setInEdit(false);
        }
        if (lastStickerView != null) {
            lastStickerView.setInEdit(false);
        }
        currentEditView = view;
        view.setInEdit(true);
    }

    // Stack blur: a horizontal pass into the channel arrays, then a vertical pass back into the pixels.
    public Bitmap stackBlur(Bitmap source, float scale, int radius) {
        // With scale 1f the size is unchanged. The copy is made mutable so that setPixels at the
        // end can write into it, and the caller's bitmap is left as it was.
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale), Math.round(source.getHeight() * scale), false);
        Bitmap bitmap = scaled.copy(scaled.getConfig(), true);
        // A radius below 1 returns null; the blur listener depends on this and restores baseBitmap
        // itself when the progress is 0.
        if (radius < 1)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        // Window width in pixels; for example, radius 2 gives a div of 5.
        int div = radius + radius + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        int[] minIndices = new int[Math.max(width, height)];
        // divSum is radius+1, and its square equals the sum of the triangular weights 1..r+1..1.
        // For r = 2 the weights are 1+2+3+2+1 = 9 = 3*3.
        int divSum = div + 1 >> 1;
        int divSumSquared = divSum * divSum;
        int dvLength = divSumSquared * 256;
        // Lookup table that replaces a division per channel. A weighted sum is at most
        // 255*(r+1)^2, which is below the table length of 256*(r+1)^2, so any sum is a valid
        // index. For r = 50 the table holds 665,856 entries and is rebuilt on every call.
        int[] dv = new int[dvLength];
        for (int idx = 0; idx < dvLength; idx++)
            dv[idx] = idx / divSumSquared;
        // Circular buffer of the div RGB entries currently inside the window; stackPointer marks
        // the centre entry.
        int[][] stack = new int[div][3];
        int radiusPlusOne = radius + 1;
        // yi walks the output index in the channel arrays one pixel at a time; yw is the start of
        // the current row in pixels.
        int yi = 0;
        int yw = 0;
        for (int y = 0; y < height; y++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            // Seeds the window for x = 0. Positions left of the edge clamp to column 0, and
            // Math.min keeps narrow images inside the row. Entries right of centre go to the in
            // sums, and the centre and the left side go to the out sums.
            for (int i = -radius; i <= radius; i++) {
                int pixel = pixels[yi + Math.min(widthMax, Math.max(i, 0))];
                int[] entry = stack[i + radius];
                // Only RGB is taken here; alpha is carried over from the original pixels in the
                // vertical pass.
                entry[0] = (pixel & 0xFF0000) >> 16;
                entry[1] = (pixel & 0xFF00) >> 8;
                entry[2] = pixel & 0xFF;
                int weight = radiusPlusOne - Math.abs(i);
                rSum += entry[0] * weight;
                gSum += entry[1] * weight;
                bSum += entry[2] * weight;
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            // Per step: write the average, subtract the out sum to slide the triangle, replace the
            // oldest entry with the pixel entering on the right, then move the new centre's values
            // from the in sums to the out sums.
            for (int x = 0; x < width; x++) {
                reds[yi] = dv[rSum];
                greens[yi] = dv[gSum];
                blues[yi] = dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];
                // Column offsets are the same for every row, so they are computed once on the
                // first row. Clamping to widthMax makes the last column repeat past the right
                // edge.
                if (y == 0)
                    minIndices[x] = Math.min(x + radius + 1, widthMax);
                int pixel = pixels[yw + minIndices[x]];
                entry[0] = (pixel & 0xFF0000) >> 16;
                entry[1] = (pixel & 0xFF00) >> 8;
                entry[2] = pixel & 0xFF;
                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer % div];
                rOutSum += entry[0];
                gOutSum += entry[1];
                bOutSum += entry[2];
                rInSum -= entry[0];
                gInSum -= entry[1];
                bInSum -= entry[2];
                yi++;
            }
            yw += width;
        }
        // Vertical pass over each column, reading the horizontally blurred channels and writing
        // the final pixels.
        for (int x = 0; x < width; x++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            // yp starts radius rows above the top; Math.max(0, yp) maps those rows to row 0. yp
            // stops advancing once i reaches heightMax, so rows below the bottom repeat the last
            // row.
            int yp = -radius * width;
            for (int i = -radius; i <= radius; i++) {
                int sourceIndex = Math.max(0, yp) + x;
                int[] entry = stack[i + radius];
                entry[0] = reds[sourceIndex];
                entry[1] = greens[sourceIndex];
                entry[2] = blues[sourceIndex];
                int weight = radiusPlusOne - Math.abs(i);
                rSum += reds[sourceIndex] * weight;
                gSum += greens[sourceIndex] * weight;
                bSum += blues[sourceIndex] * weight;
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
                if (i < heightMax)
                    yp += width;
            }
            int stackPointer = radius;
            int pixelIndex = x;
            for (int y = 0; y < height; y++) {
                // Keeps the original alpha byte and packs the averaged RGB under it.
                pixels[pixelIndex] = (pixels[pixelIndex] & 0xFF000000) | dv[rSum] << 16 | dv[gSum] << 8 | dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];
                // minIndices is reused here, now holding row offsets already multiplied by width;
                // it was sized for the larger of width and height so that both passes fit.
                if (x == 0)
                    minIndices[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                int nextIndex = minIndices[y] + x;
                entry[0] = reds[nextIndex];
                entry[1] = greens[nextIndex];
                entry[2] = blues[nextIndex];
                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                rOutSum += entry[0];
                gOutSum += entry[1];
                bOutSum += entry[2];
                rInSum -= entry[0];
                gInSum -= entry[1];
                bInSum -= entry[2];
                pixelIndex += width;
            }
        }
        // Writes the blurred pixels into the mutable copy, which is returned as a new bitmap.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Resolves a content URI to a file path through the "_data" column; when the resolver returns
     * no cursor, the URI's own path is used.
     */
    public String getRealPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null)
            return uri.getPath();
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        String path = cursor.getString(columnIndex);
        cursor.close();
        return path;
    }

    /**
     * Writes a JPEG at quality 100 into MyApplication.appDirectory and returns its path, or "" on
     * any failure; the save task checks for that empty string. The two longs are added before
     * ".jpg" is appended, so the file name is a single number. TempFileHolder.filePath is set
     * before the write, so it holds the path even when writing fails.
     */
    public String saveBitmapToFile(Bitmap b) {
        File file = new File(MyApplication.appDirectory, System.currentTimeMillis() + 2131886166L + ".jpg");
        TempFileHolder.filePath = file.getPath();
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            try {
                b.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // The media scan is started only after the bytes are flushed, so the scanner sees
                // the finished file.
                scanMediaFile(file.toString());
                return file.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Kept in a field because the callbacks below need the connection object; it is assigned
     * before connect, so they see it.
     */
    MediaScannerConnection mediaScanner;

    /**
     * Runs connect, then scanFile once the connection is up, then disconnect when that scan
     * completes, so each call scans one path and releases its connection.
     */
    public void scanMediaFile(String path) {
        mediaScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                mediaScanner.scanFile(path, null);
            }

            @Override
            public void onScanCompleted(String path, android.net.Uri uri) {
                mediaScanner.disconnect();
            }
        });
        mediaScanner.connect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Request code 1 is the gallery pick started by the gallery icon, and the picked image
        // goes on to cropping.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // start the cropping activity for the picked image
            CropImage.ActivityBuilder cropBuilder = CropImage.activity(imageReturnedIntent.getData());
            // A 5:5 ratio forces a square crop that matches the square canvas.
            cropBuilder.setAspectRatio(5, 5);
            cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
            cropBuilder.start(this);
        }
        // The crop result is read for any result code, but only RESULT_OK loads the image; other
        // codes besides the error code are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(imageReturnedIntent);
            if (resultCode == RESULT_OK) {
                // The cropped image is decoded from its file path and stretched to 550x550 without
                // filtering. It replaces baseBitmap, so later blur steps start from the cropped
                // picture.
                selectedImagePath = getRealPathFromUri(result.getUri());
                Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath);
                baseBitmap = Bitmap.createScaledBitmap(bitmap, 550, 550, false);

                photoView.setImageBitmap(baseBitmap);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView is called, or the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        final Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        setContentView(R.layout.picture_edit_activity);

        mainLayout = findViewById(R.id.FrameMainLayoutscreen);

        saveIcon = findViewById(R.id.saveimg);
        ProgressBar adsLoadingProgress = findViewById(R.id.adsloadingprogress);
        backIcon = findViewById(R.id.backactivity);

        LinearLayout adProgressLayout = findViewById(R.id.adprogress);


        // Placed by setY at five sixths of the screen height; for example, 1920 gives 1600.
        bottomToolbar = new HorizontalScrollView(this);
        bottomToolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        bottomToolbar.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        bottomToolbar.setY(screenHeight - screenHeight/6);
        bottomToolbar.setHorizontalScrollBarEnabled(false);

        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(0, 5, 0, 5);
        linearLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        linearLayout.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT));
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stickerIcon = new ImageView(this);
        // Each icon is a sixth of the width, so the seven icons overflow the screen and the
        // HorizontalScrollView scrolls. At 1080 px each is 180 px wide, 1260 in all.
        stickerIcon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 6, screenHeight / 13));
        stickerIcon.setBackgroundResource(R.drawable.ic_sticker_icon);
        // The sticker, background and blur icons each show one panel and hide the others, so only
        // one of the two lists or the blur controls is visible.
        stickerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundList.setVisibility(View.GONE);
                stickerList.setVisibility(View.VISIBLE);
                blurSeekBar.setVisibility(View.GONE);
                blurLabel.setVisibility(View.GONE);
            }
        });

        backgroundIcon = new ImageView(this);
        backgroundIcon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 6, screenHeight / 13));
        backgroundIcon.setBackgroundResource(R.drawable.ic_background_icon);
        backgroundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundList.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
                blurSeekBar.setVisibility(View.GONE);
                blurLabel.setVisibility(View.GONE);
            }
        });

        textIcon = new ImageView(this);
        textIcon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 6, screenHeight / 13));
        textIcon.setBackgroundResource(R.drawable.ic_text_icon);
        textIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is requested. onResume adds the text image when the texttempimage
                // preference flag is set.
                startActivity(new Intent(EditErasePicActivity.this, AddTextActivity.class));
            }
        });

        // The current layer leaves edit mode before editCanvas is captured. The capture happens
        // here on the UI thread; only the file write runs in the task.
        saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEditView != null) {
                    currentEditView.setInEdit(false);
                }
                new SavePictureTask(captureViewBitmap(editCanvas)).execute();
            }
        });

        colorIcon = new ImageView(this);
        colorIcon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 6, screenHeight / 13));
        colorIcon.setBackgroundResource(R.drawable.ic_color_icon);
        colorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the Done button changes anything; the live selection callback is empty and
                // Cancel does nothing.
                ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(EditErasePicActivity.this);
                builder.setTitle("Select Background Color");
                builder.setDefaultColor(0xfffffffe);
                builder.setShape(PickerStyle.Shape.CIRCLE);
                builder.setColumnCount(12);
                builder.setColorSelectListener(new ColorSelectListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                });
                builder.setPositiveButton("Done", new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        backgroundColor = selectedColor;
                        // Formats as #AARRGGBB, which parseColor accepts; for example, 0xffac3342
                        // becomes "#ffac3342". baseBitmap is kept, so moving the blur slider
                        // afterwards shows the picture again.
                        String newHex = String.format("#%08x", backgroundColor);
                        photoView.setImageBitmap(null);
                        photoView.setBackgroundColor(Color.parseColor(newHex));
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.build().show();
            }
        });
        eraserIcon = new ImageView(this);
        eraserIcon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 6, screenHeight / 13));
        eraserIcon.setBackgroundResource(R.drawable.ic_eraser_icon);
        // The eraser icon finishes this activity, like the back icon.
        eraserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        galleryIcon = new ImageView(this);
        galleryIcon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 6, screenHeight / 13));
        galleryIcon.setBackgroundResource(R.drawable.ic_gallery_icon);
        galleryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is the value that onActivityResult treats as a gallery pick to be
                // cropped.
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent,
                        "Select Picture"), 1);
            }
        });
        blurIcon = new ImageView(this);
        blurIcon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 6, screenHeight / 13));
        blurIcon.setBackgroundResource(R.drawable.ic_blure_icon);
        blurIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                blurSeekBar.setVisibility(View.VISIBLE);
                blurLabel.setVisibility(View.VISIBLE);
            }
        });

        // Must exist before addImageLayer runs further down, because each added layer is appended
        // to it.
        editViews = new ArrayList<View>();

        editCanvas = new FrameLayout(this);
        // The factor 4.1 / 4.1 is 1, so the canvas is square, screenWidth on a side up to double
        // rounding.
        editCanvas.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * 4.1 / 4.1)));
        editCanvas.setBackgroundColor(Color.DKGRAY);
        editCanvas.setY(screenHeight/50);
        mainLayout.addView(editCanvas);

        // The order of these calls sets the order of the icons from left to right in the toolbar.
        linearLayout.addView(backgroundIcon);
        linearLayout.addView(stickerIcon);
        linearLayout.addView(blurIcon);
        linearLayout.addView(galleryIcon);
        linearLayout.addView(colorIcon);
        linearLayout.addView(eraserIcon);
        linearLayout.addView(textIcon);


        bottomToolbar.addView(linearLayout);
        mainLayout.addView(bottomToolbar);


        // Created here but added to editCanvas only after the ad setup, as the canvas's first
        // child, so every layer draws above it.
        photoView = new ImageView(this);
        // ADS
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The top margin places the banner just below the square canvas; for example, 1920/30 +
        // 1080 gives 1144 px.
        adLayoutParams.topMargin = screenHeight / 30 + screenWidth;
        adView = new AdView(this);
        adView.setAdUnitId(AdHelper.adUnitId);
        adView.setLayoutParams(adLayoutParams);
        mainLayout.addView(adView);
        loadAd();
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        // Background 0 is shown at start; if the asset fails to decode, baseBitmap is null and the
        // blur listener reloads it.
        baseBitmap = loadAssetBitmap(this, "AirplaneBG/airplanebg_0.jpg");
        photoView.setImageBitmap(baseBitmap);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * 4.1 / 4.1)));
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEditView != null) {
                    currentEditView.setInEdit(false);
                }
            }
        });
        editCanvas.addView(photoView);

        // The cutout layer must be added after photoView, so it draws above the background, and
        // after editViews exists.
        addImageLayer(BitmapFactory.decodeFile(MyApplication.appDirectory + "/" + "TEMPERASERPicture.png"));

        backgroundList = findViewById(R.id.listview);
        backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Loading a background also records its index and puts the slider back to 0. If
                // the slider was elsewhere, onProgressChanged runs with 0 and shows this new
                // baseBitmap unblurred.
                baseBitmap = loadAssetBitmap(EditErasePicActivity.this, "AirplaneBG/airplanebg_" + i + ".jpg");
                photoView.setImageBitmap(baseBitmap);
                selectedBackgroundIndex = i;
                blurSeekBar.setProgress(0);
            }
        });
        backgroundList.setAdapter(backgroundAdapter);
        backgroundList.setBackgroundColor(Color.parseColor("#e9e9e9"));
        // Both lists sit at 73% of the screen height and overlap; the toolbar icons pick which one
        // is visible.
        backgroundList.setY((int) (screenHeight * 0.73));
        backgroundList.setVisibility(View.VISIBLE);




        stickerList = findViewById(R.id.listSticker);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each tapped sticker adds another removable layer, so tapping the same one twice
                // stacks two copies.
                addRemovableImageLayer(loadAssetBitmap(EditErasePicActivity.this, "StickerPack/airsticker_" + i + ".png"));
            }
        });
        stickerList.setAdapter(stickerAdapter);
        stickerList.setBackgroundColor(Color.parseColor("#e9e9e9"));
        stickerList.setY((int) (screenHeight * 0.73));
        stickerList.setVisibility(View.GONE);

        blurLabel = new TextView(this);
        blurLabel.setText("Blur:");
        blurLabel.setY((int) (screenHeight * 0.76));
        blurLabel.setVisibility(View.GONE);
        blurLabel.setX((int) (screenWidth * 0.01));
        blurLabel.setTextColor(Color.BLACK);
        mainLayout.addView(blurLabel);

        blurSeekBar = new SeekBar(this);
        // The slider's value is passed straight to stackBlur as the radius, so 50 is the widest
        // blur.
        blurSeekBar.setMax(50);
        blurSeekBar.setProgress(0);
        mainLayout.addView(blurSeekBar);
        blurSeekBar.setY((int) (screenHeight * 0.75));
        blurSeekBar.setVisibility(View.GONE);
        blurSeekBar.setX((int) (screenWidth * 0.09));
        blurSeekBar.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.9), screenHeight / 20));

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (baseBitmap != null) {
                    // The blur runs on the UI thread for each progress change, at full size since
                    // the scale is 1f. Each call starts from baseBitmap, so blurs do not
                    // accumulate.
                    photoView.setImageBitmap(stackBlur(baseBitmap, 1f, i));
                } else {
                    baseBitmap = loadAssetBitmap(EditErasePicActivity.this, "AirplaneBG/airplanebg_" + selectedBackgroundIndex + ".jpg");
                    photoView.setImageBitmap(baseBitmap);
                }
                // A radius of 0 makes stackBlur return null and clears the image, so baseBitmap is
                // put back here.
                if (i == 0) {
                    photoView.setImageBitmap(baseBitmap);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        alphaSeekBar = new SeekBar(this);
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(1);
        mainLayout.addView(alphaSeekBar);
        alphaSeekBar.setY((int) (screenHeight * 0.76));
        alphaSeekBar.setVisibility(View.GONE);
        alphaSeekBar.setX((int) (screenWidth * 0.09));
        alphaSeekBar.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.9), screenHeight / 20));
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                editCanvas.setAlpha(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Releases the banner, then drops the static layer reference so the view and its activity
        // are not kept alive.
        if (adView != null) {
            adView.destroy();
        }
        currentEditView = null;
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The flag makes the text image be added once: it is cleared after a successful add, and
        // also after a failure, so a bad file is not retried on every resume.
        super.onResume();
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            boolean hasTextImage = pref.getBoolean("texttempimage", false);
            if (hasTextImage) {
                Bitmap textBitmap = BitmapFactory.decodeFile(MyApplication.appDirectory + "/" + "textIMGTEMP.png");
                // decodeFile returns null for a missing or unreadable file; throwing sends that
                // case to the same toast and flag reset as other errors.
                if (textBitmap == null)
                    throw new IOException("textIMGTEMP.png does not decode");
                addRemovableImageLayer(textBitmap);

                // disable it
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("texttempimage", false);
                editor.apply();
            }
        } catch (Exception e) {
            Toast.makeText(this, "The text could not be added", Toast.LENGTH_LONG).show();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("texttempimage", false).apply();
        }
    }

    /**
     * The constructor runs on the caller's thread and shows the dialog, so the task has to be
     * created on the UI thread, as the save click does.
     */
    public class SavePictureTask extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;

        public SavePictureTask(Bitmap bitmap) {
            this.bitmap = bitmap;

            progressDialog = new ProgressDialog(EditErasePicActivity.this);
            progressDialog.setMessage("Save Picture..");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread; saveBitmapToFile returns "" on failure, which the dismiss
            // callback checks.
            savedPath = saveBitmapToFile(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A Handler made here uses the main looper, since onPostExecute runs on the UI thread.
            // The dialog stays up 2000 ms before the ad, and the share screen opens only after the
            // ad is dismissed, and only when the picture was saved.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    AdHelper.getInstance(EditErasePicActivity.this).showAd(new AdHelper.AdDismissListener() {
                        @Override
                        public void onAdDismissed() {
                            // An empty savedPath means the file was not written, so the share
                            // screen is not opened.
                            if (savedPath.isEmpty()) {
                                Toast.makeText(EditErasePicActivity.this, "The picture could not be saved", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // No extras are put on the intent; saveBitmapToFile has left the file
                            // path in TempFileHolder.filePath.
                            startActivity(new Intent(EditErasePicActivity.this, MyPictureShareActivity.class));
                        }
                    });
                }
            }, 2000);
        }
    }
}
