/*
 * Builds the option lists for the house-info fields: a numbered range with a suffix, ten fixed
 * orientation labels, floors from -2 to 99 with no 0, and total floors from 1 to 99.
 */
package com.fenrimex.team.lexbst.ui.activity.release.widget;

import java.util.ArrayList;
import java.util.List;

public class HouseReleaseInfoUtil {

    /**
     * 返回房型信息数据
     */
    public static List<String> getHouseTypeData(int minDate, int maxYear, String type) {
        List<String> houseTypeData = new ArrayList<>();
        // Inclusive on both ends: getHouseTypeData(1, 3, "x") gives "1x", "2x", "3x", and a
        // minDate above maxYear gives an empty list.
        while (minDate <= maxYear) {
            houseTypeData.add(minDate++ + type);
        }
        return houseTypeData;
    }

    /**
     * 返回朝向信息数据
     */
    public static List<String> getHouseOrientationData() {
        List<String> orientationData = new ArrayList<>();
        orientationData.add("东");
        orientationData.add("南");
        orientationData.add("西");
        orientationData.add("北");
        orientationData.add("东南");
        orientationData.add("东北");
        orientationData.add("西南");
        orientationData.add("西北");
        orientationData.add("南北");
        orientationData.add("东西");
        return orientationData;
    }

    /**
     * 返回楼层信息数据
     */
    public static List<String> getHouseFloorData() {
        List<String> floorData = new ArrayList<>();
        // The 101 indices map to floors -2 and -1 for i = 0 and 1, then i - 1 for the rest, so
        // floor 0 is skipped: i = 2 gives "1层" and i = 100 gives "99层".
        for (int i = 0; i < 101; i++) {
            if (i == 0 || i == 1) {
                floorData.add((i - 2) + "层");
            } else {
                floorData.add((i - 1) + "层");
            }
        }
        return floorData;
    }

    /**
     * 返回总楼层信息数据
     */
    public static List<String> getHouseTotalFloorData() {
        List<String> totalFloorData = new ArrayList<>();
        // Yields 99 entries, "共1层" through "共99层".
        for (int i = 1; i < 100; i++) {
            totalFloorData.add("共" + i + "层");
        }
        return totalFloorData;
    }
}
