package jp.co.welrenix.battlecats;

// マネージャー設定
public abstract class ManagerBase {

}
