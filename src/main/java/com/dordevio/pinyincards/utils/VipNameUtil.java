package com.dordevio.pinyincards.utils;

/**
 * Display name of a membership; vip_type 1 is the permanent plan.
 */
public class VipNameUtil {

    public static String getVipName(int vipType, int status) {
        if (status != 1 || vipType == 0) {
            return "普通用户";
        }
        switch (vipType) {
            case 1:
                return "SVIP";
            case 2:
                return "年度VIP";
            case 3:
                return "季度VIP";
            default:
                return "VIP";
        }
    }
}
