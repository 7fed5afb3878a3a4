/*
 * Drives the real editor through its fields. @Before writes the cut-out PNG and starts the
 * activity, and the helpers dispatch synthetic MotionEvents straight to views, draining the main
 * looper after each one. Results are read back by rendering editCanvas to a bitmap (pixel) or by
 * taking photoView's bitmap (shown). Native graphics mode makes those renderings real pixels, so
 * the coordinate checks follow the layer geometry in the class comment. Dialogs, started
 * activities and toasts are caught through Robolectric shadows, and the cropper and
 * AddTextActivity are built and run inside the tests.
 */
package com.cyrinex.photoeditor.ly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor as the app starts it, on Robolectric's 320 by 470 screen: the canvas is 320 by 320,
 * and the cut-out, a 120 by 120 red square, stands in its middle (100 to 220 both ways).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditErasePicActivityTest {
    private ActivityController<EditErasePicActivity> controller;
    private EditErasePicActivity activity;

    @Before
    public void startEditor() throws IOException {
        Bitmap cutOut = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.RED);
        // Written before start() so the editor finds the cut-out when it is created; one test
        // deletes the file and restarts to see the editor without it.
        write(cutOut, new File(MyApplication.appDirectory, "TEMPERASERPicture.png"));
        start();
    }

    private void start() {
        // setup() runs create, start, post-create, resume and visible, so the views get a real
        // size before the looper is drained.
        controller = Robolectric.buildActivity(EditErasePicActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void write(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The main looper is paused under Robolectric, so posted work and layout passes only run when
     * drained here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are 0; x and y are in the receiving view's own
        // coordinates.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling after each event lets redraws and posted clicks settle before the next event or
        // assertion.
        idle();
    }

    /**
     * With no MOVE in between, a list sees no scroll and a distance below its touch slop.
     */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * A single MOVE jumps the whole way, so the view sees one step of toX - fromX.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    // Item i of a list stands at 60 i to 60 i + 60.
    private static void tapItem(HorizontalListView list, int i) {
        // Aims at the item's centre in view coordinates, so it hits item i only while the list is
        // unscrolled.
        tap(list, 60 * i + 30, 30);
    }

    private void addSticker(int i) {
        activity.stickerIcon.performClick();
        // Draining here shows and lays out the sticker list before it is tapped.
        idle();
        tapItem(activity.stickerList, i);
    }

    private int pixel(int x, int y) {
        // Renders the whole canvas again on each call, so each check sees the current state of
        // every layer.
        return EditErasePicActivity.captureViewBitmap(activity.editCanvas).getPixel(x, y);
    }

    private Bitmap asset(String name) {
        // Loaded through the activity's own loader, so sameAs compares bitmaps decoded the same
        // way.
        return EditErasePicActivity.loadAssetBitmap(activity, name);
    }

    private Bitmap shown() {
        return ((BitmapDrawable) activity.photoView.getDrawable()).getBitmap();
    }

    /**
     * (160, 100) lies on the cut-out's top edge, where the white edit frame is drawn, so white
     * there shows the starting layer is in edit.
     */
    @Test
    public void startShowsTheCutOutInEditOverBackgroundZero() throws IOException {
        assertEquals(1, activity.editViews.size());
        assertEquals(activity.editViews.get(0), EditErasePicActivity.currentEditView);
        assertEquals(Color.RED, pixel(160, 160));
        assertEquals(Color.WHITE, pixel(160, 100));
        assertTrue(shown().sameAs(asset("AirplaneBG/airplanebg_0.jpg")));
        assertEquals(7, ((ViewGroup) activity.bottomToolbar.getChildAt(0)).getChildCount());
        assertEquals(View.VISIBLE, activity.backgroundList.getVisibility());
        assertEquals(View.GONE, activity.stickerList.getVisibility());
        assertEquals(View.GONE, activity.blurSeekBar.getVisibility());
        assertTrue(activity.adView.getHeight() > 0);
        assertTrue(activity.adView.getY() >= activity.editCanvas.getY() + activity.editCanvas.getHeight());

        // Without the cut-out file the editor still opens with one layer, and a tap in the middle
        // neither adds a layer nor changes the background.
        new File(MyApplication.appDirectory, "TEMPERASERPicture.png").delete();
        start();
        tap(activity.editCanvas, 160, 160);
        assertEquals(1, activity.editViews.size());
        assertTrue(shown().sameAs(asset("AirplaneBG/airplanebg_0.jpg")));
    }

    @Test
    public void backgroundItemShowsItsPictureUnblurred() {
        activity.stickerIcon.performClick();
        // Blur is set before switching tabs, so the zero progress after the item tap shows that
        // picking a background resets it.
        activity.blurSeekBar.setProgress(10);
        activity.backgroundIcon.performClick();
        assertEquals(View.VISIBLE, activity.backgroundList.getVisibility());
        assertEquals(View.GONE, activity.stickerList.getVisibility());
        assertEquals(View.GONE, activity.blurSeekBar.getVisibility());

        tapItem(activity.backgroundList, 2);
        assertEquals(0, activity.blurSeekBar.getProgress());
        assertTrue(shown().sameAs(asset("AirplaneBG/airplanebg_2.jpg")));
    }

    @Test
    public void backgroundListScrollsByDragWithinItsRow() {
        // Dragging from 200 to 50 scrolls 150, so the tap at x 30 tests content x 180, item 3.
        drag(activity.backgroundList, 200, 30, 50, 30);
        tap(activity.backgroundList, 30, 30);
        assertTrue(shown().sameAs(asset("AirplaneBG/airplanebg_3.jpg")));

        // Scrolling back 300 is clamped at 0, so x 30 hits item 0 again.
        drag(activity.backgroundList, 10, 30, 310, 30);
        tap(activity.backgroundList, 30, 30);
        assertTrue(shown().sameAs(asset("AirplaneBG/airplanebg_0.jpg")));

        // Ten 300 px drags overshoot and stop at the clamp. On the 320 px wide list, x 315 then
        // lands in item 39, the last one.
        for (int i = 0; i < 10; i++) {
            drag(activity.backgroundList, 310, 30, 10, 30);
        }
        tap(activity.backgroundList, 315, 30);
        assertTrue(shown().sameAs(asset("AirplaneBG/airplanebg_39.jpg")));
    }

    @Test
    public void stickerItemAddsALayerEachTap() {
        activity.stickerIcon.performClick();
        assertEquals(View.VISIBLE, activity.stickerList.getVisibility());
        assertEquals(View.GONE, activity.backgroundList.getVisibility());

        tapItem(activity.stickerList, 3);
        tapItem(activity.stickerList, 3);
        // Two taps on one item give two layers besides the cut-out. The canvas holds one child
        // more than there are layers, as it does at start.
        assertEquals(3, activity.editViews.size());
        assertEquals(4, activity.editCanvas.getChildCount());
        assertEquals(activity.editViews.get(2), EditErasePicActivity.currentEditView);
        // The 60 px sticker centred on the 320 px canvas spans 130 to 190, so canvas point (160,
        // 160) is its pixel (30, 30).
        assertEquals(asset("StickerPack/airsticker_3.png").getPixel(30, 30), pixel(160, 160));
    }

    @Test
    public void blurShowsAFreshBlurOfTheBaseAndZeroShowsItSharp() {
        activity.stickerIcon.performClick();
        activity.blurIcon.performClick();
        assertEquals(View.VISIBLE, activity.blurSeekBar.getVisibility());
        assertEquals(View.VISIBLE, activity.blurLabel.getVisibility());
        assertEquals(View.GONE, activity.backgroundList.getVisibility());
        assertEquals(View.GONE, activity.stickerList.getVisibility());

        Bitmap base = activity.baseBitmap;
        // Going to 8 and then to 3 checks that each setting blurs the base afresh: the result must
        // equal one radius-3 blur of the base, not a blur of the radius-8 picture.
        activity.blurSeekBar.setProgress(8);
        activity.blurSeekBar.setProgress(3);
        assertFalse(shown().sameAs(base));
        assertTrue(shown().sameAs(activity.stackBlur(base, 1f, 3)));
        activity.blurSeekBar.setProgress(0);
        // Bitmap does not override equals, so zero must show the base object itself.
        assertEquals(base, shown());
    }

    @Test
    public void stackBlurSoftensEdgesKeepsPlainAreasAndAlpha() {
        // Opaque black on the left and white at alpha 0x80 on the right, split at x 20.
        Bitmap source = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                source.setPixel(x, y, 0x80ffffff);
            }
        }
        Bitmap blurred = activity.stackBlur(source, 1f, 3);
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        // With radius 3, x 16 reaches only as far as x 19, which is still black, so it stays pure;
        // x 19 reaches the white half and turns grey.
        assertEquals(Color.BLACK, blurred.getPixel(16, 0));
        int edge = blurred.getPixel(19, 9);
        assertTrue(Color.red(edge) > 0 && Color.red(edge) < 255);
        // Alpha is kept per pixel: x 19 keeps full alpha next to translucent neighbours, and x 39
        // keeps 0x80.
        assertEquals(0xff, Color.alpha(edge));
        assertEquals(0x80, Color.alpha(blurred.getPixel(39, 0)));
        assertEquals(0xff, Color.red(blurred.getPixel(39, 0)));
        // The source is left as it was, so stackBlur returns a new bitmap; a radius of 0 yields
        // null.
        assertEquals(Color.BLACK, source.getPixel(19, 9));
        assertNull(activity.stackBlur(source, 1f, 0));
    }

    /**
     * The gallery click is expected to start a chooser with request code 1 wrapping ACTION_PICK.
     * Feeding the picked URI back should start the cropper with that URI, a 5:5 aspect and
     * guidelines on. The cropper then runs for real, and its result goes back to the editor and is
     * returned for checks.
     */
    private Intent pickAndCrop(Uri picture) {
        activity.galleryIcon.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        assertEquals(picture, crop.intent.getData());
        assertEquals(5, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(5, crop.intent.getIntExtra("aspectY", 0));
        assertEquals(CropImageView.Guidelines.ON, crop.intent.getSerializableExtra("guidelines"));
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return shadowOf(cropper).getResultIntent();
    }

    @Test
    public void galleryPictureIsCroppedToACentredSquareBackground() throws IOException {
        // Blue, then a green 200 by 200 square, then red: the centred square is all green.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 50; x++) {
                picture.setPixel(x, y, Color.BLUE);
                picture.setPixel(299 - x, y, Color.RED);
            }
        }
        File file = new File(activity.getCacheDir(), "picked.png");
        write(picture, file);
        pickAndCrop(Uri.fromFile(file));

        Bitmap base = activity.baseBitmap;
        // The 200 px green square comes back as 550 by 550, and its green corners show the crop
        // was centred, clear of both coloured bands.
        assertEquals(550, base.getWidth());
        assertEquals(550, base.getHeight());
        assertEquals(Color.GREEN, base.getPixel(0, 0));
        assertEquals(Color.GREEN, base.getPixel(549, 549));
        assertEquals(base, shown());
        // A blur after the crop works from the new base.
        activity.blurSeekBar.setProgress(4);
        assertTrue(shown().sameAs(activity.stackBlur(base, 1f, 4)));
    }

    @Test
    public void cropOfANonPictureChangesNothing() throws IOException {
        File file = new File(activity.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("no picture".getBytes());
        }
        Bitmap base = activity.baseBitmap;
        Intent result = pickAndCrop(Uri.fromFile(file));
        // The cropper reports the failure as an exception in its error extra; the editor must keep
        // both its base and the picture it shows.
        assertTrue(result.getSerializableExtra("error") instanceof Exception);
        assertEquals(base, activity.baseBitmap);
        assertEquals(base, shown());
    }

    /**
     * The picker is taken as the latest dialog, the one the colour icon just opened.
     */
    private AlertDialog openColourPicker() {
        activity.colorIcon.performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void colourPickerDoneSetsTheColourAndCancelChangesNothing() {
        Drawable background = activity.photoView.getBackground();
        // Cancel must leave both the shown picture and the background drawable as they were.
        openColourPicker().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(activity.baseBitmap, shown());
        assertEquals(background, activity.photoView.getBackground());

        AlertDialog dialog = openColourPicker();
        // The builder's grid of rows sits in the dialog's custom frame; row 2, column 3 is a
        // swatch at full saturation and value.
        ViewGroup grid = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        View swatch = ((ViewGroup) grid.getChildAt(2)).getChildAt(3);
        swatch.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // After Done the picture is cleared, and photoView's background takes the swatch's exact
        // colour.
        assertNull(shown());
        assertEquals(((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor(), ((ColorDrawable) activity.photoView.getBackground()).getColor());

        // A fresh dialog with no tap reports the builder's default colour, not the colour picked
        // before.
        openColourPicker().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0xfffffffe, ((ColorDrawable) activity.photoView.getBackground()).getColor());
    }

    @Test
    public void touchSelectsMovesAndResizesALayer() {
        addSticker(0);
        View sticker = activity.editViews.get(1);
        // The sticker is on top and in edit, so its white top frame line shows at (160, 130).
        assertEquals(Color.WHITE, pixel(160, 130));

        // Inside the cut-out, outside the sticker (130 to 190).
        touch(activity.editCanvas, MotionEvent.ACTION_DOWN, 160, 110);
        // The sticker does not take a touch outside its bitmap, so the touch reaches the cut-out
        // beneath, which becomes the layer in edit.
        assertEquals(activity.editViews.get(0), EditErasePicActivity.currentEditView);
        assertEquals(Color.WHITE, pixel(160, 100));
        // The cut-out's frame now shows at its top edge, and no white frame remains along the
        // sticker's top edge.
        assertEquals(Color.RED, pixel(160, 130));

        // A move of (10, 20) shifts the cut-out to 110..230 across and 120..240 down.
        touch(activity.editCanvas, MotionEvent.ACTION_MOVE, 170, 130);
        touch(activity.editCanvas, MotionEvent.ACTION_UP, 170, 130);
        assertNotEquals(Color.RED, pixel(105, 150));
        assertEquals(Color.RED, pixel(200, 235));

        // The resize control stands at the bottom right corner, now (230, 240).
        drag(activity.editCanvas, 230, 240, 260, 270);
        // The drag stays on the 45 degree line from the centre (170, 180), so there is no turn.
        // The distance grows from about 84.9 to 127.3, a scale of 1.5, so the square now spans
        // 80..260 by 90..270.
        assertEquals(Color.RED, pixel(250, 180));
        assertEquals(Color.RED, pixel(180, 262));

        // A tap on empty canvas moves nothing and removes no layer.
        tap(activity.editCanvas, 20, 300);
        assertEquals(Color.RED, pixel(170, 91));
        assertEquals(sticker, activity.editViews.get(1));
    }

    @Test
    public void deleteKeepsTheCutOutAndRemovesOtherLayers() {
        // (100, 100) is the cut-out's top-left delete control; the starting layer refuses deletion
        // with a toast.
        tap(activity.editCanvas, 100, 100);
        assertEquals("this pic is not delete", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.editViews.size());
        assertEquals(2, activity.editCanvas.getChildCount());

        addSticker(0);
        View sticker = activity.editViews.get(1);
        // The sticker's delete control sits at its top-left corner, (130, 130).
        tap(activity.editCanvas, 130, 130);
        assertEquals(1, activity.editViews.size());
        assertEquals(-1, activity.editCanvas.indexOfChild(sticker));
    }

    @Test
    public void duplicateAddsARemovableCopy() {
        // (220, 100) is the cut-out's top-right duplicate control.
        tap(activity.editCanvas, 220, 100);
        assertEquals(2, activity.editViews.size());
        View copy = activity.editViews.get(1);
        assertEquals(copy, EditErasePicActivity.currentEditView);
        // The copy lies on top, so the drag moves it 100 px right to 200..320 while the original
        // stays at 100..220.
        drag(activity.editCanvas, 160, 160, 260, 160);
        assertEquals(Color.RED, pixel(160, 160));
        assertEquals(Color.RED, pixel(300, 160));

        // (200, 100) is now the copy's delete control.
        tap(activity.editCanvas, 200, 100);
        assertEquals(1, activity.editViews.size());
        assertEquals(-1, activity.editCanvas.indexOfChild(copy));
    }

    /**
     * Runs AddTextActivity from the intent the text icon started, types the text and presses the
     * add button.
     */
    private AddTextActivity addText(String text) {
        activity.textIcon.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, intent).setup().get();
        ((EditText) addText.findViewById(R.id.textInput)).setText(text);
        addText.findViewById(R.id.addTextButton).performClick();
        return addText;
    }

    @Test
    public void textComesBackAsOneLayerOnce() {
        File image = new File(MyApplication.appDirectory, "textIMGTEMP.png");
        assertTrue(addText("Hi").isFinishing());
        int shortWidth = BitmapFactory.decodeFile(image.getPath()).getWidth();
        // A pause and resume lets the editor pick up the image. A second round adds nothing, so
        // each image is added only once.
        controller.pause().resume();
        assertEquals(2, activity.editViews.size());
        controller.pause().resume();
        assertEquals(2, activity.editViews.size());

        addText("Hello there, photo");
        // The longer text gives a wider image, which shows the file was written again.
        assertTrue(BitmapFactory.decodeFile(image.getPath()).getWidth() > shortWidth);
        controller.pause().resume();
        assertEquals(3, activity.editViews.size());
    }

    @Test
    public void emptyTextStaysOpenAndAddsNothing() {
        AddTextActivity addText = addText("");
        // The activity stays open, nothing is written and the flag is still unset.
        assertFalse(addText.isFinishing());
        assertFalse(new File(MyApplication.appDirectory, "textIMGTEMP.png").exists());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("texttempimage", false));
    }

    /**
     * Compares RGB within 11 per channel and ignores alpha, leaving room for JPEG loss.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    @Test
    public void saveWritesTheCanvasAndShareSendsIt() {
        tapItem(activity.backgroundList, 5);
        addSticker(0);
        // Runs AsyncTask work inline on the calling thread, so the save happens within the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.saveIcon.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idle();
        // Advances the main looper clock by 2 seconds so that work posted with a delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(progress.isShowing());

        File saved = new File(TempFileHolder.filePath);
        assertEquals(MyApplication.appDirectory, saved.getParent());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved picture matches the canvas size and, within JPEG tolerance, its corner colour.
        assertEquals(activity.editCanvas.getWidth(), picture.getWidth());
        assertEquals(activity.editCanvas.getHeight(), picture.getHeight());
        assertTrue(near(pixel(2, 2), picture.getPixel(2, 2)));
        // Where the sticker's delete control stood, the cut-out shows.
        assertTrue(near(Color.RED, picture.getPixel(130, 130)));

        // Saving is expected to open the share screen, which is then run to check the picture it
        // shows and the chooser its button starts.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPictureShareActivity.class.getName(), share.getComponent().getClassName());
        MyPictureShareActivity shareActivity = Robolectric.buildActivity(MyPictureShareActivity.class, share).setup().get();
        ImageView shown = shareActivity.findViewById(R.id.sharedPicture);
        assertEquals(picture.getWidth(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        shareActivity.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backAndEraserCloseTheEditor() {
        activity.backIcon.performClick();
        assertTrue(activity.isFinishing());
        // The first click finishes the activity, so a fresh editor is started for the second.
        start();
        activity.eraserIcon.performClick();
        assertTrue(activity.isFinishing());
    }
}
