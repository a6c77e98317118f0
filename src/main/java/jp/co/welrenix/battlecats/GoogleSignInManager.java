/*
 * Starts and ends a Google sign-in that requests the user's email and an ID token for the client
 * ID in the manifest meta-data. Each call builds a fresh client from that meta-data. The result of
 * signIn comes back to the activity's onActivityResult under REQUEST_SIGN_IN.
 */
package jp.co.welrenix.battlecats;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

// Googleサインイン管理：クライアントIDはマニフェストのメタデータから読む
class GoogleSignInManager extends ManagerBase {
	/**
	 * Differs from GooglePlayImplementation's 9002, so the two sign-in results can be told apart
	 * in onActivityResult.
	 */
	static final int REQUEST_SIGN_IN = 9001;
	static final String CLIENT_ID = "jp.co.welrenix.battlecats.google_client_id";

	private final MyActivity mActivity;

	GoogleSignInManager( MyActivity activity ) {
		mActivity = activity;
	}

	private GoogleSignInClient client() throws PackageManager.NameNotFoundException {
		ApplicationInfo info = mActivity.getPackageManager().getApplicationInfo( mActivity.getPackageName(), PackageManager.GET_META_DATA );
		GoogleSignInOptions options = new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_SIGN_IN )
				.requestIdToken( info.metaData.getString( CLIENT_ID ) ).requestEmail().build();
		return GoogleSignIn.getClient( mActivity, options );
	}

	void signIn( MyActivity activity ) throws PackageManager.NameNotFoundException {
		activity.startActivityForResult( client().getSignInIntent(), REQUEST_SIGN_IN );
	}

	void signOut() throws PackageManager.NameNotFoundException {
		client().signOut();
	}
}
