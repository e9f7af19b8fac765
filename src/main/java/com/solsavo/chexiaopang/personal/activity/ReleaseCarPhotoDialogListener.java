/*
 * Handles the photo-source dialog. Choice 0 opens MultipleImageActivity with the image limit and
 * the current selection count. Any other choice launches the system camera, writing to a new file
 * when a card is available, or shows an SD-card error toast when it is not.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.solsavo.chexiaopang.data.CarImage;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.storage.SdCardUtil;
import com.solsavo.chexiaopang.personal.util.StoragePaths;

import java.io.File;
import java.util.List;

class ReleaseCarPhotoDialogListener implements DialogInterface.OnClickListener
{
    final ReleaseCarActivity activity;

    ReleaseCarPhotoDialogListener(ReleaseCarActivity releaseCarActivity)
    {
        activity = releaseCarActivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if (which == 0) {
            Intent i = new Intent(activity, MultipleImageActivity.class);
            i.putExtra("__extra_maxnum", activity.maxImages);
            activity.imageList = activity.imageAdapter.getItems();
            List<CarImage> selected = activity.getUploadImages();

            // A null or empty list sends 0; otherwise the list size is sent, so 3 chosen images
            // yield 3.
            i.putExtra("__extra_selectednum", selected == null || selected.size() <= 0 ? 0 : selected.size());
            activity.startActivityForResult(i, 10003);
        } else if (SdCardUtil.isSdCardAvailable()) {
            // The file is named by the current milliseconds plus .jpg and kept on the activity, so
            // it outlives this listener.
            activity.cameraFile = new File(StoragePaths.getImageDir(),
                    System.currentTimeMillis() + ".jpg");
            // mkdirs creates the image directory if it is missing, so the camera app has somewhere
            // to write the file.
            activity.cameraFile.getParentFile().mkdirs();
            // The "output" extra tells the camera app where to save the image; the result comes
            // back under request code 10004.
            activity.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE").putExtra("output",
                    Uri.fromFile(activity.cameraFile)), 10004);
        }
        else
            activity.showToastInfo(activity.getString(R.string.dialog_sdcard_error));
    }
}
