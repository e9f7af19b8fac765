/*
 * Shows a map position in one of two modes, chosen by the launching intent. With a "latitude"
 * extra, the passed coordinates and address are only displayed. Otherwise startLocating opens a
 * cancellable progress dialog and starts a Baidu LocationClient. MapLocationListener closes the
 * dialog, stores a usable fix in lastLocation and reveals the send button. onClick hands that fix
 * back as the result, and onDestroy stops the client.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solsavo.chexiaopang.personal.R;

/**
 * 位置。带 "latitude"/"longitude"/"address" 时显示收到的位置；否则定位当前位置，
 * 点“发送”返回 "latitude"、"longitude"、"address"（聊天页请求码 4）。
 */
public class BaiduMapActivity extends BaseActivity {

	ProgressDialog progressDialog;
	LocationClient locationClient;
	BDLocation lastLocation;

	TextView addressText;
	TextView coordinateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map);
		initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.location_title);
		addressText = (TextView) findViewById(R.id.txt_address);
		coordinateText = (TextView) findViewById(R.id.txt_coordinate);

		Intent intent = getIntent();
		// Only "latitude" decides the mode; a missing "longitude" is shown as 0.
		if (intent.hasExtra("latitude")) {
			showPosition(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0),
					intent.getStringExtra("address"));
		} else {
			top_right_title.setText(R.string.location_send);
			top_right_title.setOnClickListener(this);
			startLocating();
		}
	}

	void startLocating() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.location_locating));
		progressDialog.setOnCancelListener(new MapCancelListener(this));
		progressDialog.show();

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Fixes come in GCJ-02 coordinates, and these same values are what the send button
		// returns.
		option.setCoorType("gcj02");
		option.setAddrType("all");
		locationClient = new LocationClient(getApplicationContext());
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new MapLocationListener());
		locationClient.start();
	}

	void showPosition(double latitude, double longitude, String address) {
		addressText.setText(TextUtils.isEmpty(address) ? getString(R.string.stringnull) : address);
		coordinateText.setText(latitude + ", " + longitude);
	}

	class MapLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The dialog closes on every callback, including failed ones, so a failed fix never
			// leaves it spinning.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Only network and GPS fixes count. Any other result shows a toast and leaves
			// lastLocation and the hidden send button as they were.
			if (location == null || (location.getLocType() != BDLocation.TypeNetWorkLocation && location.getLocType() != BDLocation.TypeGpsLocation)) {
				showToastInfo(getString(R.string.unable_to_get_loaction));
				return;
			}
			lastLocation = location;
			showPosition(location.getLatitude(), location.getLongitude(), location.getAddrStr());
			// The send button appears only after a usable fix has been stored, so onClick always
			// has a location to return.
			top_right_title.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	}

	@Override
	protected void onDestroy() {
		// In display mode startLocating never ran, so there is no client to stop.
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// lastLocation guards against a tap that arrives before any usable fix.
		if (v.getId() == R.id.top_right_title && lastLocation != null) {
			Intent data = new Intent();
			data.putExtra("latitude", lastLocation.getLatitude());
			data.putExtra("longitude", lastLocation.getLongitude());
			data.putExtra("address", lastLocation.getAddrStr());
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
