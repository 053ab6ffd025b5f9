package step.tracker.pedometer.stepcounter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.business.base.BBaseActivity;

import step.tracker.pedometer.stepcounter.fragment.AvatarCropFragment;
import step.tracker.pedometer.stepcounter.fragment.AvatarPickerFragment;
import step.tracker.pedometer.stepcounter.utils.BitmapUtils;
import step.tracker.pedometer.stepcounter.utils.SyncAvatarUtils;
import step.tracker.pedometer.stepcounter.utils.TBitmap;

/**
 * Picks a new avatar: the picker (camera or gallery) first; a photo goes on to the crop screen,
 * which saves it. The saved picture is uploaded as the user's avatar, and its path goes back to the
 * caller under "avatar_img_uri" with result code 1; cancelling the picker closes with nothing.
 */
public class AvatarPickerActivity extends BBaseActivity
        implements AvatarPickerFragment.InteractionListener, AvatarCropFragment.InteractionListener {
    public static final int RESULT_AVATAR_CHOSEN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, AvatarPickerFragment.newInstance())
                    .commit();
        }
    }

    /**
     * A gallery picture comes already cut to the frame and is saved as it is; a camera photo is
     * cut on the crop screen first.
     */
    @Override
    public void onAvatarChosen(TBitmap tbitmap, boolean isImageSaved) {
        if (tbitmap == null || tbitmap.bitmap == null) {
            return;
        }
        if (isImageSaved) {
            finishWithAvatar(BitmapUtils.saveBitmapToTempJpeg(tbitmap.bitmap));
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, AvatarCropFragment.newInstance(tbitmap))
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCancelled() {
        finish();
    }

    @Override
    public void onImageSaved(String filePath, boolean isAvatarChange) {
        finishWithAvatar(filePath);
    }

    @Override
    public void onCropCancelled() {
        getSupportFragmentManager().popBackStack();
    }

    private void finishWithAvatar(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new SyncAvatarUtils().uploadAvatar(path);
        setResult(RESULT_AVATAR_CHOSEN, new Intent().putExtra("avatar_img_uri", path));
        finish();
    }
}
