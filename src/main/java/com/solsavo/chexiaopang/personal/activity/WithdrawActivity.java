/*
 * Lets the user request a withdrawal to a bank account. onCreate fills the holder name, account
 * and bank from values stored in share, then FetchWithdrawInfoTask loads the withdrawable maximum
 * and the bank list. Submitting checks the fields in order and asks for confirmation.
 * SubmitWithdrawTask sends the request and on success stores the entered details back in share for
 * next time.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class WithdrawActivity extends BaseActivity {
	UserInfoData userInfo;
	TextView moneyText;
	EditText nameEdit, accountEdit, bankEdit, moneyEdit;
	Button submitButton;
	/**
	 * Bank names from the server; the submit button is enabled only while this holds at least one.
	 */
	String[] bankNames;

	/**
	 * -1 means no bank chosen. It is set from a stored bank name matching the server list or from
	 * the result of request 10035.
	 */
	int checkedIndex = -1;
	/**
	 * Stays 0 until the info loads, so until then every positive amount fails the maximum check.
	 */
	double maxMoney = 0;
	/**
	 * Always two decimals, e.g. 12.5 shows as "12.50".
	 */
	DecimalFormat moneyFormat = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = share.getUserInfo();
		setContentView(R.layout.withdraw);
		initViews();
		
		new FetchWithdrawInfoTask().execute();
	}

	void initViews() {
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.withdraw);
		nameEdit = (EditText) findViewById(R.id.edt_name);
		nameEdit.addTextChangedListener(new BadgeTextWatcher(nameEdit, getEditTextBadgeView(nameEdit)));
		accountEdit = (EditText) findViewById(R.id.edt_account);
		accountEdit.addTextChangedListener(new BadgeTextWatcher(accountEdit, getEditTextBadgeView(accountEdit)));
		moneyEdit = (EditText) findViewById(R.id.edt_money);
		moneyEdit.addTextChangedListener(new BadgeTextWatcher(moneyEdit, getEditTextBadgeView(moneyEdit)));
		bankEdit = (EditText) findViewById(R.id.edt_bank);
		bankEdit.addTextChangedListener(new BadgeTextWatcher(bankEdit, getEditTextBadgeView(bankEdit)));
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		moneyText = (TextView) findViewById(R.id.txt_money);
		// accountEdit gets a WithdrawAmountWatcher on top of its badge watcher.
		addInputWatcher(accountEdit);

		String holderName = share.getWithdrawName();
		String accountNumber = share.getWithdrawAccount();
		String bankName = share.getWithdrawBank();
		if (!TextUtils.isEmpty(holderName)) {
			nameEdit.setText(holderName);
		}
		
		if (!TextUtils.isEmpty(bankName)) {
			bankEdit.setText(bankName);
		}

		// With a remembered account, focus moves straight to the amount.
		if (!TextUtils.isEmpty(accountNumber)) {
			accountEdit.setText(accountNumber);
			moneyEdit.requestFocus();
		}
	}

	protected void addInputWatcher(EditText editText) {
		editText.addTextChangedListener(new WithdrawAmountWatcher(this, editText));
	}

	void updateSubmitState() {
		// Called after the bank list or chosen index changes; also redraws the maximum with two
		// decimals.
		submitButton.setEnabled(bankNames != null && bankNames.length > 0);
		moneyText.setText(moneyFormat.format(maxMoney));
	}

	void showConfirmDialog(double money) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		// The amount in the message goes through moneyFormat, so 3.5 reads as "3.50".
		builder.setTitle(R.string.prompt).setMessage(String.format(getString(R.string.withdraw_confirm), moneyFormat.format(money)))
				.setPositiveButton(R.string.btn_ok_txt, new WithdrawConfirmListener(this)).setNegativeButton(R.string.btn_cancel_txt, new WithdrawCancelListener(this));
		builder.create().show();
	}

	/**
	 * Checks name, account, bank, then amount, stopping at the first failure with focus and an
	 * error on that field; only input that passes every check reaches the confirm dialog.
	 */
	void validateAndSubmit() {
		String bankName = nameEdit.getText().toString().trim();
		// Spaces are removed before the account check, so "6222 1234" is checked as "62221234".
		String bankAccount = accountEdit.getText().toString().trim().replace(" ", "");
		String bankBank = bankEdit.getText().toString().trim();
		double withdrawMoney = 0;
		// Empty or unparsable amounts become 0 and so fail the nonzero check.
		if (!TextUtils.isEmpty(moneyEdit.getText().toString().trim())) {
			try {
				withdrawMoney = Double.parseDouble(moneyEdit.getText().toString().trim());
			} catch (NumberFormatException e) {
				withdrawMoney = 0;
			}
		}

		if (TextUtils.isEmpty(bankName)) {
			nameEdit.requestFocus();
			nameEdit.setError(getString(R.string.bank_name_err));
		}
		else if (!AppUtils.isBankAccount(bankAccount)) {
			accountEdit.requestFocus();
			accountEdit.setError(getString(R.string.bank_account_err));
		} else if (TextUtils.isEmpty(bankBank)) {
			bankEdit.requestFocus();
			bankEdit.setError(getString(R.string.bank_bank_err));
		}

		else if (withdrawMoney == 0) {
			moneyEdit.requestFocus();
			moneyEdit.setError(getString(R.string.bank_money_err));
		}

		else if (withdrawMoney > maxMoney) {
			moneyEdit.requestFocus();
			moneyEdit.setError(getString(R.string.bank_money_max_err));
		} else {
			showConfirmDialog(withdrawMoney);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// submit
			validateAndSubmit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result of request 10035 carries the chosen index under __extra_radio_checkedindex,
		// defaulting to 0 when absent.
		if (resultCode == RESULT_OK && requestCode == 10035) {
			checkedIndex = data.getIntExtra("__extra_radio_checkedindex", 0);
			updateSubmitState();
		}
	}

	class FetchWithdrawInfoTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return fetchWithdrawInfo(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleInfoResult((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.withdraw_check));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult fetchWithdrawInfo(String... params) {
			return client.getGoldInfo(userInfo.id, userInfo.sessionid, WithdrawActivity.this);
		}

		/**
		 * On code 0, data is a list whose first element is the maximum as a Double and whose
		 * second is the list of bank names.
		 */
		protected void handleInfoResult(ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {// success
					@SuppressWarnings("unchecked")
					List<Object> infoList = (List<Object>) result.data;
					maxMoney = (Double) infoList.get(0);
					@SuppressWarnings("unchecked")
					List<String> bankList = (ArrayList<String>) infoList.get(1);
					if (bankList != null && bankList.size() > 0) {
						bankNames = bankList.toArray(new String[0]);
						String bankName = share.getWithdrawBank();
						if (!TextUtils.isEmpty(bankName)) {
							// The first bank name equal to the stored one becomes checkedIndex.
							for (int i = 0; i < bankNames.length; i++) {
								if (bankName.equals(bankNames[i])) {
									checkedIndex = i;
									break;
								}
							}
						}
					}
					// Called even when no banks came back, so the maximum is still shown.
					updateSubmitState();
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}

	/**
	 * Reads the form in doInBackground and keeps what it sent in fields, so onPostExecute can
	 * store those same values.
	 */
	class SubmitWithdrawTask extends AsyncTask<String, Object, Object> {
		String name = "", account = "", bank = "";
		double money = 0;

		@Override
		protected Object doInBackground(String... params) {
			return submitWithdraw(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleSubmitResult((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.withdraw_loading));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult submitWithdraw(String... params) {
			name = nameEdit.getText().toString().trim();
			account = accountEdit.getText().toString().trim();
			bank = bankEdit.getText().toString().trim();
			money = 0;
			if (!TextUtils.isEmpty(moneyEdit.getText().toString().trim())) {
				double typedMoney = Double.parseDouble(moneyEdit.getText().toString().trim());
				try {
					// Rounds to two decimals by formatting and parsing back: 10.456 becomes
					// "10.46" and then 10.46. On a parse failure the typed value is sent as is.
					money = moneyFormat.parse(moneyFormat.format(typedMoney)).doubleValue();
				} catch (ParseException e) {
					money = typedMoney;
				}
			}
			// Spaces are stripped from the account only for the request; the account field kept
			// for share still has them.
			return client.addOrderId(userInfo.id, userInfo.sessionid, name, bank, account.replace(" ", ""), money, WithdrawActivity.this);
		}

		protected void handleSubmitResult(ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {// success
					// A positive number in data counts as success: the sent name, account and bank
					// are saved for prefill and RESULT_OK is returned. Zero or less shows a
					// failure toast.
					if ((Integer) result.data > 0) {
						share.setWithdrawAccount(account);
						share.setWithdrawName(name);
						share.setWithdrawBank(bank);
						Intent data = new Intent();
						setResult(RESULT_OK, data);
						finish();
					} else {
						// 失败
						showToastInfo("提现失败");
					}
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}
}
