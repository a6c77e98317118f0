package jp.co.welrenix.battlecats;

import android.content.res.Configuration;

// 画面サイズ：サーフェス全体（screen）、その中のゲーム画面（window）と各辺の余白（offset）
// screen = window + 2 × offset
class ScreenMetrics {
	static int screenWidth;
	static int screenHeight;
	static int windowWidth;
	static int windowHeight;
	static int offsetX;
	static int offsetY;
	// The screen's long side over its short side.
	static float aspectRatio;
	static boolean isTablet;

	// Sets the metrics from the surface's size. The game window keeps the engine's design size's
	// aspect ratio, centred in the surface; while the engine gives no size it fills the surface.
	static void update( int width, int height, Configuration configuration ) {
		screenWidth = width;
		screenHeight = height;
		aspectRatio = Math.max( width, height ) / (float) Math.max( 1, Math.min( width, height ) );
		isTablet = configuration.smallestScreenWidthDp >= 600;

		int designWidth = MyActivity.getSizeWidth();
		int designHeight = MyActivity.getSizeHeight();
		windowWidth = width;
		windowHeight = height;
		if( designWidth > 0 && designHeight > 0 ) {
			if( (long) width * designHeight > (long) height * designWidth ) {
				windowWidth = Math.round( height * designWidth / (float) designHeight );
			} else {
				windowHeight = Math.round( width * designHeight / (float) designWidth );
			}
		}
		offsetX = ( width - windowWidth ) / 2;
		offsetY = ( height - windowHeight ) / 2;
	}

	// Surface pixels to the engine's units: its design height over the window's height, 1 while
	// either is unknown.
	static float scale() {
		int designHeight = MyActivity.getSizeHeight();
		if( designHeight <= 0 || windowHeight <= 0 ) {
			return 1.0f;
		}
		return designHeight / (float) windowHeight;
	}
}
