package com.ironsource.adapters.custom.pubmaticopenwrap;

import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

/**
 * The PubMatic OpenWrap network's adapter. The OpenWrap SDK needs no set-up before an ad is made,
 * so initialisation succeeds at once.
 */
public class PubMaticOpenWrapCustomAdapter extends BaseAdapter {

    static final String ADAPTER_VERSION = "1.0.0";

    @Override
    public void init(AdData adData, Context context, NetworkInitializationListener listener) {
        listener.onInitSuccess();
    }

    @Override
    public String getNetworkSDKVersion() {
        return ADAPTER_VERSION;
    }

    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }
}
