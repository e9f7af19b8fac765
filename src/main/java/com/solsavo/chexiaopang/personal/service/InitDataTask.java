/*
 * Seeds the local car catalog at splash time. If BrandManager finds no brands, importBundledBrands
 * parses the JSON array in CarBrandData and writes each brand as a T_BRAND row inside one
 * transaction. Afterwards onPostExecute sends 833 to the splash handler whatever the outcome,
 * because doInBackground catches every exception.
 */
package com.solsavo.chexiaopang.personal.service;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;

import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.carbrand.CarBrandData;
import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.db.DbOpenHelper;
import com.solsavo.chexiaopang.personal.activity.SplashActivity;
import com.solsavo.chexiaopang.personal.util.BrandManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闪屏时初始化本地数据：本地车型库还没有品牌时，先装入应用自带的品牌表（CarBrandData），
 * 之后车型库的更新任务从服务器补齐车系、车型。完成后给闪屏发 833（数据就绪）。
 */
public class InitDataTask extends AsyncTask<Void, Void, Boolean> {

	final SplashActivity activity;
	final Handler handler;
	final AppPrefs share;

	public InitDataTask(SplashActivity activity, Handler handler, AppPrefs share) {
		this.activity = activity;
		this.handler = handler;
		this.share = share;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// The import runs only on an empty catalog, so existing or server-updated brands are
			// never overwritten by the bundled list.
			if (BrandManager.getBrands(activity).isEmpty()) {
				importBundledBrands();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		// 自带品牌表装不进去也不妨碍使用：车型库更新会从服务器取全
		handler.sendEmptyMessage(833);
	}

	void importBundledBrands() throws Exception {
		JSONArray array = new JSONArray(CarBrandData.brandsJson);
		SQLiteDatabase db = DbOpenHelper.getInstance(activity).getWritableDatabase();
		// One transaction makes the import all-or-nothing. A bad entry throws before
		// setTransactionSuccessful, endTransaction rolls the import back, and the catalog stays
		// empty, so the next launch tries again.
		db.beginTransaction();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				BrandInfo brand = new BrandInfo();
				// id is required, and getInt throws if it is absent; seq defaults to 0 and the
				// text fields default to an empty string.
				brand.id = item.getInt("id");
				brand.seq = item.optInt("seq");
				// A JSON null logo becomes "" instead of the text "null" that optString would
				// return for it.
				brand.logo = item.isNull("logo") ? "" : item.optString("logo");
				brand.index = item.optString("index");
				brand.dir = item.optString("dir");
				brand.name = item.optString("name");
				// 没有更新时间：服务器的车型库更新会把它们当作最旧的
				brand.updateTime = "";
				DbOpenHelper.putCatalogRow(db, DbOpenHelper.T_BRAND, null, brand.id, 0, brand.name, brand.seq,
						brand.updateTime, brand);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
