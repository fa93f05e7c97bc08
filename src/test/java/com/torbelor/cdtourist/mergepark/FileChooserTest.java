/*
 * Tests how the home page answers the page's file inputs: an image-only request shows the photo
 * window with camera, album and cancel, while any other accept type opens the system file picker.
 * choose drives the web chrome client's onShowFileChooser and records every callback in answer and
 * answers; click and answer then play the user's choice and the started activity's result. Images
 * picked or taken are saved as scaled copies under GlobalSettings.IMAGE_SAVE, which the
 * before-method points into this test's files dir.
 */
package com.torbelor.cdtourist.mergepark;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.widget.PopupWindow;

import com.torbelor.cdtourist.mergepark.activity.HomeActivity;
import com.torbelor.cdtourist.mergepark.utils.GlobalSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's file inputs: the photo window (camera, album, cancel) and the system file picker.
 */
public class FileChooserTest extends AppTest {
    private HomeActivity home;
    /**
     * Last value the page's callback received, and how many times it was called; each chooser
     * request must be answered exactly once.
     */
    private Uri[] answer;
    private int answers;

    @Before
    public void open() throws Exception {
        home = startHome();
        // GlobalSettings keeps the files dir of the sandbox's first test: point it at this test's
        GlobalSettings.IMAGE_SAVE = home.getFilesDir() + "/image/";
        GlobalSettings.IMAGE_SAVE_FILE_NAME = GlobalSettings.IMAGE_SAVE + "camera.jpg";
    }

    /** The page's file input asks for a file; returns the photo window. */
    private PopupWindow choose(final int mode, final String... accept) {
        shadowOf(webView(home)).getWebChromeClient().onShowFileChooser(webView(home), v -> {
            answers++;
            answer = v;
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return accept; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        idle();
        return ReflectionHelpers.getField(home, "photoPopupWindow");
    }

    /**
     * Returns null when the click started no activity for a result, as for cancel.
     */
    private ShadowActivity.IntentForResult click(PopupWindow window, int item) {
        assertTrue(window.isShowing());
        window.getContentView().findViewById(item).performClick();
        idle();
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult started, int result, Intent data) {
        shadowOf(home).receiveResult(started.intent, result, data);
        idle();
    }

    /**
     * Writes a blank RGB image of the given size into the temporary folder in the given format.
     */
    private File image(String name, int width, int height, String format) throws Exception {
        File file = new File(tmp.getRoot(), name + "." + format);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    /**
     * Decodes only the bounds, so the size is read without loading the pixels.
     */
    private static int[] size(Uri uri) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), o);
        return new int[]{o.outWidth, o.outHeight};
    }

    @Test
    public void albumImageComesBackAsSaved60PercentCopy() throws Exception {
        // Multiple mode turns on EXTRA_ALLOW_MULTIPLE in the album intent.
        PopupWindow window = choose(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, "image/*");
        ShadowActivity.IntentForResult album = click(window, R.id.popup_photo_album);
        assertFalse(window.isShowing());
        assertEquals(4625, album.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        assertTrue(album.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // two images picked
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(image("a", 200, 100, "png"))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(image("b", 50, 150, "png"))));
        answer(album, Activity.RESULT_OK, picked);
        assertEquals(1, answers);
        assertEquals(2, answer.length);
        assertTrue(answer[0].getPath().startsWith(GlobalSettings.IMAGE_SAVE));
        // Each copy is 60 percent of the picked image: 200 x 100 becomes 120 x 60 and 50 x 150
        // becomes 30 x 90.
        assertArrayEquals(new int[]{120, 60}, size(answer[0]));
        assertArrayEquals(new int[]{30, 90}, size(answer[1]));
    }

    @Test
    public void cameraPhotoIsTurnedByItsOrientationAndHalved() throws Exception {
        // Accept types that are all images show the photo window even when they name several
        // formats.
        PopupWindow window = choose(WebChromeClient.FileChooserParams.MODE_OPEN, "image/png", "image/jpeg");
        ShadowActivity.IntentForResult camera = click(window, R.id.popup_photo_camera);
        assertEquals(4626, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera app writes its photo, taken turned by 90 degrees
        File photo = new File(GlobalSettings.IMAGE_SAVE_FILE_NAME);
        assertTrue(image("photo", 200, 100, "jpg").renameTo(photo));
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        answer(camera, Activity.RESULT_OK, null);
        assertEquals(1, answers);
        // The 200 x 100 photo is turned to 100 x 200, then halved to 50 x 100; the result carries
        // no data intent.
        assertArrayEquals(new int[]{50, 100}, size(answer[0]));
    }

    @Test
    public void otherTypesOpenTheFilePickerAndGetTheUriUnchanged() {
        // One non-image type is enough to skip the photo window.
        PopupWindow window = choose(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*", "application/pdf");
        assertFalse("not all images: no photo window", window.isShowing());
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(4624, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        Intent inner = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());

        Uri doc = Uri.parse("content://com.example.docs/document/7");
        answer(picker, Activity.RESULT_OK, new Intent().setData(doc));
        // A picked document is passed on as its Uri, with no copy.
        assertArrayEquals(new Uri[]{doc}, answer);
    }

    @Test
    public void cancelAnswersNull() {
        PopupWindow window = choose(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*");
        // Cancel starts no activity but still answers the page with null, so the input is
        // released.
        assertNull(click(window, R.id.popup_photo_cancel));
        assertFalse(window.isShowing());
        assertEquals(1, answers);
        assertNull(answer);

        // 取消 above, then a cancelled album picker
        ShadowActivity.IntentForResult album = click(choose(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*"), R.id.popup_photo_album);
        // A non-null value is set first so the null check proves the cancelled result called back
        // again.
        answer = new Uri[0];
        answer(album, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers);
        assertNull(answer);
    }
}
