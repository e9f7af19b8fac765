// Part of the backend replacement (stands in for the app's own API server, which can't be had):
// one handler per action; each answer is computed from the Store. Body keys and JSON types are the ones
// api/ApiClient reads for that action's method.
package backend;

import backend.BackendServer.Handler;
import backend.BackendServer.Refusal;
import backend.BackendServer.Req;
import backend.Store.Car;
import backend.Store.Code;
import backend.Store.Coupon;
import backend.Store.Filter;
import backend.Store.Group;
import backend.Store.News;
import backend.Store.PayOrder;
import backend.Store.Txn;
import backend.Store.Urgent;
import backend.Store.User;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Actions {
    private static final long CODE_LIFETIME = 10 * 60 * 1000L;
    private static final long TOKEN_LIFETIME = 60 * 60 * 1000L;
    /** IM user name of the platform's customer-service account (res/values/strings_api.xml im_service_account). */
    private static final String IM_SERVICE_ACCOUNT = "service";
    private static final String IM_SYSTEM_ACCOUNT = "system";
    private static final int REGISTER_GOLD = 10;

    private static final List<String> CAR_KEYS = Arrays.asList("title", "pinpai", "chexi", "chexing", "pinpainame",
            "chexiname", "chexingname", "yanse", "shangpai", "areaid", "licheng", "purpose", "pics", "logo", "info",
            "price", "pprice", "jprice", "paifang", "cheling", "baoyang", "shigu", "nianjian", "jiaoqiangxian",
            "shangyexian", "iscompany", "linkname", "linknumber1", "framenumber");
    private static final List<String> CAR_INT_KEYS = Arrays.asList("pinpai", "chexi", "chexing", "areaid", "purpose",
            "paifang", "cheling", "baoyang", "shigu", "iscompany");
    private static final List<String> CAR_DOUBLE_KEYS = Arrays.asList("licheng", "price", "pprice", "jprice");
    private static final List<String> FILTER_KEYS = Arrays.asList("price", "cheling", "paifang", "iscompany", "pinpai",
            "pinpainame", "chexi", "chexiname", "pid", "pidname", "cid", "cidname");

    private final Store s;
    private final SecureRandom random = new SecureRandom();

    Actions(Store store) {
        this.s = store;
    }

    void register(Map<String, Handler> a) {
        // accounts
        a.put("verifyCode", this::verifyCode);
        a.put("smsCode", r -> Json.obj("yzm", issue("sms", mobile(r))));
        a.put("verifyCodeCheck", r -> Json.obj("flag", check("sms", mobile(r), r.need("yzm"), false)));
        a.put("register", this::register);
        a.put("login", this::login);
        a.put("guestLogin", this::guestLogin);
        a.put("userDetail", r -> detail(auth(r)));
        a.put("requestCode", this::requestCode);
        a.put("userInfo", this::changeMobile);
        a.put("updateFlag", r -> { auth(r).pic = r.need("pic"); return flag(true); });
        a.put("setFlag", r -> { auth(r).realname = r.need("realname"); return flag(true); });
        a.put("setStatus", this::setSex);
        a.put("removeFlag", r -> { auth(r).company = r.need("company"); return flag(true); });
        a.put("updateStatus", this::updateCity);
        a.put("checkFlagStr", this::certify);
        a.put("token", this::uploadToken);
        a.put("userById", r -> userPublic(user(r.needInt("id"))));
        a.put("saveFlagFive", r -> report(r, "fl", "stipn", "tdetail", "p"));
        // friends, chat
        a.put("confirm", this::addFriend);
        a.put("cancel", this::removeFriend);
        a.put("friendList", r -> usersJson(friendsOf(user(r.needInt("mid")))));
        a.put("userList", this::searchUsers);
        a.put("usersByIds", this::usersByMobiles);
        a.put("chatGroupList", this::chatGroups);
        // cars
        a.put("carInfo", r -> carJson(car(r.needInt("id"), false)));
        a.put("carSearch", this::carSearch);
        a.put("searchPaged", this::searchPaged);
        a.put("editCar", r -> saveCar(r, true));
        a.put("updateCarFields", this::updateCar);
        a.put("keyValueList", this::tradeHistory);
        a.put("checkFlagInt", this::refund);
        a.put("addByMap", this::addFilter);
        a.put("flagByIds", this::deleteFilter);
        // urgent-buy orders
        a.put("saveFlag", this::addUrgent);
        a.put("voiceMessages", r -> urgentsJson(auth(r).id, false));
        a.put("myVoiceMessages", r -> urgentsJson(auth(r).id, true));
        a.put("carFlag", this::deleteUrgent);
        // wallet
        a.put("recharge", this::recharge);
        a.put("orderPage", this::orderPage);
        a.put("transactionPage", this::transactionPage);
        a.put("coupons", this::coupons);
        a.put("checkFlagHS", this::redeem);
        a.put("goldInfo", r -> { User u = auth(r); return Json.obj("balance", u.balance, "banks", new ArrayList<String>(s.banks)); });
        a.put("addOrder", this::withdraw);
        // library, content, settings
        a.put("brands", this::brands);
        a.put("update", this::version);
        a.put("newsPage", this::newsPage);
        a.put("homeData", this::homeData);
        a.put("brandIndexes", this::sites);
        a.put("saveBrandIndexes", this::saveSites);
    }

    // ================================================================== helpers

    private static Map<String, Object> flag(boolean value) {
        return Json.obj("flag", value);
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String mobile(Req r) {
        String m = r.need("mobile");
        if (!m.matches("1\\d{10}")) {
            throw new Refusal(1, "手机号码格式不正确");
        }
        return m;
    }

    private String issue(String purpose, String mobile) {
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.expires = System.currentTimeMillis() + CODE_LIFETIME;
        s.codes.put(purpose + ":" + mobile, code);
        return code.code;
    }

    /** Whether the code is the one issued for that purpose and mobile (and still valid); consume removes it. */
    private boolean check(String purpose, String mobile, String given, boolean consume) {
        Code code = s.codes.get(purpose + ":" + mobile);
        boolean ok = code != null && code.expires >= System.currentTimeMillis() && code.code.equals(given.trim());
        if (ok && consume) {
            s.codes.remove(purpose + ":" + mobile);
        }
        return ok;
    }

    private User user(int id) {
        User u = s.users.get(id);
        if (u == null) {
            throw new Refusal(3, "用户不存在");
        }
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : s.users.values()) {
            if (!u.guest && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The acting member: mid and sessionid must match a logged-in member. */
    private User auth(Req r) {
        String session = r.str("sessionid");
        int mid = r.integer("mid", 0);
        User u = s.users.get(mid);
        if (u == null || session == null || session.isEmpty() || !session.equals(u.sessionid)) {
            throw new Refusal(2, "登录已失效，请重新登录");
        }
        return u;
    }

    private User newUser(String mobile, String realname, boolean guest) {
        User u = new User();
        u.id = s.nextUserId++;
        u.mobile = mobile;
        u.realname = realname;
        u.guest = guest;
        u.inserttime = Store.now();
        u.hxPassword = BackendServer.sha1(("chexiaopang-im:" + u.id).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
        u.sessionid = randomHex(16);
        s.users.put(u.id, u);
        return u;
    }

    private static String hxName(User u) {
        return "m" + u.id; // App.getChatUserName(id): "m" + member id
    }

    private int tradecars(User u) {
        int n = 0;
        for (Car c : s.cars.values()) {
            if (c.mid == u.id && !c.deleted && c.state == 4) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> userPublic(User u) {
        int sold = tradecars(u);
        return Json.obj("id", u.id, "mobile", u.mobile, "realname", u.realname, "pic", u.pic, "sex", u.sex,
                "company", u.company, "cid", u.cid, "cityname", s.cityName(u.cid), "level", 1 + u.gold / 100,
                "gold", u.gold, "hx_username", hxName(u), "state", u.state,
                "certification_person", u.certPerson, "certification_company", u.certCompany,
                "creditlevel", u.creditlevel, "tradecars", sold, "rate", "");
    }

    private Map<String, Object> userSelf(User u) {
        Map<String, Object> m = userPublic(u);
        m.put("sessionid", u.sessionid);
        m.put("hx_password", u.hxPassword);
        m.put("goldcoin", u.gold);
        m.put("balance", u.balance);
        return m;
    }

    private List<Object> usersJson(Collection<User> users) {
        List<Object> list = new ArrayList<Object>();
        for (User u : users) {
            list.add(userPublic(u));
        }
        return list;
    }

    private List<User> friendsOf(User u) {
        List<User> list = new ArrayList<User>();
        for (Integer id : u.friends) {
            User f = s.users.get(id);
            if (f != null) {
                list.add(f);
            }
        }
        return list;
    }

    /** The log-in answer: own fields, friends, saved filters (dingzhi) and the member's city. */
    private Map<String, Object> detail(User u) {
        Map<String, Object> m = userSelf(u);
        m.put("friends", usersJson(friendsOf(u)));
        List<Object> dingzhi = new ArrayList<Object>();
        for (Filter f : s.filters.values()) {
            if (f.mid == u.id) {
                dingzhi.add(filterJson(f));
            }
        }
        m.put("dingzhi", dingzhi);
        int pid = s.provinceOf(u.cid);
        m.put("cities", Json.obj("cid", String.valueOf(u.cid), "cidname", s.cityName(u.cid),
                "pid", String.valueOf(pid), "pidname", s.provinceName(pid)));
        return m;
    }

    private void addTxn(User u, String name, double money) {
        Txn t = new Txn();
        t.mid = u.id;
        t.name = name;
        t.money = money;
        t.tradecode = "T" + System.currentTimeMillis() + (s.txns.size() + 1);
        t.inserttime = Store.now();
        s.txns.add(t);
    }

    private static Map<String, Object> page(int page, int size, List<?> rows, List<Object> data) {
        int total = rows.size();
        return Json.obj("page_size", size, "total_page", (total + size - 1) / size, "total_row", total,
                "curr_page", page, "data", data);
    }

    private static <T> List<T> slice(List<T> rows, int page, int size) {
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        return rows.subList(from, to);
    }

    private static int pageOf(Req r) {
        int page = r.integer("page", 1);
        if (page < 1) {
            throw new Refusal(1, "参数格式错误：page");
        }
        return page;
    }

    private static int sizeOf(Req r) {
        int size = r.integer("pagesize", 20);
        if (size < 1 || size > 100) {
            throw new Refusal(1, "参数格式错误：pagesize");
        }
        return size;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    // ================================================================== accounts

    private Object verifyCode(Req r) {
        String mobile = mobile(r);
        int type = r.integer("type", 0);
        if (type == 0) {
            if (byMobile(mobile) != null) {
                throw new Refusal(4, "该手机号已注册，请直接登录");
            }
            return Json.obj("yzm", issue("reg", mobile));
        }
        return Json.obj("yzm", issue("sms", mobile));
    }

    private Object register(Req r) {
        String mobile = mobile(r);
        String realname = r.need("realname");
        String code = r.need("yzm");
        if (byMobile(mobile) != null) {
            throw new Refusal(4, "该手机号已注册，请直接登录");
        }
        if (!check("reg", mobile, code, true)) {
            throw new Refusal(5, "验证码不正确或已过期");
        }
        User u = newUser(mobile, realname, false);
        u.gold += REGISTER_GOLD;
        r.gold = REGISTER_GOLD;
        return detail(u);
    }

    private Object login(Req r) {
        String mobile = mobile(r);
        String code = r.need("yzm");
        User u = byMobile(mobile);
        if (u == null) {
            throw new Refusal(3, "该手机号尚未注册");
        }
        if (!check("sms", mobile, code, true)) {
            throw new Refusal(5, "验证码不正确或已过期");
        }
        if (u.state != 1) {
            throw new Refusal(4, "该账号已被停用");
        }
        u.sessionid = randomHex(16);
        return detail(u);
    }

    private Object guestLogin(Req r) {
        User u = newUser("", "游客", true);
        return detail(u);
    }

    private Object requestCode(Req r) {
        User u = auth(r);
        String mobile = mobile(r);
        User owner = byMobile(mobile);
        if (owner != null) {
            throw new Refusal(4, owner == u ? "新手机号与当前手机号相同" : "该手机号已被其他账号使用");
        }
        return Json.obj("yzm", issue("mobile" + u.id, mobile));
    }

    private Object changeMobile(Req r) {
        User u = auth(r);
        String mobile = mobile(r);
        String code = r.need("yzm");
        if (byMobile(mobile) != null) {
            throw new Refusal(4, "该手机号已被使用");
        }
        if (!check("mobile" + u.id, mobile, code, true)) {
            throw new Refusal(5, "验证码不正确或已过期");
        }
        u.mobile = mobile;
        return userSelf(u);
    }

    private Object setSex(Req r) {
        User u = auth(r);
        int sex = r.needInt("sex");
        if (sex != 0 && sex != 1) {
            throw new Refusal(1, "参数格式错误：sex");
        }
        u.sex = sex;
        return flag(true);
    }

    private Object updateCity(Req r) {
        User u = auth(r);
        int cid = r.needInt("cid");
        if (cid <= 0 || (!s.cities.isEmpty() && !s.cities.containsKey(cid))) {
            throw new Refusal(3, "城市不存在");
        }
        u.cid = cid;
        return flag(true);
    }

    private Object certify(Req r) {
        User u = auth(r);
        String pic = r.need("pic");
        int type = r.needInt("type");
        if (type == 1) {
            if (u.certPerson == 2) {
                throw new Refusal(4, "已通过实名认证");
            }
            u.certPerson = 1;
            u.certPersonPic = pic;
        } else if (type == 2) {
            if (u.certCompany == 2) {
                throw new Refusal(4, "已通过商家认证");
            }
            u.certCompany = 1;
            u.certCompanyPic = pic;
        } else {
            throw new Refusal(1, "参数格式错误：type");
        }
        return flag(true);
    }

    private Object uploadToken(Req r) {
        long nowMs = System.currentTimeMillis();
        s.uploadTokens.values().removeIf(expires -> expires.longValue() < nowMs);
        String token = randomHex(20);
        s.uploadTokens.put(token, nowMs + TOKEN_LIFETIME);
        return Json.obj("token", token);
    }

    /** Reports and feedback: stored with the member and the fields sent. */
    private Object report(Req r, String... keys) {
        User u = auth(r);
        Map<String, Object> item = Json.obj("mid", u.id, "action", r.str("action"), "time", Store.now());
        boolean any = false;
        for (String key : keys) {
            String v = r.str(key);
            item.put(key, v);
            any |= v != null && !v.trim().isEmpty();
        }
        if (!any) {
            throw new Refusal(1, "缺少参数：" + keys[0]);
        }
        s.reports.add(item);
        return flag(true);
    }

    // ================================================================== friends, chat

    private Object addFriend(Req r) {
        User u = auth(r);
        User f = user(r.needInt("friendid"));
        if (f == u) {
            throw new Refusal(4, "不能添加自己为好友");
        }
        if (f.guest) {
            throw new Refusal(3, "用户不存在");
        }
        u.friends.add(f.id);
        f.friends.add(u.id);
        try {
            // The IM stand-in in this process (the app under test) tells the logged-in side of the new contact.
            Class.forName("com.easemob.chat.InProcessCloud").getMethod("addContact", String.class, String.class)
                    .invoke(null, hxName(u), hxName(f));
        } catch (Throwable e) {
            // The server run alone: no IM cloud to tell.
        }
        return flag(true);
    }

    private Object removeFriend(Req r) {
        User u = auth(r);
        int fid = r.needInt("friendid");
        boolean was = u.friends.remove(fid);
        User f = s.users.get(fid);
        if (f != null) {
            f.friends.remove(u.id);
        }
        return flag(was);
    }

    private Object searchUsers(Req r) {
        int mid = r.needInt("mid");
        String keyword = r.need("keyword");
        List<User> found = new ArrayList<User>();
        for (User u : s.users.values()) {
            if (u.guest || u.id == mid) {
                continue;
            }
            if (u.mobile.contains(keyword) || u.realname.contains(keyword) || u.company.contains(keyword)
                    || String.valueOf(u.id).equals(keyword)) {
                found.add(u);
            }
            if (found.size() >= 50) {
                break;
            }
        }
        return usersJson(found);
    }

    private Object usersByMobiles(Req r) {
        int mid = r.needInt("mid");
        Set<String> mobiles = new LinkedHashSet<String>();
        for (String v : r.all("mobiles")) {
            for (String m : v.split("[,#]")) {
                String digits = m.replaceAll("[^0-9]", "");
                if (digits.startsWith("86") && digits.length() == 13) {
                    digits = digits.substring(2);
                }
                if (!digits.isEmpty()) {
                    mobiles.add(digits);
                }
            }
        }
        List<Object> found = new ArrayList<Object>();
        for (User u : s.users.values()) {
            if (!u.guest && u.id != mid && mobiles.contains(u.mobile)) {
                // On the address list "state" is the relation to the asker: 1 already a friend, 0 not yet.
                Map<String, Object> m = userPublic(u);
                m.put("state", u.friends.contains(mid) ? 1 : 0);
                found.add(m);
            }
        }
        return found;
    }

    private Object chatGroups(Req r) {
        auth(r);
        adoptImGroups();
        String since = nz(r.str("updatetime")).trim();
        List<Object> list = new ArrayList<Object>();
        for (Group g : s.groups.values()) {
            if (since.isEmpty() || g.updatetime.compareTo(since) > 0) {
                list.add(Json.obj("id", g.id, "groupname", g.groupname, "groupid", g.groupid, "t", g.t,
                        "pyindex", g.pyindex, "cid", g.cid, "ispublic", g.ispublic, "isapproval", g.isapproval,
                        "groupowner", g.owner, "imageurl", "", "maxusers", g.maxusers, "info", g.info,
                        "inserttime", g.inserttime, "updatetime", g.updatetime, "state", g.state));
            }
        }
        openImGroups();
        return list;
    }

    /** Groups a member created in the IM cloud (when it runs in this process) join the list, owned by their creator. */
    private void adoptImGroups() {
        try {
            Set<String> known = new HashSet<String>();
            for (Group g : s.groups.values()) {
                known.add(g.groupid);
            }
            for (Object o : (List<?>) Class.forName("com.easemob.chat.InProcessCloud").getMethod("groupList").invoke(null)) {
                String[] imGroup = (String[]) o;
                User owner = imGroup[2] != null && imGroup[2].startsWith("m") ? s.users.get(Integer.parseInt(imGroup[2].substring(1))) : null;
                if (owner != null && !known.contains(imGroup[0])) {
                    Group group = new Group();
                    group.id = s.groups.size() + 1;
                    group.groupid = imGroup[0];
                    group.groupname = imGroup[1];
                    group.owner = owner.id;
                    group.pyindex = "";
                    group.info = "";
                    group.inserttime = group.updatetime = Store.now();
                    s.groups.put(group.id, group);
                }
            }
        } catch (Throwable e) {
            // No IM stand-in in this process (the server run alone): only the platform's groups.
        }
    }

    /**
     * The platform's groups live in the IM cloud too. When the IM stand-in runs in this process (the app
     * under test), make sure they exist there, owned by the service account, so members can join them.
     */
    private void openImGroups() {
        try {
            Class<?> cloud = Class.forName("com.easemob.chat.InProcessCloud");
            java.lang.reflect.Method create = cloud.getMethod("createGroup", String.class, String.class,
                    String.class, Collection.class);
            for (Group g : s.groups.values()) {
                create.invoke(null, g.groupid, g.groupname, g.owner > 0 ? "m" + g.owner : IM_SERVICE_ACCOUNT,
                        Collections.<String>emptyList());
            }
        } catch (Throwable e) {
            // No IM stand-in in this process (the server run alone): nothing to open.
        }
    }

    // ================================================================== cars

    private Car car(int id, boolean mustBePublished) {
        Car c = s.cars.get(id);
        if (c == null || c.deleted || (mustBePublished && c.state != 2)) {
            throw new Refusal(3, "车源不存在或已删除");
        }
        return c;
    }

    private Car ownCar(User u, int id) {
        Car c = car(id, false);
        if (c.mid != u.id) {
            throw new Refusal(4, "无权操作该车源");
        }
        return c;
    }

    private static int intField(Car c, String key, int def) {
        String v = c.f.get(key);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double doubleField(Car c, String key) {
        String v = c.f.get(key);
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Car age in years: as sent when positive, else from the registration date (shangpai, "yyyy-MM…"). */
    private static int cheling(Car c) {
        int given = intField(c, "cheling", 0);
        if (given > 0) {
            return given;
        }
        String date = c.f.get("shangpai");
        if (date == null) {
            return 0;
        }
        String[] parts = date.trim().split("[^0-9]+");
        if (parts.length == 0 || parts[0].length() != 4) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - Integer.parseInt(parts[0]);
        if (parts.length > 1 && !parts[1].isEmpty() && Integer.parseInt(parts[1]) > now.get(Calendar.MONTH) + 1) {
            years--;
        }
        return Math.max(0, years);
    }

    private Map<String, Object> carJson(Car c) {
        Map<String, Object> m = Json.obj("id", c.id, "mid", c.mid);
        for (String key : CAR_KEYS) {
            if (CAR_INT_KEYS.contains(key)) {
                if (c.f.containsKey(key)) {
                    m.put(key, intField(c, key, 0));
                }
            } else if (CAR_DOUBLE_KEYS.contains(key)) {
                m.put(key, doubleField(c, key));
            } else {
                m.put(key, nz(c.f.get(key)));
            }
        }
        m.put("chexingname", nz(c.f.get("chexingname")));
        m.put("cheling", cheling(c));
        String logo = nz(c.f.get("logo"));
        if (logo.isEmpty() && c.f.get("pics") != null) {
            logo = c.f.get("pics").split("##")[0];
        }
        m.put("logo", logo);
        int areaid = intField(c, "areaid", 0);
        m.put("areaid", areaid);
        m.put("cityname", s.cityName(areaid));
        m.put("province", s.provinceName(s.provinceOf(areaid)));
        m.put("inserttime", c.inserttime);
        m.put("updatetime", c.updatetime);
        m.put("state", c.state);
        m.put("click", c.click);
        m.put("isrecommend", c.isrecommend);
        m.put("tradestate", c.tradestate);
        m.put("trademoney", c.trademoney);
        User seller = s.users.get(c.mid);
        if (seller != null) {
            m.put("certification_person", seller.certPerson);
            m.put("certification_company", seller.certCompany);
            m.put("company", seller.company);
            m.put("usericon", seller.pic);
            m.put("creditlevel", seller.creditlevel);
            m.put("tradecars", tradecars(seller));
            m.put("rate", "");
        }
        return m;
    }

    /** Copies the car fields the request carries ("cid" is the city too), checking the numbers. */
    private static void applyCarFields(Car c, Req r) {
        for (Map.Entry<String, List<String>> e : r.p.entrySet()) {
            String key = e.getKey().equals("cid") ? "areaid" : e.getKey();
            if (!CAR_KEYS.contains(key) && !key.equals("chexingname")) {
                continue;
            }
            String value = e.getValue().isEmpty() ? "" : nz(e.getValue().get(0)).trim();
            if ((CAR_INT_KEYS.contains(key) || CAR_DOUBLE_KEYS.contains(key)) && !value.isEmpty()) {
                try {
                    Double.parseDouble(value);
                } catch (NumberFormatException ex) {
                    throw new Refusal(1, "参数格式错误：" + e.getKey());
                }
            }
            c.f.put(key, value);
        }
    }

    /** editCar / publishCar: a new car (published at once) or, with the id of one's own car, its update. */
    private Object saveCar(Req r, boolean mayUpdate) {
        User u = auth(r);
        if (u.guest) {
            throw new Refusal(4, "游客不能发布车源，请先登录");
        }
        int id = r.integer("id", 0);
        Car c = null;
        if (mayUpdate && id > 0 && s.cars.containsKey(id) && !s.cars.get(id).deleted) {
            c = ownCar(u, id);
            if (c.state == 4) {
                throw new Refusal(4, "该车源已售出，不能修改");
            }
            if (c.tradestate == 1 || c.tradestate == 3 || c.tradestate == 4) {
                throw new Refusal(4, "该车源正在交易中，不能修改");
            }
        }
        Car target = c != null ? c : new Car();
        Map<String, String> before = new LinkedHashMap<String, String>(target.f);
        applyCarFields(target, r);
        if (nz(target.f.get("title")).isEmpty()) {
            target.f.clear();
            target.f.putAll(before);
            throw new Refusal(1, "缺少参数：title");
        }
        if (doubleField(target, "price") < 0) {
            target.f.clear();
            target.f.putAll(before);
            throw new Refusal(1, "参数格式错误：price");
        }
        if (r.has("options")) {
            target.options = nz(r.str("options"));
        }
        target.updatetime = Store.now();
        if (c == null) {
            target.id = s.nextCarId++;
            target.mid = u.id;
            target.state = 2;
            target.inserttime = target.updatetime;
            s.cars.put(target.id, target);
        }
        return Json.obj("id", target.id);
    }

    private Object updateCar(Req r) {
        User u = auth(r);
        Car c = ownCar(u, r.needInt("id"));
        if ("1".equals(r.str("isdel"))) {
            if (c.tradestate == 1 || c.tradestate == 2 || c.tradestate == 3) {
                throw new Refusal(4, "该车源正在交易中，不能删除");
            }
            c.deleted = true;
            c.updatetime = Store.now();
            return flag(true);
        }
        if (c.state == 4) {
            throw new Refusal(4, "该车源已售出，不能修改");
        }
        if (c.tradestate == 1 || c.tradestate == 3 || c.tradestate == 4) {
            throw new Refusal(4, "该车源正在交易中，不能修改");
        }
        Map<String, String> before = new LinkedHashMap<String, String>(c.f);
        applyCarFields(c, r);
        if (nz(c.f.get("title")).isEmpty()) {
            c.f.clear();
            c.f.putAll(before);
            throw new Refusal(1, "缺少参数：title");
        }
        c.updatetime = Store.now();
        return flag(true);
    }

    private static Set<Integer> ids(List<String> values) {
        Set<Integer> set = new HashSet<Integer>();
        for (String v : values) {
            for (String part : v.split("[#,]")) {
                part = part.trim();
                if (!part.isEmpty()) {
                    try {
                        set.add((int) Double.parseDouble(part));
                    } catch (NumberFormatException e) {
                        throw new Refusal(1, "参数格式错误：" + v);
                    }
                }
            }
        }
        return set;
    }

    /** Any of the "min#max" ranges holds v ("0#0" is no limit). */
    private static boolean inRanges(double v, List<String> ranges) {
        if (ranges.isEmpty()) {
            return true;
        }
        for (String range : ranges) {
            String[] ab = range.split("#");
            try {
                double lo = Double.parseDouble(ab[0].trim());
                double hi = ab.length > 1 && !ab[1].trim().isEmpty() ? Double.parseDouble(ab[1].trim()) : Double.MAX_VALUE;
                if ((lo == 0 && hi == 0) || (v >= lo && v <= hi)) {
                    return true;
                }
            } catch (NumberFormatException e) {
                throw new Refusal(1, "参数格式错误：" + range);
            }
        }
        return false;
    }

    /** Region: the car's city or its province is among the pid/cid ids (-100 is the whole country). */
    private boolean inRegion(Car c, Set<Integer> region) {
        if (region.isEmpty() || region.contains(-100)) {
            return true;
        }
        int areaid = intField(c, "areaid", 0);
        return region.contains(areaid) || region.contains(s.provinceOf(areaid));
    }

    /** The filters every car list shares (several values of one key: any of them). */
    private boolean matches(Car c, Req r) {
        if (!inRanges(doubleField(c, "price"), r.all("price")) || !inRanges(cheling(c), r.all("cheling"))) {
            return false;
        }
        Set<Integer> paifang = ids(r.all("paifang"));
        paifang.remove(0);
        if (!paifang.isEmpty() && !paifang.contains(intField(c, "paifang", 0))) {
            return false;
        }
        Set<Integer> company = ids(r.all("iscompany"));
        company.remove(-1);
        if (!company.isEmpty() && !company.contains(intField(c, "iscompany", 0))) {
            return false;
        }
        Set<Integer> brands = ids(r.all("pinpai"));
        Set<Integer> series = ids(r.all("chexi"));
        if ((!brands.isEmpty() || !series.isEmpty()) && !brands.contains(intField(c, "pinpai", 0))
                && !series.contains(intField(c, "chexi", 0))) {
            return false;
        }
        Set<Integer> region = ids(r.all("pid"));
        region.addAll(ids(r.all("cid")));
        if (!inRegion(c, region)) {
            return false;
        }
        for (String keyword : r.all("k")) {
            String text = (nz(c.f.get("title")) + " " + nz(c.f.get("pinpainame")) + " " + nz(c.f.get("chexiname")) + " "
                    + nz(c.f.get("chexingname")) + " " + nz(c.f.get("info")) + " " + nz(c.f.get("yanse")) + " "
                    + s.cityName(intField(c, "areaid", 0))).toLowerCase();
            for (String word : keyword.toLowerCase().split("\\s+")) {
                if (!word.isEmpty() && !text.contains(word)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static final Comparator<Car> NEWEST = (a, b) -> {
        int byTime = b.updatetime.compareTo(a.updatetime);
        return byTime != 0 ? byTime : b.id - a.id;
    };

    private Object carPage(List<Car> rows, int page, int size) {
        Collections.sort(rows, NEWEST);
        List<Object> data = new ArrayList<Object>();
        for (Car c : slice(rows, page, size)) {
            data.add(carJson(c));
        }
        return page(page, size, rows, data);
    }

    private Object carSearch(Req r) {
        int type = r.needInt("type");
        if (type < 1 || type > 4) {
            throw new Refusal(1, "参数格式错误：type");
        }
        int page = pageOf(r);
        int size = sizeOf(r);
        Set<Integer> sellers = ids(r.all("mid"));
        if (type == 4 && sellers.isEmpty()) {
            throw new Refusal(1, "缺少参数：mid");
        }
        Set<Integer> friendCircle = null;
        for (Integer id : ids(r.all("fids"))) {
            User u = s.users.get(id);
            if (friendCircle == null) {
                friendCircle = new HashSet<Integer>();
            }
            if (u != null) {
                friendCircle.addAll(u.friends);
            }
        }
        boolean trade = "1".equals(r.str("trade"));
        List<Req> groups = filterGroups(r);
        List<Car> rows = new ArrayList<Car>();
        for (Car c : s.cars.values()) {
            if (c.deleted) {
                continue;
            }
            if (!sellers.isEmpty() ? !sellers.contains(c.mid) : c.state != 2) {
                continue;
            }
            if ((friendCircle != null && !friendCircle.contains(c.mid)) || (trade && c.tradestate == 0)) {
                continue;
            }
            if (matches(c, r) && (groups == null || matchesAny(c, groups))) {
                rows.add(c);
            }
        }
        return carPage(rows, page, size);
    }

    /** "filters": a JSON array of filter groups (one per saved filter), each as a request of its own; null without it. */
    private static List<Req> filterGroups(Req r) {
        String filters = r.str("filters");
        if (filters == null) {
            return null;
        }
        List<Req> groups = new ArrayList<Req>();
        for (Object group : (List<?>) Json.parse(filters)) {
            Map<String, List<String>> p = new LinkedHashMap<String, List<String>>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) group).entrySet()) {
                p.put((String) e.getKey(), Collections.singletonList(String.valueOf(e.getValue())));
            }
            groups.add(new Req(p, r.base));
        }
        return groups;
    }

    /** A car matching any of the groups is listed (no group: any car). */
    private boolean matchesAny(Car c, List<Req> groups) {
        for (Req group : groups) {
            if (matches(c, group)) {
                return true;
            }
        }
        return groups.isEmpty();
    }

    /** Urgent sale list: published cars of the member's friends (fids, and those the server knows). */
    private Object searchPaged(Req r) {
        int page = pageOf(r);
        int size = sizeOf(r);
        int fid = r.needInt("fid");
        Set<Integer> sellers = ids(r.all("fids"));
        User me = s.users.get(fid);
        if (me != null) {
            sellers.addAll(me.friends);
        }
        sellers.remove(fid);
        List<Car> rows = new ArrayList<Car>();
        for (Car c : s.cars.values()) {
            if (!c.deleted && c.state == 2 && sellers.contains(c.mid)) {
                Set<Integer> region = ids(r.all("pid"));
                region.addAll(ids(r.all("cid")));
                if (inRegion(c, region)) {
                    rows.add(c);
                }
            }
        }
        return carPage(rows, page, size);
    }

    private Object tradeHistory(Req r) {
        User u = auth(r);
        Car c = ownCar(u, r.needInt("id"));
        List<Object> list = new ArrayList<Object>();
        for (int i = c.trades.size() - 1; i >= 0; i--) {
            list.add(c.trades.get(i));
        }
        return list;
    }

    /** Gives the car's trade deposit back to the seller's balance. */
    private Object refund(Req r) {
        User u = auth(r);
        Car c = ownCar(u, r.needInt("id"));
        if (c.tradestate != 2 || c.trademoney <= 0) {
            throw new Refusal(4, "该车源没有可退的保证金");
        }
        double money = c.trademoney;
        u.balance += money;
        addTxn(u, "保证金退款", money);
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("时间", Store.now());
        record.put("类型", "退款");
        record.put("金额", money + "元");
        c.trades.add(record);
        c.trademoney = 0;
        c.tradestate = 0;
        return flag(true);
    }

    // ================================================================== saved filters

    private Map<String, Object> filterJson(Filter f) {
        Map<String, Object> m = Json.obj("id", f.id);
        for (Map.Entry<String, String> e : f.f.entrySet()) {
            if (e.getKey().equals("paifang") || e.getKey().equals("iscompany")) {
                m.put(e.getKey(), (int) Double.parseDouble(e.getValue()));
            } else {
                m.put(e.getKey(), e.getValue());
            }
        }
        return m;
    }

    private Object addFilter(Req r) {
        User u = user(r.needInt("mid"));
        Filter f = new Filter();
        for (String key : FILTER_KEYS) {
            String v = r.str(key);
            if (v == null || v.trim().isEmpty()) {
                continue;
            }
            v = v.trim();
            if (key.equals("price") || key.equals("cheling")) {
                if (!v.matches("-?\\d+#-?\\d+")) {
                    throw new Refusal(1, "参数格式错误：" + key);
                }
            } else if (key.equals("paifang") || key.equals("iscompany")) {
                if (!v.matches("-?\\d+")) {
                    throw new Refusal(1, "参数格式错误：" + key);
                }
            }
            f.f.put(key, v);
        }
        f.id = s.nextFilterId++;
        f.mid = u.id;
        s.filters.put(f.id, f);
        return Json.obj("id", f.id);
    }

    private Object deleteFilter(Req r) {
        int mid = r.needInt("mid");
        Filter f = s.filters.get(r.needInt("id"));
        if (f == null || f.mid != mid) {
            throw new Refusal(3, "定制条件不存在");
        }
        s.filters.remove(f.id);
        return flag(true);
    }

    // ================================================================== urgent-buy orders

    private Object addUrgent(Req r) {
        User u = auth(r);
        String msg = r.need("msg");
        // adid: the order being edited (0 posts a new one); pid: the member's city (or a province)
        int adid = r.integer("adid", 0);
        Urgent o = adid > 0 ? s.urgents.get(adid) : new Urgent();
        if (o == null || (adid > 0 && o.mid != u.id)) {
            throw new Refusal(3, "急购信息不存在");
        }
        if (adid == 0) {
            o.id = s.nextUrgentId++;
        }
        o.mid = u.id;
        boolean voice = msg.startsWith("http://") || msg.startsWith("https://");
        o.voice = voice ? msg : "";
        o.info = voice ? "" : msg;
        int area = r.integer("pid", 0);
        o.area = s.cityName(area);
        o.province = s.provinceName(s.provinceOf(area));
        o.price = nz(r.str("price"));
        o.addtime = Store.now();
        s.urgents.put(o.id, o);
        return flag(true);
    }

    private List<Object> urgentsJson(int mid, boolean own) {
        List<Object> list = new ArrayList<Object>();
        List<Urgent> rows = new ArrayList<Urgent>(s.urgents.values());
        Collections.reverse(rows);
        for (Urgent o : rows) {
            if ((o.mid == mid) != own) {
                continue;
            }
            User u = s.users.get(o.mid);
            Map<String, Object> m = u == null ? Json.obj() : userPublic(u);
            m.put("mid", o.mid);
            m.put("id", o.id);
            m.put("info", o.info);
            m.put("voice", o.voice);
            m.put("addtime", o.addtime);
            m.put("area", o.area);
            m.put("province", o.province);
            m.put("price", o.price);
            list.add(m);
        }
        return list;
    }

    private Object deleteUrgent(Req r) {
        User u = auth(r);
        Urgent o = s.urgents.get(r.needInt("id"));
        if (o == null || o.mid != u.id) {
            throw new Refusal(3, "急购信息不存在");
        }
        s.urgents.remove(o.id);
        return flag(true);
    }

    // ================================================================== wallet

    private Object recharge(Req r) {
        User u = auth(r);
        int type = r.needInt("type");
        if (type != 1 && type != 2) {
            throw new Refusal(1, "不支持的支付方式");
        }
        double money = r.needDouble("money");
        if (money <= 0) {
            throw new Refusal(1, "支付金额不正确");
        }
        PayOrder o = new PayOrder();
        o.id = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + String.format("%04d", s.nextOrderSeq++);
        o.mid = u.id;
        o.type = type;
        o.title = r.str("title") == null || r.str("title").trim().isEmpty() ? "账户充值" : r.str("title").trim();
        o.money = money;
        o.goodsid = r.integer("goodsid", 0);
        o.seller = r.integer("seller", 0);
        o.inserttime = Store.now();
        s.payOrders.put(o.id, o);
        String fee = Json.write(money);
        Map<String, Object> body = Json.obj("id", o.id);
        if (type == 1) {
            // The order string carries no partner, seller_id, sign or sign_type fields, unlike a
            // request for Alipay's mobile.securitypay.pay service, which needs the merchant's
            // signature over these parameters.
            body.put("ALIPAY_PAY_INFO", "out_trade_no=\"" + o.id + "\"&subject=\"" + o.title + "\"&body=\"" + o.title
                    + "\"&total_fee=\"" + fee + "\"&notify_url=\"" + r.base + "/paynotify\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"");
        } else {
            String nonce = randomHex(16);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String prepay = "wx" + o.id;
            String pkg = "Sign=WXPay";
            String toSign = "noncestr=" + nonce + "&package=" + pkg + "&partnerid=" + s.wxPartnerId + "&prepayid="
                    + prepay + "&timestamp=" + timestamp;
            body.put("WX_PARTNERID", s.wxPartnerId);
            body.put("WX_PREPAYID", prepay);
            body.put("WX_NONCESTR", nonce);
            body.put("WX_TIMESTAMP", timestamp);
            body.put("WX_PACKAGEVALUE", pkg);
            // WX_SIGN is an upper-cased SHA-1 of these five fields with no merchant key and no
            // appid, unlike WeChat Pay's app signature, which is an upper-cased MD5 of the sorted
            // fields, appid included, with the merchant's API key appended.
            body.put("WX_SIGN", BackendServer.sha1(toSign.getBytes(StandardCharsets.UTF_8)).toUpperCase());
        }
        return body;
    }

    private static final String[] ORDER_STATES = {"全部", "待支付", "已支付", "已关闭"};

    private Object orderPage(Req r) {
        User u = auth(r);
        int state = r.integer("state", 0);
        int page = pageOf(r);
        int size = sizeOf(r);
        List<PayOrder> rows = new ArrayList<PayOrder>();
        for (PayOrder o : s.payOrders.values()) {
            if (o.mid == u.id && (state == 0 || o.state == state)) {
                rows.add(0, o);
            }
        }
        List<Object> data = new ArrayList<Object>();
        for (PayOrder o : slice(rows, page, size)) {
            int usable = 0;
            for (Coupon c : couponsOf(u)) {
                if (c.used == 0 && c.endtime.compareTo(Store.day(0)) >= 0 && c.startmoney <= o.money) {
                    usable++;
                }
            }
            List<Object> content = new ArrayList<Object>();
            content.add(Json.obj("订单号", o.id));
            content.add(Json.obj("支付方式", o.type == 1 ? "支付宝" : "微信支付"));
            content.add(Json.obj("下单时间", o.inserttime));
            data.add(Json.obj("id", o.id, "title", o.title, "money", o.money, "state", o.state,
                    "statename", ORDER_STATES[o.state], "inserttime", o.inserttime, "coupon", usable,
                    "url", "", "urlname", "", "content", content));
        }
        Map<String, Object> body = page(page, size, rows, data);
        List<Object> titles = new ArrayList<Object>();
        for (int i = 0; i < 3; i++) {
            titles.add(Json.obj("key", i, "value", ORDER_STATES[i]));
        }
        body.put("title", titles);
        return body;
    }

    private Object transactionPage(Req r) {
        User u = auth(r);
        int page = pageOf(r);
        int size = sizeOf(r);
        List<Txn> rows = new ArrayList<Txn>();
        for (Txn t : s.txns) {
            if (t.mid == u.id) {
                rows.add(0, t);
            }
        }
        List<Object> data = new ArrayList<Object>();
        for (Txn t : slice(rows, page, size)) {
            data.add(Json.obj("name", t.name, "money", t.money, "tradecode", t.tradecode, "inserttime", t.inserttime));
        }
        Map<String, Object> body = page(page, size, rows, data);
        body.put("balance", u.balance);
        body.put("freze", u.frozen);
        return body;
    }

    private List<Coupon> couponsOf(User u) {
        List<Coupon> list = s.coupons.get(u.id);
        if (list == null) {
            list = new ArrayList<Coupon>();
            s.coupons.put(u.id, list);
        }
        return list;
    }

    private Object coupons(Req r) {
        User u = auth(r);
        List<Object> list = new ArrayList<Object>();
        String today = Store.day(0);
        for (Coupon c : couponsOf(u)) {
            int state = c.used != 0 ? 1 : (c.endtime.compareTo(today) < 0 ? 2 : 0);
            list.add(Json.obj("name", c.name, "t", c.t, "state", state, "money", c.money, "startmoney", c.startmoney,
                    "stratime", c.stratime, "endtime", c.endtime));
        }
        return list;
    }

    private Object redeem(Req r) {
        User u = auth(r);
        String code = r.need("code").toUpperCase();
        Coupon template = s.redeemCodes.get(code);
        if (template == null) {
            throw new Refusal(3, "兑换码无效");
        }
        s.redeemCodes.remove(code);
        Coupon c = new Coupon();
        c.name = template.name;
        c.t = template.t;
        c.money = template.money;
        c.startmoney = template.startmoney;
        c.stratime = template.stratime;
        c.endtime = template.endtime;
        couponsOf(u).add(c);
        return flag(true);
    }

    private Object withdraw(Req r) {
        User u = auth(r);
        String name = r.need("name");
        String bank = r.need("bank");
        String account = r.need("account").replace(" ", "");
        double money = r.needDouble("money");
        if (!s.banks.contains(bank)) {
            throw new Refusal(1, "不支持该银行");
        }
        if (!account.matches("\\d{12,20}")) {
            throw new Refusal(1, "银行卡号不正确");
        }
        if (money <= 0) {
            throw new Refusal(1, "提现金额不正确");
        }
        if (money > u.balance) {
            throw new Refusal(4, "余额不足");
        }
        u.balance -= money;
        u.frozen += money;
        addTxn(u, "提现申请", -money);
        int id = s.withdrawals.size() + 1;
        s.withdrawals.add(Json.obj("id", id, "mid", u.id, "name", name, "bank", bank, "account", account,
                "money", money, "state", 1, "time", Store.now()));
        return Json.obj("id", id);
    }

    // ================================================================== library, content, settings

    private Object brands(Req r) {
        String since = nz(r.str("updatetime")).trim();
        return Json.obj("pinpai", newer(s.brands, since), "chexi", newer(s.series, since), "chexing", newer(s.models, since));
    }

    private static List<Object> newer(List<Map<String, Object>> items, String since) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> item : items) {
            if (since.isEmpty() || String.valueOf(item.get("updatetime")).compareTo(since) > 0) {
                list.add(item);
            }
        }
        return list;
    }

    private Object version(Req r) {
        String version = r.need("version");
        if (!version.matches(".*\\d.*")) {
            throw new Refusal(1, "参数格式错误：version");
        }
        int type;
        String text;
        if (compareVersions(version, s.latestVersion) >= 0) {
            type = 0;
            text = "当前已是最新版本";
        } else {
            type = compareVersions(version, s.forcedBelow) < 0 ? 2 : 1;
            text = s.versionText;
        }
        return Json.obj("flag", type, "version", s.latestVersion, "url", r.base + "/files/" + s.packageKey, "text", text);
    }

    private Object newsPage(Req r) {
        int cid = r.integer("cid", 0);
        int page = pageOf(r);
        int size = sizeOf(r);
        List<News> rows = new ArrayList<News>();
        for (News n : s.news) {
            if (cid <= 0 || n.cid == cid || n.cid == 0) { // cid 0: news for every city
                rows.add(0, n);
            }
        }
        List<Object> data = new ArrayList<Object>();
        for (News n : slice(rows, page, size)) {
            data.add(Json.obj("nid", n.nid, "cid", n.cid, "title", n.title, "source", n.source, "author", n.author,
                    "subtitle", n.subtitle, "shortcontent", n.shortcontent, "releasetime", n.releasetime,
                    "url", r.base + "/news/" + n.nid, "img", n.img));
        }
        return page(page, size, rows, data);
    }

    private Object homeData(Req r) {
        User u = auth(r);
        int carnum = 0;
        int clicknum = 0;
        int mycars = 0;
        int trading = 0;
        double tradeMoney = 0;
        for (Car c : s.cars.values()) {
            if (c.deleted) {
                continue;
            }
            if (c.state == 2) {
                carnum++;
            }
            if (c.mid == u.id) {
                mycars++;
                clicknum += c.click;
                if (c.tradestate > 0) {
                    trading++;
                    tradeMoney += c.trademoney;
                }
            }
        }
        return Json.obj("ads", new ArrayList<Object>(s.ads),
                "pv", Json.obj("carnum", carnum, "clicknum", clicknum, "mycars", mycars),
                "applist", new ArrayList<Object>(s.apps),
                "trade", Json.obj("num", trading, "money", tradeMoney),
                "basic", Json.obj("sell", s.sell, "content_pattern", s.contentPattern, "chat_pattern", s.chatPattern));
    }

    private Object sites(Req r) {
        User u = auth(r);
        List<Object> list = new ArrayList<Object>();
        for (String[] site : s.sites) {
            Integer state = u.siteStates.get(site[0]);
            list.add(Json.obj("index", site[0], "name", site[1], "state", state == null ? 0 : state));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private Object saveSites(Req r) {
        User u = auth(r);
        Object parsed;
        try {
            parsed = Json.parse(r.need("indexes"));
        } catch (IllegalArgumentException e) {
            throw new Refusal(1, "参数格式错误：indexes");
        }
        if (!(parsed instanceof List)) {
            throw new Refusal(1, "参数格式错误：indexes");
        }
        Map<String, Integer> states = new LinkedHashMap<String, Integer>();
        for (Object o : (List<Object>) parsed) {
            if (!(o instanceof Map)) {
                throw new Refusal(1, "参数格式错误：indexes");
            }
            Map<String, Object> item = (Map<String, Object>) o;
            String index = String.valueOf(item.get("index"));
            boolean known = false;
            for (String[] site : s.sites) {
                known |= site[0].equals(index);
            }
            if (!known) {
                throw new Refusal(3, "合作网站不存在：" + index);
            }
            Object state = item.get("state");
            try {
                states.put(index, state instanceof Number ? ((Number) state).intValue() : Integer.parseInt(String.valueOf(state)));
            } catch (NumberFormatException e) {
                throw new Refusal(1, "参数格式错误：indexes");
            }
        }
        u.siteStates.putAll(states);
        return flag(true);
    }
}
