package com.bridavan.g.jm2.data.types;

/** 碰撞触发器的类别 */
public enum ContactType {
    /** 场景碰撞用的触发类型 */
    StagePhysic,
    /** 空地板块碰撞触发 */
    StageAirLandPhysic,
    /** 水域触发区域 */
    StageWater,
    /** 慢速区域触发 */
    StageSlowDownZone,
    /** 障碍物 */
    Obstacle,
    /** 主动元素 */
    ActiveElem,
    /** 上地检测器 */
    OnLandCheckSession,
    /** 玩家碰撞区域 */
    Player,
    /** 敌人 */
    EnemyMonster,
    /** 敌人子弹 */
    EnemyBullet,
    /** 通知敌人需要掉头的转身触发器 */
    EnemyMonsterTurnBackSign,
    /** 加成包 */
    Bonus,
    /** 结束旗 */
    FinishFlag,
    /** 提示标记 */
    HintSign;
}
