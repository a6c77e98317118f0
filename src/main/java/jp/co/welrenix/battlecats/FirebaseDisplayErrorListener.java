/*
 * Passes each display failure on as the name "displayErrorEncountered"; the reason is dropped, so
 * the receiver cannot tell one failure from another.
 */
package jp.co.welrenix.battlecats;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayErrorListener;
import com.google.firebase.inappmessaging.model.InAppMessage;

// Firebase In-App Messaging：メッセージ表示のエラーをエンジンへ通知
public class FirebaseDisplayErrorListener implements FirebaseInAppMessagingDisplayErrorListener {

	@Override
	public void displayErrorEncountered( InAppMessage inAppMessage, FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason errorReason ) {
		MyActivity.firebaseInAppMessagingCallback( "displayErrorEncountered" );
	}
}
