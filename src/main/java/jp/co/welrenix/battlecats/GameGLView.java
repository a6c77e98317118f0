/*
 * Hosts the game on an OpenGL ES 2 surface. On the GL thread, GameRenderer sets the engine up
 * once, reports the window area on each surface change, and on each frame first delivers a pending
 * resume and then updates and draws. Touches arrive on the UI thread, are copied into arrays
 * there, and are replayed on the GL thread through queueEvent. Each engine call made here
 * therefore comes from the GL thread.
 */
package jp.co.welrenix.battlecats;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowInsets;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// ゲーム画面：レンダラーがGLスレッドでエンジンを動かし、タッチをエンジンへ渡す
class GameGLView extends GLSurfaceView {

	GameGLView( MyActivity activity ) {
		super( activity );
		setEGLContextClientVersion( 2 );
		setRenderer( new GameRenderer() );
	}

	static class GameRenderer implements GLSurfaceView.Renderer {

		@Override
		public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
			// The engine is set up once; a new surface after a pause keeps it.
			if( !MyActivity.mInit ) {
				MyActivity.gfxInit();
				MyActivity.appInit();
				MyActivity.mInit = true;
			}
		}

		@Override
		public void onSurfaceChanged( GL10 gl, int width, int height ) {
			// Uses the offsets and window size that ScreenMetrics computed in onSizeChanged, not
			// the width and height passed here.
			MyActivity.gfxResize( ScreenMetrics.offsetX, ScreenMetrics.offsetY, ScreenMetrics.windowWidth, ScreenMetrics.windowHeight );
		}

		@Override
		public void onDrawFrame( GL10 gl ) {
			// The flag is cleared before the calls, so each setting of it gives the engine one
			// resume, before that frame is drawn.
			if( MyActivity.mDoResume ) {
				MyActivity.mDoResume = false;
				MyActivity.focus( true );
				MyActivity.visible( true );
			}
			MyActivity.appUpdateDraw();
		}
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
		super.onSizeChanged( w, h, oldw, oldh );
		ScreenMetrics.update( w, h, getResources().getConfiguration() );
	}

	@Override
	public WindowInsets onApplyWindowInsets( WindowInsets insets ) {
		MyActivity.mDisplayCutout = insets.getDisplayCutout();
		return super.onApplyWindowInsets( insets );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		final int action = event.getActionMasked();
		final int actionIndex = event.getActionIndex();
		final int count = event.getPointerCount();
		// Values are copied now because the MotionEvent may be recycled once this method returns,
		// before the queued runnable runs.
		final int[] ids = new int[ count ];
		final int[] types = new int[ count ];
		final float[] xs = new float[ count ];
		final float[] ys = new float[ count ];
		final float[] pressures = new float[ count ];
		for( int i = 0; i < count; i++ ) {
			ids[ i ] = event.getPointerId( i );
			// A second finger going down or up moves the others.
			boolean other = ( action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP ) && i != actionIndex;
			// Example: with two fingers down and the finger at index 1 lifting, pointer 1 gets
			// ACTION_POINTER_UP and pointer 0 gets ACTION_MOVE.
			types[ i ] = other ? MotionEvent.ACTION_MOVE : action;
			xs[ i ] = event.getX( i );
			ys[ i ] = event.getY( i );
			pressures[ i ] = event.getPressure( i );
		}
		queueEvent( new Runnable() {
			public void run() {
				for( int i = 0; i < count; i++ ) {
					MyActivity.appTouch( ids[ i ], types[ i ], xs[ i ], ys[ i ], pressures[ i ] );
				}
			}
		} );
		return true;
	}

	// Ends the surface and its GL thread: a view taken off the window stops its GL thread.
	void release() {
		( (MyActivity) getContext() ).runOnUiThread( new Runnable() {
			public void run() {
				ViewGroup parent = (ViewGroup) getParent();
				if( parent != null ) {
					parent.removeView( GameGLView.this );
				}
			}
		} );
	}
}
