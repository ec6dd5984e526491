/*
 * Holds a stage's goal settings. load reads the stage id, parses targetCount into int pairs and
 * stores the first two pairs as the two rows of targetCounts.
 */
package com.bridavan.g.jm2.data.config;

import java.util.List;
import java.util.Map;

import p.sunmes.les.data.ConfigData;
import p.sunmes.les.ui.TextUtil;

/** 关卡目标配置数据 */
public class LevelData implements ConfigData {
    /** 关卡编号 */
    private int stageId;
    /** 目标数量 */
    private int[][] targetCounts = new int[2][2];

    @Override
    public final boolean load(Map<String, String> row) {
        stageId = TextUtil.parseInt(row.get("id"), 0);
        List<int[]> targetCount = TextUtil.parseIntPairs(row.get("targetCount"));
        // The column must yield at least two pairs for get(1) to succeed, and pairs after the
        // second are ignored.
        targetCounts[0] = targetCount.get(0);
        targetCounts[1] = targetCount.get(1);
        return true;
    }

    @Override
    public final int getId() {
        return stageId;
    }

    public final int[][] getTargetCounts() {
        return targetCounts;
    }
}
