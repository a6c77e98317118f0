/*
 * Checks MyActivity's font handles: integer handles cached by name and size, measurements read
 * through a handle, and text drawn to bitmaps with or without wrapping. NATIVE graphics mode makes
 * Robolectric measure and draw real glyphs, so the widths and heights compared here are real.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class FontHandleTest {
	private final MyActivity activity = Robolectric.buildActivity( MyActivity.class ).setup().get();
	/**
	 * Long enough to exceed both the 80 and the 100 pixel widths used below.
	 */
	private static final String LONG = "a rather long line of text that cannot fit in a narrow label";

	@Test
	public void theSameNameAndSizeGiveTheSameHandleAndAnotherSizeANewOne() {
		int handle = activity.getFontHandle( "sans-serif", 20f );
		assertEquals( handle, activity.getFontHandle( "sans-serif", 20f ) );
		assertNotEquals( handle, activity.getFontHandle( "sans-serif", 24f ) );
	}

	@Test
	public void aMultilineBitmapWrapsAtMaxWidthAndOneLineDoesNot() {
		int font = activity.getFontHandle( "sans-serif", 20f );
		// With a line limit of 1 and wrapping off the text stays on one line wider than 100; with
		// 0 and wrapping on it breaks into lines no wider than 100, so the bitmap grows taller
		// instead.
		Bitmap one = activity.newTextBitmap( font, LONG, 100f, 1, false );
		Bitmap lines = activity.newTextBitmap( font, LONG, 100f, 0, true );
		assertEquals( Bitmap.Config.ARGB_8888, lines.getConfig() );
		assertTrue( lines.getHeight() > one.getHeight() );
		assertTrue( lines.getWidth() <= 100 );
		assertTrue( one.getWidth() > 100 );
	}

	@Test
	public void wrappingTextWiderThanTheAreaGivesMoreThanOneLine() {
		int font = activity.getFontHandle( "serif", 18f );
		float[] wrap = activity.fontHandleGetWrap( font, LONG, 80f );
		assertTrue( wrap[ 0 ] <= 80f );
		// The wrap result is width then height; a height above one line's height shows the text
		// took at least two lines.
		assertTrue( wrap[ 1 ] > activity.fontHandleGetLineHeight( font ) );
		assertTrue( activity.fontHandleGetWidth( font, LONG ) > 80f );
		assertTrue( activity.fontHandleGetHeight( font ) > 0 );
	}

	@Test
	public void anUnknownHandleGivesNullAndZeros() {
		// 9999 is a handle never handed out here, so each lookup misses and returns null or zeros
		// rather than throwing.
		assertNull( activity.newTextBitmap( 9999, LONG, 100f, 0, true ) );
		assertArrayEquals( new float[] { 0f, 0f }, activity.fontHandleGetWrap( 9999, LONG, 80f ), 0f );
		assertEquals( 0f, activity.fontHandleGetAscent( 9999 ), 0f );
	}
}
