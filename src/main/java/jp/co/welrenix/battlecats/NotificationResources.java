/*
 * Holds the drawable resource id used as the notifications' small icon.
 */
package jp.co.welrenix.battlecats;

// 通知リソース
class NotificationResources {

	static final int smallIcon = R.drawable.ic_notification;

}
