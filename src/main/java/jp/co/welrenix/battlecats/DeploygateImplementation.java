package jp.co.welrenix.battlecats;

import android.app.Activity;

// DeployGate SDK の実装
class DeploygateImplementation extends DeploygateSdk {

	@Override
	public void launch( Activity act, String version ) {
	}
}
