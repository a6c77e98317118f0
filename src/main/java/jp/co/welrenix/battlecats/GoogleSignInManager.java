package jp.co.welrenix.battlecats;

import android.content.pm.PackageManager;

// Googleサインイン管理
class GoogleSignInManager extends ManagerBase {

	GoogleSignInManager( MyActivity activity ) {
	}

	void signIn( MyActivity activity ) throws PackageManager.NameNotFoundException {
	}

	void signOut() throws PackageManager.NameNotFoundException {
	}
}
