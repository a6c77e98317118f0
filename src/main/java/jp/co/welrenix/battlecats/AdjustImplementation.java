package jp.co.welrenix.battlecats;

import android.app.Activity;

// Adjust SDK の実装
class AdjustImplementation extends AdjustSdk {

	@Override
	public void onCreate( Activity act ) {
	}

	@Override
	public void init( Activity act, String appToken, String environment ) {
	}

	@Override
	public void trackEvent( Activity act, String eventToken, String zuid ) {
	}

	@Override
	public void trackRevenueEvent( Activity act, String eventToken, double revenue, String currency, String purchaseID, String zuid ) {
	}

	@Override
	public void setThirdPartySharing( Activity act, boolean enabled ) {
	}
}
