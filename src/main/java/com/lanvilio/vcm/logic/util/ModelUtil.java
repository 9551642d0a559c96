package com.lanvilio.vcm.logic.util;

import com.lanvilio.common.CloudManager;

public class ModelUtil {

    private static final String TAG = ModelUtil.class.getSimpleName();

    /**
     * Get mapped favorite type from its string name
     *
     * @param favoriteType favorite type name
     * @return Proper definition, -1 as default
     */
    public static int convertFavoriteType(String favoriteType) {
        // A null name matches none of these literals, so it falls through to -1.
        if ("FNT_GROUP".equals(favoriteType)) {
            return 10;
        } else if ("FNT_STAFF".equals(favoriteType)) {
            // Staff is the only type whose number depends on account state: 2 with a YMS account,
            // 1 otherwise.
            return CloudManager.getInstance().isUsingYmsAccount() ? 2 : 1;
        } else if ("FNT_DEVICE".equals(favoriteType)) {
            return 4;
        } else if ("FNT_VMR".equals(favoriteType)) {
            return 3;
        } else if ("FNT_THIRDPARTY".equals(favoriteType)) {
            return 8;
        } else if ("FNT_EXTERNAL_CONTACTS".equals(favoriteType)) {
            return 9;
        } else if ("FNT_TELE_PRESENCE".equals(favoriteType)) {
            return 5;
        } else if ("FNT_TELE_PRESENCE_DEVICE".equals(favoriteType)) {
            return 6;
        } else if ("FNT_TELE_PRESENCE_VMR".equals(favoriteType)) {
            return 7;
        }
        // -1 is outside every mapped value, so revertFavoriteType turns it into "FNT_UNKNOW".
        return -1;
    }

    /**
     * Get favorite type name from its numeric definition
     *
     * @param favoriteType numeric favorite type
     * @return Proper name, "FNT_UNKNOW" as default
     */
    public static String revertFavoriteType(int favoriteType) {
        // Both 1 and 2 give "FNT_STAFF". A name-to-number-to-name round trip is stable, but a
        // number round trip may turn 1 into 2 or 2 into 1, depending on the account.
        switch (favoriteType) {
            case 10:
                return "FNT_GROUP";
            case 1:
            case 2:
                return "FNT_STAFF";
            case 3:
                return "FNT_VMR";
            case 4:
                return "FNT_DEVICE";
            case 8:
                return "FNT_THIRDPARTY";
            case 9:
                return "FNT_EXTERNAL_CONTACTS";
            case 5:
                return "FNT_TELE_PRESENCE";
            case 6:
                return "FNT_TELE_PRESENCE_DEVICE";
            case 7:
                return "FNT_TELE_PRESENCE_VMR";
            default:
                break;
        }
        return "FNT_UNKNOW";
    }

    /**
     * Get company node type name from numeric favorite type
     *
     * @param favoriteType numeric favorite type
     * @return Proper name, "CC_NODE_NONE" as default
     */
    public static String revertCompanyNodeType(int favoriteType) {

        // Takes the same numbers as favorite types. 11 is mapped only here, 10 becomes department,
        // 9 becomes terminal, and 5 has no node case, so it yields "CC_NODE_NONE".
        switch (favoriteType) {
            case 11:
                return "CC_NODE_ALL";
            case 10:
                return "CC_NODE_DEPARTMENT";
            case 1:
            case 2:
                return "CC_NODE_STAFF";
            case 3:
                return "CC_NODE_VMR";
            case 4:
                return "CC_NODE_DEVICE";
            case 8:
                return "CC_NODE_THIRDPARTY";
            case 9:
                return "CC_NODE_TERMINAL";
            case 6:
                return "CC_NODE_TELEPRESENCE_DEVICE";
            case 7:
                return "CC_NODE_TELEPRESENCE_VMR";
            default:
                break;
        }
        return "CC_NODE_NONE";
    }
}
