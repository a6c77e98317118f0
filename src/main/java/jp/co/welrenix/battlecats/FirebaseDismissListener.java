package jp.co.welrenix.battlecats;

// Firebase In-App Messaging のリスナー
public class FirebaseDismissListener {
}
