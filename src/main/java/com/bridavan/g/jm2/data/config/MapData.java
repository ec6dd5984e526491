/*
 * Describes one map chunk chosen by elapsed time. load parses a time window, the ids of the units
 * the chunk contains, and difficulty and reward ranges from a config row. findByTime scans every
 * registered MapData for a window that contains a given time.
 */
package com.bridavan.g.jm2.data.config;

import p.sunmes.les.data.ConfigData;
import p.sunmes.les.manager.DataRegistry;
import p.sunmes.les.ui.TextUtil;

import java.util.Map;

public class MapData implements ConfigData {
    /** 地图ID编号 id */
    private int id;
    /** 起始/结束时间 times */
    private float minTime;
    private float maxTime;
    /** 包含的地图基本单元ID序号 units */
    private int[] units;
    /** 地图难度区间 diffs */
    private int diffStart;
    private int diffEnd;
    /** 奖励区间 rewards */
    private int rewardStart;
    private int rewardEnd;

    @Override
    public final boolean load(Map<String, String> row) {
        id = TextUtil.parseInt(row.get("id"), 0);
        // times is split on underscore, so "10_30" gives minTime 10 and maxTime 30. The column
        // must be present and must have both parts.
        String[] times = row.get("times").split("_");
        minTime = TextUtil.parseFloat(times[0], 0f);
        maxTime = TextUtil.parseFloat(times[1], 0f);

        units = TextUtil.parseInts(row.get("units"), ",");
        // diffs and rewards are comma-separated and each must hold at least two numbers: "2,5"
        // gives diffStart 2 and diffEnd 5.
        int[] diffs = TextUtil.parseInts(row.get("diffs"), ",");
        int[] rewards = TextUtil.parseInts(row.get("rewards"), ",");

        diffStart = diffs[0];
        diffEnd = diffs[1];
        rewardStart = rewards[0];
        rewardEnd = rewards[1];

        return true;
    }

    /** 查找时间区间包含给定时间的地图数据, 没有则返回null */
    public static MapData findByTime(float goalTime) {
        Map<Integer, ConfigData> mapDatas = DataRegistry.getInstance().getDataMap(MapData.class);
        for (Map.Entry<Integer, ConfigData> dataEntry : mapDatas.entrySet()) {
            MapData testData = (MapData) dataEntry.getValue();
            // Both bounds are inclusive, so windows that share an endpoint can both match. The
            // entry returned then depends on the iteration order of the registry's map.
            if (goalTime >= testData.minTime && goalTime <= testData.maxTime) {
                return testData;
            }
        }
        return null;
    }

    @Override
    public final int getId() {
        return id;
    }

    public final int getDiffStart() {
        return diffStart;
    }

    public final int getRewardStart() {
        return rewardStart;
    }

    public final int[] getUnits() {
        return units;
    }

    public final int getDiffEnd() {
        return diffEnd;
    }

    public final int getRewardEnd() {
        return rewardEnd;
    }
}
