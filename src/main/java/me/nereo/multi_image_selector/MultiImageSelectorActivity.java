package me.nereo.multi_image_selector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The gallery picker screen: hosts MultiImageSelectorFragment and hands the picked paths back.
 */
public class MultiImageSelectorActivity extends AppCompatActivity implements ImageSelector.SelectionCallback {

    private ArrayList<String> resultList = new ArrayList<>();
    private Button submitButton;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_default);

        Intent intent = getIntent();
        maxCount = intent.getIntExtra(ImageSelector.EXTRA_SELECT_COUNT, 9);
        int mode = intent.getIntExtra(ImageSelector.EXTRA_SELECT_MODE, ImageSelector.MODE_MULTI);
        ArrayList<String> origin = intent.getStringArrayListExtra(ImageSelector.EXTRA_DEFAULT_SELECTED_LIST);
        if (origin != null) {
            resultList.addAll(origin);
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        submitButton = (Button) findViewById(R.id.commit);
        submitButton.setVisibility(mode == ImageSelector.MODE_MULTI ? View.VISIBLE : View.GONE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        updateDoneText();

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt(ImageSelector.EXTRA_SELECT_COUNT, maxCount);
            args.putInt(ImageSelector.EXTRA_SELECT_MODE, mode);
            args.putBoolean(ImageSelector.EXTRA_SHOW_CAMERA, intent.getBooleanExtra(ImageSelector.EXTRA_SHOW_CAMERA, true));
            args.putBoolean(ImageSelector.EXTRA_SHOW_VIDEO, intent.getBooleanExtra(ImageSelector.EXTRA_SHOW_VIDEO, false));
            args.putStringArrayList(ImageSelector.EXTRA_DEFAULT_SELECTED_LIST, resultList);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, MultiImageSelectorFragment.newInstance(args))
                    .commit();
        }
    }

    private void updateDoneText() {
        submitButton.setEnabled(!resultList.isEmpty());
        submitButton.setText(getString(R.string.mis_action_button_string, getString(R.string.mis_action_done),
                resultList.size(), maxCount));
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemSelected(String path) {
        if (!resultList.contains(path)) {
            resultList.add(path);
        }
        updateDoneText();
    }

    @Override
    public void onItemDeselected(String path) {
        resultList.remove(path);
        updateDoneText();
    }

    @Override
    public void onCropRequested(String path) {
        resultList.clear();
        resultList.add(path);
        finishWithResult();
    }

    @Override
    public void onFileSaved(File imageFile) {
        if (imageFile != null) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.fromFile(imageFile)));
            if (resultList.size() < maxCount) {
                resultList.add(imageFile.getAbsolutePath());
            }
            finishWithResult();
        }
    }

    /**
     * Hands a video picked in the preview straight back to the caller.
     */
    void onVideoPicked(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
