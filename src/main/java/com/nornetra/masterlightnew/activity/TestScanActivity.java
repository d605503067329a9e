/*
 * Decodes a QR code or barcode from a camera photo with ZXing. It reads the photo file after the
 * camera returns, converts its pixels to a luminance image, and decodes it with format hints
 * chosen by the "isQrcodeOrBarcode" extra. The decoded text, or a cancel, becomes the result.
 */
package com.nornetra.masterlightnew.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Scans a QR code, or a barcode when isQrcodeOrBarcode is "2", from a photo of the phone's camera
 * app; the text goes back as the extra "qrCode", and nothing found gives RESULT_CANCELED.
 */
public class TestScanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takePhoto(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // null on a camera cancel or an undecodable file, in which case only finish runs and the
        // caller sees RESULT_CANCELED.
        Bitmap photo = resultCode == RESULT_OK ? BitmapFactory.decodeFile(photoFile().getPath()) : null;
        if (photo != null) {
            // One int per pixel. A 4000×3000 photo needs 12,000,000 ints, about 48 MB.
            int[] pixels = new int[photo.getWidth() * photo.getHeight()];
            photo.getPixels(pixels, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // "2" limits the reader to the six one-dimensional formats listed. Any other value,
            // including a missing extra, allows only QR codes.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, "2".equals(getIntent().getStringExtra("isQrcodeOrBarcode"))
                    ? EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.ITF)
                    : EnumSet.of(BarcodeFormat.QR_CODE));
            // TRY_HARDER spends more time per image for a better chance of finding the code.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            try {
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(photo.getWidth(), photo.getHeight(), pixels))), hints).getText();
                setResult(RESULT_OK, new Intent().putExtra("qrCode", text));
            } catch (NotFoundException e) {
                // Nothing found in the photo gives a cancel, and the page later receives
                // qrCodeResult false.
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
