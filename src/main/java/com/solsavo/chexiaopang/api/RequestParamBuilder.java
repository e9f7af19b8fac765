package com.solsavo.chexiaopang.api;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.data.BrandIndex;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.UserInfoData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数：每个 build…Params 生成一次 POST 的表单字段。
 * "action" 是方法名去掉 build/Params、首字母小写；其余字段用服务端需要的短小写键，
 * 与 ApiClient 解析的 JSON 键一致（mid、sessionid、mobile、yzm、id、page、pagesize、type…）。
 * 值为 null 的字段不发送。
 */
public class RequestParamBuilder {

    /** The action and then key, value pairs; a null value is not sent. */
    private static List<NameValuePair> start(String action, Object... keyValues) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("action", action));
        for (int i = 0; i < keyValues.length; i += 2) {
            add(list, (String) keyValues[i], keyValues[i + 1]);
        }
        return list;
    }

    private static void add(List<NameValuePair> list, String key, Object value) {
        if (value != null) {
            list.add(new BasicNameValuePair(key, String.valueOf(value)));
        }
    }

    private static void addAll(List<NameValuePair> list, Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                add(list, entry.getKey(), entry.getValue());
            }
        }
    }

    private static void addAll(List<NameValuePair> list, List<Map<String, String>> maps) {
        if (maps != null) {
            for (Map<String, String> map : maps) {
                addAll(list, map);
            }
        }
    }

    private static String join(String[] values, String splitter) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                if (value == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(splitter);
                }
                sb.append(value);
            }
        }
        return sb.toString();
    }

    private static String brandIndexesJson(List<BrandIndex> indexes) {
        JSONArray array = new JSONArray();
        if (indexes != null) {
            for (BrandIndex item : indexes) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("index", item.index);
                    object.put("name", item.name);
                    object.put("state", item.state);
                    array.put(object);
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }

    /** 应用版本名（versionName），取不到时为 null（不发送） */
    private static String appVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        }
        catch(Exception e) {
            return null;
        }
    }

    /**
     * 车源字段，键与 ApiClient.parseCarInfo 读的一致：id（已有车源时）, title, pinpai, chexi, chexing,
     * pinpainame, chexiname, yanse, shangpai, areaid, licheng, purpose, pics, logo, info, price,
     * pprice, jprice, paifang, cheling, baoyang, shigu, nianjian, jiaoqiangxian, shangyexian,
     * iscompany, linkname, linknumber1, framenumber；再加发布人的 mid, sessionid。
     */
    private static void putCar(List<NameValuePair> list, CarInfo car, UserInfoData user) {
        if (car != null) {
            if (car.remoteId > 0) {
                add(list, "id", car.remoteId); // the server's id of a car from the local release queue
            }
            add(list, "title", car.title);
            add(list, "pinpai", car.pinpai);
            add(list, "chexi", car.chexi);
            add(list, "chexing", car.chexing);
            add(list, "pinpainame", car.pinpaiName);
            add(list, "chexiname", car.chexiName);
            add(list, "yanse", car.yanse);
            add(list, "shangpai", car.shangpai);
            add(list, "areaid", car.areaId);
            add(list, "licheng", car.licheng);
            add(list, "purpose", car.purpose);
            add(list, "pics", car.pics);
            add(list, "logo", car.logo);
            add(list, "info", car.info);
            add(list, "price", car.price);
            add(list, "pprice", car.pprice);
            add(list, "jprice", car.jprice);
            add(list, "paifang", car.paifang);
            add(list, "cheling", car.cheling);
            add(list, "baoyang", car.baoyang);
            add(list, "shigu", car.shigu);
            add(list, "nianjian", car.nianjian);
            add(list, "jiaoqiangxian", car.jiaoqiangxian);
            add(list, "shangyexian", car.shangyexian);
            add(list, "iscompany", car.isCompany);
            add(list, "linkname", car.linkName);
            add(list, "linknumber1", car.linkNumber);
            add(list, "framenumber", car.frameNumber);
        }
        if (user != null) {
            add(list, "mid", user.id);
            add(list, "sessionid", user.sessionid);
        }
    }

    /** action "verifyCode"; keys: action, mobile, type */
    public static List<NameValuePair> buildVerifyCodeParams(String mobile, int type, Context context) {
        return start("verifyCode", "mobile", mobile, "type", type);
    }

    /** action "register"; keys: action, mobile, realname, yzm, type */
    public static List<NameValuePair> buildRegisterParams(String mobile, String realname, String code, int type, Context context) {
        return start("register", "mobile", mobile, "realname", realname, "yzm", code, "type", type);
    }

    /** action "smsCode"; keys: action, mobile */
    public static List<NameValuePair> buildSmsCodeParams(String mobile, Context context) {
        return start("smsCode", "mobile", mobile);
    }

    /** action "login"; keys: action, mobile, yzm */
    public static List<NameValuePair> buildLoginParams(String mobile, String smscode, Context context) {
        return start("login", "mobile", mobile, "yzm", smscode);
    }

    /** action "userDetail"; keys: action, mid, sessionid */
    public static List<NameValuePair> buildUserDetailParams(int userId, String token, Context context) {
        return start("userDetail", "mid", userId, "sessionid", token);
    }

    /** action "updateFlag"; keys: action, mid, sessionid, pic (profile picture (logo) URL) */
    public static List<NameValuePair> buildUpdateFlagParams(int mid, String token, String pic, Context context) {
        return start("updateFlag", "mid", mid, "sessionid", token, "pic", pic);
    }

    /** action "requestCode"; keys: action, mid, sessionid, mobile (code for a new mobile) */
    public static List<NameValuePair> buildRequestCodeParams(int mid, String token, String mobile, Context context) {
        return start("requestCode", "mid", mid, "sessionid", token, "mobile", mobile);
    }

    /** action "userInfo"; keys: action, mid, sessionid, mobile, yzm (change mobile with its code) */
    public static List<NameValuePair> buildUserInfoParams(int mid, String token, String mobile, String code, Context context) {
        return start("userInfo", "mid", mid, "sessionid", token, "mobile", mobile, "yzm", code);
    }

    /** action "setFlag"; keys: action, mid, sessionid, realname (real name) */
    public static List<NameValuePair> buildSetFlagParams(int mid, String token, String realname, Context context) {
        return start("setFlag", "mid", mid, "sessionid", token, "realname", realname);
    }

    /** action "setStatus"; keys: action, mid, sessionid, sex (sex) */
    public static List<NameValuePair> buildSetStatusParams(int mid, String token, int sex, Context context) {
        return start("setStatus", "mid", mid, "sessionid", token, "sex", sex);
    }

    /** action "removeFlag"; keys: action, mid, sessionid, company (company name) */
    public static List<NameValuePair> buildRemoveFlagParams(int mid, String token, String company, Context context) {
        return start("removeFlag", "mid", mid, "sessionid", token, "company", company);
    }

    /** action "token"; keys: action (upload token) */
    public static List<NameValuePair> buildTokenParams(Context context) {
        return start("token");
    }

    /** action "updateStatus"; keys: action, mid, sessionid, cid (user's city) */
    public static List<NameValuePair> buildUpdateStatusParams(int mid, String token, int cityId, Context context) {
        return start("updateStatus", "mid", mid, "sessionid", token, "cid", cityId);
    }

    /** action "carInfo"; keys: action, id */
    public static List<NameValuePair> buildCarInfoParams(int carId, Context context) {
        return start("carInfo", "id", carId);
    }

    /** action "carSearch"; keys: action, type, page, pagesize + filter keys (list kind (ActivityCallback.ApiAction) + the filter map's own keys; several maps go as "filters", a JSON array of them) */
    public static List<NameValuePair> buildCarSearchParams(int type, int pageIndex, List<Map<String, String>> listMap, Context context) {
        List<NameValuePair> list = start("carSearch", "type", type, "page", pageIndex,
                "pagesize", ActivityCallback.ApiAction.PAGE_SIZE);
        if (listMap != null && listMap.size() > 1) {
            // several saved filters: each its own group, a car matching any of them is listed
            add(list, "filters", new JSONArray(listMap));
        } else {
            addAll(list, listMap);
        }
        return list;
    }

    /** action "userList"; keys: action, mid, keyword (friend search) */
    public static List<NameValuePair> buildUserListParams(int mid, String keyword, Context context) {
        return start("userList", "mid", mid, "keyword", keyword);
    }

    /** action "confirm"; keys: action, mid, friendid, sessionid (add friend) */
    public static List<NameValuePair> buildConfirmParams(int mid, int friendId, String token, Context context) {
        return start("confirm", "mid", mid, "friendid", friendId, "sessionid", token);
    }

    /** action "cancel"; keys: action, mid, friendid, sessionid (remove friend) */
    public static List<NameValuePair> buildCancelParams(int mid, int friendId, String token, Context context) {
        return start("cancel", "mid", mid, "friendid", friendId, "sessionid", token);
    }

    /** action "userById"; keys: action, id */
    public static List<NameValuePair> buildUserByIdParams(int userId, Context context) {
        return start("userById", "id", userId);
    }

    /** action "friendList"; keys: action, mid */
    public static List<NameValuePair> buildFriendListParams(int mid, Context context) {
        return start("friendList", "mid", mid);
    }

    /** action "addRecord"; keys: action, mid, sessionid, adid, p, price */
    public static List<NameValuePair> buildAddRecordParams(int mid, String token, int adid, String p, String price, Context context) {
        return start("addRecord", "mid", mid, "sessionid", token, "adid", adid, "p", p, "price", price);
    }

    /** action "carFlag"; keys: action, mid, id, sessionid (id of the member's urgent order (delete)) */
    public static List<NameValuePair> buildCarFlagParams(int mid, int id, String token, Context context) {
        return start("carFlag", "mid", mid, "id", id, "sessionid", token);
    }

    /** action "saveFlag"; keys: action, mid, adid, sessionid, pid, msg, price */
    public static List<NameValuePair> buildSaveFlagParams(int mid, int adid, String token, int pid, String msg, String price, Context context) {
        return start("saveFlag", "mid", mid, "adid", adid, "sessionid", token, "pid", pid, "msg", msg,
                "price", price);
    }

    /** action "voiceMessages"; keys: action, mid, sessionid */
    public static List<NameValuePair> buildVoiceMessagesParams(int mid, String token, Context context) {
        return start("voiceMessages", "mid", mid, "sessionid", token);
    }

    /** action "myVoiceMessages"; keys: action, mid, sessionid (the member's own urgent orders) */
    public static List<NameValuePair> buildMyVoiceMessagesParams(int mid, String token, Context context) {
        return start("myVoiceMessages", "mid", mid, "sessionid", token);
    }

    /** action "version"; keys: action, manual, version */
    public static List<NameValuePair> buildVersionParams(boolean manual, Context context) {
        return start("version", "manual", manual ? 1 : 0, "version", appVersion(context));
    }

    /** action "brandIndexes"; keys: action, mid, sessionid */
    public static List<NameValuePair> buildBrandIndexesParams(int mid, String token, Context context) {
        return start("brandIndexes", "mid", mid, "sessionid", token);
    }

    /** action "saveBrandIndexes"; keys: action, mid, sessionid, indexes (indexes = JSON array of {index,name,state}) */
    public static List<NameValuePair> buildSaveBrandIndexesParams(int mid, String token, List<BrandIndex> indexes, Context context) {
        return start("saveBrandIndexes", "mid", mid, "sessionid", token, "indexes", brandIndexesJson(indexes));
    }

    /** action "flag"; keys: action */
    public static List<NameValuePair> buildFlagParams(Context context) {
        return start("flag");
    }

    /** action "createRecord"; keys: action, mid, adid, sessionid */
    public static List<NameValuePair> buildCreateRecordParams(int mid, int adid, String token, Context context) {
        return start("createRecord", "mid", mid, "adid", adid, "sessionid", token);
    }

    /** action "carsByType"; keys: action, type */
    public static List<NameValuePair> buildCarsByTypeParams(int type, Context context) {
        return start("carsByType", "type", type);
    }

    /** action "platformVersion"; keys: action, id, version */
    public static List<NameValuePair> buildPlatformVersionParams(int id, int version, Context context) {
        return start("platformVersion", "id", id, "version", version);
    }

    /** action "newsPage"; keys: action, cid, page, pagesize */
    public static List<NameValuePair> buildNewsPageParams(int cid, int pageIndex, int pageSize, Context context) {
        return start("newsPage", "cid", cid, "page", pageIndex, "pagesize", pageSize);
    }

    /** action "addByMap"; keys: action, mid + the map's keys (a saved filter: the map's own keys) */
    public static List<NameValuePair> buildAddByMapParams(Map<String, String> params, int mid, Context context) {
        List<NameValuePair> list = start("addByMap", "mid", mid);
        addAll(list, params);
        return list;
    }

    /** action "flagByIds"; keys: action, mid, id (delete saved filter id) */
    public static List<NameValuePair> buildFlagByIdsParams(int mid, int id, Context context) {
        return start("flagByIds", "mid", mid, "id", id);
    }

    /** action "publishCar"; keys: action, (car fields), mid, sessionid (car fields (see putCar) + mid, sessionid) */
    public static List<NameValuePair> buildPublishCarParams(CarInfo carInfo, UserInfoData userInfoData, Context context) {
        List<NameValuePair> list = start("publishCar");
        putCar(list, carInfo, userInfoData);
        return list;
    }

    /** action "editCar"; keys: action, options, (car fields), mid, sessionid (car fields (see putCar) + mid, sessionid, options) */
    public static List<NameValuePair> buildEditCarParams(CarInfo carInfo, String options, UserInfoData userInfoData, Context context) {
        List<NameValuePair> list = start("editCar", "options", options);
        putCar(list, carInfo, userInfoData);
        return list;
    }

    /** action "updateCarFields"; keys: action, id, mid, sessionid + the map's keys (car id + the map's own keys (isdel=1 deletes)) */
    public static List<NameValuePair> buildUpdateCarFieldsParams(int id, Map<String, String> params, int mid, String token, Context context) {
        List<NameValuePair> list = start("updateCarFields", "id", id, "mid", mid, "sessionid", token);
        addAll(list, params);
        return list;
    }

    /** action "carCounts"; keys: action, sessionid, mid, cid */
    public static List<NameValuePair> buildCarCountsParams(String token, int mid, int cityId, Context context) {
        return start("carCounts", "sessionid", token, "mid", mid, "cid", cityId);
    }

    /** action "usersByIds"; keys: action, mid, mobiles (mobiles comma-joined) */
    public static List<NameValuePair> buildUsersByIdsParams(int mid, String[] mobiles, Context context) {
        return start("usersByIds", "mid", mid, "mobiles", join(mobiles, ","));
    }

    /** action "searchPaged"; keys: action, pagesize, page + filter keys (urgent-sale car list + filter maps' own keys (fid, fids, pid, cid ...)) */
    public static List<NameValuePair> buildSearchPagedParams(int pageSize, int pageIndex, List<Map<String, String>> listMap, Context context) {
        List<NameValuePair> list = start("searchPaged", "pagesize", pageSize, "page", pageIndex);
        addAll(list, listMap);
        return list;
    }

    /** action "chatSettings"; keys: action, mid, sessionid, targetid */
    public static List<NameValuePair> buildChatSettingsParams(int mid, String token, String targetId, Context context) {
        return start("chatSettings", "mid", mid, "sessionid", token, "targetid", targetId);
    }

    /** action "notice"; keys: action, mid */
    public static List<NameValuePair> buildNoticeParams(int mid, Context context) {
        return start("notice", "mid", mid);
    }

    /** action "sendFlagStr"; keys: action, mid, sessionid, fl, stipns, p */
    public static List<NameValuePair> buildSendFlagStrParams(int mid, String token, String fl, String stipns, String p, Context context) {
        return start("sendFlagStr", "mid", mid, "sessionid", token, "fl", fl, "stipns", stipns, "p", p);
    }

    /** action "postFlag"; keys: action, mid, sessionid, value */
    public static List<NameValuePair> buildPostFlagParams(int mid, String token, String value, Context context) {
        return start("postFlag", "mid", mid, "sessionid", token, "value", value);
    }

    /** action "chatGroupList"; keys: action, mid, sessionid, updatetime */
    public static List<NameValuePair> buildChatGroupListParams(int userId, String token, String updateTime, Context context) {
        return start("chatGroupList", "mid", userId, "sessionid", token, "updatetime", updateTime);
    }

    /** action "setFlagInt"; keys: action, mid, sessionid, flag */
    public static List<NameValuePair> buildSetFlagIntParams(int mid, String token, int flag, Context context) {
        return start("setFlagInt", "mid", mid, "sessionid", token, "flag", flag);
    }

    /** action "checkFlagStr"; keys: action, mid, sessionid, pic, type (certification image URL, type 1 person / 2 company) */
    public static List<NameValuePair> buildCheckFlagStrParams(int mid, String token, String pic, int type, Context context) {
        return start("checkFlagStr", "mid", mid, "sessionid", token, "pic", pic, "type", type);
    }

    /** action "location"; keys: action, mid, lng, lat */
    public static List<NameValuePair> buildLocationParams(int mid, double longitude, double latitude, Context context) {
        return start("location", "mid", mid, "lng", longitude, "lat", latitude);
    }

    /** action "homeData"; keys: action, mid, sessionid */
    public static List<NameValuePair> buildHomeDataParams(int mid, String token, Context context) {
        return start("homeData", "mid", mid, "sessionid", token);
    }

    /** action "saveFlagFive"; keys: action, mid, sessionid, fl, stipn, tdetail, p */
    public static List<NameValuePair> buildSaveFlagFiveParams(int mid, String token, String fl, String stipn, String tdetail, String p, Context context) {
        return start("saveFlagFive", "mid", mid, "sessionid", token, "fl", fl, "stipn", stipn, "tdetail", tdetail,
                "p", p);
    }

    /** action "recharge"; keys: action, mid, sessionid, type, title, money, goodsid, seller (type 1 Alipay / 2 WeChat) */
    public static List<NameValuePair> buildRechargeParams(int userId, String token, int type, String title, double money, int goodsId, int seller, Context context) {
        return start("recharge", "mid", userId, "sessionid", token, "type", type, "title", title, "money", money,
                "goodsid", goodsId, "seller", seller);
    }

    /** action "checkFlagHS"; keys: action, mid, sessionid, code (coupon code) */
    public static List<NameValuePair> buildCheckFlagHSParams(int mid, String token, String code, Context context) {
        return start("checkFlagHS", "mid", mid, "sessionid", token, "code", code);
    }

    /** action "coupons"; keys: action, mid, sessionid */
    public static List<NameValuePair> buildCouponsParams(int userId, String token, Context context) {
        return start("coupons", "mid", userId, "sessionid", token);
    }

    /** action "transactionPage"; keys: action, mid, sessionid, page, pagesize */
    public static List<NameValuePair> buildTransactionPageParams(int userId, String token, int pageIndex, int pageSize, Context context) {
        return start("transactionPage", "mid", userId, "sessionid", token, "page", pageIndex, "pagesize", pageSize);
    }

    /** action "brands"; keys: action, updatetime */
    public static List<NameValuePair> buildBrandsParams(String updateTime, Context context) {
        return start("brands", "updatetime", updateTime);
    }

    /** action "orderPage"; keys: action, mid, sessionid, state, page, pagesize */
    public static List<NameValuePair> buildOrderPageParams(int userId, String token, int state, int pageIndex, int pageSize, Context context) {
        return start("orderPage", "mid", userId, "sessionid", token, "state", state, "page", pageIndex,
                "pagesize", pageSize);
    }

    /** action "goldInfo"; keys: action, mid, sessionid */
    public static List<NameValuePair> buildGoldInfoParams(int userId, String token, Context context) {
        return start("goldInfo", "mid", userId, "sessionid", token);
    }

    /** action "addOrder"; keys: action, mid, sessionid, name, bank, account, money (withdrawal) */
    public static List<NameValuePair> buildAddOrderParams(int mid, String token, String name, String bank, String account, double money, Context context) {
        return start("addOrder", "mid", mid, "sessionid", token, "name", name, "bank", bank, "account", account,
                "money", money);
    }

    /** action "checkFlagInt"; keys: action, mid, sessionid, id (car id whose trade is refunded) */
    public static List<NameValuePair> buildCheckFlagIntParams(int mid, String token, int id, Context context) {
        return start("checkFlagInt", "mid", mid, "sessionid", token, "id", id);
    }

    /** action "keyValueList"; keys: action, mid, sessionid, id (car id whose trade history is listed) */
    public static List<NameValuePair> buildKeyValueListParams(int mid, String token, int id, Context context) {
        return start("keyValueList", "mid", mid, "sessionid", token, "id", id);
    }

    /** action "guestLogin"; keys: action */
    public static List<NameValuePair> buildGuestLoginParams(Context context) {
        return start("guestLogin");
    }

    /** action "update"; keys: action, manual, version */
    public static List<NameValuePair> buildUpdateParams(boolean manual, Context context) {
        return start("update", "manual", manual ? 1 : 0, "version", appVersion(context));
    }

    /** action "verifyOrder"; keys: action, orderid */
    public static List<NameValuePair> buildVerifyOrderParams(String orderId, Context context) {
        return start("verifyOrder", "orderid", orderId);
    }

    /** action "verifyCodeCheck"; keys: action, mobile, yzm */
    public static List<NameValuePair> buildVerifyCodeCheckParams(String mobile, String code, Context context) {
        return start("verifyCodeCheck", "mobile", mobile, "yzm", code);
    }

    /** action "scorePage"; keys: action, mid, page, pagesize */
    public static List<NameValuePair> buildScorePageParams(int mid, int pageIndex, int pageSize, Context context) {
        return start("scorePage", "mid", mid, "page", pageIndex, "pagesize", pageSize);
    }

}
