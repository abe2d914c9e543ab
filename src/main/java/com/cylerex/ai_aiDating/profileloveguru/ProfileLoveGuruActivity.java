/*
 * Presents a pager of tips and carries out the button presses that are reported back to it: moving
 * the pager, closing, or starting a gallery pick. The picked image comes back through
 * onActivityResult under REQUEST_CODE_GALLERY. A static AsyncTask then reads the image's bytes
 * through the ContentResolver off the main thread and sends them with the stored token. Back on
 * the main thread it shows a toast and finishes the activity.
 */
package com.cylerex.ai_aiDating.profileloveguru;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.common.FcsActivity;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hosts the love guru tips pager (extra "scammedTips" shows the scammer warning first) and
 * handles its buttons: next/previous move one page, cancel closes, upload picks a picture from
 * the gallery and uploads it as the profile picture.
 */
public class ProfileLoveGuruActivity extends FcsActivity
        implements ProfileLoveGuruPagerAdapter.OnProfileLoveGuruButtonClickedListener {

    /**
     * Key of a boolean intent extra; getBooleanExtra gives false when it is absent, so the scammer
     * tips show only when a caller sets it to true.
     */
    public static final String EXTRA_SCAMMED_TIPS = "scammedTips";
    /**
     * Matches the gallery result in onActivityResult to the pick started by the upload button; any
     * other request code is ignored.
     */
    private static final int REQUEST_CODE_GALLERY = 101;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_love_guru);
        viewPager = (ViewPager) findViewById(R.id.vpProfileLoveGuru);
        viewPager.setAdapter(new ProfileLoveGuruPagerAdapter(this,
                getIntent().getBooleanExtra(EXTRA_SCAMMED_TIPS, false)));
    }

    @Override
    public void OnProfileLoveGuruCancelButtonClicked() {
        finish();
    }

    @Override
    public void OnProfileLoveGuruNextButtonClicked() {
        // ViewPager clamps the index to the adapter's range, so Next on the last page leaves the
        // pager where it is.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    @Override
    public void OnProfileLoveGuruUploadProfilePictureButtonClicked() {
        ViewUtils.takeImageFromGallery(this, getString(R.string.loveguru_choose_picture), REQUEST_CODE_GALLERY);
    }

    @Override
    public void OnProfileLoveGuruPreviousButtonClicked() {
        // Also clamped: Previous on the first page asks for -1, which ViewPager treats as 0.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, starts no upload and leaves the tips open.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            new UploadProfilePictureTask(this, data.getData()).execute();
        }
    }

    /**
     * Static, so it keeps no hidden reference to the outer instance; the only activity it holds is
     * the one passed in, used for the ContentResolver, token, toast and finish.
     */
    static class UploadProfilePictureTask extends AsyncTask<Void, Void, JSONObject> {

        private Activity activity;
        private Uri uri;

        UploadProfilePictureTask(Activity activity, Uri uri) {
            this.activity = activity;
            this.uri = uri;
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            // The whole picture is read into memory here; an unreadable Uri gives null, which
            // onPostExecute shows as the error toast.
            byte[] picture = readBytes(activity, uri);
            if (picture == null) {
                return null;
            }
            return ServerRequestHandler.uploadProfilePicture(UserPreferences.getToken(activity), picture);
        }

        /**
         * Only result 1 counts as uploaded; the tips then close. Anything else keeps them open.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            // optString turns a numeric 1 into "1", so both 1 and "1" count as success; a missing
            // key gives "", which counts as failure.
            if (result != null && "1".equals(result.optString("result"))) {
                Toast.makeText(activity, R.string.loveguru_upload_success, Toast.LENGTH_SHORT).show();
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
            }
        }

        private static byte[] readBytes(Context context, Uri uri) {
            // try-with-resources closes the stream on every path; openInputStream can still return
            // null, hence the check below.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read returns -1; a 20000-byte file is read as 8192,
                // 8192 and 3616 bytes.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toByteArray();
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
