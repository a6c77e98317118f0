package jp.co.welrenix.battlecats;

// SDK設定
public abstract class SdkBase {

}
