/*
 * Wraps the app's server calls: each request method builds its parameters with
 * RequestParamBuilder, sends them to the one API_URL through HttpClient2.request, turns the body
 * into a UTF-8 string, runs it through ResponseDecoder.decode, and reads a JSON envelope shaped as
 * root.head plus root.body. parseResponseHead turns the head, a non-200 status or unreadable text
 * into a ResultHead. Only when that head's code is 0 do the private parse helpers read the body
 * into data objects, which go into ApiResult.data or CarListResult fields. Encoding and JSON
 * errors are caught and replaced by the two local error codes, so callers read head.code before
 * they touch data. Apart from the request itself, the one side effect is a broadcast that
 * parseResponseHead sends when the head reports a positive gold amount.
 */
package com.solsavo.chexiaopang.api;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.solsavo.chexiaopang.R;
import com.solsavo.chexiaopang.carbrand.ResponseDecoder;
import com.solsavo.chexiaopang.carbrand.HttpClient2;
import com.solsavo.chexiaopang.data.ChatGroupData;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.data.AdInfo;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.AppItem;
import com.solsavo.chexiaopang.data.BasicConfig;
import com.solsavo.chexiaopang.data.BrandIndex;
import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.CarListResult;
import com.solsavo.chexiaopang.data.CarModel;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.data.Coupon;
import com.solsavo.chexiaopang.data.CustomFilter;
import com.solsavo.chexiaopang.data.HttpResponse;
import com.solsavo.chexiaopang.data.LoginData;
import com.solsavo.chexiaopang.data.NewsItem;
import com.solsavo.chexiaopang.data.OrderItem;
import com.solsavo.chexiaopang.data.OrderType;
import com.solsavo.chexiaopang.data.PayInfo;
import com.solsavo.chexiaopang.data.PvStat;
import com.solsavo.chexiaopang.data.ResultHead;
import com.solsavo.chexiaopang.data.ScoreItem;
import com.solsavo.chexiaopang.data.TransactionRecord;
import com.solsavo.chexiaopang.data.VersionInfo;
import com.solsavo.chexiaopang.data.VoiceMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.solsavo.chexiaopang.carbrand.RegionData;

/**
 * Instances keep no per-call state: the instance fields are final constants and the URL is static,
 * so one instance can serve any number of calls. Each request method returns only after
 * HttpClient2.request hands back a response.
 */
public class ApiClient {
    /**
     * Read once, when the class is initialised, from the system property "chexiaopang.api.url",
     * with the literal as the fallback. Every request method posts to this same address, so only
     * the parameter sets built for each call tell the operations apart.
     */
    private static String API_URL = System.getProperty("chexiaopang.api.url", "http://api.service.example/t/i.php");

    /**
     * These three keys describe the envelope every response is expected to have,
     * {"root":{"head":{...},"body":...}}. The head is read by parseResponseHead, and the body is
     * read separately by each request method after the head check passes.
     */
    private final String rootKey = "root";
    private final String headKey = "head";
    private final String bodyKey = "body";

    /**
     * -10000 is placed in the head when the text can't be decoded or parsed, or when a required
     * field is missing or of the wrong type. -10001 is used when no 200 response arrived. Both
     * differ from 0, the code the request methods treat as success.
     */
    private final int errorDataCode = -10000;    // 定义2种本地错误码
    private final int errorNetCode = -10001;

    /**
     * Asks ConnectivityManager for the active network and reports whether its type is TYPE_WIFI.
     * With no active network, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isWifi(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);
        }
        return false;
    }

    /**
     * Decides the proxy flag that every request method passes as the third argument of
     * HttpClient2.request. The result is true only when the device is not on Wi-Fi, a mobile
     * NetworkInfo exists, and its extra info matches one of the three APN names below, ignoring
     * case.
     */
    private boolean isCmwapProxy(Context context) {
        boolean isCmwap = false;
        try {
            // On Wi-Fi the APN name of the mobile network doesn't apply, so the check is skipped
            // and the flag stays false.
            if (!isWifi(context)) {
                ConnectivityManager connectivity = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info != null) {
                    // For a mobile network, getExtraInfo carries the APN name, which is the only
                    // value the comparison below looks at. A null value leaves the flag false.
                    String netMode = info.getExtraInfo();
                    if (netMode != null && netMode != "") {
                        // 通过apn名称判断是否是cmwap设置
                        if (netMode.equalsIgnoreCase("cmwap")
                                || netMode.equalsIgnoreCase("3gwap")
                                || netMode.equalsIgnoreCase("uniwap")
                                ) {
                            isCmwap = true;
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            // Any exception raised while querying connectivity is printed and swallowed, so the
            // method falls back to false, meaning no proxy flag, rather than failing the request.
            e.printStackTrace();
        }
        return isCmwap;
    }

    /**
     * Requests a verification code for the mobile number and type. On success ApiResult.data holds
     * the body's "yzm" string. The same pipeline repeats in nearly every method below: send, check
     * status 200, decode, build the head, then read the body only when head.code is 0. In every
     * other case data stays null and the head explains the failure.
     */
    public ApiResult getVerifyCode(String mobile, int type, Context context) {
        ApiResult apiResult = new ApiResult();
        // isCmwapProxy runs again for each request, so a change of network between calls is picked
        // up without any cached state.
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildVerifyCodeParams(mobile, type, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                // The raw bytes are read as UTF-8 first, and the result of ResponseDecoder.decode
                // is the text that both parseResponseHead and the body parsing below work on.
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                // parseResponseHead parses the same text on its own and may send the gold
                // broadcast, so the broadcast happens even when reading the body fails afterwards.
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    // The decoded text is parsed a second time here because parseResponseHead
                    // returns only the head fields. Both parses must succeed for a call to
                    // succeed.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // "yzm" is required. If it is missing, getString throws JSONException, and the
                    // catch below replaces the head even though the server reported code 0.
                    apiResult.data = bodyObject.getString("yzm");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                // Passing "" with status 200 makes parseResponseHead try new JSONObject(""), which
                // throws. Its own catch then sets errorDataCode and the client_err_data text. This
                // is how every catch in this class produces a data error.
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            // With a non-200 status, the null text sends parseResponseHead to its network-error
            // branch. httpStatus still records the real status, for example 500, for the caller.
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Registers with the given mobile, realname, code and type, and returns LoginData from the
     * body through parseUserDetail. A success code with no parsable user becomes errorDataCode, so
     * when head.code is 0, data always holds a LoginData with a user.
     */
    public ApiResult register(String mobile, String realname, String code, int type, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildRegisterParams(mobile, realname, code, type, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    LoginData loginData = parseUserDetail(bodyObject);
                    // parseUserDetail can return a LoginData without a user when the body lacks id
                    // and mid but has friends, dingzhi or cities. Requiring user here keeps the
                    // user assignments below from failing.
                    if (loginData != null && loginData.user != null) {
                        // The user's mobile and realname are replaced by the values passed in,
                        // whatever the server returned for them. This includes realname values
                        // that parseUserInfo took from "nickname".
                        loginData.user.mobile = mobile;
                        loginData.user.realname = realname;
                        apiResult.data = loginData;
                    }
                    else {
                        // The server reported success but the body had no user, so the result is
                        // turned into a local data error with the client_err_data text.
                        apiResult.head.code = errorDataCode;
                        apiResult.head.text = context.getString(R.string.client_err_data);
                    }
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Asks for an SMS code for the mobile number. On success data holds the body's "yzm" string.
     * Parsing and error handling are the same as in getVerifyCode. Only the parameter builder
     * differs.
     */
    public ApiResult getSmsCode(String mobile, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildSmsCodeParams(mobile, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getString("yzm");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Builds a UserInfoData from one JSON object, or returns null when it has neither "id" nor
     * "mid" or when any read throws JSONException. It is used for login bodies, friend entries,
     * user lists and voice message authors. Absent or JSON-null optional fields get the defaults
     * shown: "" for text, 0 or -1 for numbers.
     */
    public UserInfoData parseUserInfo(JSONObject bodyObject) {
        UserInfoData userInfoData = null;

        try {
            // Without an identifier the object is not treated as a user at all. Callers read the
            // null return as "no user here".
            if (bodyObject.has("id") || bodyObject.has("mid")) {
                userInfoData = new UserInfoData();
                // "mid" wins when both keys exist. For example, {"id":7,"mid":42} gives id 42, and
                // {"id":7} gives 7.
                if (bodyObject.has("mid")) {
                    userInfoData.id = bodyObject.getInt("mid");
                }
                else {
                    userInfoData.id = bodyObject.getInt("id");
                }
                userInfoData.mobile = (bodyObject.has("mobile") && bodyObject.isNull("mobile") == false) ?
                        bodyObject.getString("mobile") : "";
                userInfoData.realname = (bodyObject.has("realname") && bodyObject.isNull("realname") == false) ?
                        bodyObject.getString("realname") : "";
                // nickname is used only when realname came out empty. For example, realname ""
                // with nickname "Li" gives realname "Li", while a non-empty realname is kept.
                if (bodyObject.has("nickname") && (bodyObject.isNull("nickname") == false) && TextUtils.isEmpty(userInfoData.realname)) {
                    userInfoData.realname = bodyObject.getString("nickname");
                }
                userInfoData.pic = (bodyObject.has("pic") && bodyObject.isNull("pic") == false) ?
                        bodyObject.getString("pic") : "";
                // -1 marks an unknown sex. 0 can't serve as the default, since it may be a value
                // the server sends.
                userInfoData.sex = (bodyObject.has("sex") && bodyObject.isNull("sex") == false) ?
                        bodyObject.getInt("sex") : -1;
                userInfoData.company = (bodyObject.has("company") && bodyObject.isNull("company") == false) ?
                        bodyObject.getString("company") : "";
                userInfoData.cid = (bodyObject.has("cid") && bodyObject.isNull("cid") == false) ?
                        bodyObject.getInt("cid") : 0;
                // A missing cid and an explicit 0 both end up as 20. Later code can't tell these
                // two cases apart from a real cid of 20.
                if (userInfoData.cid == 0) {
                    userInfoData.cid = 20;
                }
                userInfoData.sessionid = (bodyObject.has("sessionid") && bodyObject.isNull("sessionid") == false) ?
                        bodyObject.getString("sessionid") : "";
                userInfoData.level = (bodyObject.has("level") && bodyObject.isNull("level") == false) ?
                        bodyObject.getInt("level") : 0;
                userInfoData.goldcoin = (bodyObject.has("goldcoin") && bodyObject.isNull("goldcoin") == false) ?
                        bodyObject.getInt("goldcoin") : 0;
                // goldcoin falls back to "gold" only when it came out as 0. For example,
                // {"goldcoin":0,"gold":15} gives 15, and a missing goldcoin with no "gold" gives
                // 0.
                if (userInfoData.goldcoin == 0) {
                    userInfoData.goldcoin = (bodyObject.has("gold") && bodyObject.isNull("gold") == false) ?
                            bodyObject.getInt("gold") : 0;
                }
                userInfoData.hx_username = bodyObject.has("hx_username") ? bodyObject.getString("hx_username") : "";
                userInfoData.hx_password = bodyObject.has("hx_password") ? bodyObject.getString("hx_password") : "";
                // state defaults to -1, unlike most numeric fields here, which default to 0.
                userInfoData.state = (bodyObject.has("state") && bodyObject.isNull("state") == false) ?
                        bodyObject.getInt("state") : -1;
                userInfoData.certification_person = (bodyObject.has("certification_person") && bodyObject.isNull("certification_person") == false) ?
                        bodyObject.getInt("certification_person") : 0;
                userInfoData.certification_company = (bodyObject.has("certification_company") && bodyObject.isNull("certification_company") == false) ?
                        bodyObject.getInt("certification_company") : 0;
                userInfoData.creditlevel = (bodyObject.has("creditlevel") && bodyObject.isNull("creditlevel") == false) ?
                        bodyObject.getInt("creditlevel") : 0;
                userInfoData.tradecars = (bodyObject.has("tradecars") && bodyObject.isNull("tradecars") == false) ?
                        bodyObject.getInt("tradecars") : 0;
                userInfoData.rate = (bodyObject.has("rate") && bodyObject.isNull("rate") == false) ?
                        bodyObject.getString("rate") : "";
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
            // Any JSONException throws away the whole object, including fields already filled. A
            // single malformed field therefore drops the user, and list callers skip or keep that
            // null as their own code decides.
            userInfoData = null;
        }

        return userInfoData;
    }

    /**
     * Builds a CustomFilter from one "dingzhi" entry and stamps it with the owner mid given by the
     * caller. A null entry gives null. Otherwise an object is always returned, even after a
     * JSONException, with the fields read before the failure.
     */
    private CustomFilter parseCustomFilter(JSONObject itemObject, int mid) {
        CustomFilter filter = null;
        if (itemObject != null) {
            filter = new CustomFilter();
            try {
                filter.id = (itemObject.has("id") && itemObject.isNull("id") == false) ?
                        itemObject.getInt("id") : 0;
                filter.mid = mid;
                // 区间以 "#" 分隔，如 "最小值#最大值"
                if (itemObject.has("price") && itemObject.isNull("price") == false) {
                    // The text before the first "#" becomes the minimum and the text after it the
                    // maximum. For example, "5#20" gives priceMin 5 and priceMax 20.
                    String[] range = itemObject.getString("price").split("#");
                    filter.priceMin = Integer.parseInt(range[0]);
                    filter.priceMax = Integer.parseInt(range[1]);
                }
                else {
                    // -1 on both ends marks "no price range", so consumers can tell it apart from
                    // a real range starting at 0.
                    filter.priceMin = -1;
                    filter.priceMax = -1;
                }
                if (itemObject.has("cheling") && itemObject.isNull("cheling") == false) {
                    String[] range = itemObject.getString("cheling").split("#");
                    filter.chelingMin = Integer.parseInt(range[0]);
                    filter.chelingMax = Integer.parseInt(range[1]);
                }
                else {
                    filter.chelingMin = -1;
                    filter.chelingMax = -1;
                }
                // paifang and iscompany default to -1 for "not set". The text fields default to
                // "".
                filter.paifang = (itemObject.has("paifang") && itemObject.isNull("paifang") == false) ?
                        itemObject.getInt("paifang") : -1;
                filter.isCompany = (itemObject.has("iscompany") && itemObject.isNull("iscompany") == false) ?
                        itemObject.getInt("iscompany") : -1;
                filter.pinpai = (itemObject.has("pinpai") && itemObject.isNull("pinpai") == false) ?
                        itemObject.getString("pinpai") : "";
                filter.pinpaiName = (itemObject.has("pinpainame") && itemObject.isNull("pinpainame") == false) ?
                        itemObject.getString("pinpainame") : "";
                filter.chexi = (itemObject.has("chexi") && itemObject.isNull("chexi") == false) ?
                        itemObject.getString("chexi") : "";
                filter.chexiName = (itemObject.has("chexiname") && itemObject.isNull("chexiname") == false) ?
                        itemObject.getString("chexiname") : "";
                filter.pid = (itemObject.has("pid") && itemObject.isNull("pid") == false) ?
                        itemObject.getString("pid") : "";
                filter.pidName = (itemObject.has("pidname") && itemObject.isNull("pidname") == false) ?
                        itemObject.getString("pidname") : "";
                filter.cid = (itemObject.has("cid") && itemObject.isNull("cid") == false) ?
                        itemObject.getString("cid") : "";
                filter.cidName = (itemObject.has("cidname") && itemObject.isNull("cidname") == false) ?
                        itemObject.getString("cidname") : "";
            }
            catch(JSONException e) {
                // The exception is only printed. The filter is still returned with whatever was
                // read before the failing field, and its remaining fields keep their constructor
                // defaults.
                e.printStackTrace();
            }
        }
        return filter;
    }

    /**
     * Combines parseUserInfo on the body with the optional "friends", "dingzhi" and "cities"
     * sections into one LoginData. It returns null only when no user was found and none of these
     * sections added anything. A LoginData may therefore exist without a user, which is why
     * register and loginAsGuest also check user.
     */
    private LoginData parseUserDetail(JSONObject bodyObject) {
        UserInfoData userInfoData = parseUserInfo(bodyObject);
        LoginData loginData = null;
        // rawJson and user are set only when a user was parsed. A LoginData created later for
        // friends, filters or cities alone has neither.
        if (userInfoData != null) {
            loginData = new LoginData();
            // The full body text is kept in rawJson, so whatever the caller does with it has every
            // field the server sent, including ones not mapped here.
            loginData.rawJson = bodyObject.toString();
            loginData.user = userInfoData;
        }
        try {
            // Entries that parseUserInfo rejects, meaning they have no id or mid or hold malformed
            // values, are skipped. So friends may be shorter than the JSON array.
            if (bodyObject.has("friends")) {
                JSONArray jsonArray = bodyObject.getJSONArray("friends");
                List<UserInfoData> friendArray = null;
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        UserInfoData friend = parseUserInfo(jsonArray.getJSONObject(i));
                        if (friend != null) {
                            // The list is created on the first accepted entry. An array whose
                            // entries were all rejected leaves friendArray null, and friends is
                            // then not set.
                            if (friendArray == null) {
                                friendArray = new ArrayList<UserInfoData>();
                            }
                            friendArray.add(friend);
                        }
                    }
                }
                // friends is assigned only when at least one entry survived. Otherwise it keeps
                // its default, and loginData stays null if nothing else created it.
                if (friendArray != null && friendArray.size() > 0) {
                    if (loginData == null) {
                        loginData = new LoginData();
                    }
                    loginData.friends = friendArray;
                }
            }
            if (bodyObject.has("dingzhi")) {
                JSONArray jsonArray = bodyObject.getJSONArray("dingzhi");
                List<CustomFilter> filterArray = null;
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        CustomFilter filter = parseCustomFilter(jsonArray.getJSONObject(i),
                                userInfoData != null ? userInfoData.id : 0);
                        if (filter != null) {
                            if (filterArray == null) {
                                filterArray = new ArrayList<CustomFilter>();
                            }
                            filterArray.add(filter);
                        }
                    }
                }
                if (filterArray != null && filterArray.size() > 0) {
                    if (loginData == null) {
                        loginData = new LoginData();
                    }
                    loginData.filters = filterArray;
                }
            }
            // The cities object always creates LoginData, even when it is empty. Its four location
            // fields default to "" when absent.
            if (bodyObject.has("cities")) {
                JSONObject citiesObject = bodyObject.getJSONObject("cities");
                if (loginData == null) {
                    loginData = new LoginData();
                }
                loginData.cityId = (citiesObject.has("cid") && citiesObject.isNull("cid") == false) ?
                        citiesObject.getString("cid") : "";
                loginData.cityName = (citiesObject.has("cidname") && citiesObject.isNull("cidname") == false) ?
                        citiesObject.getString("cidname") : "";
                loginData.provinceId = (citiesObject.has("pid") && citiesObject.isNull("pid") == false) ?
                        citiesObject.getString("pid") : "";
                loginData.provinceName = (citiesObject.has("pidname") && citiesObject.isNull("pidname") == false) ?
                        citiesObject.getString("pidname") : "";
            }
        }
        catch(JSONException e) {
            // Sections are read in the order friends, dingzhi, cities. An exception in one of
            // them, such as "friends" not being an array, skips every later section but keeps what
            // was already built.
            e.printStackTrace();
        }
        return loginData;
    }

    /**
     * Logs in with mobile and SMS code and returns LoginData through parseUserDetail. Only a null
     * LoginData becomes errorDataCode. A LoginData built from friends, dingzhi or cities without a
     * user is returned as success, unlike in register.
     */
    public ApiResult fetchUserDetail(String mobile, String smscode, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildLoginParams(mobile, smscode, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    LoginData loginData = parseUserDetail(bodyObject);
                    // null means the body had neither a user nor any of the optional sections.
                    if (loginData == null) {
                        apiResult.head.code = errorDataCode;
                        apiResult.head.text = context.getString(R.string.client_err_data);
                    }
                    else {
                        apiResult.data = loginData;
                    }
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Loads the full detail of userId using the session token. Parsing is the same as in
     * fetchUserDetail: a null LoginData becomes a data error, and any other result goes to data
     * even without a user.
     */
    public ApiResult getUserDetail(int userId, String token, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildUserDetailParams(userId, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    LoginData loginData = parseUserDetail(bodyObject);
                    if (loginData == null) {
                        apiResult.head.code = errorDataCode;
                        apiResult.head.text = context.getString(R.string.client_err_data);
                    }
                    else {
                        apiResult.data = loginData;
                    }
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token and msgId through buildUpdateFlagParams. On success data holds the body's
     * "flag" boolean.
     */
    public ApiResult updateFlag(int mid, String token, String msgId, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildUpdateFlagParams(mid, token, msgId, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // A missing "flag", or one that can't be read as a boolean, throws
                    // JSONException, so a server code of 0 still comes back as errorDataCode.
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token and mobile through buildRequestCodeParams. On success data holds the body's
     * "yzm" string, and a missing key becomes a data error.
     */
    public ApiResult requestCode(int mid, String token, String mobile, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildRequestCodeParams(mid, token, mobile, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getString("yzm");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token, mobile and pass through buildUserInfoParams and puts the parseUserInfo
     * result in data.
     */
    public ApiResult getUserInfo(int mid, String token, String mobile, String pass, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildUserInfoParams(mid, token, mobile, pass, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // Unlike the login methods, a body with no id or mid leaves data null while
                    // head.code stays 0. Callers must check data for null even on success.
                    UserInfoData userInfoData = parseUserInfo(bodyObject);
                    apiResult.data = userInfoData;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token and the flag string through buildSetFlagParams. On success data holds the
     * body's "flag" boolean, and a missing flag turns the result into errorDataCode.
     */
    public ApiResult setFlag(int mid, String token, String flag, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildSetFlagParams(mid, token, flag, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token and the integer status through buildSetStatusParams. The result handling is
     * the same as in setFlag: data holds "flag" on success.
     */
    public ApiResult setStatus(int mid, String token, int status, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildSetStatusParams(mid, token, status, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token and flag through buildRemoveFlagParams. On success data holds the body's
     * boolean "flag". Any other outcome leaves data null, with the cause in head.
     */
    public ApiResult removeFlag(int mid, String token, String flag, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildRemoveFlagParams(mid, token, flag, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Needs only the context. On success data holds the body's "token" string.
     */
    public ApiResult getUploadToken(Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL, RequestParamBuilder.buildTokenParams(context),
                isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // The token is required. If it is missing, getString throws and the head
                    // becomes a data error despite code 0.
                    apiResult.data = bodyObject.getString("token");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends id, token and status through buildUpdateStatusParams. On success data holds the body's
     * "flag" boolean.
     */
    public ApiResult updateStatus(int id, String token, int status, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildUpdateStatusParams(id, token, status, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Fetches one car by carId and puts parseCarInfo of the body into data.
     */
    public ApiResult getCarInfo(int carId, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildCarInfoParams(carId, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // The body from getJSONObject is never null, so parseCarInfo always returns an
                    // object here, possibly only partly filled when a field failed to parse.
                    CarInfo carInfo = parseCarInfo(bodyObject);
                    apiResult.data = carInfo;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Fetches page pageIndex of cars for mid with the filter maps in listMap. The four paging
     * numbers and the list go into CarListResult rather than ApiResult.data.
     */
    public CarListResult getCarList(int mid, int pageIndex, List<Map<String, String>> listMap, Context context) {
        CarListResult carListResult = new CarListResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildCarSearchParams(mid, pageIndex, listMap, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                carListResult.head = parseResponseHead(result, 200, context);
                if (carListResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // All four paging fields and "data" are required. A missing one throws, and
                    // the whole page reports errorDataCode with the list left null.
                    carListResult.pageSize = bodyObject.getInt("page_size");
                    carListResult.totalPage = bodyObject.getInt("total_page");
                    carListResult.totalRow = bodyObject.getInt("total_row");
                    carListResult.currPage = bodyObject.getInt("curr_page");
                    JSONArray jsonArray = bodyObject.getJSONArray("data");
                    List<CarInfo> carInfoArray = null;
                    // An empty "data" array leaves list null rather than empty, so callers treat
                    // null as "no cars on this page".
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            // parseCarInfo never returns null for an element of the array, so no
                            // null check is needed before adding.
                            CarInfo carInfo = parseCarInfo(itemObject);
                            if (carInfoArray == null) {
                                carInfoArray = new ArrayList<CarInfo>();
                            }
                            carInfoArray.add(carInfo);
                        }
                    }
                    carListResult.list = carInfoArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                carListResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                carListResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            carListResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return carListResult;
    }

    /**
     * Maps one car object to CarInfo. A null argument gives null. Otherwise an object is always
     * returned, even after a JSONException, in which case the fields after the failing one keep
     * their constructor defaults. Defaults are "" for text, 0 for most numbers, 1 for isCompany
     * and -1 for cheling, baoyang and shigu.
     */
    public CarInfo parseCarInfo(JSONObject bodyObject) {
        CarInfo carInfo = null;
        if (bodyObject != null) {
            carInfo = new CarInfo();
            try {
                carInfo.id = (bodyObject.has("id") && bodyObject.isNull("id") == false) ?
                        bodyObject.getInt("id") : 0;
                carInfo.mid = (bodyObject.has("mid") && bodyObject.isNull("mid") == false) ?
                        bodyObject.getInt("mid") : 0;
                carInfo.paifang = (bodyObject.has("paifang") && bodyObject.isNull("paifang") == false) ?
                        bodyObject.getInt("paifang") : 0;
                carInfo.areaId = (bodyObject.has("areaid") && bodyObject.isNull("areaid") == false) ?
                        bodyObject.getInt("areaid") : 0;
                carInfo.title = (bodyObject.has("title") && bodyObject.isNull("title") == false) ?
                        bodyObject.getString("title") : "";
                carInfo.price = (bodyObject.has("price") && bodyObject.isNull("price") == false) ?
                        bodyObject.getDouble("price") : 0;
                carInfo.logo = (bodyObject.has("logo") && bodyObject.isNull("logo") == false) ?
                        bodyObject.getString("logo") : "";
                carInfo.pics = (bodyObject.has("pics") && bodyObject.isNull("pics") == false) ?
                        bodyObject.getString("pics") : "";
                carInfo.info = (bodyObject.has("info") && bodyObject.isNull("info") == false) ?
                        bodyObject.getString("info") : "";
                // A missing iscompany is read as 1, not 0, which differs from CustomFilter, where
                // it defaults to -1.
                carInfo.isCompany = (bodyObject.has("iscompany") && bodyObject.isNull("iscompany") == false) ?
                        bodyObject.getInt("iscompany") : 1;
                // -1 here marks an unknown value, so consumers can tell it apart from a real 0.
                carInfo.cheling = (bodyObject.has("cheling") && bodyObject.isNull("cheling") == false) ?
                        bodyObject.getInt("cheling") : -1;
                carInfo.linkName = (bodyObject.has("linkname") && bodyObject.isNull("linkname") == false) ?
                        bodyObject.getString("linkname") : "";
                // linkNumber comes from the key "linknumber1". Other link numbers the server might
                // send are not mapped.
                carInfo.linkNumber = (bodyObject.has("linknumber1") && bodyObject.isNull("linknumber1") == false) ?
                        bodyObject.getString("linknumber1") : "";
                carInfo.insertTime = (bodyObject.has("inserttime") && bodyObject.isNull("inserttime") == false) ?
                        bodyObject.getString("inserttime") : "";
                carInfo.updateTime = (bodyObject.has("updatetime") && bodyObject.isNull("updatetime") == false) ?
                        bodyObject.getString("updatetime") : "";
                // An insert time whose text contains "00:00:00" is replaced by updateTime. If
                // updatetime is absent, that replacement is "". This only works because updateTime
                // is read first.
                if (carInfo.insertTime.indexOf("00:00:00") >= 0) {
                    carInfo.insertTime = carInfo.updateTime;
                }
                carInfo.yanse = (bodyObject.has("yanse") && bodyObject.isNull("yanse") == false) ?
                        bodyObject.getString("yanse") : "";
                carInfo.shangpai = (bodyObject.has("shangpai") && bodyObject.isNull("shangpai") == false) ?
                        bodyObject.getString("shangpai") : "";
                carInfo.baoyang = (bodyObject.has("baoyang") && bodyObject.isNull("baoyang") == false) ?
                        bodyObject.getInt("baoyang") : -1;
                carInfo.shigu = (bodyObject.has("shigu") && bodyObject.isNull("shigu") == false) ?
                        bodyObject.getInt("shigu") : -1;
                carInfo.nianjian = (bodyObject.has("nianjian") && bodyObject.isNull("nianjian") == false) ?
                        bodyObject.getString("nianjian") : "";
                carInfo.jiaoqiangxian = (bodyObject.has("jiaoqiangxian") && bodyObject.isNull("jiaoqiangxian") == false) ?
                        bodyObject.getString("jiaoqiangxian") : "";
                carInfo.shangyexian = (bodyObject.has("shangyexian") && bodyObject.isNull("shangyexian") == false) ?
                        bodyObject.getString("shangyexian") : "";
                carInfo.licheng = (bodyObject.has("licheng") && bodyObject.isNull("licheng") == false) ?
                        bodyObject.getDouble("licheng") : 0;
                carInfo.pinpaiName = (bodyObject.has("pinpainame") && bodyObject.isNull("pinpainame") == false) ?
                        bodyObject.getString("pinpainame") : "";
                carInfo.chexiName = (bodyObject.has("chexiname") && bodyObject.isNull("chexiname") == false) ?
                        bodyObject.getString("chexiname") : "";
                carInfo.cityName = (bodyObject.has("cityname") && bodyObject.isNull("cityname") == false) ?
                        bodyObject.getString("cityname") : "";
                carInfo.province = (bodyObject.has("province") && bodyObject.isNull("province") == false) ?
                        bodyObject.getString("province") : "";
                carInfo.state = (bodyObject.has("state") && bodyObject.isNull("state") == false) ?
                        bodyObject.getInt("state") : 0;
                carInfo.pinpai = (bodyObject.has("pinpai") && bodyObject.isNull("pinpai") == false) ?
                        bodyObject.getInt("pinpai") : 0;
                carInfo.chexi = (bodyObject.has("chexi") && bodyObject.isNull("chexi") == false) ?
                        bodyObject.getInt("chexi") : 0;
                carInfo.chexing = (bodyObject.has("chexing") && bodyObject.isNull("chexing") == false) ?
                        bodyObject.getInt("chexing") : 0;
                carInfo.purpose = (bodyObject.has("purpose") && bodyObject.isNull("purpose") == false) ?
                        bodyObject.getInt("purpose") : 0;
                carInfo.pprice = (bodyObject.has("pprice") && bodyObject.isNull("pprice") == false) ?
                        bodyObject.getDouble("pprice") : 0;
                carInfo.jprice = (bodyObject.has("jprice") && bodyObject.isNull("jprice") == false) ?
                        bodyObject.getDouble("jprice") : 0;
                carInfo.click = (bodyObject.has("click") && bodyObject.isNull("click") == false) ?
                        bodyObject.getInt("click") : 0;
                carInfo.isRecommend = (bodyObject.has("isrecommend") && bodyObject.isNull("isrecommend") == false) ?
                        bodyObject.getInt("isrecommend") : 0;
                carInfo.certificationPerson = (bodyObject.has("certification_person") && bodyObject.isNull("certification_person") == false) ?
                        bodyObject.getInt("certification_person") : 0;
                carInfo.certificationCompany = (bodyObject.has("certification_company") && bodyObject.isNull("certification_company") == false) ?
                        bodyObject.getInt("certification_company") : 0;
                carInfo.tradeState = (bodyObject.has("tradestate") && bodyObject.isNull("tradestate") == false) ?
                        bodyObject.getInt("tradestate") : 0;
                carInfo.company = (bodyObject.has("company") && bodyObject.isNull("company") == false) ?
                        bodyObject.getString("company") : "";
                carInfo.userIcon = (bodyObject.has("usericon") && bodyObject.isNull("usericon") == false) ?
                        bodyObject.getString("usericon") : "";
                carInfo.frameNumber = (bodyObject.has("framenumber") && bodyObject.isNull("framenumber") == false) ?
                        bodyObject.getString("framenumber") : "";
                carInfo.tradeMoney = (bodyObject.has("trademoney") && bodyObject.isNull("trademoney") == false) ?
                        bodyObject.getDouble("trademoney") : 0.0;
                carInfo.creditLevel = (bodyObject.has("creditlevel") && bodyObject.isNull("creditlevel") == false) ?
                        bodyObject.getInt("creditlevel") : 0;
                carInfo.tradeCars = (bodyObject.has("tradecars") && bodyObject.isNull("tradecars") == false) ?
                        bodyObject.getInt("tradecars") : 0;
                carInfo.rate = (bodyObject.has("rate") && bodyObject.isNull("rate") == false) ?
                        bodyObject.getString("rate") : "";
            }
            catch(JSONException e) {
                // Only printed. The partly filled CarInfo still goes back to the caller, and list
                // callers add it like any other entry.
                e.printStackTrace();
            }
        }

        return carInfo;
    }

    /**
     * Fetches a user list for mid and token. Here root.body is itself a JSON array, and
     * getJSONArray fails with a data error if it is an object.
     */
    public ApiResult getUserList(int mid, String token, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildUserListParams(mid, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    // The body key holds an array here, unlike the object bodies of the
                    // single-value calls. A server returning an object instead makes getJSONArray
                    // throw.
                    JSONArray jsonArray = rootObject.getJSONArray(bodyKey);
                    List<UserInfoData> uidInfoArray = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            UserInfoData userInfoData = parseUserInfo(itemObject);
                            // Entries without id or mid are dropped. An empty array, or one with
                            // no accepted entries, leaves data null.
                            if (userInfoData != null) {
                                if (uidInfoArray == null) {
                                    uidInfoArray =new ArrayList<UserInfoData>();
                                }
                                uidInfoArray.add(userInfoData);
                            }
                        }
                    }
                    apiResult.data = uidInfoArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, adid and token through buildConfirmParams. On success data holds the body's
     * "flag" boolean.
     */
    public ApiResult addFriend(int mid, int adid, String token, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildConfirmParams(mid, adid, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, adid and token through buildCancelParams. On success data holds "flag". If the
     * flag is missing, the head is replaced by errorDataCode.
     */
    public ApiResult cancelFlag(int mid, int adid, String token, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildCancelParams(mid, adid, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Looks up one user by id. No token is sent. As in getUserInfo, data may be null with
     * head.code 0 when the body carries no id or mid.
     */
    public ApiResult getUserById(int userId, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildUserByIdParams(userId, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = parseUserInfo(bodyObject);
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Fetches the friend list of mid. The body is an array of users, rejected entries are skipped,
     * and an empty result leaves data null.
     */
    public ApiResult getFriendList(int mid, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildFriendListParams(mid, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONArray jsonArray = rootObject.getJSONArray(bodyKey);
                    List<UserInfoData> uidInfoArray = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            UserInfoData userInfoData = parseUserInfo(itemObject);
                            if (userInfoData != null) {
                                if (uidInfoArray == null) {
                                    uidInfoArray =new ArrayList<UserInfoData>();
                                }
                                uidInfoArray.add(userInfoData);
                            }
                        }
                    }
                    apiResult.data = uidInfoArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token, adid, p and price through buildAddRecordParams. On success data holds the
     * integer "id" from the body.
     */
    public ApiResult addRecord(int mid, String token, int adid, String p, String price, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildAddRecordParams(mid, token, adid, p, price, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // "id" is required. A missing or non-numeric id throws JSONException and the
                    // caller sees errorDataCode.
                    apiResult.data = bodyObject.getInt("id");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, carId and token through buildCarFlagParams. On success data holds the body's
     * "flag" boolean.
     */
    public ApiResult setCarFlag(int mid, int carId, String token, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildCarFlagParams(mid, carId, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Maps one voice message entry. A null entry gives null. Otherwise the object is always
     * returned, even after a JSONException, in which case the fields after the failure keep their
     * defaults.
     */
    private VoiceMessage parseVoiceMessage(JSONObject itemObject) {
        VoiceMessage message = null;
        if (itemObject != null) {
            message = new VoiceMessage();
            try {
                message.id = (itemObject.has("id") && itemObject.isNull("id") == false) ?
                        itemObject.getInt("id") : 0;
                message.info = (itemObject.has("info") && itemObject.isNull("info") == false) ?
                        itemObject.getString("info") : "";
                message.voice = (itemObject.has("voice") && itemObject.isNull("voice") == false) ?
                        itemObject.getString("voice") : "";
                message.addTime = (itemObject.has("addtime") && itemObject.isNull("addtime") == false) ?
                        itemObject.getString("addtime") : "";
                message.area = (itemObject.has("area") && itemObject.isNull("area") == false) ?
                        itemObject.getString("area") : "";
                message.province = (itemObject.has("province") && itemObject.isNull("province") == false) ?
                        itemObject.getString("province") : "";
                // The author is read from the same JSON object, so its id, mid and other user keys
                // sit beside the message keys. user is null when the entry has neither id nor mid.
                message.user = parseUserInfo(itemObject);
            }
            catch(JSONException e) {
                // Only printed. The partly filled message is still returned, and the list callers
                // add it.
                e.printStackTrace();
            }
        }
        return message;
    }

    /**
     * Sends mid, adid, token, pid, msg and price through buildSaveFlagParams. On success data
     * holds "flag". A missing flag becomes a data error.
     */
    public ApiResult saveFlag(int mid, int adid, String token, int pid, String msg, String price, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildSaveFlagParams(mid, adid, token, pid, msg, price, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Fetches voice messages visible to mid. The body is an array, and each element goes through
     * parseVoiceMessage into a list that stays null when the array is empty.
     */
    public ApiResult getVoiceMessages(int mid, String token, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildVoiceMessagesParams(mid, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONArray jsonArray = rootObject.getJSONArray(bodyKey);
                    List<VoiceMessage> messageArray = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            // getJSONObject never returns null here, so parseVoiceMessage always
                            // gives an object and every element ends up in the list.
                            VoiceMessage message = parseVoiceMessage(jsonArray.getJSONObject(i));
                            if (message != null) {
                                if (messageArray == null) {
                                    messageArray = new ArrayList<VoiceMessage>();
                                }
                                messageArray.add(message);
                            }
                        }
                    }
                    apiResult.data = messageArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Same parsing as getVoiceMessages, but the parameters come from buildMyVoiceMessagesParams.
     * data is a list of VoiceMessage, or null when there are none.
     */
    public ApiResult getMyVoiceMessages(int mid, String token, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildMyVoiceMessagesParams(mid, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONArray jsonArray = rootObject.getJSONArray(bodyKey);
                    List<VoiceMessage> messageArray = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            VoiceMessage message = parseVoiceMessage(jsonArray.getJSONObject(i));
                            if (message != null) {
                                if (messageArray == null) {
                                    messageArray = new ArrayList<VoiceMessage>();
                                }
                                messageArray.add(message);
                            }
                        }
                    }
                    apiResult.data = messageArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Returns the body's "flag" boolean on success, with the same error handling as setCarFlag.
     */
    public ApiResult resetCarFlag(int mid, int carId, String token, Context context) {
        ApiResult apiResult = new ApiResult();
        // This uses buildCarFlagParams, the same builder as setCarFlag, so with the same arguments
        // the two methods send identical parameters.
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildCarFlagParams(mid, carId, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends the manual switch through buildVersionParams and returns a VersionInfo. Every body
     * field is optional, so once head.code is 0 the call can still fail only when root or body is
     * missing.
     */
    public ApiResult checkVersion(Context context, boolean manual) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildVersionParams(manual, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // flag defaults to 0, and version, url and text to "". A body without these
                    // keys gives an all-default VersionInfo rather than an error.
                    VersionInfo versionInfo = new VersionInfo();
                    versionInfo.flag = (bodyObject.has("flag") && bodyObject.isNull("flag") == false) ?
                            bodyObject.getInt("flag") : 0;
                    versionInfo.version = (bodyObject.has("version") && bodyObject.isNull("version") == false) ?
                            bodyObject.getString("version") : "";
                    versionInfo.url = (bodyObject.has("url") && bodyObject.isNull("url") == false) ?
                            bodyObject.getString("url") : "";
                    versionInfo.text = (bodyObject.has("text") && bodyObject.isNull("text") == false) ?
                            bodyObject.getString("text") : "";
                    apiResult.data = versionInfo;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Fetches the saved brand index list for mid and token. The body is an array, and each element
     * becomes a BrandIndex with defaults "" for index and name and 0 for state.
     */
    public ApiResult getBrandIndexes(int mid, String token, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildBrandIndexesParams(mid, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONArray jsonArray = rootObject.getJSONArray(bodyKey);
                    List<BrandIndex> indexArray = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            // No element is skipped. An element that is not an object makes
                            // getJSONObject throw, and the whole call becomes errorDataCode.
                            BrandIndex brandIndex = new BrandIndex();
                            brandIndex.index = (itemObject.has("index") && itemObject.isNull("index") == false) ?
                                    itemObject.getString("index") : "";
                            brandIndex.name = (itemObject.has("name") && itemObject.isNull("name") == false) ?
                                    itemObject.getString("name") : "";
                            brandIndex.state = (itemObject.has("state") && itemObject.isNull("state") == false) ?
                                    itemObject.getInt("state") : 0;
                            if (indexArray == null) {
                                indexArray = new ArrayList<BrandIndex>();
                            }
                            indexArray.add(brandIndex);
                        }
                    }
                    apiResult.data = indexArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends the given BrandIndex list through buildSaveBrandIndexesParams. On success data holds
     * the body's "flag" boolean.
     */
    public ApiResult saveBrandIndexes(int mid, String token, List<BrandIndex> indexes, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildSaveBrandIndexesParams(mid, token, indexes, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Needs only the context. On success data holds the body's "flag" boolean, and a missing flag
     * turns the head into errorDataCode.
     */
    public ApiResult getFlag(Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildFlagParams(context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, adid and token through buildCreateRecordParams. On success data holds the integer
     * "id", which is required.
     */
    public ApiResult createRecord(int mid, int adid, String token, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildCreateRecordParams(mid, adid, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getInt("id");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Fetches cars of the given type. The body is a plain array, not a paged object, so the result
     * goes in data as a list of CarInfo, or null when the array is empty.
     */
    public ApiResult getCarsByType(int type, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildCarsByTypeParams(type, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONArray jsonArray = rootObject.getJSONArray(bodyKey);
                    List<CarInfo> carInfoArray = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            CarInfo carInfo = parseCarInfo(itemObject);
                            if (carInfoArray == null) {
                                carInfoArray =new ArrayList<CarInfo>();
                            }
                            carInfoArray.add(carInfo);
                        }
                    }
                    apiResult.data = carInfoArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends id and version through buildPlatformVersionParams. On success data holds "flag". Other
     * outcomes leave data null.
     */
    public ApiResult updatePlatformVersion(int id, int version, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildPlatformVersionParams(id, version, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Maps one news entry. A null entry gives null. Otherwise the object is always returned,
     * partly filled after a JSONException. nid and cid default to 0, and the text fields to "".
     */
    private NewsItem parseNewsItem(JSONObject itemObject) {
        NewsItem item = null;
        if (itemObject != null) {
            item = new NewsItem();
            try {
                item.nid = (itemObject.has("nid") && itemObject.isNull("nid") == false) ?
                        itemObject.getInt("nid") : 0;
                item.cid = (itemObject.has("cid") && itemObject.isNull("cid") == false) ?
                        itemObject.getInt("cid") : 0;
                item.title = (itemObject.has("title") && itemObject.isNull("title") == false) ?
                        itemObject.getString("title") : "";
                item.source = (itemObject.has("source") && itemObject.isNull("source") == false) ?
                        itemObject.getString("source") : "";
                item.author = (itemObject.has("author") && itemObject.isNull("author") == false) ?
                        itemObject.getString("author") : "";
                item.subtitle = (itemObject.has("subtitle") && itemObject.isNull("subtitle") == false) ?
                        itemObject.getString("subtitle") : "";
                item.shortContent = (itemObject.has("shortcontent") && itemObject.isNull("shortcontent") == false) ?
                        itemObject.getString("shortcontent") : "";
                item.releaseTime = (itemObject.has("releasetime") && itemObject.isNull("releasetime") == false) ?
                        itemObject.getString("releasetime") : "";
                item.url = (itemObject.has("url") && itemObject.isNull("url") == false) ?
                        itemObject.getString("url") : "";
                item.img = (itemObject.has("img") && itemObject.isNull("img") == false) ?
                        itemObject.getString("img") : "";
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Fetches page pageIndex of pageSize news items for category cid. It reuses CarListResult for
     * the paging numbers even though the list holds NewsItem.
     */
    public CarListResult getNewsPage(int cid, int pageIndex, int pageSize, Context context) {
        CarListResult carListResult = new CarListResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildNewsPageParams(cid, pageIndex, pageSize, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                carListResult.head = parseResponseHead(result, 200, context);
                if (carListResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    carListResult.pageSize = bodyObject.getInt("page_size");
                    carListResult.totalPage = bodyObject.getInt("total_page");
                    carListResult.totalRow = bodyObject.getInt("total_row");
                    carListResult.currPage = bodyObject.getInt("curr_page");
                    JSONArray jsonArray = bodyObject.getJSONArray("data");
                    List<NewsItem> newsArray = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            NewsItem newsItem = parseNewsItem(jsonArray.getJSONObject(i));
                            if (newsArray == null) {
                                newsArray = new ArrayList<NewsItem>();
                            }
                            newsArray.add(newsItem);
                        }
                    }
                    // list holds NewsItem objects here, so callers must cast according to the
                    // method they called. An empty array leaves it null.
                    carListResult.list = newsArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                carListResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                carListResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            carListResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return carListResult;
    }

    /**
     * Sends the given map, together with mid, through buildAddByMapParams. On success data holds
     * the integer "id" from the body.
     */
    public ApiResult addByMap(Map<String, String> params, int mid, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildAddByMapParams(params, mid, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getInt("id");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid and id through buildFlagByIdsParams. On success data holds the body's "flag"
     * boolean.
     */
    public ApiResult setFlagByIds(int mid, int id, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildFlagByIdsParams(mid, id, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Publishes carInfo for userInfoData through buildPublishCarParams. On success data holds the
     * new integer "id". A missing id becomes a data error.
     */
    public ApiResult publishCar(CarInfo carInfo, UserInfoData userInfoData, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildPublishCarParams(carInfo, userInfoData, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getInt("id");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends the edited car, token and user through buildEditCarParams. On success data holds the
     * integer "id" the server returns.
     */
    public ApiResult editCar(CarInfo carInfo, String token, UserInfoData userInfoData, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildEditCarParams(carInfo, token, userInfoData, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getInt("id");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends the field map for carId through buildUpdateCarFieldsParams. On success data holds the
     * body's "flag" boolean.
     */
    public ApiResult updateCar(int mid, Map<String, String> params, int carId, String token, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildUpdateCarFieldsParams(mid, params, carId, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Asks for the car counts of cityId. On success data is an int array of two elements.
     */
    public ApiResult getCarCounts(String token, int mid, int cityId, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildCarCountsParams(token, mid, cityId, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // Index 0 holds "whole" and index 1 holds "urgent", each 0 when absent. For
                    // example, {"whole":12} gives {12, 0}.
                    apiResult.data = new int[]{
                            (bodyObject.has("whole") && bodyObject.isNull("whole") == false) ?
                                    bodyObject.getInt("whole") : 0,
                            (bodyObject.has("urgent") && bodyObject.isNull("urgent") == false) ?
                                    bodyObject.getInt("urgent") : 0};
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Fetches the users listed in ids. The body is an array parsed with parseUserInfo, and an
     * empty array leaves data null.
     */
    public ApiResult getUsersByIds(int mid, String[] ids, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildUsersByIdsParams(mid, ids, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONArray jsonArray = rootObject.getJSONArray(bodyKey);
                    List<UserInfoData> uidInfoArray = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            // Unlike getUserList, entries that parseUserInfo rejects are added as
                            // null, so the list keeps the array's length and order but may contain
                            // null elements.
                            UserInfoData userInfoData = parseUserInfo(jsonArray.getJSONObject(i));
                            if (uidInfoArray == null) {
                                uidInfoArray = new ArrayList<UserInfoData>();
                            }
                            uidInfoArray.add(userInfoData);
                        }
                    }
                    apiResult.data = uidInfoArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Fetches a paged car list for adid with the filter maps. It has the same paging fields as
     * getCarList, but the "data" array is optional here.
     */
    public CarListResult getUrgentSaleList(int adid, int pageIndex, List<Map<String, String>> listMap, Context context) {
        CarListResult carListResult = new CarListResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildSearchPagedParams(adid, pageIndex, listMap, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                carListResult.head = parseResponseHead(result, 200, context);
                if (carListResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    carListResult.pageSize = bodyObject.getInt("page_size");
                    carListResult.totalPage = bodyObject.getInt("total_page");
                    carListResult.totalRow = bodyObject.getInt("total_row");
                    carListResult.currPage = bodyObject.getInt("curr_page");
                    // A missing or JSON-null "data" is a valid empty page with list null, whereas
                    // getCarList treats a missing "data" as a data error.
                    if (bodyObject.has("data") && bodyObject.isNull("data") == false) {
                        JSONArray jsonArray = bodyObject.getJSONArray("data");
                        List<CarInfo> carInfoArray = null;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject itemObject = jsonArray.getJSONObject(i);
                                CarInfo carInfo = parseCarInfo(itemObject);
                                if (carInfoArray == null) {
                                    carInfoArray = new ArrayList<CarInfo>();
                                }
                                carInfoArray.add(carInfo);
                            }
                        }
                        carListResult.list = carInfoArray;
                    }
                    else {
                        carListResult.list = null;
                    }
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                carListResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                carListResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            carListResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return carListResult;
    }

    /**
     * Reads the chat settings for targetId. On success data is a list of four values, in the order
     * given by the existing comment.
     */
    public ApiResult getChatSettings(int mid, String token, String targetId, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildChatSettingsParams(mid, token, targetId, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // 依次为 flag、sell、chat_pattern、content_pattern
                    List<Object> settings = new ArrayList<Object>();
                    // Only "flag" is required. The others fall back to 0 or "", so a body without
                    // flag fails the whole call even when the rest is present.
                    settings.add(Boolean.valueOf(bodyObject.getBoolean("flag")));
                    settings.add(Integer.valueOf((bodyObject.has("sell") && bodyObject.isNull("sell") == false) ?
                            bodyObject.getInt("sell") : 0));
                    settings.add((bodyObject.has("chat_pattern") && bodyObject.isNull("chat_pattern") == false) ?
                            bodyObject.getString("chat_pattern") : "");
                    settings.add((bodyObject.has("content_pattern") && bodyObject.isNull("content_pattern") == false) ?
                            bodyObject.getString("content_pattern") : "");
                    apiResult.data = settings;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Fetches the notice for mid. data becomes a two-element list: the Integer flag (default 0)
     * followed by the info String (default "").
     */
    public ApiResult getNotice(int mid, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildNoticeParams(mid, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    int flag = (bodyObject.has("flag") && bodyObject.isNull("flag") == false) ?
                            bodyObject.getInt("flag") : 0;
                    String info = (bodyObject.has("info") && bodyObject.isNull("info") == false) ?
                            bodyObject.getString("info") : "";
                    List<Object> notice = new ArrayList<Object>();
                    notice.add(Integer.valueOf(flag));
                    notice.add(info);
                    apiResult.data = notice;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token, fl, stipns and p through buildSendFlagStrParams. On success data holds the
     * body's "flag" boolean.
     */
    public ApiResult sendFlagStr(int mid, String token, String fl, String stipns, String p, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildSendFlagStrParams(mid, token, fl, stipns, p, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token and value through buildPostFlagParams. On success data holds "flag". If the
     * flag is missing, the head becomes errorDataCode.
     */
    public ApiResult postFlag(int mid, String token, String value, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildPostFlagParams(mid, token, value, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Maps one chat group object, giving 0 or "" for absent fields. Any JSONException returns null
     * rather than a partial object. A null itemObject is not checked, so callers pass a non-null
     * element.
     */
    public ChatGroupData parseGroupData(JSONObject itemObject) {
        ChatGroupData chatGroupData;
        try {
            chatGroupData = new ChatGroupData();
            chatGroupData.id = (itemObject.has("id") && itemObject.isNull("id") == false) ?
                    itemObject.getInt("id") : 0;
            chatGroupData.groupname = (itemObject.has("groupname") && itemObject.isNull("groupname") == false) ?
                    itemObject.getString("groupname") : "";
            chatGroupData.groupid = (itemObject.has("groupid") && itemObject.isNull("groupid") == false) ?
                    itemObject.getString("groupid") : "";
            chatGroupData.t = (itemObject.has("t") && itemObject.isNull("t") == false) ?
                    itemObject.getInt("t") : 0;
            chatGroupData.pyindex = (itemObject.has("pyindex") && itemObject.isNull("pyindex") == false) ?
                    itemObject.getString("pyindex") : "";
            chatGroupData.cid = (itemObject.has("cid") && itemObject.isNull("cid") == false) ?
                    itemObject.getInt("cid") : 0;
            chatGroupData.ispublic = (itemObject.has("ispublic") && itemObject.isNull("ispublic") == false) ?
                    itemObject.getInt("ispublic") : 0;
            chatGroupData.isapproval = (itemObject.has("isapproval") && itemObject.isNull("isapproval") == false) ?
                    itemObject.getInt("isapproval") : 0;
            chatGroupData.groupowner = (itemObject.has("groupowner") && itemObject.isNull("groupowner") == false) ?
                    itemObject.getInt("groupowner") : 0;
            chatGroupData.imageurl = (itemObject.has("imageurl") && itemObject.isNull("imageurl") == false) ?
                    itemObject.getString("imageurl") : "";
            chatGroupData.maxusers = (itemObject.has("maxusers") && itemObject.isNull("maxusers") == false) ?
                    itemObject.getInt("maxusers") : 0;
            chatGroupData.info = (itemObject.has("info") && itemObject.isNull("info") == false) ?
                    itemObject.getString("info") : "";
            chatGroupData.inserttime = (itemObject.has("inserttime") && itemObject.isNull("inserttime") == false) ?
                    itemObject.getString("inserttime") : "";
            chatGroupData.updatetime = (itemObject.has("updatetime") && itemObject.isNull("updatetime") == false) ?
                    itemObject.getString("updatetime") : "";
            chatGroupData.state = (itemObject.has("state") && itemObject.isNull("state") == false) ?
                    itemObject.getInt("state") : 0;
        }
        catch(JSONException e) {
            e.printStackTrace();
            // Unlike parseCarInfo, a failing field discards the whole group, and getChatGroupList
            // then adds that null to its list.
            chatGroupData = null;
        }

        return chatGroupData;
    }

    /**
     * Fetches the chat groups named in groupIds for userId. The body is an array, and each element
     * becomes a ChatGroupData.
     */
    public ApiResult getChatGroupList(int userId, String token, String groupIds, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildChatGroupListParams(userId, token, groupIds, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONArray jsonArray = rootObject.getJSONArray(bodyKey);
                    List<ChatGroupData> groupArray = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            ChatGroupData chatGroupData = parseGroupData(itemObject);
                            if (groupArray == null) {
                                groupArray =new ArrayList<ChatGroupData>();
                            }
                            // parseGroupData may return null, and the value is added without a
                            // check, so the list can hold null entries in their array positions.
                            groupArray.add(chatGroupData);
                        }
                    }
                    apiResult.data = groupArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token and the integer flag through buildSetFlagIntParams. On success data holds
     * the body's "flag" boolean.
     */
    public ApiResult setFlagInt(int mid, String token, int flag, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildSetFlagIntParams(mid, token, flag, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token, p and adid through buildCheckFlagStrParams. On success data holds "flag",
     * which is required.
     */
    public ApiResult checkFlagStr(int mid, String token, String p, int adid, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildCheckFlagStrParams(mid, token, p, adid, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid with the longitude and latitude through buildLocationParams. On success data holds
     * the body's "flag" boolean.
     */
    public ApiResult updateLocation(int mid, double longitude, double latitude, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildLocationParams(mid, longitude, latitude, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Maps one ad entry with defaults 0 and "". Any JSONException returns null, which getHomeData
     * skips.
     */
    private AdInfo parseAdInfo(JSONObject itemObject) {
        AdInfo adInfo;
        try {
            adInfo = new AdInfo();
            adInfo.type = (itemObject.has("type") && itemObject.isNull("type") == false) ?
                    itemObject.getInt("type") : 0;
            adInfo.img = (itemObject.has("img") && itemObject.isNull("img") == false) ?
                    itemObject.getString("img") : "";
            adInfo.title = (itemObject.has("title") && itemObject.isNull("title") == false) ?
                    itemObject.getString("title") : "";
            adInfo.content = (itemObject.has("content") && itemObject.isNull("content") == false) ?
                    itemObject.getString("content") : "";
        }
        catch(JSONException e) {
            e.printStackTrace();
            adInfo = null;
        }
        return adInfo;
    }

    /**
     * Maps one app entry with three image fields, each "" when absent. A JSONException returns
     * null, which getHomeData skips.
     */
    private AppItem parseAppItem(JSONObject itemObject) {
        AppItem appItem;
        try {
            appItem = new AppItem();
            appItem.title = (itemObject.has("title") && itemObject.isNull("title") == false) ?
                    itemObject.getString("title") : "";
            appItem.url = (itemObject.has("url") && itemObject.isNull("url") == false) ?
                    itemObject.getString("url") : "";
            appItem.img1 = (itemObject.has("img1") && itemObject.isNull("img1") == false) ?
                    itemObject.getString("img1") : "";
            appItem.img2 = (itemObject.has("img2") && itemObject.isNull("img2") == false) ?
                    itemObject.getString("img2") : "";
            appItem.img3 = (itemObject.has("img3") && itemObject.isNull("img3") == false) ?
                    itemObject.getString("img3") : "";
        }
        catch(JSONException e) {
            e.printStackTrace();
            appItem = null;
        }
        return appItem;
    }

    /**
     * Loads the home screen data. On success data is a list of five elements in the order of the
     * existing comment: ads, PvStat, apps, the raw trade object and BasicConfig. Each position is
     * filled even when its section is missing, so indexes stay fixed.
     */
    public ApiResult getHomeData(int mid, String token, Context context) {
        // basicConfig stays null unless the body has "basic", so position 4 of the result may be
        // null.
        BasicConfig basicConfig = null;
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildHomeDataParams(mid, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // 依次为广告列表、统计、应用列表、交易、基础配置
                    List<Object> homeData = new ArrayList<Object>();
                    List<AdInfo> adArray = null;
                    // Only the key's presence is checked. A JSON-null or non-array "ads" makes
                    // getJSONArray throw, and the whole call becomes errorDataCode.
                    if (bodyObject.has("ads")) {
                        JSONArray adJsonArray = bodyObject.getJSONArray("ads");
                        if (adJsonArray != null && adJsonArray.length() > 0) {
                            for (int i = 0; i < adJsonArray.length(); ++i) {
                                AdInfo adInfo = parseAdInfo(adJsonArray.getJSONObject(i));
                                // The list is created before the null check, so an array whose
                                // entries all failed gives an empty list, while a missing or empty
                                // array gives null.
                                if (adArray == null) {
                                    adArray = new ArrayList<AdInfo>();
                                }
                                if (adInfo != null) {
                                    adArray.add(adInfo);
                                }
                            }
                        }
                    }
                    homeData.add(adArray);
                    // PvStat is always present. Without "pv" all three counts are 0, so position 1
                    // is never null.
                    PvStat pvStat = new PvStat();
                    if (bodyObject.has("pv")) {
                        JSONObject pvObject = bodyObject.getJSONObject("pv");
                        pvStat.carNum = (pvObject.has("carnum") && pvObject.isNull("carnum") == false) ?
                                pvObject.getInt("carnum") : 0;
                        pvStat.clickNum = (pvObject.has("clicknum") && pvObject.isNull("clicknum") == false) ?
                                pvObject.getInt("clicknum") : 0;
                        pvStat.myCars = (pvObject.has("mycars") && pvObject.isNull("mycars") == false) ?
                                pvObject.getInt("mycars") : 0;
                    }
                    else {
                        pvStat.carNum = 0;
                        pvStat.clickNum = 0;
                        pvStat.myCars = 0;
                    }
                    homeData.add(pvStat);
                    List<AppItem> appArray = null;
                    if (bodyObject.has("applist")) {
                        JSONArray appJsonArray = bodyObject.getJSONArray("applist");
                        if (appJsonArray != null && appJsonArray.length() > 0) {
                            for (int i = 0; i < appJsonArray.length(); ++i) {
                                AppItem appItem = parseAppItem(appJsonArray.getJSONObject(i));
                                if (appArray == null) {
                                    appArray = new ArrayList<AppItem>();
                                }
                                if (appItem != null) {
                                    appArray.add(appItem);
                                }
                            }
                        }
                    }
                    homeData.add(appArray);
                    // The trade section is passed through as a raw JSONObject for the caller to
                    // read, or as null when absent.
                    homeData.add(bodyObject.has("trade") ? bodyObject.getJSONObject("trade") : null);
                    // sell defaults to 0 and the two pattern strings to "". These are the same
                    // three settings that getChatSettings reads from its own body.
                    if (bodyObject.has("basic")) {
                        basicConfig = new BasicConfig();
                        JSONObject basicObject = bodyObject.getJSONObject("basic");
                        basicConfig.sell = (basicObject.has("sell") && basicObject.isNull("sell") == false) ?
                                basicObject.getInt("sell") : 0;
                        basicConfig.contentPattern = (basicObject.has("content_pattern") && basicObject.isNull("content_pattern") == false) ?
                                basicObject.getString("content_pattern") : "";
                        basicConfig.chatPattern = (basicObject.has("chat_pattern") && basicObject.isNull("chat_pattern") == false) ?
                                basicObject.getString("chat_pattern") : "";
                    }
                    // The order of the five add calls fixes the indexes callers read. Changing it
                    // breaks every consumer of this list.
                    homeData.add(basicConfig);
                    apiResult.data = homeData;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token, fl, stipn, tdetail and p through buildSaveFlagFiveParams. On success data
     * holds the body's "flag" boolean.
     */
    public ApiResult saveFlagFive(int mid, String token, String fl, String stipn, String tdetail, String p, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildSaveFlagFiveParams(mid, token, fl, stipn, tdetail, p, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Creates a payment order through buildRechargeParams and returns a PayInfo. It carries both
     * the Alipay string and the WeChat fields, and whichever the server leaves out is "".
     */
    public ApiResult createPayOrder(int userId, String token, int type, String title, double money, int goodsId, int seller, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildRechargeParams(userId, token, type, title, money, goodsId, seller, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // Alipay data
                    PayInfo payInfo = new PayInfo();
                    // The order id is read as a string, unlike the integer ids that addRecord and
                    // publishCar return.
                    payInfo.id = (bodyObject.has("id") && bodyObject.isNull("id") == false) ?
                            bodyObject.getString("id") : "";
                    payInfo.alipayInfo = (bodyObject.has("ALIPAY_PAY_INFO") && bodyObject.isNull("ALIPAY_PAY_INFO") == false) ?
                            bodyObject.getString("ALIPAY_PAY_INFO") : "";
                    // WeChat
                    payInfo.wxPartnerId = (bodyObject.has("WX_PARTNERID") && bodyObject.isNull("WX_PARTNERID") == false) ?
                            bodyObject.getString("WX_PARTNERID") : "";
                    payInfo.wxPrepayId = (bodyObject.has("WX_PREPAYID") && bodyObject.isNull("WX_PREPAYID") == false) ?
                            bodyObject.getString("WX_PREPAYID") : "";
                    payInfo.wxNonceStr = (bodyObject.has("WX_NONCESTR") && bodyObject.isNull("WX_NONCESTR") == false) ?
                            bodyObject.getString("WX_NONCESTR") : "";
                    payInfo.wxTimestamp = (bodyObject.has("WX_TIMESTAMP") && bodyObject.isNull("WX_TIMESTAMP") == false) ?
                            bodyObject.getString("WX_TIMESTAMP") : "";
                    payInfo.wxPackageValue = (bodyObject.has("WX_PACKAGEVALUE") && bodyObject.isNull("WX_PACKAGEVALUE") == false) ?
                            bodyObject.getString("WX_PACKAGEVALUE") : "";
                    payInfo.wxSign = (bodyObject.has("WX_SIGN") && bodyObject.isNull("WX_SIGN") == false) ?
                            bodyObject.getString("WX_SIGN") : "";
                    apiResult.data = payInfo;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(Exception e) {
                // This method alone also catches any other exception and maps it to the data
                // error, so even unexpected failures leave data null and head.code at
                // errorDataCode.
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Maps one coupon. A JSONException returns null and discards any fields already read. A null
     * itemObject is not checked.
     */
    public Coupon parseCoupon(JSONObject itemObject) {
        Coupon coupon = new Coupon();
        try {
            coupon.name = (itemObject.has("name") && itemObject.isNull("name") == false) ?
                    itemObject.getString("name") : "";
            // type comes from the key "t" and defaults to 1 when absent. The other numeric fields
            // default to 0.
            coupon.type = (itemObject.has("t") && itemObject.isNull("t") == false) ?
                    itemObject.getInt("t") : 1;
            coupon.state = (itemObject.has("state") && itemObject.isNull("state") == false) ?
                    itemObject.getInt("state") : 0;
            coupon.money = (itemObject.has("money") && itemObject.isNull("money") == false) ?
                    itemObject.getDouble("money") : 0.0;
            coupon.startMoney = (itemObject.has("startmoney") && itemObject.isNull("startmoney") == false) ?
                    itemObject.getInt("startmoney") : 0;
            // startTime comes from the key spelled "stratime". A server sending another spelling
            // leaves it "".
            coupon.startTime = (itemObject.has("stratime") && itemObject.isNull("stratime") == false) ?
                    itemObject.getString("stratime") : "";
            coupon.endTime = (itemObject.has("endtime") && itemObject.isNull("endtime") == false) ?
                    itemObject.getString("endtime") : "";
        }
        catch(JSONException e) {
            e.printStackTrace();
            coupon = null;
        }
        return coupon;
    }

    /**
     * Sends mid, token and ipn through buildCheckFlagHSParams. On success data holds the body's
     * "flag" boolean.
     */
    public ApiResult checkFlagHS(int mid, String token, String ipn, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildCheckFlagHSParams(mid, token, ipn, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Fetches the coupons of userId. The body is an array parsed with parseCoupon. An empty array
     * leaves data null, and entries that failed to parse are kept as nulls.
     */
    public ApiResult getCoupons(int userId, String token, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildCouponsParams(userId, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONArray jsonArray = rootObject.getJSONArray(bodyKey);
                    List<Coupon> couponArray = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            Coupon coupon = parseCoupon(jsonArray.getJSONObject(i));
                            if (couponArray == null) {
                                couponArray = new ArrayList<Coupon>();
                            }
                            couponArray.add(coupon);
                        }
                    }
                    apiResult.data = couponArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Maps one transaction record: money defaults to 0.0 and the text fields to "". A
     * JSONException returns null, and getTransactionPage adds that null as it is.
     */
    public TransactionRecord parseTransaction(JSONObject itemObject) {
        TransactionRecord tr = new TransactionRecord();
        try {
            tr.name = (itemObject.has("name") && itemObject.isNull("name") == false) ?
                    itemObject.getString("name") : "";
            tr.money = (itemObject.has("money") && itemObject.isNull("money") == false) ?
                    itemObject.getDouble("money") : 0.0;
            tr.tradeCode = (itemObject.has("tradecode") && itemObject.isNull("tradecode") == false) ?
                    itemObject.getString("tradecode") : "";
            tr.insertTime = (itemObject.has("inserttime") && itemObject.isNull("inserttime") == false) ?
                    itemObject.getString("inserttime") : "";
        }
        catch(JSONException e) {
            e.printStackTrace();
            tr = null;
        }

        return tr;
    }

    /**
     * Fetches page pageIndex of pageSize transactions. Besides the paging numbers and list, extra
     * receives the two account amounts read from the same body.
     */
    public CarListResult getTransactionPage(int userId, String token, int pageIndex, int pageSize, Context context) {
        CarListResult carListResult = new CarListResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildTransactionPageParams(userId, token, pageIndex, pageSize, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                carListResult.head = parseResponseHead(result, 200, context);
                if (carListResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    carListResult.pageSize = bodyObject.getInt("page_size");
                    carListResult.totalPage = bodyObject.getInt("total_page");
                    carListResult.totalRow = bodyObject.getInt("total_row");
                    carListResult.currPage = bodyObject.getInt("curr_page");
                    // 余额与冻结金额
                    List<Double> balanceArray = new ArrayList<Double>();
                    // Index 0 is "balance" and index 1 is "freze", each 0.0 when absent. For
                    // example, {"balance":30.5} gives [30.5, 0.0].
                    balanceArray.add(Double.valueOf((bodyObject.has("balance") && bodyObject.isNull("balance") == false) ?
                            bodyObject.getDouble("balance") : 0.0));
                    balanceArray.add(Double.valueOf((bodyObject.has("freze") && bodyObject.isNull("freze") == false) ?
                            bodyObject.getDouble("freze") : 0.0));
                    // extra is filled before "data" is read, but a missing "data" then throws and
                    // the catch replaces the head, so callers must check head.code before trusting
                    // extra.
                    carListResult.extra = balanceArray;
                    JSONArray jsonArray = bodyObject.getJSONArray("data");
                    List<TransactionRecord> trArray = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            TransactionRecord transactionRecord = parseTransaction(itemObject);
                            if (trArray == null) {
                                trArray = new ArrayList<TransactionRecord>();
                            }
                            trArray.add(transactionRecord);
                        }
                    }
                    carListResult.list = trArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                carListResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                carListResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            carListResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return carListResult;
    }

    /**
     * Maps one brand with defaults 0 and "". A JSONException returns null, which getBrands skips.
     */
    private BrandInfo parseBrandInfo(JSONObject itemObject) {
        BrandInfo brandInfo = new BrandInfo();
        try {
            brandInfo.id = (itemObject.has("id") && itemObject.isNull("id") == false) ?
                    itemObject.getInt("id") : 0;
            brandInfo.seq = (itemObject.has("seq") && itemObject.isNull("seq") == false) ?
                    itemObject.getInt("seq") : 0;
            brandInfo.logo = (itemObject.has("logo") && itemObject.isNull("logo") == false) ?
                    itemObject.getString("logo") : "";
            brandInfo.index = (itemObject.has("index") && itemObject.isNull("index") == false) ?
                    itemObject.getString("index") : "";
            brandInfo.dir = (itemObject.has("dir") && itemObject.isNull("dir") == false) ?
                    itemObject.getString("dir") : "";
            brandInfo.name = (itemObject.has("name") && itemObject.isNull("name") == false) ?
                    itemObject.getString("name") : "";
            brandInfo.updateTime = (itemObject.has("updatetime") && itemObject.isNull("updatetime") == false) ?
                    itemObject.getString("updatetime") : "";
        }
        catch(JSONException e) {
            e.printStackTrace();
            brandInfo = null;
        }
        return brandInfo;
    }

    /**
     * Maps one chexi entry, linking it to its brand through "pinpaiid". A JSONException returns
     * null, which getBrands skips.
     */
    private ChexiItem parseChexiItem(JSONObject itemObject) {
        ChexiItem item = new ChexiItem();
        try {
            item.id = (itemObject.has("id") && itemObject.isNull("id") == false) ?
                    itemObject.getInt("id") : 0;
            item.seq = (itemObject.has("seq") && itemObject.isNull("seq") == false) ?
                    itemObject.getInt("seq") : 0;
            item.pinpaiId = (itemObject.has("pinpaiid") && itemObject.isNull("pinpaiid") == false) ?
                    itemObject.getInt("pinpaiid") : 0;
            item.dir = (itemObject.has("dir") && itemObject.isNull("dir") == false) ?
                    itemObject.getString("dir") : "";
            item.name = (itemObject.has("name") && itemObject.isNull("name") == false) ?
                    itemObject.getString("name") : "";
            item.updateTime = (itemObject.has("updatetime") && itemObject.isNull("updatetime") == false) ?
                    itemObject.getString("updatetime") : "";
        }
        catch(JSONException e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    /**
     * Maps one car model. A JSONException returns null, which getBrands skips.
     */
    private CarModel parseCarModel(JSONObject itemObject) {
        CarModel carModel = new CarModel();
        try {
            carModel.id = (itemObject.has("id") && itemObject.isNull("id") == false) ?
                    itemObject.getInt("id") : 0;
            carModel.seq = (itemObject.has("seq") && itemObject.isNull("seq") == false) ?
                    itemObject.getInt("seq") : 0;
            // The parent chexi id comes from the key "xid".
            carModel.chexiId = (itemObject.has("xid") && itemObject.isNull("xid") == false) ?
                    itemObject.getInt("xid") : 0;
            carModel.name = (itemObject.has("name") && itemObject.isNull("name") == false) ?
                    itemObject.getString("name") : "";
            carModel.updateTime = (itemObject.has("updatetime") && itemObject.isNull("updatetime") == false) ?
                    itemObject.getString("updatetime") : "";
            carModel.paifang = (itemObject.has("paifang") && itemObject.isNull("paifang") == false) ?
                    itemObject.getInt("paifang") : 0;
        }
        catch(JSONException e) {
            e.printStackTrace();
            carModel = null;
        }
        return carModel;
    }

    /**
     * Fetches brand, chexi and model data changed since updateTime. data is a three-element list
     * in that order, and each list is null when its key is absent or its array is empty.
     */
    public ApiResult getBrands(String updateTime, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildBrandsParams(updateTime, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // 依次为品牌、车系、车型列表
                    List<Object> brandData = new ArrayList<Object>();
                    List<BrandInfo> brandArray = null;
                    // As in getHomeData, an array with entries that all failed gives an empty list
                    // rather than null. The three sections follow the same rule.
                    if (bodyObject.has("pinpai")) {
                        JSONArray brandJsonArray = bodyObject.getJSONArray("pinpai");
                        if (brandJsonArray != null && brandJsonArray.length() > 0) {
                            for (int i = 0; i < brandJsonArray.length(); ++i) {
                                BrandInfo brandInfo = parseBrandInfo(brandJsonArray.getJSONObject(i));
                                if (brandArray == null) {
                                    brandArray = new ArrayList<BrandInfo>();
                                }
                                if (brandInfo != null) {
                                    brandArray.add(brandInfo);
                                }
                            }
                        }
                    }
                    // The positions are fixed by the add order, brands at 0, chexi at 1 and models
                    // at 2, even when an entry is null.
                    brandData.add(brandArray);
                    List<ChexiItem> chexiArray = null;
                    if (bodyObject.has("chexi")) {
                        JSONArray chexiJsonArray = bodyObject.getJSONArray("chexi");
                        if (chexiJsonArray != null && chexiJsonArray.length() > 0) {
                            for (int i = 0; i < chexiJsonArray.length(); ++i) {
                                ChexiItem chexiItem = parseChexiItem(chexiJsonArray.getJSONObject(i));
                                if (chexiArray == null) {
                                    chexiArray = new ArrayList<ChexiItem>();
                                }
                                if (chexiItem != null) {
                                    chexiArray.add(chexiItem);
                                }
                            }
                        }
                    }
                    brandData.add(chexiArray);
                    List<CarModel> modelArray = null;
                    if (bodyObject.has("chexing")) {
                        JSONArray modelJsonArray = bodyObject.getJSONArray("chexing");
                        if (modelJsonArray != null && modelJsonArray.length() > 0) {
                            for (int i = 0; i < modelJsonArray.length(); ++i) {
                                CarModel carModel = parseCarModel(modelJsonArray.getJSONObject(i));
                                if (modelArray == null) {
                                    modelArray = new ArrayList<CarModel>();
                                }
                                if (carModel != null) {
                                    modelArray.add(carModel);
                                }
                            }
                        }
                    }
                    brandData.add(modelArray);
                    apiResult.data = brandData;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Maps one order. A JSONException is only printed, and the partly filled OrderItem is
     * returned. content stays null if the failure came before it or "content" was absent.
     */
    private OrderItem parseOrderItem(JSONObject itemObject) {
        OrderItem orderItem = new OrderItem();
        try {
            orderItem.id = (itemObject.has("id") && itemObject.isNull("id") == false) ?
                    itemObject.getString("id") : "";
            orderItem.title = (itemObject.has("title") && itemObject.isNull("title") == false) ?
                    itemObject.getString("title") : "";
            orderItem.money = (itemObject.has("money") && itemObject.isNull("money") == false) ?
                    itemObject.getDouble("money") : 0.0;
            orderItem.state = (itemObject.has("state") && itemObject.isNull("state") == false) ?
                    itemObject.getInt("state") : 0;
            orderItem.stateName = (itemObject.has("statename") && itemObject.isNull("statename") == false) ?
                    itemObject.getString("statename") : "";
            orderItem.insertTime = (itemObject.has("inserttime") && itemObject.isNull("inserttime") == false) ?
                    itemObject.getString("inserttime") : "";
            orderItem.coupon = (itemObject.has("coupon") && itemObject.isNull("coupon") == false) ?
                    itemObject.getInt("coupon") : 0;
            orderItem.url = (itemObject.has("url") && itemObject.isNull("url") == false) ?
                    itemObject.getString("url") : "";
            orderItem.urlName = (itemObject.has("urlname") && itemObject.isNull("urlname") == false) ?
                    itemObject.getString("urlname") : "";
            Map<String, String> contentMap = null;
            if (itemObject.has("content") && itemObject.isNull("content") == false) {
                JSONArray jsonArray = itemObject.getJSONArray("content");
                // 每一项只取第一个键值对
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject entryObject = jsonArray.getJSONObject(i);
                    // Only the first key reported by keys() is read. An entry such as
                    // {"a":"1","b":"2"} contributes only one pair, and which one depends on the
                    // key order the JSON object keeps.
                    String key = entryObject.keys().next();
                    String value = entryObject.getString(key);
                    if (contentMap == null) {
                        contentMap = new HashMap<String, String>();
                    }
                    // Pairs from later entries replace earlier ones with the same key. For
                    // example, [{"a":"1"},{"a":"2"}] gives {a=2}.
                    contentMap.put(key, value);
                }
            }
            orderItem.content = contentMap;
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
        return orderItem;
    }

    /**
     * Fetches page pageIndex of orders in the given state. list receives OrderItem objects and
     * extra receives the OrderType tabs read from the body's "title" array.
     */
    public CarListResult getOrderPage(int userId, String token, int state, int pageIndex, int pageSize, Context context) {
        CarListResult carListResult = new CarListResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildOrderPageParams(userId, token, state, pageIndex, pageSize, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                carListResult.head = parseResponseHead(result, 200, context);
                if (carListResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    carListResult.pageSize = bodyObject.getInt("page_size");
                    carListResult.totalPage = bodyObject.getInt("total_page");
                    carListResult.totalRow = bodyObject.getInt("total_row");
                    carListResult.currPage = bodyObject.getInt("curr_page");
                    JSONArray jsonArray = bodyObject.getJSONArray("data");
                    List<OrderItem> orderArray = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            OrderItem orderItem = parseOrderItem(jsonArray.getJSONObject(i));
                            if (orderArray == null) {
                                orderArray = new ArrayList<OrderItem>();
                            }
                            orderArray.add(orderItem);
                        }
                    }
                    carListResult.list = orderArray;
                    // "title" is required. A body without it throws after list is set, and the
                    // catch turns the whole page into errorDataCode.
                    JSONArray titleArray = bodyObject.getJSONArray("title");
                    List<OrderType> typeArray = null;
                    if (titleArray != null && titleArray.length() > 0) {
                        for (int i = 0; i < titleArray.length(); ++i) {
                            JSONObject titleObject = titleArray.getJSONObject(i);
                            OrderType orderType = new OrderType();
                            orderType.key = (titleObject.has("key") && titleObject.isNull("key") == false) ?
                                    titleObject.getInt("key") : 0;
                            orderType.value = (titleObject.has("value") && titleObject.isNull("value") == false) ?
                                    titleObject.getString("value") : "";
                            if (typeArray == null) {
                                typeArray = new ArrayList<OrderType>();
                            }
                            typeArray.add(orderType);
                        }
                    }
                    // Each OrderType pairs an integer key with its display value. An empty "title"
                    // array leaves extra null.
                    carListResult.extra = typeArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                carListResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                carListResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            carListResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return carListResult;
    }

    /**
     * Fetches the gold balance and bank names for userId. data is a two-element list: the Double
     * balance followed by the list of bank strings.
     */
    public ApiResult getGoldInfo(int userId, String token, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildGoldInfoParams(userId, token, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    // 依次为余额、银行列表
                    List<Object> goldInfo = new ArrayList<Object>();
                    double balance = (bodyObject.has("balance") && bodyObject.isNull("balance") == false) ?
                            bodyObject.getDouble("balance") : 0.0;
                    // The bank list is always created, so position 1 is never null, only empty
                    // when "banks" is absent or empty.
                    List<String> bankArray = new ArrayList<String>();
                    if (bodyObject.has("banks")) {
                        JSONArray jsonArray = bodyObject.getJSONArray("banks");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            // toString turns each array element into text, so non-string entries
                            // such as numbers are kept as their text form.
                            bankArray.add(jsonArray.get(i).toString());
                        }
                    }
                    goldInfo.add(Double.valueOf(balance));
                    goldInfo.add(bankArray);
                    apiResult.data = goldInfo;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token, fl, stipn, p and price through buildAddOrderParams. On success data holds
     * the integer "id", which is required.
     */
    public ApiResult addOrderId(int mid, String token, String fl, String stipn, String p, double price, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildAddOrderParams(mid, token, fl, stipn, p, price, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getInt("id");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mid, token and the integer p through buildCheckFlagIntParams. On success data holds
     * the body's "flag" boolean.
     */
    public ApiResult checkFlagInt(int mid, String token, int p, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildCheckFlagIntParams(mid, token, p, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Fetches a list of key-value maps of the given type. Each array element becomes one map
     * holding all of its keys, with values read through getString.
     */
    public ApiResult getKeyValueList(int mid, String token, int type, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildKeyValueListParams(mid, token, type, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONArray jsonArray = rootObject.getJSONArray(bodyKey);
                    // Created before the loop, so on success data is never null. An empty array
                    // gives an empty list, unlike the other list calls here.
                    List<Map<String, String>> mapArray = new ArrayList<Map<String, String>>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            Iterator<String> iterator = itemObject.keys();
                            Map<String, String> itemMap = new HashMap<String, String>();
                            while (iterator.hasNext()) {
                                String key = iterator.next().toString();
                                // Every key of the element is copied. Values that getString can't
                                // read as text throw JSONException and fail the whole call.
                                itemMap.put(key, itemObject.getString(key));
                            }
                            mapArray.add(itemMap);
                        }
                    }
                    apiResult.data = mapArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Logs in as a guest and returns LoginData. As in register, a success with no user becomes
     * errorDataCode.
     */
    public ApiResult loginAsGuest(Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildGuestLoginParams(context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    LoginData loginData = parseUserDetail(bodyObject);
                    if (loginData != null && loginData.user != null) {
                        // The guest's city is forced to RegionData.NATIONAL_ID, replacing whatever
                        // cid parseUserInfo produced, including its fallback of 20.
                        loginData.user.cid = RegionData.NATIONAL_ID;
                        apiResult.data = loginData;
                    }
                    else {
                        apiResult.head.code = errorDataCode;
                        apiResult.head.text = context.getString(R.string.client_err_data);
                    }
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Same VersionInfo parsing as checkVersion, with parameters from buildUpdateParams. All body
     * fields are optional, so a body with none of them gives flag 0 and empty strings.
     */
    public ApiResult checkUpdate(Context context, boolean manual) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildUpdateParams(manual, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    VersionInfo versionInfo = new VersionInfo();
                    versionInfo.flag = (bodyObject.has("flag") && bodyObject.isNull("flag") == false) ?
                            bodyObject.getInt("flag") : 0;
                    versionInfo.version = (bodyObject.has("version") && bodyObject.isNull("version") == false) ?
                            bodyObject.getString("version") : "";
                    versionInfo.url = (bodyObject.has("url") && bodyObject.isNull("url") == false) ?
                            bodyObject.getString("url") : "";
                    versionInfo.text = (bodyObject.has("text") && bodyObject.isNull("text") == false) ?
                            bodyObject.getString("text") : "";
                    apiResult.data = versionInfo;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends orderId through buildVerifyOrderParams. On success data holds the body's "flag"
     * boolean.
     */
    public ApiResult verifyOrder(String orderId, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildVerifyOrderParams(orderId, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Sends mobile and code through buildVerifyCodeCheckParams. On success data holds "flag". A
     * missing flag turns a server success into errorDataCode.
     */
    public ApiResult verifyCode(String mobile, String code, Context context) {
        ApiResult apiResult = new ApiResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildVerifyCodeCheckParams(mobile, code, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                apiResult.head = parseResponseHead(result, 200, context);
                if (apiResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    apiResult.data = bodyObject.getBoolean("flag");
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                apiResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            apiResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return apiResult;
    }

    /**
     * Maps one score entry. A null entry gives null. Otherwise the object is always returned,
     * partly filled after a JSONException.
     */
    private ScoreItem parseScoreItem(JSONObject itemObject) {
        ScoreItem item = null;
        if (itemObject != null) {
            item = new ScoreItem();
            try {
                item.id = (itemObject.has("id") && itemObject.isNull("id") == false) ?
                        itemObject.getInt("id") : 0;
                item.score = (itemObject.has("score") && itemObject.isNull("score") == false) ?
                        itemObject.getInt("score") : 0;
                item.title = (itemObject.has("title") && itemObject.isNull("title") == false) ?
                        itemObject.getString("title") : "";
                // state is read as a string here, whereas most other parsers read state as an int.
                item.state = (itemObject.has("state") && itemObject.isNull("state") == false) ?
                        itemObject.getString("state") : "";
                item.info = (itemObject.has("info") && itemObject.isNull("info") == false) ?
                        itemObject.getString("info") : "";
                item.insertTime = (itemObject.has("inserttime") && itemObject.isNull("inserttime") == false) ?
                        itemObject.getString("inserttime") : "";
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Fetches page pageIndex of pageSize score entries for mid. The paging numbers and a ScoreItem
     * list go into CarListResult, and an empty "data" array leaves list null.
     */
    public CarListResult getScorePage(int mid, int pageIndex, int pageSize, Context context) {
        CarListResult carListResult = new CarListResult();
        HttpResponse response = HttpClient2.request(API_URL,
                RequestParamBuilder.buildScorePageParams(mid, pageIndex, pageSize, context), isCmwapProxy(context));
        if (response.statusCode == 200) {
            try {
                String result = new ResponseDecoder().decode(new String(response.body, "UTF-8"));
                carListResult.head = parseResponseHead(result, 200, context);
                if (carListResult.head.code == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rootObject = jsonObject.getJSONObject(rootKey);
                    JSONObject bodyObject = rootObject.getJSONObject(bodyKey);
                    carListResult.pageSize = bodyObject.getInt("page_size");
                    carListResult.totalPage = bodyObject.getInt("total_page");
                    carListResult.totalRow = bodyObject.getInt("total_row");
                    carListResult.currPage = bodyObject.getInt("curr_page");
                    JSONArray jsonArray = bodyObject.getJSONArray("data");
                    List<ScoreItem> scoreArray = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            ScoreItem scoreItem = parseScoreItem(jsonArray.getJSONObject(i));
                            if (scoreArray == null) {
                                scoreArray = new ArrayList<ScoreItem>();
                            }
                            scoreArray.add(scoreItem);
                        }
                    }
                    carListResult.list = scoreArray;
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                carListResult.head = parseResponseHead("", 200, context);
            }
            catch(JSONException e) {
                e.printStackTrace();
                carListResult.head = parseResponseHead("", 200, context);
            }
        }
        else {
            carListResult.head = parseResponseHead(null, response.statusCode, context);
        }

        return carListResult;
    }

    /**
     * Builds the ResultHead for every request method. A null text or a status other than 200 gives
     * errorNetCode. Text that doesn't parse, or lacks root.head.code or text, gives errorDataCode.
     * Otherwise the server's code and text are used. As a side effect, a positive gold value is
     * broadcast.
     */
    private ResultHead parseResponseHead(String strJson, int status, Context context) {
        ResultHead resultHead = new ResultHead();
        // The HTTP status is always recorded, so callers can tell a data error on a 200 response
        // from a network error on, for example, 404.
        resultHead.httpStatus = status;
        // Both conditions are needed. Request methods pass null with a non-200 status, and they
        // pass "" with 200 so that the parse below fails and reports a data error.
        if (strJson != null && status == 200) {
            try {
                JSONObject jsonobj = new JSONObject(strJson);
                JSONObject rootObject = jsonobj.getJSONObject(rootKey);
                JSONObject headObject = rootObject.getJSONObject(headKey);
                // code and text are both required. A head that has code but no text still ends as
                // errorDataCode, because the catch overwrites the code already set.
                resultHead.code = headObject.getInt("code");
                resultHead.text = headObject.getString("text");
                // 服务端奖励金币时通知界面展示
                if (headObject.has("gold") && headObject.isNull("gold") == false) {
                    // The gold block runs only after code and text were read. A failure here, such
                    // as a non-numeric gold, still becomes errorDataCode.
                    int gold = headObject.getInt("gold");
                    // showgold defaults to 1 when absent and goes with the gold amount into the
                    // broadcast.
                    int showGold = (headObject.has("showgold") && headObject.isNull("showgold") == false) ?
                            headObject.getInt("showgold") : 1;
                    // A gold of 0 or less sends nothing. Only positive awards reach listeners.
                    if (gold > 0) {
                        // The broadcast goes out before the caller looks at the result, even if
                        // reading the body later fails and the head is replaced.
                        Intent it = new Intent("chexiaopang.gold");
                        it.putExtra("__extra_goldcoin", gold);
                        it.putExtra("__extra_goldshow", showGold);
                        context.sendBroadcast(it);
                    }
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
                // Any parse failure gives the local data code with the client_err_data string, so
                // callers can show a message without reading the server text.
                resultHead.code = errorDataCode;
                resultHead.text = context.getString(R.string.client_err_data);
            }
        }
        else {
            // Covers both a missing text and a non-200 status, which all share the client_err_net
            // message. httpStatus keeps the detail.
            resultHead.code = errorNetCode;
            resultHead.text = context.getString(R.string.client_err_net);
        }

        return resultHead;
    }
}
