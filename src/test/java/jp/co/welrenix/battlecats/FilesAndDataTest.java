/*
 * Robolectric tests, with native graphics so Bitmap can encode and decode real PNG data, for
 * MyActivity's file and data helpers. They cover sharing a file through a chooser, reading
 * defaults from assets, a PNG round trip, unzipping with a path check, and random bytes.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class FilesAndDataTest {
	private final MyActivity activity = Robolectric.buildActivity( MyActivity.class ).setup().get();

	@Test
	public void shareStartsAChooserWithTheTextAndTheFilesContentUri() throws Exception {
		File file = new File( activity.getFilesDir(), "shot.png" );
		Files.write( file.toPath(), new byte[] { 1, 2, 3 } );
		activity.share( 0f, 0f, 0f, 0f, "look at this", file.getPath() );
		Intent chooser = shadowOf( activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_CHOOSER, chooser.getAction() );
		// The chooser wraps the send intent under EXTRA_INTENT, where its text, subject and stream
		// are read.
		Intent send = chooser.getParcelableExtra( Intent.EXTRA_INTENT );
		assertEquals( "look at this", send.getStringExtra( Intent.EXTRA_TEXT ) );
		assertEquals( "Share", send.getStringExtra( Intent.EXTRA_SUBJECT ) );
		Uri stream = send.getParcelableExtra( Intent.EXTRA_STREAM );
		// The file under getFilesDir must appear as files/shot.png inside a content URI, not as a
		// file path.
		assertEquals( "content://jp.co.welrenix.battlecats/files/shot.png", stream.toString() );
	}

	@Test
	public void createDefaultsReadsTheAsset() {
		// The defaults asset is expected to hold an empty JSON object.
		assertEquals( "{}", activity.createDefaults() );
	}

	@Test
	public void anEncodedPngDecodesFromBytesToTheSameSize() throws Exception {
		File file = new File( activity.getCacheDir(), "image.png" );
		// 6 × 4 pixels at 4 bytes each is 96 zero bytes; encodeImage writes them to the path as
		// PNG and returns true.
		assertTrue( activity.encodeImage( ByteBuffer.allocate( 6 * 4 * 4 ), "PNG", 6, 4, file.getPath() ) );
		// Decoding the file's bytes must give back the same 6 by 4 size.
		Bitmap bitmap = activity.newBitmap( ByteBuffer.wrap( Files.readAllBytes( file.toPath() ) ) );
		assertEquals( 6, bitmap.getWidth() );
		assertEquals( 4, bitmap.getHeight() );
	}

	@Test
	public void unzipExtractsEntriesAndRefusesOneThatLeavesTheDestination() throws Exception {
		File zip = new File( activity.getCacheDir(), "data.zip" );
		writeZip( zip, "dir/a.txt" );
		File out = new File( activity.getFilesDir(), "out" );
		assertTrue( activity.unzip( zip.getPath(), out.getPath() ) );
		assertEquals( "dir/a.txt", new String( Files.readAllBytes( new File( out, "dir/a.txt" ).toPath() ) ) );

		// An entry named ../x resolves outside out, so unzip must return false and write nothing
		// next to out.
		writeZip( zip, "../x" );
		assertFalse( activity.unzip( zip.getPath(), out.getPath() ) );
		assertFalse( new File( activity.getFilesDir(), "x" ).exists() );
	}

	@Test
	public void randomDataHasTheBytesAskedFor() {
		// The returned buffer's capacity must equal the byte count asked for.
		assertEquals( 32, activity.randomData( 32 ).capacity() );
	}

	private static void writeZip( File zip, String entry ) throws Exception {
		// Closing the stream through try-with-resources writes the zip's central directory before
		// unzip reads the file.
		try( ZipOutputStream out = new ZipOutputStream( new FileOutputStream( zip ) ) ) {
			out.putNextEntry( new ZipEntry( entry ) );
			// Each entry's content is its own name, so the extracted text can be compared with the
			// name.
			out.write( entry.getBytes() );
			out.closeEntry();
		}
	}
}
