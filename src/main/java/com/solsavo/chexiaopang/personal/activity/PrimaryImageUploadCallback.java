/*
 * Callback that ImageUploadThread attaches to each image in its first pass. Both methods set
 * uploadFinished so that the thread's wait loop moves on to the next image. The JSONObject method
 * records the fixed prefix plus the image key in uploadGuid and deletes the compressed copy. The
 * com.d.e.j method logs its message and records the image path in uploadMessage for the retry
 * pass.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.text.TextUtils;

import com.solsavo.chexiaopang.personal.util.AppUtils;

import java.io.File;

import org.json.JSONObject;

class PrimaryImageUploadCallback extends com.d.a.c_2 {
    
    final ImageUploadThread uploadThread;
    
    private final String key;
    private final File file;
    private final String imagePath;
    
    PrimaryImageUploadCallback(ImageUploadThread uploadThread, String key, File img,String imgPath){
        this.uploadThread = uploadThread;
        this.key = key;
        this.file = img;
        this.imagePath = imgPath;
    }
    
    @Override
    public void a(JSONObject data) {
        uploadThread.releaseCar2xActivity.uploadFinished = true;
        String sucFileName = new StringBuilder("http://cdn.example/").append(key).toString();
        // Entries are joined with "##": the first goes in bare and later ones get the separator,
        // so keys A then B give "PREFIXA##PREFIXB" with PREFIX being the fixed string.
        uploadThread.releaseCar2xActivity.uploadGuid = new StringBuilder(uploadThread.releaseCar2xActivity.uploadGuid).append(!TextUtils.isEmpty(uploadThread.releaseCar2xActivity.uploadGuid) ? "##" + sucFileName : sucFileName).toString();
        // file is the ImageCache copy and is null when the original was used, so only a cached
        // copy is ever deleted.
        if(file != null && file.exists())
            file.delete();
    }

    @Override
    public void a(com.d.e.j e) {
        uploadThread.releaseCar2xActivity.uploadFinished = true;
        // Same "##" joining; the recorded path is the one actually used, so a cached copy's path
        // ends up in the list when there was one.
        uploadThread.releaseCar2xActivity.uploadMessage = new StringBuilder(uploadThread.releaseCar2xActivity.uploadMessage).append(TextUtils.isEmpty(uploadThread.releaseCar2xActivity.uploadMessage) ? imagePath : "##" + imagePath).toString();
        
        AppUtils.log(e.getMessage());
    }
    
}
