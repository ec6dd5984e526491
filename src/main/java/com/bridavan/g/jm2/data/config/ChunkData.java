/*
 * Holds one row of difficulty and reward settings. load copies the id, diff and reward columns
 * into int fields and parses the flyGift column into a list of int pairs, which the getters then
 * return.
 */
package com.bridavan.g.jm2.data.config;

import java.util.List;
import java.util.Map;

import p.sunmes.les.data.ConfigData;
import p.sunmes.les.ui.TextUtil;

/** 难度与奖励配置数据 */
public class ChunkData implements ConfigData {
    /** 编号 id */
    private int id;
    /** 难度 diff */
    private int diff;
    /** 奖励 reward */
    private int reward;
    /** 飞出的奖励信息 flyGift */
    private List<int[]> flyGifts;

    @Override
    public final boolean load(Map<String, String> row) {
        id = TextUtil.parseInt(row.get("id"), 0);
        diff = TextUtil.parseInt(row.get("diff"), 0);
        reward = TextUtil.parseInt(row.get("reward"), 0);
        // The list from parseIntPairs is stored as is, and getFlyGifts hands out this same list
        // object.
        flyGifts = TextUtil.parseIntPairs(row.get("flyGift"));
        return true;
    }

    public final List<int[]> getFlyGifts() {
        return flyGifts;
    }

    public final int getDiff() {
        return diff;
    }

    public final int getReward() {
        return reward;
    }

    @Override
    public final int getId() {
        return id;
    }
}
