/*
 * onCreate decodes the photo, and only once that has worked does bindThumbnails build one button
 * per filter. A button's click reaches onThumbnailClick, which replaces filteredImage with a
 * filtered copy of the full-size originalImage. filteredImage is the state shared between choosing
 * and saving: it starts as originalImage itself, and saveAndReturn writes whatever it holds when
 * Done is pressed. Every outcome ends in finish, with a result set first.
 */
package com.ixvevio.filters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvevio.R;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows the cropped selfie (extra "originalImagePath") with IxveVioFilters' filters as
 * thumbnails. The chosen filter is applied to the photo, and Done saves the result to a new file
 * next to the original and returns its path as the extra "path" with RESULT_OK. Back returns
 * RESULT_CANCELED.
 */
public class ImageFilterActivity extends Activity implements ThumbnailCallback {

    private static final String TAG = ImageFilterActivity.class.getSimpleName();

    String originalImagePath;
    Bitmap originalImage;
    Bitmap filteredImage;
    ImageView previewImg;
    LinearLayout thumbnailsLayout;
    Button doneBtn;
    List<ThumbnailItem> thumbnailItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_filter);
        Log.d(TAG, "onCreate");

        previewImg = (ImageView) findViewById(R.id.croppedImg);
        thumbnailsLayout = (LinearLayout) findViewById(R.id.imagesLayout);
        doneBtn = (Button) findViewById(R.id.save);

        originalImagePath = getIntent().getStringExtra("originalImagePath");
        Log.d(TAG, "originalImagePath: " + originalImagePath);
        // A missing extra leaves originalImage null as well, which the check below turns into a
        // cancel.
        if (originalImagePath != null) {
            originalImage = BitmapFactory.decodeFile(originalImagePath);
        }
        // Selfie treats a cancelled result as a failed capture.
        if (originalImage == null) {
            Log.d(TAG, "could not decode " + originalImagePath);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Pressing Done before any choice saves the unfiltered photo, re-encoded as JPEG.
        filteredImage = originalImage;
        previewImg.setImageBitmap(originalImage);
        bindThumbnails();

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndReturn();
            }
        });
    }

    /**
     * One thumbnail per filter, the photo scaled down to 70dp wide with the filter applied. The
     * first one is the photo as it is.
     */
    private void bindThumbnails() {
        // filters and titles are parallel arrays paired by index. The loop walks filters.length,
        // so a filter added without a title at the same position throws
        // ArrayIndexOutOfBoundsException.
        Filter[] filters = {new Filter(), IxveVioFilters.getStarLitFilter(), IxveVioFilters.getBlueMessFilter(),
                IxveVioFilters.getAweStruckVibeFilter(), IxveVioFilters.getLimeStutterFilter(),
                IxveVioFilters.getNightWhisperFilter(), IxveVioFilters.getRedHot(), IxveVioFilters.getBlueMoon(),
                IxveVioFilters.getGreenLantern(), IxveVioFilters.getSepia(), IxveVioFilters.getNegative()};
        String[] titles = {"Normal", "Star Lit", "Blue Mess", "Awe Struck", "Lime Stutter", "Night Whisper",
                "Red Hot", "Blue Moon", "Green Lantern", "Sepia", "Negative"};

        // 70dp converted to pixels for this screen, e.g. 140 at a density of 2.0.
        int thumbWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        // Keeps the photo's aspect ratio with integer division: 1080x1920 at a width of 140 gives
        // 140*1920/1080 = 248. The two Math.max calls keep a zero width from dividing by zero and
        // a very wide photo from giving a zero height, which createScaledBitmap rejects.
        int thumbHeight = Math.max(1, thumbWidth * originalImage.getHeight() / Math.max(1, originalImage.getWidth()));
        // Passing false scales without smoothing, which is enough for small previews.
        Bitmap thumbnail = Bitmap.createScaledBitmap(originalImage, thumbWidth, thumbHeight, false);

        thumbnailItems = new ArrayList<ThumbnailItem>();
        // Clears earlier buttons so a second call does not add the thumbnails twice.
        thumbnailsLayout.removeAllViews();
        for (int i = 0; i < filters.length; i++) {
            final ThumbnailItem item = new ThumbnailItem();
            item.filter = filters[i];
            item.title = titles[i];
            // processFilter may work on the bitmap it is given, so each filter gets its own copy.
            item.image = item.filter.processFilter(thumbnail.copy(Bitmap.Config.ARGB_8888, true));
            thumbnailItems.add(item);

            // Copied into a final local because the click listener captures it.
            final int position = i;
            Button thumbBtn = new Button(this);
            thumbBtn.setText(item.title);
            thumbBtn.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), item.image), null, null);
            thumbBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onThumbnailClick(item.filter, position);
                }
            });
            thumbnailsLayout.addView(thumbBtn);
        }
    }

    @Override
    public void onThumbnailClick(Filter filter, int position) {
        Log.d(TAG, "filter chosen: " + thumbnailItems.get(position).title);
        // Each choice filters a fresh mutable copy of the untouched original, so filters never
        // stack: Sepia then Negative gives the negative of the original, not of the sepia picture.
        filteredImage = filter.processFilter(originalImage.copy(Bitmap.Config.ARGB_8888, true));
        previewImg.setImageBitmap(filteredImage);
    }

    private void saveAndReturn() {
        FileOutputStream out = null;
        try {
            File filteredFile = createImageFile();
            out = new FileOutputStream(filteredFile);
            // Quality 100 keeps JPEG loss to a minimum, and the file is flushed before its path is
            // handed back.
            filteredImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            Log.d(TAG, "filtered image: " + filteredFile.getPath());

            Intent intent = new Intent();
            intent.putExtra("path", filteredFile.getPath());
            setResult(RESULT_OK, intent);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on success and failure alike, so Selfie always gets a result, cancelled if the
        // file could not be written.
        finish();
    }

    /**
     * A new file in the original photo's folder, named as Selfie names its files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = new File(originalImagePath).getAbsoluteFile().getParentFile();
        // createTempFile adds random digits after the prefix, so two saves in the same second
        // still get distinct names. The folder is the original's, which must exist for the call to
        // succeed.
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }
}
