// Stand-in for the PubMatic OpenWrap SDK's rewarded ad (not served here). There is no ad server:
// a load gives a blank ad, which shows nothing; showing it opens it, plays it to its end (giving
// its reward) and closes it.
package sa;

import android.content.Context;

import ca.f_2;
import ma.t_2;

public class b_2 {

	// The rewarded ad's listener.
	public abstract static class a_2 {
		public void onAdReceived( b_2 ad ) {}
		public void onAdFailedToLoad( b_2 ad, f_2 error ) {}
		public void onAdOpened( b_2 ad ) {}
		public void onAdClicked( b_2 ad ) {}
		public void onReceiveReward( b_2 ad, t_2 reward ) {}
		public void onAdClosed( b_2 ad ) {}
		public void onAdExpired( b_2 ad ) {}
		public void onAdFailedToShow( b_2 ad, f_2 error ) {}
	}

	private a_2 listener;
	private boolean ready;

	private b_2() {
	}

	// The factory: null for invalid parameters.
	public static b_2 I( Context context, String publisherId, int profileId, String adUnitId ) {
		if( context == null || publisherId == null || publisherId.isEmpty() || adUnitId == null || adUnitId.isEmpty() ) {
			return null;
		}
		return new b_2();
	}

	public void a0( a_2 listener ) {
		this.listener = listener;
	}

	// Load.
	public void U() {
		ready = true;
		if( listener != null ) {
			listener.onAdReceived( this );
		}
	}

	// Ready.
	public boolean O() {
		return ready;
	}

	// Show.
	public void b0() {
		if( listener == null ) {
			return;
		}
		if( !ready ) {
			listener.onAdFailedToShow( this, new f_2( 2002, "Ad is not ready" ) );
			return;
		}
		ready = false;
		listener.onAdOpened( this );
		listener.onReceiveReward( this, new t_2() );
		listener.onAdClosed( this );
	}

	// Destroy.
	public void A() {
		listener = null;
		ready = false;
	}
}
