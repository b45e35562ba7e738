package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class VersionCodesTest {

    @Test
    public void legacyNumbersMapOntoUpgradeCodes() {
        assertEquals(VersionCodes.SIX_VERSION, VersionCodes.fromLegacy(500));
        assertEquals(VersionCodes.SECOND_VERSION, VersionCodes.fromLegacy(2001));
    }

    /** ServiceBootstrap's last step runs up to the installed version, which must map to a code. */
    @Test
    public void versionWithoutCodeCannotEndAStep() {
        assertThrows(IllegalArgumentException.class, () -> new UpgradeStep(1, VersionCodes.fromLegacy(1000), () -> { }));
        assertThrows(IllegalArgumentException.class, () -> new UpgradeStep(2, 2, () -> { }));
    }
}
