// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.applib.controller;

/** The chat helper of the app: its new-message notifier and its saved chat settings. */
public class HXSDKHelper {
    private static final HXSDKHelper INSTANCE = new HXSDKHelper();

    private final HXNotifier notifier = new HXNotifier();
    private final HXSDKModel model = new HXSDKModel();

    private HXSDKHelper() {
    }

    public static HXSDKHelper getInstance() {
        return INSTANCE;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public HXSDKModel getModel() {
        return model;
    }
}
