/*
 * Holds, in one lazily created process-wide instance, the IM user names of the service account and
 * the system notice account. Both stay null until load() reads them from string resources.
 */
package com.solsavo.chexiaopang;

import android.content.Context;

import com.solsavo.chexiaopang.personal.R;

/**
 * 两个特殊 IM 账号的用户名：客服（主程序）账号和系统通知账号（封禁通知等由它发出）。
 * BaseActivity 在内存里还没有账号名时调用 load() 从应用配置读入。
 */
public class AccountSession {
    private static AccountSession instance;

    /** 客服（主程序）账号的 IM 用户名 */
    public String serviceUserName;
    /** 系统通知账号的 IM 用户名 */
    public String systemAccount;

    /**
     * Synchronized so that two threads calling at once cannot each create their own instance.
     */
    public static synchronized AccountSession getInstance() {
        if (instance == null) {
            instance = new AccountSession();
        }
        return instance;
    }

    public void load(Context context) {
        serviceUserName = context.getString(R.string.im_service_account);
        systemAccount = context.getString(R.string.im_system_account);
    }
}
