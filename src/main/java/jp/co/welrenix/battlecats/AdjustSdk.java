/*
 * Abstract face of the Adjust calls the engine makes; AdjustImplementation fills it by passing
 * each call on to the Adjust SDK.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;

// Adjust SDK
public abstract class AdjustSdk extends SdkBase {

	abstract void onCreate( Activity act );

	abstract void init( Activity act, String appToken, String environment );

	abstract void trackEvent( Activity act, String eventToken, String zuid );

	abstract void trackRevenueEvent( Activity act, String eventToken, double revenue, String currency, String purchaseID, String zuid );

	abstract void setThirdPartySharing( Activity act, boolean enabled );

}
