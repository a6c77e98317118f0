/*
 * Wraps Google Play Billing for the game engine. initialize builds the client with pending
 * one-time purchases enabled and connects. list fetches in-app product details and caches them by
 * id; buy can only launch a flow for a product that a list call has cached. Purchases reported by
 * onPurchasesUpdated or queryPurchases are stored by order id, and finish and isPendingProduct
 * read that map. finish removes a purchase only after a successful consume. Every result reaches
 * MyActivity through answer, which queues it on the GL view's thread.
 */
package jp.co.welrenix.battlecats;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 課金管理（Google Play Billing）：結果はGLスレッドでエンジンへ返す
class PurchaseManager extends ManagerBase implements PurchasesUpdatedListener {
	private final MyActivity mActivity;
	/**
	 * Null until initialize runs; isReady checks this before any other use.
	 */
	private BillingClient mClient;
	// Products listed so far, by product id.
	private final Map<String, ProductDetails> mProducts = new HashMap<>();
	// Purchases that Billing reported, by order id.
	private final Map<String, Purchase> mPurchases = new HashMap<>();
	// The purchase in progress, named in the answer when Billing reports no purchase.
	private String mBuyId;
	private String mBuyOrderID;

	PurchaseManager( MyActivity activity ) {
		mActivity = activity;
	}

	private void answer( Runnable callback ) {
		// Engine callbacks run as queued GL-thread events, not on the thread where Billing
		// delivered its result.
		mActivity.getGLView().queueEvent( callback );
	}

	void initialize() {
		mClient = BillingClient.newBuilder( mActivity ).setListener( this )
				.enablePendingPurchases( PendingPurchasesParams.newBuilder().enableOneTimeProducts().build() ).build();
		// Both connection callbacks are empty, and nothing reconnects here. Calls made before
		// setup finishes or after a disconnect take their not-ready branches, which isReady
		// decides.
		mClient.startConnection( new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished( BillingResult result ) {
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		} );
	}

	boolean isReady() {
		return mClient != null && mClient.isReady();
	}

	boolean isProductDetailsSupported() {
		// Without a connected client this is false, and Billing is not asked.
		return isReady() && mClient.isFeatureSupported( BillingClient.FeatureType.PRODUCT_DETAILS ).getResponseCode() == BillingClient.BillingResponseCode.OK;
	}

	void list( final int requestHandle, final String[] ids ) {
		if( !isReady() ) {
			// Not ready gives an immediate answer with an empty price array and false.
			answer( () -> MyActivity.onIapList( requestHandle, new String[ 0 ], false ) );
			return;
		}
		List<QueryProductDetailsParams.Product> products = new ArrayList<>();
		for( String id : ids ) {
			products.add( QueryProductDetailsParams.Product.newBuilder().setProductId( id ).setProductType( BillingClient.ProductType.INAPP ).build() );
		}
		mClient.queryProductDetailsAsync( QueryProductDetailsParams.newBuilder().setProductList( products ).build(), ( result, details ) -> {
			// The result arrives asynchronously; a failing code is answered the same way as the
			// not-ready case.
			if( result.getResponseCode() != BillingClient.BillingResponseCode.OK ) {
				answer( () -> MyActivity.onIapList( requestHandle, new String[ 0 ], false ) );
				return;
			}
			for( ProductDetails product : details.getProductDetailsList() ) {
				// The cache keeps entries from earlier list calls, so buy can use any id that was
				// ever listed successfully.
				mProducts.put( product.getProductId(), product );
			}
			// prices lines up with ids by index. An id that Billing did not return, or one with no
			// one-time offer, gets "". Example: ids {a, b} with only a found gives {a's formatted
			// price, ""}.
			final String[] prices = new String[ ids.length ];
			for( int i = 0; i < ids.length; i++ ) {
				ProductDetails product = mProducts.get( ids[ i ] );
				prices[ i ] = product != null && product.getOneTimePurchaseOfferDetails() != null
						? product.getOneTimePurchaseOfferDetails().getFormattedPrice() : "";
			}
			answer( () -> MyActivity.onIapList( requestHandle, prices, true ) );
		} );
	}

	// orderID and extra are the app's own ids, carried as the obfuscated account and profile ids.
	void buy( final String id, final String orderID, String extra ) {
		// Stored before any check, so onPurchasesUpdated can still name this purchase when Billing
		// ends the flow without a purchase list.
		mBuyId = id;
		mBuyOrderID = orderID;
		ProductDetails product = mProducts.get( id );
		// An id that no list call fetched is answered as ITEM_UNAVAILABLE, and no flow is opened.
		if( !isReady() || product == null ) {
			answer( () -> MyActivity.onIapBuy( BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, id, orderID ) );
			return;
		}
		BillingFlowParams params = BillingFlowParams.newBuilder()
				.setProductDetailsParamsList( Collections.singletonList( BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails( product ).build() ) )
				.setObfuscatedAccountId( orderID ).setObfuscatedProfileId( extra ).build();
		// An OK launch only opens the flow; its outcome arrives later through onPurchasesUpdated,
		// so only a failed launch is answered here.
		final int code = mClient.launchBillingFlow( mActivity, params ).getResponseCode();
		if( code != BillingClient.BillingResponseCode.OK ) {
			answer( () -> MyActivity.onIapBuy( code, id, orderID ) );
		}
	}

	@Override
	public void onPurchasesUpdated( BillingResult result, List<Purchase> purchases ) {
		final int code = result.getResponseCode();
		// A non-OK code or a null list gives a single answer with the stored buy id and order id.
		if( code != BillingClient.BillingResponseCode.OK || purchases == null ) {
			final String id = mBuyId;
			final String orderID = mBuyOrderID;
			answer( () -> MyActivity.onIapBuy( code, id, orderID ) );
			return;
		}
		// Each purchase is stored and answered separately, naming its first product and Billing's
		// order id, not the app's order id.
		for( final Purchase purchase : purchases ) {
			mPurchases.put( purchase.getOrderId(), purchase );
			answer( () -> MyActivity.onIapBuy( code, purchase.getProducts().get( 0 ), purchase.getOrderId() ) );
		}
	}

	void queryPurchases() {
		if( !isReady() ) {
			reportPurchases( new ArrayList<>() );
			return;
		}
		mClient.queryPurchasesAsync( QueryPurchasesParams.newBuilder().setProductType( BillingClient.ProductType.INAPP ).build(), ( result, purchases ) -> {
			for( Purchase purchase : purchases ) {
				// Returned purchases are stored whatever the code, but only an OK result is
				// reported; any other code sends empty arrays.
				mPurchases.put( purchase.getOrderId(), purchase );
			}
			reportPurchases( result.getResponseCode() == BillingClient.BillingResponseCode.OK ? purchases : new ArrayList<>() );
		} );
	}

	/**
	 * Builds four parallel arrays, one index per purchase, using each purchase's first product id.
	 * One queued event delivers them through both engine callbacks, and the second callback adds
	 * the purchase states.
	 */
	private void reportPurchases( List<Purchase> purchases ) {
		final String[] ids = new String[ purchases.size() ];
		final String[] orders = new String[ purchases.size() ];
		final String[] jsons = new String[ purchases.size() ];
		final int[] types = new int[ purchases.size() ];
		for( int i = 0; i < purchases.size(); i++ ) {
			Purchase purchase = purchases.get( i );
			ids[ i ] = purchase.getProducts().get( 0 );
			orders[ i ] = purchase.getOrderId();
			jsons[ i ] = purchase.getOriginalJson();
			types[ i ] = purchase.getPurchaseState();
		}
		answer( () -> {
			MyActivity.onIapPurchases( ids, orders, jsons );
			MyActivity.onIapPurchases2( ids, orders, jsons, types );
		} );
	}

	boolean isPendingProduct( String id ) {
		// Scans every stored purchase; true as soon as one lists the id and is still pending.
		for( Purchase purchase : mPurchases.values() ) {
			if( purchase.getProducts().contains( id ) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING ) {
				return true;
			}
		}
		return false;
	}

	void finish( final String localTransactionID, boolean isconsume ) {
		// localTransactionID is the Billing order id used as the key in mPurchases. An unknown id
		// or a client that is not ready does nothing and sends no answer.
		Purchase purchase = mPurchases.get( localTransactionID );
		if( purchase == null || !isReady() ) {
			return;
		}
		if( isconsume ) {
			mClient.consumeAsync( ConsumeParams.newBuilder().setPurchaseToken( purchase.getPurchaseToken() ).build(), ( result, token ) -> {
				if( result.getResponseCode() == BillingClient.BillingResponseCode.OK ) {
					// The entry is dropped only on OK, so after a failed consume a later finish
					// call can try again.
					mPurchases.remove( localTransactionID );
				}
			} );
		} else if( !purchase.isAcknowledged() ) {
			// The non-consume path acknowledges at most once and ignores the result; the entry
			// stays in mPurchases.
			mClient.acknowledgePurchase( AcknowledgePurchaseParams.newBuilder().setPurchaseToken( purchase.getPurchaseToken() ).build(), result -> {
			} );
		}
	}

	void dispose() {
		// Does nothing when initialize never ran.
		if( mClient != null ) {
			mClient.endConnection();
		}
	}
}
