/*
 * Round-trips a fixed sentence through MyActivity's compression, for algorithms 0 to 2, and
 * through its cipher. Each transformation is fed in two updates and a finish, as a stream would
 * arrive. The transformed bytes must differ from the input, and undoing them must give the input
 * back.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class TransformationTest {
	private final MyActivity activity = Robolectric.buildActivity( MyActivity.class ).setup().get();
	private final byte[] input = "the quick brown cat jumps over the lazy dog, again and again and again".getBytes( StandardCharsets.UTF_8 );

	// Feeds the input in two parts, as a stream would come.
	private static byte[] run( Transformation t, byte[] in ) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The 70-byte input splits into bytes 0 to 34 and 35 to 69, so any state carried between
		// update calls is exercised.
		out.write( t.update( Arrays.copyOfRange( in, 0, in.length / 2 ) ) );
		out.write( t.update( Arrays.copyOfRange( in, in.length / 2, in.length ) ) );
		// The bytes that finish returns are appended too, so output held back until the end still
		// counts.
		out.write( t.finish() );
		return out.toByteArray();
	}

	@Test
	public void compressThenDecompressGivesTheInputForEachAlgorithm() throws Exception {
		for( int algorithm = 0; algorithm <= 2; algorithm++ ) {
			// Mode 0 packs and mode 1 unpacks with the same algorithm number.
			byte[] packed = run( activity.newCompression( 0, algorithm ), input );
			// Packed output equal to the input would mean the transformation did nothing.
			assertFalse( Arrays.equals( input, packed ) );
			assertArrayEquals( "algorithm " + algorithm, input, run( activity.newCompression( 1, algorithm ), packed ) );
		}
	}

	@Test
	public void decryptWithTheSameKeyAndIvGivesTheInputAndAnotherIvDoesNot() throws Exception {
		ByteBuffer key = activity.randomData( 16 );
		ByteBuffer iv = activity.randomData( 16 );
		byte[] sealed = run( activity.newCrypt( key, iv, true ), input );
		assertFalse( Arrays.equals( input, sealed ) );
		assertArrayEquals( input, run( activity.newCrypt( key, iv, false ), sealed ) );
		// A fresh random IV with the right key must not give the input back.
		assertFalse( Arrays.equals( input, run( activity.newCrypt( key, activity.randomData( 16 ), false ), sealed ) ) );
	}
}
