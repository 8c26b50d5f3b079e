// Stand-in for the uCrop image-cropping library (com.yalantis.ucrop), which no registry here serves: the crop screen.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the input picture around its centre to the requested aspect ratio, no larger than the
 * maximum size, writes it as JPEG to the output URI and returns at once (no crop frame to drag).
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try (InputStream in = getContentResolver().openInputStream(input)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) {
                throw new IllegalArgumentException("not a picture: " + input);
            }
            float ratioX = intent.getFloatExtra(UCrop.EXTRA_RATIO_X, source.getWidth());
            float ratioY = intent.getFloatExtra(UCrop.EXTRA_RATIO_Y, source.getHeight());
            int width = source.getWidth();
            int height = Math.round(width * ratioY / ratioX);
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = Math.round(height * ratioX / ratioY);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            float scale = Math.min(1f, Math.min(intent.getIntExtra(UCrop.EXTRA_MAX_X, width) / (float) width,
                    intent.getIntExtra(UCrop.EXTRA_MAX_Y, height) / (float) height));
            if (scale < 1f) {
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                        Math.max(1, Math.round(height * scale)), true);
            }
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
