/*
 * Shows the current user's saved cars from the local CollectDb in a pull-to-refresh list. On
 * create it reads the database at once on the main thread, then reads it again through
 * LoadCollectsTask and stores a new update time. Each state shows one view: the list, the empty
 * layout or the progress bar. The context menu's delete runs DeleteCollectTask, which removes the
 * row from the database and then from the adapter. When the car detail screen comes back with
 * RESULT_OK under request code 10009, the list refreshes.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.CollectDb;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.CollectAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CollectListActivity extends BaseActivity {

    UserInfoData userInfo;
    PullToRefreshListView pullRefreshList;

    ProgressBar progressBar;
    LinearLayout emptyLayout;
    LinearLayout errorLayout;
    TextView reloadText;

    CollectAdapter adapter;
    /**
     * Set while a refresh runs and cleared in onPostExecute or onCancelled. The context menu
     * checks it.
     */
    boolean isLoading = false;

    /**
     * The handler wraps CollectListMessageHandler and is passed to the adapter, so rows can post
     * messages back to this activity.
     */
    Handler messageHandler = new Handler(new CollectListMessageHandler(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = share.getUserInfo();

        adapter = new CollectAdapter(this, messageHandler);

        setContentView(R.layout.collect_list);
        initViews();

        // The synchronous load fills the screen before the background refresh finishes. The
        // refresh then repeats the query and saves the update time.
        loadCollects();
        refreshCollects();
    }

    void initViews() {
        super.initTopBar();
        top_title.setVisibility(View.VISIBLE);
        top_btn_left.setVisibility(View.VISIBLE);
        top_title.setText(R.string.me_collect);

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullRefreshList.setVisibility(View.GONE);
        pullRefreshList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);

        progressBar = (ProgressBar) findViewById(R.id.progress_ll);
        progressBar.setVisibility(View.GONE);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_none);
        emptyLayout.setVisibility(View.GONE);
        errorLayout = (LinearLayout) findViewById(R.id.ll_loading_err);
        errorLayout.setVisibility(View.GONE);
        reloadText = (TextView) findViewById(R.id.txt_reload);

        pullRefreshList.setAdapter(adapter);
        // The context menu is registered on the inner ListView, not on the pull-to-refresh
        // wrapper.
        registerForContextMenu(pullRefreshList.getRefreshableView());

        pullRefreshList.setOnRefreshListener(new CollectListRefreshListener(this));
        pullRefreshList.setClickable(true);
        pullRefreshList.setFocusable(true);

        pullRefreshList.setOnItemClickListener(new CollectItemClickListener(this));
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v,
            android.view.ContextMenu.ContextMenuInfo menuInfo) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (info == null) {
            return;
        }

        // During a refresh the menu gets no title and no items, so a delete can't start while data
        // is loading.
        if (!isLoading) {
            menu.setHeaderTitle(this.getString(R.string.operation));
            getMenuInflater().inflate(R.menu.collect, menu);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (itemInfo == null) {
            return super.onContextItemSelected(item);
        }

        // The context-menu position runs one ahead of the adapter index in this pull-to-refresh
        // list, so the car is read at position - 1.
        CarInfo carInfo = (CarInfo) adapter.getItem(itemInfo.position - 1);

        switch (item.getItemId()) {
            case R.id.menu_delete:
                new DeleteCollectTask().execute(carInfo);
                break;
            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    public void delete(final CarInfo carInfo) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.btn_cancel_txt).setMessage(R.string.delete_collect_confirm)
                .setPositiveButton(R.string.btn_ok_txt, new CollectDeleteListener(this, carInfo))
                .setNegativeButton(R.string.btn_cancel_txt, new CollectCancelListener(this));
        builder.create().show();
    }

    void loadCollects() {
        List<CarInfo> collects = CollectDb.getInstance(this).getCollects(userInfo.id);
        showCollects(collects);
    }

    void showCollects(List<CarInfo> collects) {
        // A null or empty list shows only the empty layout.
        if (collects != null && collects.size() > 0) {
            // The label appends the time stored for this user under key 1989901, the same key that
            // LoadCollectsTask saves.
            String updateTxt = this.getString(R.string.update_by) + share.getUpdateTime(userInfo.id, 1989901);
            pullRefreshList.setLastUpdatedLabel(updateTxt);
            pullRefreshList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);

            adapter.setData(collects);

        } else {
            pullRefreshList.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    void refreshCollects() {
        isLoading = true;
        // Shows the pull header's spinner until onRefreshComplete is called in onPostExecute or
        // onCancelled.
        pullRefreshList.setRefreshing(true);

        new LoadCollectsTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_none:
            case R.id.txt_reload:
                refreshCollects();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10009 is the request code that OpenCarInfoTask uses when it opens the car detail screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 10009) {
            refreshCollects();
        }
    }

    class LoadCollectsTask extends AsyncTask<String, Void, List<CarInfo>> {

        @Override
        protected void onPreExecute() {
            // When rows are already shown, they stay visible during the refresh. Only an empty
            // adapter gets the full progress bar.
            if (adapter.getCount() > 0) {
                pullRefreshList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                pullRefreshList.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isLoading = false;
            pullRefreshList.onRefreshComplete();
        }

        @Override
        protected List<CarInfo> doInBackground(String... params) {
            List<CarInfo> collects = CollectDb.getInstance(CollectListActivity.this).getCollects(userInfo.id);
            return collects;
        }

        @Override
        protected void onPostExecute(List<CarInfo> result) {
            isLoading = false;
            pullRefreshList.onRefreshComplete();
            // The time is saved before showCollects so the label it builds shows this refresh.
            share.saveUpdateTime(userInfo.id, 1989901);
            showCollects(result);
        }

    }

    class DeleteCollectTask extends AsyncTask<CarInfo, Void, ApiResult> {

        CarInfo item;

        @Override
        protected void onPreExecute() {
            openLoadDialog(CollectListActivity.this.getString(R.string.load_uncollect));
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isLoading = false;
            pullRefreshList.onRefreshComplete();
        }

        @Override
        protected ApiResult doInBackground(CarInfo... params) {

            // The car is kept in a field so onPostExecute removes that same object from the
            // adapter.
            item = params[0];
            CollectDb.getInstance(CollectListActivity.this).delete(userInfo.id, item.id);

            return null;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            // The returned value is not read here. The toast and the row removal follow whenever
            // the background step returns.
            closeLoadDialogMsg();

            showToastInfo(getString(R.string.uncollect_success));
            adapter.removeItem(item);
        }

    }

    class OpenCarInfoTask extends AsyncTask<CarInfo, Void, ApiResult> {

        CarInfo item;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            openLoadDialog(CollectListActivity.this.getString(R.string.loading_data));
        }

        @Override
        protected ApiResult doInBackground(CarInfo... params) {
            item = params[0];
            // Asks the server for the car's current details.
            ApiResult rlt = client.getCarInfo(item.id, CollectListActivity.this);
            return rlt;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            closeLoadDialogMsg();

            // A null result closes the dialog and opens nothing.
            if (result != null) {
                if (result.head.code == 0) {
                    item = (CarInfo) result.data;
                } else {
                    showToastInfo(result.head.text); // e.g. the car was deleted: the stored copy opens
                }

                if (item != null) {
                    Intent intent = new Intent(CollectListActivity.this, CarInfoActivity.class);
                    intent.putExtra("__extra_carinfo", item);
                    intent.putExtra("__extra_from_collect", true);
                    // Starting with request code 10009 makes a RESULT_OK return refresh the list
                    // in onActivityResult.
                    startActivityForResult(intent, 10009);
                }
            }
        }

    }
}
