// Stand-in for the AI beacon SDK, which is not served here. It keeps the region it is given, the
// remote-notification sender id and whether it is monitoring; with no beacons or beacon server
// here, it finds nothing.
package com.aibeacon.sdk;

import android.content.Context;

public class AIBeaconManager {
	public final Context context;
	public final String region;
	public final String uuid;
	public final String major;
	public String senderId;
	private boolean monitoring;

	public AIBeaconManager( Context context, String region, String uuid, String major ) {
		this.context = context;
		this.region = region;
		this.uuid = uuid;
		this.major = major;
	}

	public void setRemoteNotificationSenderId( String senderId ) {
		this.senderId = senderId;
	}

	public void startMonitoring() {
		monitoring = true;
	}

	public void stopMonitoring() {
		monitoring = false;
	}

	public boolean isMonitoring() {
		return monitoring;
	}
}
