/*
 * Robolectric tests of the two scan screens with native graphics. Codes and card images are drawn
 * into bitmaps and handed over as the camera app's photo, and then the screen's result is checked.
 * Two more tests check that MainActivity's page bridge starts each scanner and passes its result
 * back to the page as a JavaScript call. A local OCR server runs around each test.
 */
package com.nornetra.masterlightnew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.nornetra.masterlightnew.activity.MainActivity;
import com.nornetra.masterlightnew.activity.ScanCamera;
import com.nornetra.masterlightnew.activity.TestScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;

import ocrserver.OcrServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes Bitmap, Canvas and text drawing produce real pixels, which the code and
 * card readers need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends AppTest {
    private OcrServer ocr;

    @Before
    public void startOcr() throws Exception {
        // Starts a local OCR server before each test and stops it after, so that card recognition
        // has a server to answer it.
        ocr = new OcrServer(443, "target/ocr.p12", "changeit");
        ocr.start();
    }

    @After
    public void stopOcr() {
        ocr.stop();
    }

    /** Opens the screen, lets the camera app "take" the picture and returns the screen. */
    private static Activity photograph(Class<? extends Activity> screen, String isQrcodeOrBarcode, Bitmap picture)
            throws Exception {
        // isQrcodeOrBarcode chooses the code kind for TestScanActivity; ScanCamera is opened with
        // it null.
        Activity activity = Robolectric.buildActivity(screen,
                new Intent().putExtra("isQrcodeOrBarcode", isQrcodeOrBarcode)).setup().get();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen asks the camera app to write to EXTRA_OUTPUT, so the test writes the PNG
        // there itself and then returns RESULT_OK as a camera app would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Each screen finishes once it has handled the photo.
        await(activity::isFinishing);
        return activity;
    }

    private static Bitmap code(BarcodeFormat format, String text, int width, int height) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        // Adds a 20-pixel white margin on each side, e.g. a 300×300 code on a 340×340 bitmap, as
        // decoders need a quiet zone around a code.
        Bitmap bitmap = Bitmap.createBitmap(width + 40, height + 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (matrix.get(x, y)) {
                    bitmap.setPixel(x + 20, y + 20, Color.BLACK);
                }
            }
        }
        return bitmap;
    }

    private static Bitmap card(String number) {
        Bitmap bitmap = Bitmap.createBitmap(900, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Black bold 64 px text starting at x 30 on baseline 105 keeps the digits inside the
        // 900×160 card.
        new Canvas(bitmap).drawText(number, 30, 105, paint);
        return bitmap;
    }

    /**
     * Asserts that the screen succeeded and returns its named string extra.
     */
    private static String scanned(Activity activity, String extra) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra(extra);
    }

    @Test
    public void qrCodeAndBarcode() throws Exception {
        Bitmap qr = code(BarcodeFormat.QR_CODE, "https://app.example/order/42", 300, 300);
        assertEquals("https://app.example/order/42", scanned(photograph(TestScanActivity.class, "1", qr), "qrCode"));
        Bitmap barcode = code(BarcodeFormat.CODE_128, "6901234567892", 400, 120);
        assertEquals("6901234567892", scanned(photograph(TestScanActivity.class, "2", barcode), "qrCode"));
        // In mode 1 a barcode photo is not accepted, and the screen ends with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photograph(TestScanActivity.class, "1", barcode)).getResultCode());
    }

    @Test
    public void scannedCodeGoesToThePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Scanning code 1 from the page starts TestScanActivity for a result, which goes back to
        // the page as ReturnQrCodeInfo with qrCodeResult true.
        page(activity).scanningCode("1");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TestScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrCode", "A-1"));
        assertEquals("ReturnQrCodeInfo({\"qrCode\":\"A-1\",\"qrCodeResult\":true})", pageCall(activity));
    }

    @Test
    public void bankCardNumberIsRead() throws Exception {
        // Spaces in the card number are removed in the result; a card with no digits ends canceled
        // with no result intent.
        assertEquals("6222021234567890", scanned(photograph(ScanCamera.class, null, card("6222 0212 3456 7890")), "bankCard"));
        Activity blank = photograph(ScanCamera.class, null, card(""));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blank).getResultCode());
        assertNull(shadowOf(blank).getResultIntent());
    }

    @Test
    public void bankCardGoesToThePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page(activity).bankCardDistinguish();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanCamera.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("bankCard", "6222021234567890"));
        assertEquals("ReturnBankCardInfo({\"bankCardCode\":\"6222021234567890\",\"bankCardResult\":true})", pageCall(activity));
        // A canceled card scan still answers the page, with bankCardResult false.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("ReturnBankCardInfo({\"bankCardResult\":false})", pageCall(activity));
    }
}
