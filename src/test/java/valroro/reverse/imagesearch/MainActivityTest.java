/*
 * Robolectric tests of the home screen's pick, crop, search and settings flow. A pick writes a
 * real PNG to the cache and delivers its Uri as the picker result. A crop is made by dragging
 * touches on CropImageView. Searches upload to a local ImageHost on the upload URL's port, and the
 * test downloads the URL handed to the results screen to check which image was sent. Waits use
 * Wait.until, because uploads run on a worker thread.
 */
package valroro.reverse.imagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageView;

import imagehost.ImageHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private ShadowActivity shadow;
    private ImageHost host;

    @Before
    public void start() {
        // The Constant flags are static and survive between tests in the same process, so each
        // test resets them before the activity is created.
        Constant.btnsImageSelect = 0;
        Constant.btnsImageEdit = 0;
        Constant.flag = 0;
        main = Robolectric.setupActivity(MainActivity.class);
        shadow = shadowOf(main);
    }

    @After
    public void stopHost() {
        // Stops the host so its port is free for the next test; tests that never start one leave
        // host null.
        if (host != null) {
            host.stop();
        }
    }

    private void startHost() throws IOException {
        // Listens on the port of the app's own upload URL, so the app's POST reaches it without
        // any change to the app.
        host = new ImageHost(Uri.parse(main.getString(R.string.uploadUrl)).getPort());
    }

    private Uri pick(int width, int height) throws IOException {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The colour does not matter; only the width and height are checked after the image is
        // decoded, cropped or uploaded.
        image.eraseColor(Color.BLUE);
        File file = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.findViewById(R.id.btnSelect).performClick();
        Intent picker = shadow.getNextStartedActivity();
        assertEquals("image/*", ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri uri = Uri.fromFile(file);
        // receiveResult matches the started intent, so onActivityResult sees it under PICK_IMAGE
        // with the file Uri as data.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        return uri;
    }

    private Bitmap preview() {
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imgPreview)).getDrawable()).getBitmap();
    }

    /** Taps search and returns the results screen that it starts. */
    private Intent search() throws Exception {
        main.findViewById(R.id.btnSearch).performClick();
        // The upload runs on a worker thread, so the test polls until the results screen has been
        // started.
        Wait.until(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private static Bitmap fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void pickedImageIsShown() throws IOException {
        Uri uri = pick(200, 100);
        assertEquals(uri, MainActivity.myuri);
        assertEquals(200, preview().getWidth());
        assertEquals(100, preview().getHeight());
    }

    /** Opens the crop screen from the edit button, as MainActivity starts it. */
    private CropImageActivity edit() {
        main.findViewById(R.id.btnEdit).performClick();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    }

    private void returnFrom(CropImageActivity crop) {
        assertTrue(crop.isFinishing());
        // This intent names the same component that edit() started, so the result is delivered
        // under CROP_IMAGE with the crop screen's own result code.
        shadow.receiveResult(new Intent(main, CropImageActivity.class), shadowOf(crop).getResultCode(), null);
    }

    @Test
    public void cropWindowIsShownAndSearched() throws Exception {
        pick(200, 100);
        CropImageActivity crop = edit();
        CropImageView view = crop.findViewById(R.id.imagecropp);
        // The crop window in image pixels: from (20,10) to (120,60), so 100 by 50. The image
        // matrix plus the view padding maps these corners to touch coordinates in the view.
        float[] window = {20, 10, 120, 60};
        Matrix toView = new Matrix(view.getImageMatrix());
        toView.postTranslate(view.getPaddingLeft(), view.getPaddingTop());
        toView.mapPoints(window);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, window[0], window[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, window[2], window[3], 0));
        crop.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        returnFrom(crop);
        // The preview now shows the crop, 100 by 50, instead of the 200 by 100 pick.
        assertEquals(100, preview().getWidth());
        assertEquals(50, preview().getHeight());

        startHost();
        // The downloaded image is also 100 by 50, which shows that search uploads the crop rather
        // than the full pick.
        Bitmap uploaded = fetch(search().getStringExtra("cloudurlishere"));
        assertEquals(100, uploaded.getWidth());
        assertEquals(50, uploaded.getHeight());
    }

    @Test
    public void backFromCropKeepsTheImage() throws IOException {
        pick(200, 100);
        CropImageActivity crop = edit();
        crop.findViewById(R.id.back).performClick();
        // Back on the crop screen cancels, so the preview keeps the full 200-pixel-wide image.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        returnFrom(crop);
        assertEquals(200, preview().getWidth());
    }

    @Test
    public void searchUploadsAndOpensResultsForTheServedUrl() throws Exception {
        pick(200, 100);
        startHost();
        Intent results = search();
        assertEquals(BrowseActivity.class.getName(), results.getComponent().getClassName());
        Bitmap served = fetch(results.getStringExtra("cloudurlishere"));
        assertEquals(200, served.getWidth());
        assertEquals(100, served.getHeight());
    }

    @Test
    public void searchOrEditWithoutImageOpensNothing() {
        // With nothing picked, search only shows the toast, and edit starts no crop screen.
        main.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please choose an image first", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btnEdit).performClick();
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void failedUploadOpensNothing() throws Exception {
        pick(200, 100);
        // No host is started, so the POST fails and the worker thread posts the failure toast
        // instead of opening results.
        main.findViewById(R.id.btnSearch).performClick();
        Wait.until(() -> "Upload failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void settingsToggleChoosesMultiSearch() throws Exception {
        SettingsActivity settings = openSettings();
        ImageView toggle = settings.findViewById(R.id.switchMultiSearch);
        assertEquals(R.drawable.toggle_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        // One tap turns multi search on: the icon switches and Constant.flag becomes 1, so the
        // next search opens MutliBrowserActivity.
        toggle.performClick();
        assertEquals(R.drawable.toggle_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertEquals(1, Constant.flag);
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());

        pick(200, 100);
        startHost();
        assertEquals(MutliBrowserActivity.class.getName(), search().getComponent().getClassName());

        // A fresh settings screen shows the stored state as on, and tapping again sets the flag
        // back to 0.
        toggle = openSettings().findViewById(R.id.switchMultiSearch);
        assertEquals(R.drawable.toggle_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(R.drawable.toggle_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertEquals(0, Constant.flag);
    }

    private SettingsActivity openSettings() {
        main.findViewById(R.id.btnSettings).performClick();
        Intent intent = shadow.getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }
}
