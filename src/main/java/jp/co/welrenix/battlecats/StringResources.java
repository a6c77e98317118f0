/*
 * Holds the string resource id used as the share subject.
 */
package jp.co.welrenix.battlecats;

// 文字列リソース
class StringResources {

	static final int shareSubject = R.string.share_subject;

}
