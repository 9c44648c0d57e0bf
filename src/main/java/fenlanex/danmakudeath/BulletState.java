package fenlanex.danmakudeath;

/** 弾プールにおける 1 弾のライフサイクル状態。 */
public enum BulletState {
    /** 画面上を移動中で当たり判定に参加する。 */
    ACTIVE,
    /** 消滅演出中。 */
    DYING,
    /** 未使用の空き枠。 */
    INACTIVE,
}
