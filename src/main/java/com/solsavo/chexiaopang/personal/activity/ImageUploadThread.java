/*
 * Runs on its own thread and passes each chosen car image in turn to com.d.c.a_2.a with a
 * callback, then goes once more over the images that the callbacks listed in uploadMessage, then
 * adds the collected strings to car.pics and starts UpdateCarTask. Its state lives on
 * ReleaseCar2xActivity. The thread resets uploadGuid, uploadMessage and the two flags, and
 * PrimaryImageUploadCallback or SecondaryImageUploadCallback set uploadFinished and append to
 * uploadGuid or uploadMessage. The thread waits for each image's callback by polling every 300 ms,
 * so images are handled strictly in list order.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.net.Uri;
import android.text.TextUtils;

import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.ImageCache;

import java.io.File;
import java.util.HashMap;
import java.util.List;

class ImageUploadThread extends Thread {
    final ReleaseCar2xActivity releaseCar2xActivity;
    
    /**
     * Raw list of image URI strings; each element is cast to String, so any other element type
     * throws ClassCastException.
     */
    private final List imagePaths;
    private final String token;
    private final CarInfo car;
    
    ImageUploadThread(ReleaseCar2xActivity releaseCar2xActivity, List imagePaths, String token, CarInfo car) {
        this.releaseCar2xActivity = releaseCar2xActivity;
        this.imagePaths = imagePaths;
        this.token = token;
        this.car = car;
    }
    
    @Override
    public void run() {
        // Both result strings are cleared because the callbacks only append to them; text left
        // from an earlier run would otherwise reach car.pics or be sent again.
        releaseCar2xActivity.uploadGuid="";
        releaseCar2xActivity.uploadMessage="";
        // A null or empty list skips this pass, but the retry pass and UpdateCarTask still run.
        if(imagePaths != null && imagePaths.size() > 0) {
            for(Object imgObj : imagePaths) {
                String img = (String)imgObj;
                Uri newUri = null;
                // Prefers the compressed copy from ImageCache, keyed by the file path resolved
                // from the URI, and falls back to the original URI when there is none.
                String cacheKey = AppUtils.getPathFromUri(Uri.parse(img), releaseCar2xActivity);
                File cachedFile = ImageCache.getInstance().getCompressedFile(cacheKey); 
                if(cachedFile != null) {
                    newUri = Uri.fromFile(cachedFile);
                }
                if(newUri == null) {
                    newUri = Uri.parse(img);
                }
                String imgPath = newUri.toString();
                
                // Both flags are reset for each image so the loop below makes a fresh call and
                // then waits for this image's own callback.
                releaseCar2xActivity.uploadFinished = false;
                releaseCar2xActivity.uploadFailed = false;
                // 逐张上传，等待回调完成后再上传下一张
                while(!releaseCar2xActivity.uploadFinished) {
                    // uploadFailed is set before the call, so the later polls skip this block and
                    // only sleep until a callback sets uploadFinished, instead of calling again
                    // for the same image.
                    if(!releaseCar2xActivity.uploadFailed) {
                        releaseCar2xActivity.uploadFailed = true;
                        // Key is built from AppUtils.getCurrentTime, System.currentTimeMillis, a
                        // random int from 0 to 9999 and the file suffix of the path; the random
                        // part keeps two images in the same millisecond apart in most cases.
                        StringBuilder imageKey = new StringBuilder(String.valueOf(AppUtils.getCurrentTime(""))).append("").append(System.currentTimeMillis()).append("");
                        imageKey.append((int)(Math.random() * 10000)).append(AppUtils.getFileSuffix(imgPath));
                        
                        // Parameter object whose field d gets an empty map; it is passed with the
                        // token, key and URI.
                        com.d.c.e params = new com.d.c.e();
                        params.d = new HashMap<>();
                        com.d.c.a_2.a(releaseCar2xActivity, token, imageKey.toString(), Uri.parse(imgPath), params, 
                                new PrimaryImageUploadCallback(this, imageKey.toString(), cachedFile, imgPath));
                    }
                    // An interrupt is only printed and the loop keeps polling, so the thread keeps
                    // waiting until a callback sets uploadFinished.
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        // 重新上传失败的图片
        if(!TextUtils.isEmpty(releaseCar2xActivity.uploadMessage)) {
            // Retry pass over the paths that the first-pass callbacks appended to uploadMessage;
            // the per-image steps are the same, but SecondaryImageUploadCallback is attached.
            String[] otherImages = releaseCar2xActivity.uploadMessage.split("");
            for(int i = 0;i<otherImages.length;i++) {
                String img = otherImages[i];
                Uri newUri = null;
                String cacheKey = AppUtils.getPathFromUri(Uri.parse(img), releaseCar2xActivity);
                File cachedFile = ImageCache.getInstance().getCompressedFile(cacheKey); 
                if(cachedFile != null) {
                    newUri = Uri.fromFile(cachedFile);
                }
                if(newUri == null) {
                    newUri = Uri.parse(img);
                }
                String imgPath = newUri.toString();
                
                releaseCar2xActivity.uploadFinished = false;
                releaseCar2xActivity.uploadFailed = false;
                // 逐张上传，等待回调完成后再上传下一张
                while(!releaseCar2xActivity.uploadFinished) {
                    if(!releaseCar2xActivity.uploadFailed) {
                        releaseCar2xActivity.uploadFailed = true;
                        StringBuilder imageKey = new StringBuilder(String.valueOf(AppUtils.getCurrentTime(""))).append("").append(System.currentTimeMillis()).append("");
                        imageKey.append((int)(Math.random() * 10000)).append(AppUtils.getFileSuffix(imgPath));
                        
                        com.d.c.e params = new com.d.c.e();
                        params.d = new HashMap<>();
                        com.d.c.a_2.a(releaseCar2xActivity, token, imageKey.toString(), Uri.parse(imgPath), params, 
                                new SecondaryImageUploadCallback(this, imageKey.toString(), cachedFile, imgPath));
                    }
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        // With nothing collected, car.pics stays as it was; otherwise the collected strings
        // replace an empty value or are appended to an existing one.
        if(!TextUtils.isEmpty(releaseCar2xActivity.uploadGuid)){
           if(TextUtils.isEmpty(car.pics))
        	   car.pics = releaseCar2xActivity.uploadGuid;
           else
        	   car.pics = car.pics+""+releaseCar2xActivity.uploadGuid;
        }
        
        // UpdateCarTask is an inner class, so it is created from the activity instance; car is
        // submitted whether or not any image succeeded.
        ReleaseCar2xActivity.UpdateCarTask task = releaseCar2xActivity.new UpdateCarTask();
        task.execute(car);
    }
}
