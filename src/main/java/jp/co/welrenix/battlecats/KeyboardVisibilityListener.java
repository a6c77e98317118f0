/*
 * Callback given the soft keyboard's new visibility as a single boolean.
 */
package jp.co.welrenix.battlecats;

// ソフトウェアキーボードの表示状態の通知
public interface KeyboardVisibilityListener {

	void onVisibilityChanged( boolean visible );

}
