/*
 * Acts on the choice made in ReleaseCar2xActivity's picture-source dialog. Item 0 opens
 * MultipleImageActivity with the image limit and the number of images already counted as uploaded.
 * Any other item starts the camera writing to a new file in the image directory. Results come back
 * to the activity under request codes 10003 and 10004.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.solsavo.chexiaopang.data.CarImage;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.storage.SdCardUtil;
import com.solsavo.chexiaopang.personal.util.StoragePaths;

import java.io.File;
import java.util.List;

class ReleaseCarImageChoiceListener implements DialogInterface.OnClickListener {
    
    final ReleaseCar2xActivity releaseCar2xActivity;
    
    ReleaseCarImageChoiceListener(ReleaseCar2xActivity releaseCar2xActivity) {
        this.releaseCar2xActivity = releaseCar2xActivity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case 0:
                // 从文件选择
                Intent iPhoto = new Intent(releaseCar2xActivity, MultipleImageActivity.class);
                iPhoto.putExtra("__extra_maxnum", releaseCar2xActivity.maxImages);
                // 从adapter里面获取
                releaseCar2xActivity.images = releaseCar2xActivity.picAdapter.getItems();
                List<CarImage> selectedImages = releaseCar2xActivity.getUploadedImages();
                // A null or empty list sends 0 as the selected count.
                int selCount = 0;
                if(selectedImages != null && selectedImages.size() > 0) {
                    selCount = selectedImages.size();
                }
                
                iPhoto.putExtra("__extra_selectednum", selCount);
                releaseCar2xActivity.startActivityForResult(iPhoto, 10003);
                break;
            default:
                // 拍照
                if(SdCardUtil.isSdCardAvailable()) {
                    // Named from the current millis, so each capture gets a new file; it is kept
                    // on the activity because with EXTRA_OUTPUT the camera writes to that file
                    // instead of returning the picture in the result. Without an available SD card
                    // only a toast is shown.
                    releaseCar2xActivity.photoFile = new File(StoragePaths.getImageDir(), System.currentTimeMillis() + ".jpg");
                    // Creates the image directory when it is missing so the camera app can write
                    // the file.
                    releaseCar2xActivity.photoFile.getParentFile().mkdirs();
                    releaseCar2xActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(releaseCar2xActivity.photoFile)), 10004);
                }
                else
                    releaseCar2xActivity.showToastInfo(releaseCar2xActivity.getString(R.string.dialog_sdcard_error));
                break;
        }
    }
}
