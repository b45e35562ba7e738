/*
 * Immutable record of one upgrade: the Upgrader to run when moving from fromVersion to toVersion,
 * both VersionCodes values. The constructor rejects 0 for either version and any pair that does
 * not strictly increase.
 */
package app.upgrade;

/**
 * 升级项类
 */
public final class UpgradeStep {
    /** 从第一版本号 */
    public final int fromVersion;

    /** 到第二版本号 */
    public final int toVersion;

    /** 升级器 */
    public final Upgrader upgrader;

    /**
     * 构造
     */
    public UpgradeStep(final int fromVersion, final int toVersion, final Upgrader upgrader) {
        // 0 stands for no version
        if (fromVersion == 0 || toVersion == 0) {
            throw new IllegalArgumentException(
                "fromVersion=" + VersionCodes.codeName(fromVersion)
                + ",toVersion=" + VersionCodes.codeName(toVersion)
                + "upgrader=" + upgrader + " shouldn't be null");
        }
        // For codes 1 to 24 this equals fromVersion >= toVersion; for example, 3 to 3 gives 0 and
        // throws, while 2 to 5 gives -3 and passes.
        if (fromVersion - toVersion >= 0) {
            throw new IllegalArgumentException(
                "fromVersion=" + VersionCodes.codeName(fromVersion)
                + "should be < toVersion=" + VersionCodes.codeName(toVersion));
        }
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
        this.upgrader = upgrader;
    }

    @Override
    public final String toString() {
        return UpgradeStep.class.getName()
               + "[fromVersion=" + VersionCodes.codeName(fromVersion)
               + ",toVersion=" + VersionCodes.codeName(toVersion)
               + "upgrader=" + upgrader + "]";
    }
}
