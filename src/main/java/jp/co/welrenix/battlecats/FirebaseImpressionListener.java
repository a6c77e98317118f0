/*
 * Passes each message impression on as the name "impressionDetected"; the message itself is not
 * forwarded.
 */
package jp.co.welrenix.battlecats;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingImpressionListener;
import com.google.firebase.inappmessaging.model.InAppMessage;

// Firebase In-App Messaging：メッセージの表示をエンジンへ通知
public class FirebaseImpressionListener implements FirebaseInAppMessagingImpressionListener {

	@Override
	public void impressionDetected( InAppMessage inAppMessage ) {
		MyActivity.firebaseInAppMessagingCallback( "impressionDetected" );
	}
}
