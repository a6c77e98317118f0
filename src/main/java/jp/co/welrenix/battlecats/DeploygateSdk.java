/*
 * Abstract face of the DeployGate launch call the engine makes.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;

// DeployGate SDK
public abstract class DeploygateSdk extends SdkBase {

	abstract void launch( Activity act, String version );

}
