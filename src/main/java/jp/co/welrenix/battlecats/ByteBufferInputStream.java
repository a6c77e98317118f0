/*
 * Reads the bytes between a ByteBuffer's position and limit as an InputStream, through a slice
 * that keeps its own position.
 */
package jp.co.welrenix.battlecats;

import java.io.InputStream;
import java.nio.ByteBuffer;

// ByteBufferの残りのバイトを読むストリーム（元のバッファの位置は動かさない）
class ByteBufferInputStream extends InputStream {
	private final ByteBuffer mBuffer;

	ByteBufferInputStream( ByteBuffer buffer ) {
		mBuffer = buffer.slice();
	}

	@Override
	public int read() {
		// Masking with 0xff returns each byte as 0 to 255, so a stored byte of -1 reads as 255 and
		// is not taken for end of stream.
		return mBuffer.hasRemaining() ? ( mBuffer.get() & 0xff ) : -1;
	}

	@Override
	public int read( byte[] b, int off, int len ) {
		if( len == 0 ) {
			return 0;
		}
		if( !mBuffer.hasRemaining() ) {
			return -1;
		}
		int n = Math.min( len, mBuffer.remaining() );
		mBuffer.get( b, off, n );
		return n;
	}

	@Override
	public int available() {
		return mBuffer.remaining();
	}
}
