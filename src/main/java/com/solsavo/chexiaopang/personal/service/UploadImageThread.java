/*
 * Background loop that uploads the pictures of car tasks waiting in status 2. Each pass, after
 * uploadInterval, it reloads the user into service.userInfo, which the other worker threads read.
 * With network and SD card available it fetches one upload token and handles each status 2 car in
 * turn: status 3 while uploading, each image sent and awaited one at a time by polling uploadDone,
 * and failed images retried once. A car with pictures ends in status 4 with the ##-joined remote
 * URLs, or status 1 when none succeeded; ReleaseCarThread then takes the status 4 cars.
 */
package com.solsavo.chexiaopang.personal.service;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.db.CarTaskDb;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.storage.SdCardUtil;
import com.solsavo.chexiaopang.personal.util.ImageCache;

import java.io.File;
import java.util.HashMap;
import java.util.List;

class UploadImageThread extends Thread {
	final ChexiaopangService service;

	UploadImageThread(ChexiaopangService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		while (!service.stopped) {
			try {
				Log.v("test1", "uploadImageService start ");
				Thread.sleep(service.uploadInterval);
				// Reloaded every pass, so a logout or user change is picked up within one
				// interval.
				service.userInfo = service.dataManager.getUserInfo();
				if (service.userInfo != null
						&& AppUtils.isNetworkAvailable(service) && SdCardUtil.isSdCardAvailable()) {
					List<CarInfo> carList = CarTaskDb.getInstance(service)
							.getCarsByStatus(service.userInfo.id, 2);
					if (carList != null && carList.size() > 0) {
						// One token serves all cars of this pass.
						ApiResult data = service.localStore.getUploadToken(service);
						if (data != null && data.head != null) {
							if (data.head.code == 0) {
								String token = (String) data.data;
								Uri uri = null;
								for (CarInfo car : carList) {
									// Status 3 keeps the car out of the status 2 query while its
									// images upload.
									CarTaskDb.getInstance(service).updateStatus(3,
											car.id, service.userInfo.id);
									// Results are collected per car; the callbacks append to these
									// two strings.
									service.uploadedUrls = "";
									service.failedNames = "";
									if (!TextUtils.isEmpty(car.localPics)) { // 上传
										String[] imgs = car.localPics.split("##");
										for (final String img : imgs) {
											uri = null;
											// A compressed copy from ImageCache is uploaded when
											// one exists; otherwise the original URI is used.
											String localPath = AppUtils
													.getPathFromUri(Uri.parse(img),
															service);
											final File cur = ImageCache.getInstance()
													.getCompressedFile(localPath);
											if(cur!=null)
												uri = Uri.fromFile(cur);
											if(uri==null)
												uri = Uri.parse(img);
											localPath = uri.toString();
											// Both flags are reset per image. uploadStarted makes
											// the upload start once, and uploadDone, set by the
											// callback on success or failure, ends the 500 ms
											// polling. There is no timeout, so only a callback or
											// an interrupt from onDestroy ends the wait.
											service.uploadDone = false;
                                            service.uploadStarted = false;
											while (!service.uploadDone) {
												if(!service.uploadStarted){
													service.uploadStarted = true;
													String savePath = "" + AppUtils.getCurrentTime("");
                                                    com.d.c.e params = new com.d.c.e();
													// Remote names take the form
													// savePath/<millis>_<0..9999><suffix>; the time plus
													// a random number make clashes between images of one
													// pass unlikely. The same name is handed to the
													// callback to build the URL.
													String filename = savePath + "/" + System.currentTimeMillis()
                                                            + "_" + (int) (Math.random() * 10000) + AppUtils.getFileSuffix(localPath);
													params.d = new HashMap<String, String>();

													com.d.c.a_2.a(service,
                                                            token,
                                                            filename,
                                                            Uri.parse(localPath),
                                                            params,
                                                            new UploadImageCallback(UploadImageThread.this, filename, cur, localPath));
												}
												Thread.sleep(500L);
											}
										}
										// 补传上次没传上的图片
										if (!TextUtils
												.isEmpty(service.failedNames)) {
											// Each image that failed above goes through the same
											// steps once more, with the extra callback recording
											// the outcome in the same fields.
											imgs = service.failedNames
													.split("##");
											for (final String img : imgs) {
												uri = null;
												String localPath = AppUtils
														.getPathFromUri(
														Uri.parse(img),
														service);
												final File cur = ImageCache
														.getInstance()
														.getCompressedFile(localPath);
												if(cur!=null)
													uri = Uri.fromFile(cur);
												if(uri==null)
													uri = Uri.parse(img);

												localPath = uri.toString();
												service.uploadDone = false;
                                                service.uploadStarted = false;
                                                while (!service.uploadDone) {
                                                    if(!service.uploadStarted){
													    service.uploadStarted = true;
                                                        String savePath = "" + AppUtils.getCurrentTime("");
                                                        com.d.c.e params = new com.d.c.e();
                                                        String filename = savePath + "/" + System.currentTimeMillis()
                                                                + "_" + (int) (Math.random() * 10000) + AppUtils.getFileSuffix(localPath);
                                                        params.d = new HashMap<String, String>();
                                                        com.d.c.a_2.a(service, token, filename,
                                                                Uri.parse(localPath), params,
                                                                new UploadExtraImageCallback(UploadImageThread.this, filename,cur, localPath));
                                                        }
                                                    Thread.sleep(500L);
                                                }
											}
										}
										// Any success, even partial, moves the car to status 4,
										// and only the uploaded URLs are passed on.
										if (!TextUtils
												.isEmpty(service.uploadedUrls)) {
											// 更新本地,准备下次传输
											CarTaskDb.getInstance(service).updateStatusAndImages(
													4,
													service.uploadedUrls,
													car.id,
													service.userInfo.id);

										} else {
											// 全部没有上传成功，回到初始状态
											CarTaskDb.getInstance(service).updateStatus(
													1, car.id,
													service.userInfo.id);
										}
									}
								}
							} else {
								Log.v("test1", "token error");
							}
						} else {
							Log.v("test1", "token error");
						}
					} else {
						Log.v("test1", "image data is null");
					}
				}

			} catch (Exception e) {
				// Also catches the InterruptedException from onDestroy; the stopped check then
				// ends the loop.
				e.printStackTrace();
			}
		}
	}
}
