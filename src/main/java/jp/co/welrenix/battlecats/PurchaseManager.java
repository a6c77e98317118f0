package jp.co.welrenix.battlecats;

// 課金管理
class PurchaseManager extends ManagerBase {

	PurchaseManager( MyActivity activity ) {
	}

	void initialize() {
	}

	void buy( String id, String orderID, String extra ) {
	}

	void list( int requestHandle, String[] ids ) {
	}

	void queryPurchases() {
	}

	boolean isReady() {
		return false;
	}

	boolean isProductDetailsSupported() {
		return false;
	}

	boolean isPendingProduct( String id ) {
		return false;
	}

	void finish( String localTransactionID, boolean isconsume ) {
	}

	void dispose() {
	}
}
