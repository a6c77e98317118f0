package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.opengl.GLSurfaceView;

// Tapjoy SDK の実装
class TapjoyImplementation extends TapjoySdk {

	@Override
	public void setView( GLSurfaceView glView ) {
	}

	@Override
	public void onStart( Activity act ) {
	}

	@Override
	public void onStop( Activity act ) {
	}

	@Override
	public void setDebugEnabled( boolean enable ) {
	}

	@Override
	public void connect( Activity act, GLSurfaceView glView, String key ) {
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public void getCurrencyBalance() {
	}

	@Override
	public void spendCurrency( int amount ) {
	}

	@Override
	public void trackEvent( String category, String name ) {
	}

	@Override
	public void trackEventWithParameters( String category, String name, String parameter1, String parameter2 ) {
	}

	@Override
	public void trackEventWithValue( String category, String name, String parameter1, String parameter2, String value1Name, long value1 ) {
	}

	@Override
	public void trackEventWithTwoValues( String category, String name, String parameter1, String parameter2, String value1Name, long value1, String value2Name, long value2 ) {
	}

	@Override
	public void trackEventWithThreeValues( String category, String name, String parameter1, String parameter2, String value1Name, long value1, String value2Name, long value2, String value3Name, long value3 ) {
	}

	@Override
	public void trackPurchaseWithAmount( String productID, String currencyCode, double amount, String receipt, String signature ) {
	}

	@Override
	public void trackPurchase( String productID, String currencyCode, String priceLabel, String receipt ) {
	}

	@Override
	public void setUserLevel( int level ) {
	}

	@Override
	public void belowConsentAge( boolean isBelowConsentAge ) {
	}

	@Override
	public boolean getComebackPushNotifierFlag() {
		return false;
	}

	@Override
	public void requestPlacement( String placementName, double mediationRevenue ) {
	}

	@Override
	public boolean isPlacementReady( String placementName ) {
		return false;
	}

	@Override
	public boolean isPlacementAvailable( String placementName ) {
		return false;
	}

	@Override
	public boolean showPlacement( String placementName ) {
		return false;
	}

	@Override
	public void resetPlacement( String placementName ) {
	}

	@Override
	public void setUserConsent( boolean consent ) {
	}
}
