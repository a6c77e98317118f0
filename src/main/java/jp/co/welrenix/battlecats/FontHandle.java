/*
 * Holds one font at one size, with a handle number chosen by the caller, and uses a single white
 * anti-aliased paint both to measure text and to draw it into bitmaps. newTextBitmap and getWrap
 * lay text out through the same layout helper, so a measured wrap matches the drawn one. The
 * metric getters turn the paint's font metrics into positive pixel distances.
 */
package jp.co.welrenix.battlecats;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;

// フォント：書体とそのサイズのペイント
class FontHandle {
	private final int mHandle;
	private final float mSize;
	private final Typeface mTypeface;
	private final TextPaint mPaint = new TextPaint( Paint.ANTI_ALIAS_FLAG );

	FontHandle( int handle, String font, float size ) {
		mHandle = handle;
		mSize = size;
		// A font file given by its path is loaded; any other name is a family name.
		mTypeface = new File( font ).isFile() ? Typeface.createFromFile( font ) : Typeface.create( font, Typeface.NORMAL );
		mPaint.setTypeface( mTypeface );
		mPaint.setTextSize( size );
		mPaint.setColor( Color.WHITE );
	}

	int getHandle() {
		return mHandle;
	}

	float getSize() {
		return mSize;
	}

	Typeface getTypeface() {
		return mTypeface;
	}

	private StaticLayout layout( String text, int width, Layout.Alignment alignment ) {
		// Width is raised to at least 1, so a zero or negative width never reaches StaticLayout.
		return StaticLayout.Builder.obtain( text, 0, text.length(), mPaint, Math.max( 1, width ) )
				.setAlignment( alignment ).build();
	}

	Bitmap newTextBitmap( String text, float maxWidth, Layout.Alignment alignment, boolean multiline ) {
		// One line is as wide as its text; several lines wrap at maxWidth.
		int width = multiline ? (int) maxWidth : (int) Math.ceil( mPaint.measureText( text ) );
		StaticLayout layout = layout( text, width, alignment );
		// Empty text can give a layout of zero width or height, which createBitmap rejects, so
		// each side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap( Math.max( 1, layout.getWidth() ), Math.max( 1, layout.getHeight() ), Bitmap.Config.ARGB_8888 );
		layout.draw( new Canvas( bitmap ) );
		return bitmap;
	}

	// {width, height} of the text wrapped to area wide.
	float[] getWrap( String text, float area ) {
		StaticLayout layout = layout( text, (int) area, Layout.Alignment.ALIGN_NORMAL );
		float width = 0.0f;
		for( int i = 0; i < layout.getLineCount(); i++ ) {
			// The widest line is used rather than the layout's width, which always equals the wrap
			// area.
			width = Math.max( width, layout.getLineMax( i ) );
		}
		return new float[] { width, layout.getHeight() };
	}

	float getWidth( String text ) {
		return mPaint.measureText( text );
	}

	int getHeight() {
		Paint.FontMetricsInt metrics = mPaint.getFontMetricsInt();
		// Ascent is negative above the baseline; for example, descent 8 and ascent -30 give 38.
		return metrics.descent - metrics.ascent;
	}

	int getLineHeight() {
		return mPaint.getFontMetricsInt( null );
	}

	int getBaseline() {
		return -mPaint.getFontMetricsInt().top;
	}

	int getAscent() {
		return -mPaint.getFontMetricsInt().ascent;
	}

	int getDescent() {
		return mPaint.getFontMetricsInt().descent;
	}
}
