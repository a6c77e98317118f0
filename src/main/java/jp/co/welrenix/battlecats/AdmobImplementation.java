/*
 * Shows one AdMob banner over the game's content view. init sets test devices from a
 * comma-separated list and starts the ads SDK. The first show builds the banner, reads its ad unit
 * ID from the manifest meta-data and loads an ad; later shows only move that same banner and make
 * it visible. hide makes it GONE without freeing it, so the next show reuses the loaded view.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.Arrays;

// AdMob SDK の実装：バナーを画面の上端か下端、x の位置に出す
class AdmobImplementation extends AdmobSdk {
	static final String BANNER_ID = "jp.co.welrenix.battlecats.admob_banner_id";

	AdView mBanner;

	@Override
	public void init( Activity act, String testDeviceIDs ) {
		MobileAds.setRequestConfiguration( new RequestConfiguration.Builder()
				.setTestDeviceIds( testDeviceIDs.isEmpty() ? new ArrayList<>() : Arrays.asList( testDeviceIDs.split( "," ) ) ).build() );
		MobileAds.initialize( act );
	}

	@Override
	public void show( Activity act, float x, boolean bottom ) {
		showWithSize( act, x, bottom, AdSize.BANNER.getWidth(), AdSize.BANNER.getHeight() );
	}

	// width and height are in dp.
	@Override
	public void showWithSize( final Activity act, final float x, final boolean bottom, final int width, final int height ) {
		act.runOnUiThread( new Runnable() {
			public void run() {
				// Size and ad unit are set only on creation, so a later call with another width or
				// height keeps the first size.
				if( mBanner == null ) {
					mBanner = new AdView( act );
					mBanner.setAdSize( new AdSize( width, height ) );
					try {
						mBanner.setAdUnitId( act.getPackageManager().getApplicationInfo( act.getPackageName(), PackageManager.GET_META_DATA ).metaData.getString( BANNER_ID ) );
					} catch( PackageManager.NameNotFoundException e ) {
						e.printStackTrace();
					}
					act.addContentView( mBanner, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT ) );
					mBanner.loadAd( new AdRequest.Builder().build() );
				}
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBanner.getLayoutParams();
				// Gravity pins the banner to the left of the top or bottom edge; setX then moves
				// it right by x pixels.
				params.gravity = ( bottom ? Gravity.BOTTOM : Gravity.TOP ) | Gravity.LEFT;
				mBanner.setLayoutParams( params );
				mBanner.setX( x );
				mBanner.setVisibility( View.VISIBLE );
			}
		} );
	}

	@Override
	public void hide( Activity act ) {
		act.runOnUiThread( new Runnable() {
			public void run() {
				if( mBanner != null ) {
					mBanner.setVisibility( View.GONE );
				}
			}
		} );
	}
}
