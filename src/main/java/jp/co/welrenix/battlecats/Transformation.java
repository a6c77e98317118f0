/*
 * Callers feed chunks in order through update, call finish last, and join every returned array to
 * get the full result.
 */
package jp.co.welrenix.battlecats;

import java.io.IOException;

// ストリーム変換（圧縮・暗号化）：入力を渡すたびにその時点の出力を返し、finishで残りを返す
interface Transformation {

	byte[] update( byte[] input ) throws IOException;

	byte[] finish() throws IOException;

}
