// Part of the backend replacement (stands in for the app's own API server, which can't be had):
// the server's state, kept in memory, and the seed of what no action can create.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything the server knows. All access happens under the store's own lock (BackendServer). */
final class Store {

    static final class User {
        int id;
        String mobile = "";
        String realname = "";
        String pic = "";
        int sex = -1;
        String company = "";
        int cid = 20;
        String sessionid = "";
        int gold;
        String hxPassword = "";
        int state = 1;
        int certPerson;
        int certCompany;
        String certPersonPic = "";
        String certCompanyPic = "";
        int creditlevel;
        double balance;
        double frozen;
        boolean guest;
        String inserttime;
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        final Map<String, Integer> siteStates = new HashMap<String, Integer>();
    }

    static final class Code {
        String code;
        long expires;
    }

    static final class Car {
        int id;
        int mid;
        final Map<String, String> f = new LinkedHashMap<String, String>();
        int state = 2;
        boolean deleted;
        int click;
        int isrecommend;
        int tradestate;
        double trademoney;
        String options = "";
        String inserttime;
        String updatetime;
        final List<Map<String, Object>> trades = new ArrayList<Map<String, Object>>();
    }

    static final class Filter {
        int id;
        int mid;
        final Map<String, String> f = new LinkedHashMap<String, String>();
    }

    static final class Group {
        int id;
        String groupname;
        String groupid;
        int t;
        String pyindex;
        int cid;
        int ispublic = 1;
        int isapproval;
        int maxusers = 500;
        /** The member who created it in the IM cloud; 0 for the platform's own groups. */
        int owner;
        String info;
        String inserttime;
        String updatetime;
        int state = 1;
    }

    static final class Urgent {
        int id;
        int mid;
        String info;
        String voice;
        String area;
        String province;
        String price;
        String addtime;
    }

    static final class Coupon {
        String name;
        int t;
        double money;
        int startmoney;
        String stratime;
        String endtime;
        int used;
    }

    static final class PayOrder {
        String id;
        int mid;
        int type;
        String title;
        double money;
        int goodsid;
        int seller;
        int state = 1;
        String inserttime;
    }

    static final class Txn {
        int mid;
        String name;
        double money;
        String tradecode;
        String inserttime;
    }

    static final class News {
        int nid;
        int cid;
        String title;
        String source;
        String author;
        String subtitle;
        String shortcontent;
        String releasetime;
        String img;
    }

    // ------------------------------------------------------------------ state
    int nextUserId = 10001;
    int nextCarId = 1;
    int nextFilterId = 1;
    int nextUrgentId = 1;
    int nextOrderSeq = 1;
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, Code> codes = new HashMap<String, Code>();
    final Map<String, Long> uploadTokens = new HashMap<String, Long>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<Integer, Car> cars = new LinkedHashMap<Integer, Car>();
    final Map<Integer, Filter> filters = new LinkedHashMap<Integer, Filter>();
    final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
    final Map<Integer, Urgent> urgents = new LinkedHashMap<Integer, Urgent>();
    final Map<String, Coupon> redeemCodes = new LinkedHashMap<String, Coupon>();
    final Map<Integer, List<Coupon>> coupons = new HashMap<Integer, List<Coupon>>();
    final Map<String, PayOrder> payOrders = new LinkedHashMap<String, PayOrder>();
    final List<Txn> txns = new ArrayList<Txn>();
    final List<Map<String, Object>> withdrawals = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();

    // ------------------------------------------------------------------ seeded
    final List<Map<String, Object>> brands = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> series = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> models = new ArrayList<Map<String, Object>>();
    final List<News> news = new ArrayList<News>();
    final List<String[]> sites = new ArrayList<String[]>();
    final List<String> banks = new ArrayList<String>();
    final List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
    int sell = 1;
    String contentPattern = "";
    String chatPattern = "";
    String latestVersion;
    String forcedBelow;
    String versionText;
    String packageKey;
    String wxPartnerId;

    /** City id → {name, province id, province name}; province id → name (from the app's region table). */
    final Map<Integer, String[]> cities = new HashMap<Integer, String[]>();
    final Map<Integer, String> provinces = new HashMap<Integer, String>();

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String day(long offsetDays) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    /** The seed: brand library, news, partner sites, banks, coupon codes, chat groups, version info. */
    void seed() {
        String t = now();
        // brand ids as in the app's bundled list (carbrand.CarBrandData), so an update fills those brands
        Object[][] library = {
            {408844, "奥迪", "A", "aodi", new Object[][] {{101, "A4L", new String[] {"2.0T 舒适型", "2.0T 豪华型"}},
                {102, "A6L", new String[] {"2.0T 技术型", "2.5L 豪华型"}}}},
            {409261, "宝马", "B", "baoma", new Object[][] {{201, "3系", new String[] {"320Li 时尚型", "328Li 豪华型"}},
                {202, "5系", new String[] {"525Li 领先型"}}}},
            {410387, "本田", "B", "bentian", new Object[][] {{301, "雅阁", new String[] {"2.0L 舒适版", "2.4L 豪华版"}},
                {302, "思域", new String[] {"1.8L 自动经典"}}}},
            {411611, "大众", "D", "dazhong", new Object[][] {{401, "帕萨特", new String[] {"1.8T 尊荣版", "2.0T 旗舰版"}},
                {402, "朗逸", new String[] {"1.6L 自动舒适版"}}, {403, "高尔夫", new String[] {"1.4T 豪华型"}}}},
            {412596, "丰田", "F", "fengtian", new Object[][] {{501, "凯美瑞", new String[] {"2.0L 精英版", "2.5L 豪华版"}},
                {502, "卡罗拉", new String[] {"1.6L 自动GL"}}}},
            {410767, "别克", "B", "bieke", new Object[][] {{601, "君威", new String[] {"2.0L 精英版"}},
                {602, "英朗", new String[] {"1.6L 自动进取版"}}}},
        };
        int modelId = 1;
        for (Object[] b : library) {
            int bid = (Integer) b[0];
            brands.add(Json.obj("id", bid, "seq", bid, "logo", "", "index", b[2], "dir", b[3], "name", b[1], "updatetime", t));
            int seq = 1;
            for (Object[] s : (Object[][]) b[4]) {
                int sid = (Integer) s[0];
                series.add(Json.obj("id", sid, "seq", seq++, "pinpaiid", bid, "dir", b[3] + "-" + sid, "name", s[1], "updatetime", t));
                int mseq = 1;
                for (String m : (String[]) s[2]) {
                    models.add(Json.obj("id", modelId++, "seq", mseq++, "xid", sid, "name", m, "updatetime", t, "paifang", 4));
                }
            }
        }

        String[][] newsSeed = {
            {"0", "二手车限迁政策逐步放开", "政策解读", "多地取消国四车型迁入限制，二手车跨区域流通更顺畅。"},
            {"0", "二手车交易过户流程详解", "交易指南", "从验车、评估到过户登记，一文看懂办理流程与所需材料。"},
            {"0", "春季车市行情观察", "行情分析", "中级车成交活跃，三年内准新车保值率走高。"},
            {"0", "如何判断事故车与泡水车", "验车技巧", "看漆面、查焊点、闻气味，几招识别问题车辆。"},
        };
        int nid = 1;
        for (String[] n : newsSeed) {
            News item = new News();
            item.nid = nid++;
            item.cid = Integer.parseInt(n[0]);
            item.title = n[1];
            item.subtitle = n[2];
            item.shortcontent = n[3];
            item.source = "车商资讯";
            item.author = "编辑部";
            item.releasetime = t;
            item.img = "";
            news.add(item);
        }

        sites.add(new String[] {"1", "城市二手车网"});
        sites.add(new String[] {"2", "车商联盟网"});
        sites.add(new String[] {"3", "好车交易网"});

        banks.add("中国工商银行");
        banks.add("中国建设银行");
        banks.add("中国农业银行");
        banks.add("中国银行");
        banks.add("招商银行");

        String[][] couponSeed = {
            {"CXP2015A01", "交易服务费抵用券", "50", "500"},
            {"CXP2015A02", "交易服务费抵用券", "50", "500"},
            {"CXP2015B01", "推广服务抵用券", "20", "0"},
            {"CXP2015B02", "推广服务抵用券", "20", "0"},
        };
        for (String[] c : couponSeed) {
            Coupon coupon = new Coupon();
            coupon.name = c[1];
            coupon.t = 1;
            coupon.money = Double.parseDouble(c[2]);
            coupon.startmoney = Integer.parseInt(c[3]);
            coupon.stratime = day(0);
            coupon.endtime = day(365);
            redeemCodes.put(c[0], coupon);
        }

        String[][] groupSeed = {
            {"北京车商群", "1", "20", "beijing", "北京地区车商交流"},
            {"上海车商群", "1", "277", "shanghai", "上海地区车商交流"},
            {"合肥车商群", "1", "9", "hefei", "合肥地区车商交流"},
            {"平台客服群", "2", "0", "kefu", "平台使用问题咨询"},
            {"交易担保服务群", "2", "0", "jiaoyi", "担保交易咨询"},
        };
        int gid = 1;
        for (String[] g : groupSeed) {
            Group group = new Group();
            group.id = gid;
            group.groupid = "group" + (1000 + gid);
            gid++;
            group.groupname = g[0];
            group.t = Integer.parseInt(g[1]);
            group.cid = Integer.parseInt(g[2]);
            group.pyindex = g[3];
            group.info = g[4];
            group.inserttime = t;
            group.updatetime = t;
            groups.put(group.id, group);
        }

        ads.add(Json.obj("type", 1, "img", "", "title", "担保交易上线", "content", "买卖双方资金由平台担保，成交更放心。"));
        ads.add(Json.obj("type", 2, "img", "", "title", "本周好车专场", "content", "http://tools.example/zhuanchang"));
        apps.add(Json.obj("title", "违章查询", "url", "http://tools.example/weizhang", "img1", "", "img2", "", "img3", ""));
        apps.add(Json.obj("title", "车辆估价", "url", "http://tools.example/gujia", "img1", "", "img2", "", "img3", ""));
        contentPattern = "1[3-9]\\d{9}";

        latestVersion = System.getProperty("chexiaopang.backend.version", "1.0");
        forcedBelow = "0.9";
        versionText = "车商平台 " + latestVersion + "：修复问题，提升稳定性。";
        packageKey = "release/chexiaopang-" + latestVersion + ".apk";
        byte[] pkg = ("chexiaopang update package " + latestVersion + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        files.put(packageKey, pkg);
        wxPartnerId = "1900000001";

        loadRegions();
    }

    /** Reads the region table the app ships (carbrand.RegionData), when it is on the class path. */
    @SuppressWarnings("unchecked")
    private void loadRegions() {
        try {
            Class<?> regions = Class.forName("com.solsavo.chexiaopang.carbrand.RegionData");
            String citiesJson = (String) regions.getField("ALL_CITIES_JSON").get(null);
            String provincesJson = (String) regions.getField("PROVINCES_JSON").get(null);
            for (Object o : (List<Object>) Json.parse(provincesJson)) {
                Map<String, Object> p = (Map<String, Object>) o;
                provinces.put(((Number) p.get("id")).intValue(), String.valueOf(p.get("area")));
            }
            for (Object o : (List<Object>) Json.parse(citiesJson)) {
                Map<String, Object> c = (Map<String, Object>) o;
                int pid = ((Number) c.get("pid")).intValue();
                String pname = provinces.containsKey(pid) ? provinces.get(pid) : String.valueOf(c.get("province"));
                cities.put(((Number) c.get("id")).intValue(),
                        new String[] {String.valueOf(c.get("area")), String.valueOf(pid), pname});
            }
        } catch (Throwable e) {
            // Without the app's classes (the server run alone) cities have ids but no names.
            cities.clear();
            provinces.clear();
        }
    }

    String cityName(int cid) {
        String[] c = cities.get(cid);
        return c == null ? "" : c[0];
    }

    int provinceOf(int cid) {
        String[] c = cities.get(cid);
        if (c != null) {
            return Integer.parseInt(c[1]);
        }
        return provinces.containsKey(cid) ? cid : 0;
    }

    String provinceName(int pid) {
        String p = provinces.get(pid);
        return p == null ? "" : p;
    }
}
