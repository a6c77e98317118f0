/*
 * Checks MyActivity's in-app purchase paths and what reaches the engine through onIapList and
 * onIapBuy. launch clears recorded calls, builds the activity and reads its private mMyPurchase
 * field by reflection, so tests can feed Billing updates straight to the PurchaseManager; purchase
 * builds a Purchase from JSON text, and result builds a BillingResult carrying only a response
 * code.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class PurchaseTest {
	private MyActivity activity;
	private PurchaseManager purchases;

	@Before
	public void launch() throws Exception {
		EngineStandIn.clear();
		activity = Robolectric.buildActivity( MyActivity.class ).setup().get();
		java.lang.reflect.Field field = MyActivity.class.getDeclaredField( "mMyPurchase" );
		field.setAccessible( true );
		purchases = (PurchaseManager) field.get( activity );
	}

	// As Billing reports a purchase: its JSON (purchaseState 4 is pending) and a signature.
	private static Purchase purchase( String product, String order, int state ) throws Exception {
		return new Purchase( "{\"orderId\":\"" + order + "\",\"productId\":\"" + product + "\",\"purchaseState\":" + state
				+ ",\"purchaseToken\":\"token-" + order + "\",\"purchaseTime\":1}", "signature" );
	}

	private static BillingResult result( int code ) {
		return BillingResult.newBuilder().setResponseCode( code ).build();
	}

	@Test
	public void withoutTheStoreNothingIsReadyAndListingFails() throws Exception {
		assertFalse( activity.iapReady() );
		activity.iapList( 3, new String[] { "gem_100" } );
		// With no store connection, the list callback echoes request id 3 with an empty product
		// array and false.
		assertArrayEquals( new Object[] { 3, new String[ 0 ], false }, EngineStandIn.await( "onIapList", 5000 ).args );
	}

	@Test
	public void purchaseUpdatesReachOnIapBuy() throws Exception {
		activity.iapBuy( "gem_100", "local-1" );
		// Buying with no store connection ends as ITEM_UNAVAILABLE, carrying the product and the
		// local id passed to iapBuy.
		assertArrayEquals( new Object[] { BillingResponseCode.ITEM_UNAVAILABLE, "gem_100", "local-1" }, EngineStandIn.await( "onIapBuy", 5000 ).args );
		EngineStandIn.clear();
		// An OK update reports the purchase's own product and order id in place of the local id.
		purchases.onPurchasesUpdated( result( BillingResponseCode.OK ), List.of( purchase( "gem_100", "GPA.1", 0 ) ) );
		assertArrayEquals( new Object[] { BillingResponseCode.OK, "gem_100", "GPA.1" }, EngineStandIn.await( "onIapBuy", 5000 ).args );
		EngineStandIn.clear();
		// A cancel with no purchase list falls back to the product and local id from the earlier
		// iapBuy call.
		purchases.onPurchasesUpdated( result( BillingResponseCode.USER_CANCELED ), null );
		assertArrayEquals( new Object[] { BillingResponseCode.USER_CANCELED, "gem_100", "local-1" }, EngineStandIn.await( "onIapBuy", 5000 ).args );
	}

	@Test
	public void aPendingPurchaseMarksItsProductPending() throws Exception {
		assertFalse( activity.isPendingProduct( "gem_500" ) );
		purchases.onPurchasesUpdated( result( BillingResponseCode.OK ), List.of( purchase( "gem_500", "GPA.2", 4 ) ) );
		// A purchaseState of 4 in the update is enough to mark gem_500 as pending.
		assertTrue( activity.isPendingProduct( "gem_500" ) );
	}

	@Test
	public void aPurchaseScreenWithoutDataEndsAsCode6() throws Exception {
		// Request code 1001 with result 0 and no data intent ends as code 6, with no product and
		// no order.
		activity.onActivityResult( 1001, 0, null );
		assertArrayEquals( new Object[] { 6, null, null }, EngineStandIn.await( "onIapBuy", 5000 ).args );
	}
}
