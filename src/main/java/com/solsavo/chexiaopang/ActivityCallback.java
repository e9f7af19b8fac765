package com.solsavo.chexiaopang;

/**
 * 界面回调标记接口（BaseActivity、WalletMainTab 实现），同时是列表请求常量 ApiAction 的宿主。
 */
public interface ActivityCallback {

    /**
     * 列表请求的常量。
     * CAR_LIST / NEW_CAR_LIST / SEARCH / MEMBER_CAR_LIST 是 ApiClient.getCarList 的第一个参数，
     * 以 "type" 发送（列表种类）。急售列表 ApiClient.getUrgentSaleList 的第一个参数以 "pagesize"
     * 发送，所以 URGENT_SALE_LIST 与 PAGE_TYPE 取每页条数；钱包流水 getTransactionPage 也以 PAGE_TYPE 作每页条数。
     */
    public static class ApiAction {
        /** 每页条数（列表满一页才可能还有下一页） */
        public static final int PAGE_SIZE = 20;
        public static final int pageSize = PAGE_SIZE;

        /** 车源市场列表 */
        public static final int CAR_LIST = 1;
        /** 最新车源（按定制条件） */
        public static final int NEW_CAR_LIST = 2;
        /** 关键字搜索 */
        public static final int SEARCH = 3;
        /** 某会员的车源（过滤条件里带 mid） */
        public static final int MEMBER_CAR_LIST = 4;

        /** 急售列表：该请求的第一个参数是每页条数 */
        public static final int URGENT_SALE_LIST = PAGE_SIZE;
        /** 分页请求的每页条数（急售列表、钱包流水） */
        public static final int PAGE_TYPE = PAGE_SIZE;
    }
}
