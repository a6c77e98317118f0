/*
 * Compresses or decompresses data fed in pieces. update pushes each piece through a stream that
 * writes into mOutput and returns whatever output has built up so far. finish closes the stream
 * and returns the rest, so finish must come last. Gzip decompression instead keeps all input in
 * mOutput and inflates it in one pass in finish, so its update calls always return empty arrays.
 */
package jp.co.welrenix.battlecats;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterOutputStream;

// 圧縮・展開
// operation: 0 = compress, 1 = decompress
// algorithm: 0 = zlib, 1 = raw deflate, 2 = gzip
class CompressionTransform implements Transformation {
	static final int COMPRESS = 0;
	static final int DECOMPRESS = 1;
	static final int ZLIB = 0;
	static final int DEFLATE = 1;
	static final int GZIP = 2;

	private final ByteArrayOutputStream mOutput = new ByteArrayOutputStream();
	private final OutputStream mStream;

	CompressionTransform( int operation, int algorithm ) {
		try {
			if( operation == COMPRESS ) {
				// The Deflater's nowrap flag is true only for DEFLATE, which gives raw deflate
				// with no zlib header or checksum; any other non-gzip number, including ZLIB, gets
				// the zlib format, and the inflater below follows the same rule.
				mStream = algorithm == GZIP ? new GZIPOutputStream( mOutput )
						: new DeflaterOutputStream( mOutput, new Deflater( Deflater.DEFAULT_COMPRESSION, algorithm == DEFLATE ) );
			} else {
				// gzip has no streaming inflater in the JDK, so its input is collected and read at finish
				mStream = algorithm == GZIP ? null : new InflaterOutputStream( mOutput, new Inflater( algorithm == DEFLATE ) );
			}
		} catch( IOException e ) {
			// Only GZIPOutputStream's constructor can throw here, because it writes the gzip
			// header at once.
			throw new IllegalStateException( e );
		}
	}

	@Override
	public byte[] update( byte[] input ) throws IOException {
		if( mStream == null ) {
			mOutput.write( input );
			return new byte[ 0 ];
		}
		mStream.write( input );
		return drain();
	}

	@Override
	public byte[] finish() throws IOException {
		if( mStream == null ) {
			GZIPInputStream in = new GZIPInputStream( new ByteArrayInputStream( mOutput.toByteArray() ) );
			mOutput.reset();
			byte[] buffer = new byte[ 8192 ];
			int count;
			while( ( count = in.read( buffer ) ) != -1 ) {
				mOutput.write( buffer, 0, count );
			}
			in.close();
		} else {
			mStream.close();
		}
		return drain();
	}

	private byte[] drain() {
		byte[] out = mOutput.toByteArray();
		mOutput.reset();
		return out;
	}
}
