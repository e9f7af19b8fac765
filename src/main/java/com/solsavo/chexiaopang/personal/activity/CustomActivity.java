/*
 * Lets the current user build a saved search filter from price, nianxian, paifang, source, region
 * and pinpai/chexi choices, and manages the user's list of saved filters. Each choice is made in a
 * picker activity started from onClick. onActivityResult stores the returned index or id list, and
 * refreshSummary redraws the labels and recounts how many groups are set. submit turns that shared
 * state into a CustomFilter, checks it against the filters in CustomDao, and starts
 * InsertCustomTask, which sends it to the server, saves it locally and broadcasts the change.
 * showList draws the saved filters; DeleteCustomTask removes one on the server, in CustomDao and
 * in the App and share caches.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.data.CustomFilter;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.CustomDao;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.BrandManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every filter row and the add button, since onClick overrides a
 * method from its base type. The fields below hold the picker state that refreshSummary, submit
 * and resetSelection share.
 */
public class CustomActivity extends BaseActivity
{
    /**
     * The where views make up the area for building a new filter; showList hides them once six
     * filters are stored and shows them otherwise.
     */
    TextView whereText;
    TextView whereDescText;
    LinearLayout whereLayout;
    /**
     * numText shows the stored-filter count; listLayout holds one inflated row per stored filter
     * plus the dividers between them.
     */
    TextView numText;
    TextView numDesc;
    LinearLayout listLayout;

    LinearLayout priceLayout;
    TextView priceText;
    /**
     * Parallel arrays loaded in onCreate: priceTexts[i] is shown in the picker and the summary,
     * and submit splits priceValues[i] on '#' into a min and a max. The nianxian, paifang and
     * source groups below pair their arrays the same way.
     */
    String[] priceValues;
    String[] priceTexts;
    /**
     * Index into the price arrays. 0 means nothing is chosen and becomes -1 for both ends in the
     * submitted filter; refreshSummary turns a -1 back into 0.
     */
    int priceIndex = 0;

    LinearLayout nianxianLayout;
    TextView nianxianText;
    String[] nianxianValues;
    String[] nianxianTexts;
    int nianxianIndex = 0;

    LinearLayout paifangLayout;
    TextView paifangText;
    String[] paifangValues;
    String[] paifangTexts;
    int paifangIndex = 0;

    LinearLayout sourceLayout;
    TextView sourceText;
    String[] sourceValues;
    String[] sourceTexts;
    int sourceIndex = 0;

    LinearLayout cityLayout;
    TextView cityText;

    LinearLayout pinpaiLayout;
    TextView pinpaiText;

    Button addButton;

    /**
     * Region and pinpai/chexi selections as id lists returned by CityActivity and
     * PinpaiListActivity. onActivityResult replaces these references, so they can become null, and
     * refreshSummary and submit check for that.
     */
    ArrayList<Integer> cityIds = new ArrayList<Integer>();

    ArrayList<Integer> provinceIds = new ArrayList<Integer>();

    ArrayList<Integer> pinpaiIds = new ArrayList<Integer>();

    ArrayList<Integer> chexiIds = new ArrayList<Integer>();

    /**
     * Read from share in onCreate; its id keys every CustomDao, App and share call and every
     * server request made here.
     */
    UserInfoData user;

    // number of filter groups that currently have a selection
    int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // user is read before the CustomDao call below, which keys on user.id.
        super.onCreate(savedInstanceState);
        user = share.getUserInfo();

        // The arrays are loaded before refreshSummary runs, because it indexes them.
        priceTexts = getResources().getStringArray(R.array.filter_price_text);
        priceValues = getResources().getStringArray(R.array.filter_price_value);

        nianxianTexts = getResources().getStringArray(R.array.filter_nianxian_text);
        nianxianValues = getResources().getStringArray(R.array.filter_nianxian_value);

        paifangTexts = getResources().getStringArray(R.array.filter_paifang_text);
        paifangValues = getResources().getStringArray(R.array.filter_paifang_value);

        sourceTexts = getResources().getStringArray(R.array.filter_source_text);
        sourceValues = getResources().getStringArray(R.array.filter_source_value);

        // initViews must run before refreshSummary, which writes into the TextViews that initViews
        // finds.
        setContentView(R.layout.custom);
        initViews();

        refreshSummary();

        // The stored filters come from the local CustomDao, not from the server.
        List<CustomFilter> customFilters = CustomDao.getInstance(this).getCustoms(user.id);
        showList(customFilters);
    }

    void initViews()
    {

        // initTopBar has to run first so that top_btn_left and top_title are set before they are
        // used.
        super.initTopBar();

        top_btn_left.setVisibility(View.VISIBLE);
        top_title.setVisibility(View.VISIBLE);
        top_title.setText(R.string.custom_title);

        numDesc = (TextView) findViewById(R.id.custom_num_desc);
        numText = (TextView) findViewById(R.id.custom_num);
        listLayout = (LinearLayout) findViewById(R.id.ll_list);

        whereText = (TextView) findViewById(R.id.custom_where);
        whereLayout = (LinearLayout) findViewById(R.id.ll_where);
        whereDescText = (TextView) findViewById(R.id.custom_where_desc);

        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        // Every filter row and the add button send their clicks to this activity's onClick, which
        // switches on the view id.
        priceLayout.setOnClickListener(this);
        priceText = (TextView) findViewById(R.id.txt_price);

        nianxianLayout = (LinearLayout) findViewById(R.id.ll_nianxian);
        nianxianLayout.setOnClickListener(this);
        nianxianText = (TextView) findViewById(R.id.txt_nianxian);

        paifangLayout = (LinearLayout) findViewById(R.id.ll_paifang);
        paifangLayout.setOnClickListener(this);
        paifangText = (TextView) findViewById(R.id.txt_paifang);

        sourceLayout = (LinearLayout) findViewById(R.id.ll_source);
        sourceLayout.setOnClickListener(this);
        sourceText = (TextView) findViewById(R.id.txt_source);


        cityLayout = (LinearLayout) findViewById(R.id.ll_city);
        cityLayout.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.txt_city);


        pinpaiLayout = (LinearLayout) findViewById(R.id.ll_pinpai);
        pinpaiLayout.setOnClickListener(this);
        pinpaiText = (TextView) findViewById(R.id.txt_pinpai);

        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
    }

    /**
     * Redraws the stored-filter area from items. A null or empty list shows the hint and hides the
     * count and the list. Six items hide the add form, and any other count shows it. The count
     * text is filled in either way, then the rows are rebuilt from scratch.
     */
    void showList(List<CustomFilter> items)
    {
        // A null list and an empty list both count as 0.
        int count = items != null && items.size() > 0 ? items.size() : 0;
        if (count == 0)
        {
            whereDescText.setVisibility(View.VISIBLE);
            whereText.setVisibility(View.VISIBLE);
            numText.setVisibility(View.GONE);
            numDesc.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
        }
        else
        {
            // Six is the same limit that submit enforces by refusing when getCount is 6 or more.
            if (count == 6)
            {
                whereLayout.setVisibility(View.GONE);
                whereDescText.setVisibility(View.GONE);
                whereText.setVisibility(View.GONE);
            }
            else
            {
                whereLayout.setVisibility(View.VISIBLE);
                whereDescText.setVisibility(View.VISIBLE);
                whereText.setVisibility(View.VISIBLE);
            }

            numText.setVisibility(View.VISIBLE);
            numDesc.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }

        // The formatted string is rendered as HTML, so any markup in custom_num is kept.
        numText.setText(Html.fromHtml(String.format(getString(R.string.custom_num), count)));
        // Old rows are removed before the early return, so an empty list leaves no stale rows
        // behind.
        listLayout.removeAllViews();

        if (items == null || items.size() == 0)
            return;

        // A divider goes above the first row and another after each row, so n filters give n + 1
        // dividers; for 3 filters that is 4.
        listLayout.addView(createDivider());

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ImageView deleteButton;
        for (CustomFilter item : items)
        {
            // Inflated without a parent; the row gets its layout params when it is added to
            // listLayout.
            final View view = inflater.inflate(R.layout.custom_item, null, false);
            TextView textView = (TextView) view.findViewById(R.id.txt_info);
            deleteButton = (ImageView) view.findViewById(R.id.delete);

            textView.setText(AppUtils.getCustomDesc(item, this));

            // The tag keeps the filter on the row view, and the listeners also hold it directly.
            view.setTag(item);
            // Tapping a row selects that filter; tapping its delete icon only asks for
            // confirmation.
            view.setOnClickListener(new SelectCustomClickListener(item));

            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new DeleteClickListener(item));

            listLayout.addView(view);
            listLayout.addView(createDivider());
        }

    }

    /**
     * Hands a chosen filter to whatever receives the custom_selected broadcast, then closes this
     * screen. The choice is delivered by broadcast, not through setResult.
     */
    class SelectCustomClickListener implements View.OnClickListener
    {
        CustomFilter item;

        public SelectCustomClickListener(CustomFilter item)
        {
            this.item = item;
        }

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent("chexiaopang.custom_selected");
            intent.putExtra("__extra_custom_info", item);
            sendBroadcast(intent);
            CustomActivity.this.finish();
        }
    }

    /**
     * Long-press form of the delete action. Returning true consumes the long press, so no click
     * follows it.
     */
    class DeleteLongClickListener implements View.OnLongClickListener
    {
        CustomFilter item;

        public DeleteLongClickListener(CustomFilter item)
        {

            this.item = item;
        }

        @Override
        public boolean onLongClick(View view)
        {
            delete(item);
            return true;
        }
    }

    /**
     * Handler for a row's delete icon; like the long-press form, it only opens the confirmation
     * dialog.
     */
    class DeleteClickListener implements View.OnClickListener
    {
        CustomFilter item;

        public DeleteClickListener(CustomFilter item)
        {

            this.item = item;
        }

        @Override
        public void onClick(View view)
        {
            delete(item);
        }
    }

    /**
     * Shows a confirmation dialog. The positive button hands the filter to CustomDeleteListener
     * and the negative button goes to CustomCancelListener, so nothing happens here until the user
     * picks one.
     */
    public void delete(CustomFilter item)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.btn_delete_txt).setMessage(R.string.delete_desc).setPositiveButton(R.string.btn_ok_txt, new CustomDeleteListener(this, item));
        builder.setNegativeButton(R.string.btn_cancel_txt, new CustomCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Builds a full-width line whose height comes from list_divider_height. A new view is made on
     * each call because a view can have only one parent.
     */
    View createDivider()
    {
        View divider = new View(this);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.list_divider_height)));
        divider.setBackgroundResource(R.color.list_divider_color);
        return divider;
    }

    /**
     * Deletes one filter on the server off the UI thread and, on success, repeats the deletion
     * locally. It uses the raw AsyncTask type, so parameters arrive as Object[] and are cast back.
     */
    class DeleteCustomTask extends AsyncTask
    {

        CustomFilter item;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            openLoadDialog(getString(R.string.load_delete_custom));
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            // The cast needs execute to receive a CustomFilter[]; Java then passes that array
            // itself as the varargs array.
            return requestDelete((CustomFilter[]) params);

        }

        @Override
        protected void onPostExecute(Object result)
        {
            onDeleteResult((ApiResult) result);
        }

        protected ApiResult requestDelete(CustomFilter... params)
        {
            // The filter is kept in a field because onDeleteResult, which runs on the UI thread,
            // needs its id.
            item = params[0];
            return client.setFlagByIds(user.id, item.id, CustomActivity.this);
        }

        protected void onDeleteResult(ApiResult result)
        {
            // The loading dialog is closed first, so it is dismissed on every path, including a
            // null result.
            closeLoadDialogMsg();

            if (result == null)
                return;

            // Code 0 means the request was handled, and data then says whether the delete took
            // effect. Any other code shows the server's head.text.
            if (result.head.code == 0)
            {
                if (((Boolean) result.data).booleanValue())
                {
                    CustomActivity.this.showToastInfo(getString(R.string.delete_success));
                    // The local row is deleted before the list is read again, so customFilters
                    // holds only the remaining filters.
                    CustomDao.getInstance(CustomActivity.this).delete(user.id, item.id);

                    List<CustomFilter> customFilters = CustomDao.getInstance(CustomActivity.this).getCustoms(user.id);

                    Intent intent = new Intent("chexiaopang.custom_change");
                    intent.putExtra("__extra_custom_list", (Serializable) customFilters);
                    intent.putExtra("__extra_custom_id", item.id);
                    // Action 2 marks a deletion; InsertCustomTask sends 1 for an insert, with the
                    // same list and id extras.
                    intent.putExtra("__extra_custom_action", 2);
                    sendBroadcast(intent);

                    // The App cache drops this filter and is cleared for the user if no filters
                    // remain; share gets the same removal.
                    App.getInstance().removeCustom(user.id, item.id);
                    int count = customFilters != null && customFilters.size() > 0 ? customFilters.size() : 0;
                    if (count == 0)
                    {
                        App.getInstance().clearCustoms(user.id);
                    }

                    share.removeCustom(user.id, item.id);
                    CustomActivity.this.showToastInfo(getString(R.string.custom_delete_success));

                    // Redraws the list, which brings the add form back if the count drops below
                    // six.
                    showList(customFilters);
                }
                else
                {
                    CustomActivity.this.showToastInfo(getString(R.string.delete_failure));
                }
            }
            else
            {
                showToastInfo(result.head.text);
            }
        }

    }

    /**
     * Recomputes every summary label from the current state and recounts selectedCount, one per
     * group that has a choice. The groups are the four index groups, region (provinces and cities
     * together) and pinpai/chexi together, so the count runs from 0 to 6. For example, priceIndex
     * 2, no other index, one known city and no pinpai shows priceTexts[2] and the city name and
     * gives 2.
     */
    void refreshSummary()
    {
        selectedCount = 0;

        // -1 is treated as no choice and stored back as 0, so later code only sees indexes of 0
        // and up.
        if (priceIndex == -1)
            priceIndex = 0;

        // Index 0 is the no-choice entry: its label is cleared and it is not counted.
        if (priceIndex == 0)
            priceText.setText("");
        else
        {
            selectedCount++;
            priceText.setText(priceTexts[priceIndex]);
        }

        if (nianxianIndex == -1)
            nianxianIndex = 0;

        if (nianxianIndex == 0)
            nianxianText.setText("");
        else
        {
            selectedCount++;
            nianxianText.setText(nianxianTexts[nianxianIndex]);
        }

        if (paifangIndex == -1)
            paifangIndex = 0;

        if (paifangIndex == 0)
            paifangText.setText("");
        else
        {
            selectedCount++;
            paifangText.setText(paifangTexts[paifangIndex]);
        }

        if (sourceIndex == -1)
            sourceIndex = 0;

        if (sourceIndex == 0)
            sourceText.setText("");
        else
        {
            selectedCount++;
            sourceText.setText(sourceTexts[sourceIndex]);
        }

        boolean hasVal = false;
        String sourceStr = "";
        // Province names come first, then city names, joined with <br /> so Html.fromHtml shows
        // one per line. Ids that RegionData cannot find are skipped and do not count.
        if (provinceIds != null && provinceIds.size() > 0)
        {
            hasVal = false;
            sourceStr = "";
            for (Integer id : provinceIds)
            {
                CityInfo province = RegionData.findProvinceById(id.intValue());
                if (province != null)
                {
                    String name = province.areaName;
                    sourceStr = sourceStr + (!TextUtils.isEmpty(sourceStr) ? "<br />" + name : name);
                    hasVal = true;
                }
            }

        }

        if (cityIds != null && cityIds.size() > 0)
        {
            for (Integer id : cityIds)
            {
                CityInfo city = RegionData.findCityById(id.intValue());
                if (city != null)
                {
                    String name = city.areaName;
                    sourceStr = sourceStr + (!TextUtils.isEmpty(sourceStr) ? "<br />" + name : name);
                    hasVal = true;
                }
            }
        }

        // Provinces and cities count once together, and only if at least one name was found.
        if (hasVal)
            selectedCount++;
        cityText.setText(Html.fromHtml(sourceStr));

        // Both are reset so the pinpai label does not carry over the region names.
        sourceStr = "";
        hasVal = false;
        if (pinpaiIds != null && pinpaiIds.size() > 0)
        {
            for (Integer id : pinpaiIds)
            {
                BrandInfo brand = BrandManager.getBrand(id.intValue(), this);
                if (brand != null)
                {
                    // Same joining as for the region names, with the empty test written the other
                    // way round.
                    sourceStr = sourceStr + (TextUtils.isEmpty(sourceStr) ? brand.name : "<br />" + brand.name);
                    hasVal = true;
                }

            }

        }

        if (chexiIds != null && chexiIds.size() > 0)
        {
            for (Integer id : chexiIds)
            {
                ChexiItem chexiItem = BrandManager.getChexi(id.intValue(), this);
                if (chexiItem != null)
                {
                    BrandInfo brand = BrandManager.getBrand(chexiItem.pinpaiId, this);
                    String name = "";
                    // The brand name is put before the chexi name unless the chexi name already
                    // contains it. A chexi named X under brand B shows as BX, and one already
                    // named BX stays BX.
                    if (chexiItem.name.indexOf(brand.name) >= 0)
                        name = chexiItem.name;
                    else
                        name = brand.name + chexiItem.name;

                    sourceStr = sourceStr + (!TextUtils.isEmpty(sourceStr) ? "<br />" + name : name);

                    hasVal = true;
                }
            }
        }

        pinpaiText.setText(Html.fromHtml(sourceStr));
        if (hasVal)
            selectedCount++;

    }

    /**
     * Clears all six groups and redraws, which leaves selectedCount at 0. InsertCustomTask calls
     * it after a successful insert so the form starts empty.
     */
    void resetSelection()
    {
        priceIndex = 0;
        nianxianIndex = 0;
        paifangIndex = 0;
        sourceIndex = 0;

        cityIds.clear();

        provinceIds.clear();

        pinpaiIds.clear();

        chexiIds.clear();

        refreshSummary();
    }

    /**
     * Turns a filter into the form map that addByMap sends, and returns null for a null filter.
     * Numeric fields are sent only when they are not -1, ranges go as min#max, and each id string
     * is sent only together with a non-empty name string. A filter built by submit therefore sends
     * only the groups that were chosen.
     */
    Map<String, String> buildParams(CustomFilter custom)
    {
        Map<String, String> params = null;
        if (custom != null)
        {
            params = new HashMap<String, String>();

            // Both ends must be set; priceMin 3 and priceMax 5 give the value 3#5.
            if (custom.priceMax > -1 && custom.priceMin > -1)
                params.put("price", String.valueOf(custom.priceMin) + "#" + String.valueOf(custom.priceMax));

            if (custom.chelingMax > -1 && custom.chelingMin > -1)
                params.put("cheling", String.valueOf(custom.chelingMin) + "#" + String.valueOf(custom.chelingMax));

            if (custom.paifang > -1)
                params.put("paifang", String.valueOf(custom.paifang));

            if (custom.isCompany > -1)
                params.put("iscompany", String.valueOf(custom.isCompany));

            if (!TextUtils.isEmpty(custom.pid) && !TextUtils.isEmpty(custom.pidName))
            {
                params.put("pid", custom.pid);
                params.put("pidname", custom.pidName);
            }

            if (!TextUtils.isEmpty(custom.cid) && !TextUtils.isEmpty(custom.cidName))
            {
                params.put("cid", custom.cid);
                params.put("cidname", custom.cidName);
            }

            if (!TextUtils.isEmpty(custom.pinpai) && !TextUtils.isEmpty(custom.pinpaiName))
            {
                params.put("pinpai", custom.pinpai);
                params.put("pinpainame", custom.pinpaiName);
            }

            if (!TextUtils.isEmpty(custom.chexi) && !TextUtils.isEmpty(custom.chexiName))
            {
                params.put("chexi", custom.chexi);
                params.put("chexiname", custom.chexiName);
            }

        }

        return params;
    }

    /**
     * Builds a CustomFilter from the current picker state and, if every check passes, starts
     * InsertCustomTask. The checks run in order: at least one group chosen, fewer than six stored
     * filters, and no stored filter with the same description.
     */
    void submit()
    {

        // selectedCount is current because refreshSummary runs after every picker result.
        if (selectedCount < 1)
        {
            showToastInfo(getString(R.string.custom_where_err));
            return;
        }

        CustomFilter item = new CustomFilter();
        item.mid = user.id;

        // Index 0 maps both ends to -1, the value that buildParams treats as unset.
        if (priceIndex == 0)
        {
            item.priceMin = -1;
            item.priceMax = -1;
        }
        else
        {
            // Each value entry must hold two integers split by '#', since Integer.parseInt throws
            // on anything else. A value of 3#5 gives min 3 and max 5.
            String values[] = priceValues[priceIndex].split("#");
            item.priceMin = Integer.parseInt(values[0]);
            item.priceMax = Integer.parseInt(values[1]);
        }

        if (nianxianIndex == 0)
        {
            item.chelingMin = -1;
            item.chelingMax = -1;
        }
        else
        {
            String values[] = nianxianValues[nianxianIndex].split("#");
            item.chelingMin = Integer.parseInt(values[0]);
            item.chelingMax = Integer.parseInt(values[1]);
        }

        if (paifangIndex == 0)
        {
            item.paifang = -1;
        }
        else
        {
            item.paifang = Integer.parseInt(paifangValues[paifangIndex]);
        }

        if (sourceIndex == 0)
        {
            item.isCompany = -1;
        }
        else
        {
            item.isCompany = Integer.parseInt(sourceValues[sourceIndex]);
        }

        // The string fields start empty so buildParams can skip groups with nothing chosen.
        item.pinpai = "";
        item.pinpaiName = "";
        item.chexi = "";
        item.chexiName = "";
        item.pid = "";
        item.pidName = "";

        String ids = "";
        String names = "";

        // Ids and names are joined with '#' in list order, skipping ids that RegionData cannot
        // resolve; two cities with areaIds A and B give cid A#B.
        if (cityIds != null && cityIds.size() > 0)
        {
            ids = "";
            names = "";

            for (Integer id : cityIds)
            {
                CityInfo city = RegionData.findCityById(id.intValue());
                if (city != null)
                {
                    ids = ids + (TextUtils.isEmpty(ids) ? city.areaId : ("#" + city.areaId));
                    names = names + (TextUtils.isEmpty(names) ? city.areaName : ("#" + city.areaName));
                }

            }

            item.cid = ids;
            item.cidName = names;
        }
        else
        {
            item.cid = "";
            item.cidName = "";
        }

        if (provinceIds != null && provinceIds.size() > 0)
        {
            // ids and names are reset here because they may still hold the city strings.
            ids = "";
            names = "";

            for (Integer id : provinceIds)
            {
                CityInfo province = RegionData.findProvinceById(id.intValue());
                if (province != null)
                {
                    ids = ids + (TextUtils.isEmpty(ids) ? province.areaId : ("#" + province.areaId));
                    names = names + (TextUtils.isEmpty(names) ? province.areaName : ("#" + province.areaName));
                }
            }

            item.pid = ids;
            item.pidName = names;
        }
        else
        {
            item.pid = "";
            item.pidName = "";
        }

        if (pinpaiIds != null && pinpaiIds.size() > 0)
        {
            ids = "";
            names = "";

            for (Integer id : pinpaiIds)
            {
                BrandInfo brand = BrandManager.getBrand(id.intValue(), this);
                if (brand != null)
                {
                    ids = ids + (TextUtils.isEmpty(ids) ? brand.id : ("#" + brand.id));
                    names = names + (TextUtils.isEmpty(names) ? brand.name : ("#" + brand.name));
                }

            }

            item.pinpai = ids;
            item.pinpaiName = names;
        }
        else
        {
            item.pinpai = "";
            item.pinpaiName = "";
        }

        if (chexiIds != null && chexiIds.size() > 0)
        {
            ids = "";
            names = "";

            for (Integer id : chexiIds)
            {
                ChexiItem chexiItem = BrandManager.getChexi(id.intValue(), this);
                if (chexiItem != null)
                {
                    // Names use the same brand prefixing as refreshSummary, so the stored name
                    // matches what the label showed.
                    BrandInfo brand = BrandManager.getBrand(chexiItem.pinpaiId, this);
                    String name = "";
                    if (chexiItem.name.indexOf(brand.name) >= 0)
                        name = chexiItem.name;
                    else
                        name = brand.name + chexiItem.name;

                    ids = ids + (TextUtils.isEmpty(ids) ? chexiItem.id : ("#" + chexiItem.id));
                    names = names + (TextUtils.isEmpty(names) ? name : ("#" + name));
                }
            }

            item.chexi = ids;
            item.chexiName = names;
        }
        else
        {
            item.chexi = "";
            item.chexiName = "";
        }

        // The limit is checked against the local store, after the filter has been built.
        int count = CustomDao.getInstance(this).getCount(user.id);
        if (count >= 6)
        {
            showToastInfo(getString(R.string.custom_max_err));
            return;
        }

        List<CustomFilter> items = CustomDao.getInstance(this).getCustoms(user.id);
        boolean hasSame = false;
        if (items != null && items.size() > 0)
        {
            // The placeholder id is set only when there are stored filters to compare against; a
            // successful insert replaces it with the server's id.
            item.id = 99999999;

            for (CustomFilter filter : items)
            {

                // Duplicates are found by comparing the AppUtils description text, not by
                // comparing the fields one by one.
                if (AppUtils.getCustomDesc(item, this)
                            .equals(AppUtils.getCustomDesc(filter, this)))
                {
                    hasSame = true;
                    break;
                }
            }
        }

        if (hasSame)
        {
            showToastInfo("已有订制，请勿重复提交！");
        }
        else
        {
            // Passing a CustomFilter[] makes it the varargs array itself, which lets
            // doInBackground cast params back to CustomFilter[].
            new InsertCustomTask().execute(new CustomFilter[]{item});
        }
    }

    /**
     * Sends the new filter to the server off the UI thread. When the server returns a positive id,
     * it stores the filter locally, clears the form, broadcasts the change and redraws the list.
     */
    class InsertCustomTask extends AsyncTask
    {

        CustomFilter item;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            openLoadDialog(getString(R.string.load_custom_insert));
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            return requestInsert((CustomFilter[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            onInsertResult((ApiResult) result);
        }

        protected ApiResult requestInsert(CustomFilter... params)
        {
            item = params[0];
            // buildParams runs on the background thread and only reads the filter.
            return client.addByMap(buildParams(item), user.id, CustomActivity.this);
        }

        protected void onInsertResult(ApiResult result)
        {
            closeLoadDialogMsg();

            if (result == null)
                return;

            if (result.head.code == 0)
            {
                // data holds the new server id; 0 or less is treated as a failed insert.
                int id = ((Integer) result.data).intValue();
                if (id > 0)
                {
                    item.id = id;

                    // The insert comes before getCustoms, so both the broadcast list and the
                    // redrawn list include the new filter.
                    CustomDao.getInstance(CustomActivity.this).insert(item, user.id);

                    resetSelection();

                    List<CustomFilter> items = CustomDao.getInstance(CustomActivity.this).getCustoms(user.id);

                    Intent intent = new Intent("chexiaopang.custom_change");
                    intent.putExtra("__extra_custom_list", (Serializable) items);
                    intent.putExtra("__extra_custom_id", item.id);
                    intent.putExtra("__extra_custom_action", 1);
                    sendBroadcast(intent);

                    showList(items);
                    showToastInfo(getString(R.string.custom_insert_success));
                }
                else
                {
                    showToastInfo(getString(R.string.custom_insert_failuer));
                }
            }
            else
            {
                showToastInfo(result.head.text);
            }

        }
    }

    /**
     * Each filter row opens a picker for its group and passes the current choice so it shows
     * preselected. The request code tells onActivityResult which field to update, and the add
     * button goes to submit.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_price:
                Intent intent = new Intent(this, SelectLineRadioActivity.class);
                intent.putExtra("__extra_radio_title", getString(R.string.custom_price));
                // Column count passed to the picker: 4 for price and nianxian, 3 for paifang and
                // source.
                intent.putExtra("__extra_radio_colnum", 4);
                intent.putExtra("__extra_radio_datas", priceTexts);
                intent.putExtra("__extra_radio_checkedindex", priceIndex);
                startActivityForResult(intent, 10011);
                break;

            case R.id.ll_nianxian:
                Intent intent1 = new Intent(this, SelectLineRadioActivity.class);
                intent1.putExtra("__extra_radio_title", getString(R.string.custom_nianxian));
                intent1.putExtra("__extra_radio_colnum", 4);
                intent1.putExtra("__extra_radio_datas", nianxianTexts);
                intent1.putExtra("__extra_radio_checkedindex", nianxianIndex);
                startActivityForResult(intent1, 10012);
                break;

            case R.id.ll_paifang:
                Intent intent2 = new Intent(this, SelectLineRadioActivity.class);
                intent2.putExtra("__extra_radio_title", getString(R.string.custom_paifang));
                intent2.putExtra("__extra_radio_colnum", 3);
                intent2.putExtra("__extra_radio_datas", paifangTexts);
                intent2.putExtra("__extra_radio_checkedindex", paifangIndex);
                startActivityForResult(intent2, 10013);
                break;

            case R.id.ll_source:
                Intent intent3 = new Intent(this, SelectLineRadioActivity.class);
                intent3.putExtra("__extra_radio_title", getString(R.string.custom_source));
                intent3.putExtra("__extra_radio_colnum", 3);
                intent3.putExtra("__extra_radio_datas", sourceTexts);
                intent3.putExtra("__extra_radio_checkedindex", sourceIndex);
                startActivityForResult(intent3, 10014);
                break;

            case R.id.ll_city:
                Intent chooseCityIntent = new Intent(this, CityActivity.class);
                chooseCityIntent.putIntegerArrayListExtra("__extra_cityids", cityIds);
                chooseCityIntent.putIntegerArrayListExtra("__extra_provinceids", provinceIds);
                // Up to 3 regions may be chosen, none are required, and provinces are offered as
                // well as cities.
                chooseCityIntent.putExtra("__extra_citymax", 3);
                chooseCityIntent.putExtra("__extra_required", false);
                chooseCityIntent.putExtra("__extra_has_province", true);
                startActivityForResult(chooseCityIntent, 10007);
                break;

            case R.id.ll_pinpai:
                Intent pinpaiIntent = new Intent(this, PinpaiListActivity.class);
                pinpaiIntent.putIntegerArrayListExtra("__extra_pinpaiids", pinpaiIds);
                pinpaiIntent.putIntegerArrayListExtra("__extra_chexiids", chexiIds);
                // Up to 3 pinpai entries, none required; the current chexi ids are sent along with
                // the pinpai ids.
                pinpaiIntent.putExtra("__extra_pinpaimax", 3);
                pinpaiIntent.putExtra("__extra_required", false);
                startActivityForResult(pinpaiIntent, 10015);
                break;

            case R.id.btn_add:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // A picker that does not return RESULT_OK leaves the current choice unchanged.
        if (resultCode != this.RESULT_OK)
        {
            return;
        }

        if (requestCode == 10011)
        {
            // A missing extra falls back to 0, the no-choice index.
            priceIndex = data.getIntExtra("__extra_radio_checkedindex",
                    0);
            refreshSummary();
        }
        else if (requestCode == 10012)
        {
            nianxianIndex = data.getIntExtra("__extra_radio_checkedindex",
                    0);
            refreshSummary();
        }
        else if (requestCode == 10013)
        {
            paifangIndex = data.getIntExtra("__extra_radio_checkedindex",
                    0);
            refreshSummary();
        }
        else if (requestCode == 10014)
        {
            sourceIndex = data.getIntExtra("__extra_radio_checkedindex",
                    0);
            refreshSummary();
        }
        else if (requestCode == 10007)
        {
            // The returned lists replace the fields outright; a missing extra yields null, which
            // refreshSummary and submit both check for.
            cityIds = data.getIntegerArrayListExtra("__extra_cityids");
            provinceIds = data.getIntegerArrayListExtra("__extra_provinceids");
            refreshSummary();

        }
        else if (requestCode == 10015)
        {
            pinpaiIds = data.getIntegerArrayListExtra("__extra_pinpaiids");
            chexiIds = data.getIntegerArrayListExtra("__extra_chexiids");
            //加品牌级车系
            refreshSummary();

        }
    }
}
