/*
 * Maps between compact upgrade codes and legacy version numbers, and gives each code a name for
 * log text. all supplies the codes, toLegacy and codeName translate one code, and fromLegacy
 * searches all for the code whose legacy value equals a normalized legacy number, returning 0 when
 * none matches.
 */
package app.upgrade;

import app.util.list.IntUtil;

/**
 * 版本号
 */
public final class VersionCodes {

    /**
     * 任意的版本号
     */
    public static final int ANY_VERSION = 1;

    /**
     * 升级前的第一个版本号
     */
    public static final int FIRST_VERSION = 2;

    /**
     * 升级前的第二个版本号
     */
    public static final int SECOND_VERSION = 3;

    /**
     * 升级前的第三个版本号
     */
    public static final int THIRD_VERSION = 4;

    /**
     * 升级前的第四个版本号
     */
    public static final int FOURTH_VERSION = 5;

    /**
     * 升级前的第五个版本号
     */
    public static final int FIFTH_VERSION = 6;

    /**
     * 升级前的第六个版本号
     */
    public static final int SIX_VERSION = 7;

    /**
     * 升级前的第七个版本号
     */
    public static final int NINE_VERSION = 8;

    /** 旧版本号 2000 */
    public static final int VERSION_2000 = 9;

    /** 旧版本号 2001 */
    public static final int VERSION_2001 = 10;

    /** 旧版本号 2002 */
    public static final int VERSION_2002 = 11;

    /** 旧版本号 2003 */
    public static final int VERSION_2003 = 12;

    /** 旧版本号 3000 */
    public static final int VERSION_3000 = 13;

    /** 旧版本号 3001 */
    public static final int VERSION_3001 = 14;

    /** 旧版本号 3002 */
    public static final int VERSION_3002 = 15;

    /** 旧版本号 3003 */
    public static final int VERSION_3003 = 16;

    /** 旧版本号 3004 */
    public static final int VERSION_3004 = 17;

    /** 旧版本号 3005 */
    public static final int VERSION_3005 = 18;

    /** 旧版本号 3011 */
    public static final int VERSION_3011 = 19;

    /** 旧版本号 3006 */
    public static final int VERSION_3006 = 20;

    /** 旧版本号 3007 */
    public static final int VERSION_3007 = 21;

    /** 旧版本号 3008 */
    public static final int VERSION_3008 = 22;

    /** 旧版本号 3009 */
    public static final int VERSION_3009 = 23;

    /** 旧版本号 3010 */
    public static final int VERSION_3010 = 24;

    /** 全部取值 */
    public static int[] all() {
        // fromLegacy passes every value returned here to toLegacy, which throws
        // NullPointerException for any value it has no case for.
        return IntUtil.range(24);
    }

    /**
     * 把 旧版本升级用版本号转换到新升级用升级号。
     */
    public static int fromLegacy(int version) {
        // Values up to 6 and from 1000 up are kept; 7 to 999 become 6, so 500 ends as SIX_VERSION.
        version = version <= 6 || version >= 1000 ? version : 6;
        // Values above 1000 are integer-divided by 1000: 3005 becomes 3 and returns THIRD_VERSION,
        // and 1003 becomes 1 and returns FIRST_VERSION; exactly 1000 finds no match.
        version = (version > 1000) ? (version / 1000) : version;
        for (final var v : all()) {
            // Each legacy value appears once in toLegacy, so at most one code matches; -1 returns
            // ANY_VERSION.
            if (toLegacy(v) == version) {
                return v;
            }
        }
        // 0 means no matching code, and UpgradeStep rejects 0 as a version.
        return 0;
    }

    /**
     * 把 新升级用升级号转换到旧版本用版本号
     */
    public static int toLegacy(final int version) {
        return switch (version) {
            case ANY_VERSION -> -1;
            case FIRST_VERSION -> 1;
            case SECOND_VERSION -> 2;
            case THIRD_VERSION -> 3;
            case FOURTH_VERSION -> 4;
            case FIFTH_VERSION -> 5;
            case SIX_VERSION -> 6;
            // NINE_VERSION is the only code whose legacy value lies between 6 and 2000.
            case NINE_VERSION -> 1000 + 3;
            case VERSION_2000 -> 2000;
            case VERSION_2001 -> 2001;
            case VERSION_2002 -> 2002;
            case VERSION_2003 -> 2003;
            case VERSION_3000 -> 3000;
            case VERSION_3001 -> 3001;
            case VERSION_3002 -> 3002;
            case VERSION_3003 -> 3003;
            case VERSION_3004 -> 3004;
            case VERSION_3005 -> 3005;
            // VERSION_3011 is code 19, before VERSION_3006, so code order and legacy order differ
            // here.
            case VERSION_3011 -> 3011;
            case VERSION_3006 -> 3006;
            case VERSION_3007 -> 3007;
            case VERSION_3008 -> 3008;
            case VERSION_3009 -> 3009;
            case VERSION_3010 -> 3010;
            // Any value outside the listed codes throws NullPointerException.
            default -> throw new NullPointerException();
        };
    }

    /**
     * 升级号转成名字
     */
    public static String codeName(final int version) {
        return switch (version) {
            case ANY_VERSION -> "ANY_VERSION";
            case FIRST_VERSION -> "FIRST_VERSION";
            case SECOND_VERSION -> "SECOND_VERSION";
            case THIRD_VERSION -> "THIRD_VERSION";
            case FOURTH_VERSION -> "FOURTH_VERSION";
            case FIFTH_VERSION -> "FIFTH_VERSION";
            case SIX_VERSION -> "SIX_VERSION";
            case NINE_VERSION -> "NINE_VERSION";
            case VERSION_2000 -> "VERSION_2000";
            case VERSION_2001 -> "VERSION_2001";
            case VERSION_2002 -> "VERSION_2002";
            case VERSION_2003 -> "VERSION_2003";
            case VERSION_3000 -> "VERSION_3000";
            case VERSION_3001 -> "VERSION_3001";
            case VERSION_3002 -> "VERSION_3002";
            case VERSION_3003 -> "VERSION_3003";
            case VERSION_3004 -> "VERSION_3004";
            case VERSION_3005 -> "VERSION_3005";
            case VERSION_3011 -> "VERSION_3011";
            case VERSION_3006 -> "VERSION_3006";
            case VERSION_3007 -> "VERSION_3007";
            case VERSION_3008 -> "VERSION_3008";
            case VERSION_3009 -> "VERSION_3009";
            case VERSION_3010 -> "VERSION_3010";
            // Unknown values give the text "null", so codeName never throws and UpgradeStep's
            // message building is safe for any int.
            default -> "null";
        };
    }
}
