// Stand-in for the Tapjoy SDK's placement (the SDK is not served here). A request is kept, but with no
// Tapjoy server no content ever arrives, so a placement is never ready or available and shows nothing.
package com.tapjoy;

public class TJPlacement {
	public final String name;
	public boolean requested;
	public double mediationRevenue;
	private boolean contentReady;

	TJPlacement( String name ) {
		this.name = name;
	}

	public void requestContent( double revenue ) {
		requested = true;
		mediationRevenue = revenue;
	}

	public boolean isContentReady() {
		return contentReady;
	}

	public boolean isContentAvailable() {
		return contentReady;
	}

	// Shows the content when it is ready; true when it was shown.
	public boolean showContent() {
		if( !contentReady ) {
			return false;
		}
		contentReady = false;
		return true;
	}
}
