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

    private static List<NameValuePair> start(String action) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("action", action));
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
        List<NameValuePair> list = start("verifyCode");
        add(list, "mobile", mobile);
        add(list, "type", type);
        return list;
    }

    /** action "register"; keys: action, mobile, realname, yzm, type */
    public static List<NameValuePair> buildRegisterParams(String mobile, String realname, String code, int type, Context context) {
        List<NameValuePair> list = start("register");
        add(list, "mobile", mobile);
        add(list, "realname", realname);
        add(list, "yzm", code);
        add(list, "type", type);
        return list;
    }

    /** action "smsCode"; keys: action, mobile */
    public static List<NameValuePair> buildSmsCodeParams(String mobile, Context context) {
        List<NameValuePair> list = start("smsCode");
        add(list, "mobile", mobile);
        return list;
    }

    /** action "login"; keys: action, mobile, yzm */
    public static List<NameValuePair> buildLoginParams(String mobile, String smscode, Context context) {
        List<NameValuePair> list = start("login");
        add(list, "mobile", mobile);
        add(list, "yzm", smscode);
        return list;
    }

    /** action "userDetail"; keys: action, mid, sessionid */
    public static List<NameValuePair> buildUserDetailParams(int userId, String token, Context context) {
        List<NameValuePair> list = start("userDetail");
        add(list, "mid", userId);
        add(list, "sessionid", token);
        return list;
    }

    /** action "updateFlag"; keys: action, mid, sessionid, pic (profile picture (logo) URL) */
    public static List<NameValuePair> buildUpdateFlagParams(int mid, String token, String pic, Context context) {
        List<NameValuePair> list = start("updateFlag");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "pic", pic);
        return list;
    }

    /** action "requestCode"; keys: action, mid, sessionid, mobile (code for a new mobile) */
    public static List<NameValuePair> buildRequestCodeParams(int mid, String token, String mobile, Context context) {
        List<NameValuePair> list = start("requestCode");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "mobile", mobile);
        return list;
    }

    /** action "userInfo"; keys: action, mid, sessionid, mobile, yzm (change mobile with its code) */
    public static List<NameValuePair> buildUserInfoParams(int mid, String token, String mobile, String code, Context context) {
        List<NameValuePair> list = start("userInfo");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "mobile", mobile);
        add(list, "yzm", code);
        return list;
    }

    /** action "setFlag"; keys: action, mid, sessionid, realname (real name) */
    public static List<NameValuePair> buildSetFlagParams(int mid, String token, String realname, Context context) {
        List<NameValuePair> list = start("setFlag");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "realname", realname);
        return list;
    }

    /** action "setStatus"; keys: action, mid, sessionid, sex (sex) */
    public static List<NameValuePair> buildSetStatusParams(int mid, String token, int sex, Context context) {
        List<NameValuePair> list = start("setStatus");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "sex", sex);
        return list;
    }

    /** action "removeFlag"; keys: action, mid, sessionid, company (company name) */
    public static List<NameValuePair> buildRemoveFlagParams(int mid, String token, String company, Context context) {
        List<NameValuePair> list = start("removeFlag");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "company", company);
        return list;
    }

    /** action "token"; keys: action (upload token) */
    public static List<NameValuePair> buildTokenParams(Context context) {
        List<NameValuePair> list = start("token");
        return list;
    }

    /** action "updateStatus"; keys: action, mid, sessionid, cid (user's city) */
    public static List<NameValuePair> buildUpdateStatusParams(int mid, String token, int cityId, Context context) {
        List<NameValuePair> list = start("updateStatus");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "cid", cityId);
        return list;
    }

    /** action "carInfo"; keys: action, id */
    public static List<NameValuePair> buildCarInfoParams(int carId, Context context) {
        List<NameValuePair> list = start("carInfo");
        add(list, "id", carId);
        return list;
    }

    /** action "carSearch"; keys: action, type, page, pagesize + filter keys (list kind (ActivityCallback.ApiAction) + filter maps' own keys) */
    public static List<NameValuePair> buildCarSearchParams(int type, int pageIndex, List<Map<String, String>> listMap, Context context) {
        List<NameValuePair> list = start("carSearch");
        add(list, "type", type);
        add(list, "page", pageIndex);
        add(list, "pagesize", ActivityCallback.ApiAction.PAGE_SIZE);
        addAll(list, listMap);
        return list;
    }

    /** action "userList"; keys: action, mid, keyword (friend search) */
    public static List<NameValuePair> buildUserListParams(int mid, String keyword, Context context) {
        List<NameValuePair> list = start("userList");
        add(list, "mid", mid);
        add(list, "keyword", keyword);
        return list;
    }

    /** action "confirm"; keys: action, mid, friendid, sessionid (add friend) */
    public static List<NameValuePair> buildConfirmParams(int mid, int friendId, String token, Context context) {
        List<NameValuePair> list = start("confirm");
        add(list, "mid", mid);
        add(list, "friendid", friendId);
        add(list, "sessionid", token);
        return list;
    }

    /** action "cancel"; keys: action, mid, friendid, sessionid (remove friend) */
    public static List<NameValuePair> buildCancelParams(int mid, int friendId, String token, Context context) {
        List<NameValuePair> list = start("cancel");
        add(list, "mid", mid);
        add(list, "friendid", friendId);
        add(list, "sessionid", token);
        return list;
    }

    /** action "userById"; keys: action, id */
    public static List<NameValuePair> buildUserByIdParams(int userId, Context context) {
        List<NameValuePair> list = start("userById");
        add(list, "id", userId);
        return list;
    }

    /** action "friendList"; keys: action, mid */
    public static List<NameValuePair> buildFriendListParams(int mid, Context context) {
        List<NameValuePair> list = start("friendList");
        add(list, "mid", mid);
        return list;
    }

    /** action "addRecord"; keys: action, mid, sessionid, adid, p, price */
    public static List<NameValuePair> buildAddRecordParams(int mid, String token, int adid, String p, String price, Context context) {
        List<NameValuePair> list = start("addRecord");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "adid", adid);
        add(list, "p", p);
        add(list, "price", price);
        return list;
    }

    /** action "carFlag"; keys: action, mid, id, sessionid (id of the member's urgent order (delete)) */
    public static List<NameValuePair> buildCarFlagParams(int mid, int id, String token, Context context) {
        List<NameValuePair> list = start("carFlag");
        add(list, "mid", mid);
        add(list, "id", id);
        add(list, "sessionid", token);
        return list;
    }

    /** action "saveFlag"; keys: action, mid, adid, sessionid, pid, msg, price */
    public static List<NameValuePair> buildSaveFlagParams(int mid, int adid, String token, int pid, String msg, String price, Context context) {
        List<NameValuePair> list = start("saveFlag");
        add(list, "mid", mid);
        add(list, "adid", adid);
        add(list, "sessionid", token);
        add(list, "pid", pid);
        add(list, "msg", msg);
        add(list, "price", price);
        return list;
    }

    /** action "voiceMessages"; keys: action, mid, sessionid */
    public static List<NameValuePair> buildVoiceMessagesParams(int mid, String token, Context context) {
        List<NameValuePair> list = start("voiceMessages");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        return list;
    }

    /** action "myVoiceMessages"; keys: action, mid, sessionid (the member's own urgent orders) */
    public static List<NameValuePair> buildMyVoiceMessagesParams(int mid, String token, Context context) {
        List<NameValuePair> list = start("myVoiceMessages");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        return list;
    }

    /** action "version"; keys: action, manual, version */
    public static List<NameValuePair> buildVersionParams(boolean manual, Context context) {
        List<NameValuePair> list = start("version");
        add(list, "manual", manual ? 1 : 0);
        add(list, "version", appVersion(context));
        return list;
    }

    /** action "brandIndexes"; keys: action, mid, sessionid */
    public static List<NameValuePair> buildBrandIndexesParams(int mid, String token, Context context) {
        List<NameValuePair> list = start("brandIndexes");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        return list;
    }

    /** action "saveBrandIndexes"; keys: action, mid, sessionid, indexes (indexes = JSON array of {index,name,state}) */
    public static List<NameValuePair> buildSaveBrandIndexesParams(int mid, String token, List<BrandIndex> indexes, Context context) {
        List<NameValuePair> list = start("saveBrandIndexes");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "indexes", brandIndexesJson(indexes));
        return list;
    }

    /** action "flag"; keys: action */
    public static List<NameValuePair> buildFlagParams(Context context) {
        List<NameValuePair> list = start("flag");
        return list;
    }

    /** action "createRecord"; keys: action, mid, adid, sessionid */
    public static List<NameValuePair> buildCreateRecordParams(int mid, int adid, String token, Context context) {
        List<NameValuePair> list = start("createRecord");
        add(list, "mid", mid);
        add(list, "adid", adid);
        add(list, "sessionid", token);
        return list;
    }

    /** action "carsByType"; keys: action, type */
    public static List<NameValuePair> buildCarsByTypeParams(int type, Context context) {
        List<NameValuePair> list = start("carsByType");
        add(list, "type", type);
        return list;
    }

    /** action "platformVersion"; keys: action, id, version */
    public static List<NameValuePair> buildPlatformVersionParams(int id, int version, Context context) {
        List<NameValuePair> list = start("platformVersion");
        add(list, "id", id);
        add(list, "version", version);
        return list;
    }

    /** action "newsPage"; keys: action, cid, page, pagesize */
    public static List<NameValuePair> buildNewsPageParams(int cid, int pageIndex, int pageSize, Context context) {
        List<NameValuePair> list = start("newsPage");
        add(list, "cid", cid);
        add(list, "page", pageIndex);
        add(list, "pagesize", pageSize);
        return list;
    }

    /** action "addByMap"; keys: action, mid + the map's keys (a saved filter: the map's own keys) */
    public static List<NameValuePair> buildAddByMapParams(Map<String, String> params, int mid, Context context) {
        List<NameValuePair> list = start("addByMap");
        add(list, "mid", mid);
        addAll(list, params);
        return list;
    }

    /** action "flagByIds"; keys: action, mid, id (delete saved filter id) */
    public static List<NameValuePair> buildFlagByIdsParams(int mid, int id, Context context) {
        List<NameValuePair> list = start("flagByIds");
        add(list, "mid", mid);
        add(list, "id", id);
        return list;
    }

    /** action "publishCar"; keys: action, (car fields), mid, sessionid (car fields (see putCar) + mid, sessionid) */
    public static List<NameValuePair> buildPublishCarParams(CarInfo carInfo, UserInfoData userInfoData, Context context) {
        List<NameValuePair> list = start("publishCar");
        putCar(list, carInfo, userInfoData);
        return list;
    }

    /** action "editCar"; keys: action, options, (car fields), mid, sessionid (car fields (see putCar) + mid, sessionid, options) */
    public static List<NameValuePair> buildEditCarParams(CarInfo carInfo, String options, UserInfoData userInfoData, Context context) {
        List<NameValuePair> list = start("editCar");
        add(list, "options", options);
        putCar(list, carInfo, userInfoData);
        return list;
    }

    /** action "updateCarFields"; keys: action, id, mid, sessionid + the map's keys (car id + the map's own keys (isdel=1 deletes)) */
    public static List<NameValuePair> buildUpdateCarFieldsParams(int id, Map<String, String> params, int mid, String token, Context context) {
        List<NameValuePair> list = start("updateCarFields");
        add(list, "id", id);
        add(list, "mid", mid);
        add(list, "sessionid", token);
        addAll(list, params);
        return list;
    }

    /** action "carCounts"; keys: action, sessionid, mid, cid */
    public static List<NameValuePair> buildCarCountsParams(String token, int mid, int cityId, Context context) {
        List<NameValuePair> list = start("carCounts");
        add(list, "sessionid", token);
        add(list, "mid", mid);
        add(list, "cid", cityId);
        return list;
    }

    /** action "usersByIds"; keys: action, mid, mobiles (mobiles comma-joined) */
    public static List<NameValuePair> buildUsersByIdsParams(int mid, String[] mobiles, Context context) {
        List<NameValuePair> list = start("usersByIds");
        add(list, "mid", mid);
        add(list, "mobiles", join(mobiles, ","));
        return list;
    }

    /** action "searchPaged"; keys: action, pagesize, page + filter keys (urgent-sale car list + filter maps' own keys (fid, fids, pid, cid ...)) */
    public static List<NameValuePair> buildSearchPagedParams(int pageSize, int pageIndex, List<Map<String, String>> listMap, Context context) {
        List<NameValuePair> list = start("searchPaged");
        add(list, "pagesize", pageSize);
        add(list, "page", pageIndex);
        addAll(list, listMap);
        return list;
    }

    /** action "chatSettings"; keys: action, mid, sessionid, targetid */
    public static List<NameValuePair> buildChatSettingsParams(int mid, String token, String targetId, Context context) {
        List<NameValuePair> list = start("chatSettings");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "targetid", targetId);
        return list;
    }

    /** action "notice"; keys: action, mid */
    public static List<NameValuePair> buildNoticeParams(int mid, Context context) {
        List<NameValuePair> list = start("notice");
        add(list, "mid", mid);
        return list;
    }

    /** action "sendFlagStr"; keys: action, mid, sessionid, fl, stipns, p */
    public static List<NameValuePair> buildSendFlagStrParams(int mid, String token, String fl, String stipns, String p, Context context) {
        List<NameValuePair> list = start("sendFlagStr");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "fl", fl);
        add(list, "stipns", stipns);
        add(list, "p", p);
        return list;
    }

    /** action "postFlag"; keys: action, mid, sessionid, value */
    public static List<NameValuePair> buildPostFlagParams(int mid, String token, String value, Context context) {
        List<NameValuePair> list = start("postFlag");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "value", value);
        return list;
    }

    /** action "chatGroupList"; keys: action, mid, sessionid, updatetime */
    public static List<NameValuePair> buildChatGroupListParams(int userId, String token, String updateTime, Context context) {
        List<NameValuePair> list = start("chatGroupList");
        add(list, "mid", userId);
        add(list, "sessionid", token);
        add(list, "updatetime", updateTime);
        return list;
    }

    /** action "setFlagInt"; keys: action, mid, sessionid, flag */
    public static List<NameValuePair> buildSetFlagIntParams(int mid, String token, int flag, Context context) {
        List<NameValuePair> list = start("setFlagInt");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "flag", flag);
        return list;
    }

    /** action "checkFlagStr"; keys: action, mid, sessionid, pic, type (certification image URL, type 1 person / 2 company) */
    public static List<NameValuePair> buildCheckFlagStrParams(int mid, String token, String pic, int type, Context context) {
        List<NameValuePair> list = start("checkFlagStr");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "pic", pic);
        add(list, "type", type);
        return list;
    }

    /** action "location"; keys: action, mid, lng, lat */
    public static List<NameValuePair> buildLocationParams(int mid, double longitude, double latitude, Context context) {
        List<NameValuePair> list = start("location");
        add(list, "mid", mid);
        add(list, "lng", longitude);
        add(list, "lat", latitude);
        return list;
    }

    /** action "homeData"; keys: action, mid, sessionid */
    public static List<NameValuePair> buildHomeDataParams(int mid, String token, Context context) {
        List<NameValuePair> list = start("homeData");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        return list;
    }

    /** action "saveFlagFive"; keys: action, mid, sessionid, fl, stipn, tdetail, p */
    public static List<NameValuePair> buildSaveFlagFiveParams(int mid, String token, String fl, String stipn, String tdetail, String p, Context context) {
        List<NameValuePair> list = start("saveFlagFive");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "fl", fl);
        add(list, "stipn", stipn);
        add(list, "tdetail", tdetail);
        add(list, "p", p);
        return list;
    }

    /** action "recharge"; keys: action, mid, sessionid, type, title, money, goodsid, seller (type 1 Alipay / 2 WeChat) */
    public static List<NameValuePair> buildRechargeParams(int userId, String token, int type, String title, double money, int goodsId, int seller, Context context) {
        List<NameValuePair> list = start("recharge");
        add(list, "mid", userId);
        add(list, "sessionid", token);
        add(list, "type", type);
        add(list, "title", title);
        add(list, "money", money);
        add(list, "goodsid", goodsId);
        add(list, "seller", seller);
        return list;
    }

    /** action "checkFlagHS"; keys: action, mid, sessionid, code (coupon code) */
    public static List<NameValuePair> buildCheckFlagHSParams(int mid, String token, String code, Context context) {
        List<NameValuePair> list = start("checkFlagHS");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "code", code);
        return list;
    }

    /** action "coupons"; keys: action, mid, sessionid */
    public static List<NameValuePair> buildCouponsParams(int userId, String token, Context context) {
        List<NameValuePair> list = start("coupons");
        add(list, "mid", userId);
        add(list, "sessionid", token);
        return list;
    }

    /** action "transactionPage"; keys: action, mid, sessionid, page, pagesize */
    public static List<NameValuePair> buildTransactionPageParams(int userId, String token, int pageIndex, int pageSize, Context context) {
        List<NameValuePair> list = start("transactionPage");
        add(list, "mid", userId);
        add(list, "sessionid", token);
        add(list, "page", pageIndex);
        add(list, "pagesize", pageSize);
        return list;
    }

    /** action "brands"; keys: action, updatetime */
    public static List<NameValuePair> buildBrandsParams(String updateTime, Context context) {
        List<NameValuePair> list = start("brands");
        add(list, "updatetime", updateTime);
        return list;
    }

    /** action "orderPage"; keys: action, mid, sessionid, state, page, pagesize */
    public static List<NameValuePair> buildOrderPageParams(int userId, String token, int state, int pageIndex, int pageSize, Context context) {
        List<NameValuePair> list = start("orderPage");
        add(list, "mid", userId);
        add(list, "sessionid", token);
        add(list, "state", state);
        add(list, "page", pageIndex);
        add(list, "pagesize", pageSize);
        return list;
    }

    /** action "goldInfo"; keys: action, mid, sessionid */
    public static List<NameValuePair> buildGoldInfoParams(int userId, String token, Context context) {
        List<NameValuePair> list = start("goldInfo");
        add(list, "mid", userId);
        add(list, "sessionid", token);
        return list;
    }

    /** action "addOrder"; keys: action, mid, sessionid, name, bank, account, money (withdrawal) */
    public static List<NameValuePair> buildAddOrderParams(int mid, String token, String name, String bank, String account, double money, Context context) {
        List<NameValuePair> list = start("addOrder");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "name", name);
        add(list, "bank", bank);
        add(list, "account", account);
        add(list, "money", money);
        return list;
    }

    /** action "checkFlagInt"; keys: action, mid, sessionid, id (car id whose trade is refunded) */
    public static List<NameValuePair> buildCheckFlagIntParams(int mid, String token, int id, Context context) {
        List<NameValuePair> list = start("checkFlagInt");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "id", id);
        return list;
    }

    /** action "keyValueList"; keys: action, mid, sessionid, id (car id whose trade history is listed) */
    public static List<NameValuePair> buildKeyValueListParams(int mid, String token, int id, Context context) {
        List<NameValuePair> list = start("keyValueList");
        add(list, "mid", mid);
        add(list, "sessionid", token);
        add(list, "id", id);
        return list;
    }

    /** action "guestLogin"; keys: action */
    public static List<NameValuePair> buildGuestLoginParams(Context context) {
        List<NameValuePair> list = start("guestLogin");
        return list;
    }

    /** action "update"; keys: action, manual, version */
    public static List<NameValuePair> buildUpdateParams(boolean manual, Context context) {
        List<NameValuePair> list = start("update");
        add(list, "manual", manual ? 1 : 0);
        add(list, "version", appVersion(context));
        return list;
    }

    /** action "verifyOrder"; keys: action, orderid */
    public static List<NameValuePair> buildVerifyOrderParams(String orderId, Context context) {
        List<NameValuePair> list = start("verifyOrder");
        add(list, "orderid", orderId);
        return list;
    }

    /** action "verifyCodeCheck"; keys: action, mobile, yzm */
    public static List<NameValuePair> buildVerifyCodeCheckParams(String mobile, String code, Context context) {
        List<NameValuePair> list = start("verifyCodeCheck");
        add(list, "mobile", mobile);
        add(list, "yzm", code);
        return list;
    }

    /** action "scorePage"; keys: action, mid, page, pagesize */
    public static List<NameValuePair> buildScorePageParams(int mid, int pageIndex, int pageSize, Context context) {
        List<NameValuePair> list = start("scorePage");
        add(list, "mid", mid);
        add(list, "page", pageIndex);
        add(list, "pagesize", pageSize);
        return list;
    }

}
