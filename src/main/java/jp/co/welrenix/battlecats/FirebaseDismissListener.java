/*
 * Passes each dismissal on as the name "messageDismissed"; the message itself is not forwarded.
 */
package jp.co.welrenix.battlecats;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDismissListener;
import com.google.firebase.inappmessaging.model.InAppMessage;

// Firebase In-App Messaging：メッセージが閉じられたことをエンジンへ通知
public class FirebaseDismissListener implements FirebaseInAppMessagingDismissListener {

	@Override
	public void messageDismissed( InAppMessage inAppMessage ) {
		MyActivity.firebaseInAppMessagingCallback( "messageDismissed" );
	}
}
