// Stand-in for Play Games' achievements client (no Play Games package is served here). It keeps the
// achievements unlocked for each signed-in player, and shows nothing when asked to show them.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
	// One client for each signed-in player, by account id.
	public static final Map<String, AchievementsClient> clients = new HashMap<>();

	public final Set<String> unlocked = new LinkedHashSet<>();
	public int shown;

	public static synchronized AchievementsClient get( Activity activity, GoogleSignInAccount account ) {
		return clients.computeIfAbsent( account.getId(), id -> new AchievementsClient() );
	}

	public void unlock( String id ) {
		unlocked.add( id );
	}

	public void show() {
		shown++;
	}
}
