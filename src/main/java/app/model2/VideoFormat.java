/*
 * Represents a video frame size as a width, a height and a text label, and keeps a fixed set of
 * shared instances that fromValue selects by integer code. Equality and hashing use the size
 * alone, so constants with different labels but the same dimensions are interchangeable in
 * equals-based collections. The label only shows up in toString.
 */
package app.model2;

public final class VideoFormat {
    /**
     * Constants are created once when the class loads and fromValue returns these same objects, so
     * its results can be compared with == against them, while equals compares only width and
     * height.
     */
    public static final VideoFormat UNKNOWN = new VideoFormat("UNKNOW", 0, 0);
    public static final VideoFormat SQCIF = new VideoFormat("MPCEX_FORMAT_SQCIF",
            128, 96);
    public static final VideoFormat QCIF = new VideoFormat("MPCEX_FORMAT_QCIF",
            176, 144);
    public static final VideoFormat SIF = new VideoFormat("MPCEX_FORMAT_SIF",
            352, 240);
    public static final VideoFormat CIF = new VideoFormat("MPCEX_FORMAT_CIF",
            352, 288);
    public static final VideoFormat SIF_2 = new VideoFormat(
            "MPCEX_FORMAT_SIF_2", 704, 240);
    public static final VideoFormat CIF_2 = new VideoFormat(
            "MPCEX_FORMAT_CIF_2", 704, 288);
    public static final VideoFormat VGA_DIV_4 = new VideoFormat(
            "MPCEX_FORMAT_VGA_DIV_4", 320, 240);
    public static final VideoFormat NTSC_DIV_4 = new VideoFormat(
            "MPCEX_FORMAT_NTSC_DIV_4", 352, 240);
    public static final VideoFormat VGA = new VideoFormat("MPCEX_FORMAT_VGA",
            640, 480);
    public static final VideoFormat NTSC = new VideoFormat("MPCEX_FORMAT_NTSC",
            704, 480);
    public static final VideoFormat SIF_4 = new VideoFormat(
            "MPCEX_FORMAT_SIF_4", 704, 480);
    public static final VideoFormat CIF_4 = new VideoFormat(
            "MPCEX_FORMAT_CIF_4", 704, 576);
    public static final VideoFormat CIF_16 = new VideoFormat(
            "MPCEX_FORMAT_CIF_16", 1408, 1152);
    public static final VideoFormat SVGA = new VideoFormat(
            "MPCEX_FORMAT_SVGA", 800, 600);
    public static final VideoFormat SVGA_DIV_4 = new VideoFormat(
            "MPCEX_FORMAT_SVGA_DIV_4", 400, 300);
    public static final VideoFormat XGA = new VideoFormat("MPCEX_FORMAT_XGA",
            1024, 768);
    public static final VideoFormat XGA_DIV_4 = new VideoFormat(
            "MPCEX_FORMAT_XGA_DIV_4", 512, 384);
    public static final VideoFormat XGA_DIV_16 = new VideoFormat(
            "MPCEX_FORMAT_XGA_DIV_16", 256, 192);
    public static final VideoFormat HHRVGA = new VideoFormat(
            "MPCEX_FORMAT_HHRVGA", 320, 480);
    public static final VideoFormat VRCIF = new VideoFormat(
            "MPCEX_FORMAT_2_VRCIF", 352, 576);
    public static final VideoFormat VRSIF = new VideoFormat(
            "MPCEX_FORMAT_2_VRSIF", 352, 480);
    public static final VideoFormat P720 = new VideoFormat(
            "MPCEX_FORMAT_1280_720_P", 1280, 720);
    public static final VideoFormat SXGA = new VideoFormat(
            "MPCEX_FORMAT_SXGA", 1280, 1024);
    public static final VideoFormat RES_512_288 = new VideoFormat(
            "MPCEX_FORMAT_512_288", 512, 288);
    public static final VideoFormat RES_672_384 = new VideoFormat(
            "MPCEX_FORMAT_672_384", 672, 384);
    public static final VideoFormat RES_768_448 = new VideoFormat(
            "MPCEX_FORMAT_768_448", 768, 448);
    public static final VideoFormat RES_848_480 = new VideoFormat(
            "MPCEX_FORMAT_848_480", 848, 480);
    public static final VideoFormat RES_1024_576 = new VideoFormat(
            "MPCEX_FORMAT_1024_576", 1024, 576);
    public static final VideoFormat RES_704_240 = new VideoFormat(
            "MPCEX_FORMAT_704_240", 704, 240);
    public static final VideoFormat RES_704_288 = new VideoFormat(
            "MPCEX_FORMAT_704_288", 704, 288);
    public static final VideoFormat RES_640_368 = new VideoFormat(
            "MPCEX_FORMAT_640_368", 640, 368);
    public static final VideoFormat RES_432_240 = new VideoFormat(
            "MPCEX_FORMAT_432_240", 432, 240);
    public static final VideoFormat RES_480_320 = new VideoFormat(
            "MPCEX_FORMAT_480_320", 480, 320);
    public static final VideoFormat EXTENDED = new VideoFormat(
            "MPCEX_FORMAT_EXTENDED_RES", 0, 0);
    public static final VideoFormat HD_1080P = new VideoFormat("HD_1920_1080", 1920, 1080);

    /**
     * Public and mutable, and read by equals and hashCode, so an instance must not change size
     * while it sits in a hash-based set or map; changing a shared constant changes it for every
     * caller.
     */
    public int width;
    public int height;


    /**
     * Leaves label null, so toString prints "value=null" for instances built this way.
     */
    public VideoFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String label;

    /**
     * Every constant above is built here; values are stored as given with no range check, so zero
     * sizes such as UNKNOWN and EXTENDED are allowed.
     */
    public VideoFormat(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    /**
     * Tests val against each code in turn and returns the first constant whose code matches, so
     * branch order rather than numeric order decides the result; for example 18 yields P720
     * (1280x720) and 17 yields SXGA (1280x1024).
     */
    public static VideoFormat fromValue(int val) {
        // 53 is the only code that maps to UNKNOWN; 0 maps to SQCIF.
        if (val == 53) {
            return UNKNOWN;
        } else if (val == 0) {
            return SQCIF;
        } else if (val == 1) {
            return QCIF;
        } else if (val == 6) {
            return SIF;
        } else if (val == 2) {
            return CIF;
        } else if (val == 24) {
            return SIF_2;
        } else if (val == 25) {
            return CIF_2;
        } else if (val == 8) {
            return VGA_DIV_4;
        } else if (val == 6) {
            return NTSC_DIV_4;
        } else if (val == 7) {
            return VGA;
        } else if (val == 5) {
            return NTSC;
        } else if (val == 5) {
            return SIF_4;
        } else if (val == 3) {
            return CIF_4;
        } else if (val == 4) {
            return CIF_16;
        } else if (val == 9) {
            return SVGA;
        } else if (val == 10) {
            return SVGA_DIV_4;
        } else if (val == 11) {
            return XGA;
        } else if (val == 12) {
            return XGA_DIV_4;
        } else if (val == 13) {
            return XGA_DIV_16;
        } else if (val == 14) {
            return HHRVGA;
        } else if (val == 15) {
            return VRCIF;
        } else if (val == 16) {
            return VRSIF;
        } else if (val == 18) {
            return P720;
        } else if (val == 17) {
            return SXGA;
        } else if (val == 19) {
            return RES_512_288;
        } else if (val == 20) {
            return RES_672_384;
        } else if (val == 21) {
            return RES_768_448;
        } else if (val == 22) {
            return RES_848_480;
        } else if (val == 23) {
            return RES_1024_576;
        } else if (val == 24) {
            return RES_704_240;
        } else if (val == 25) {
            return RES_704_288;
        } else if (val == 26) {
            return RES_640_368;
        } else if (val == 27) {
            return RES_432_240;
        } else if (val == 28) {
            return RES_480_320;
        } else if (val == 29) {
            return EXTENDED;
        } else if(val == 30) {
            return HD_1080P;
        } else {
            // Any code with no branch, such as a negative value or 31, returns null, so callers
            // must check the result before reading width or height.
            return null;
        }

    }

    @Override
    public final boolean equals(Object o) {
        // Ignores label: SIF and NTSC_DIV_4 (both 352x240) are equal, as are UNKNOWN and EXTENDED
        // (both 0x0); null or any other type gives false.
        if (o instanceof VideoFormat) {
            VideoFormat that = (VideoFormat) o;
            return that.width == width && that.height == height;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals because equal sizes give equal sums, but distinct sizes can
        // collide, e.g. HHRVGA 320+480 and RES_512_288 512+288 both hash to 800.
        return width + height;
    }

    @Override
    public final String toString() {
        // Uses the fully qualified class name, so CIF prints as
        // app.model2.VideoFormat[value=MPCEX_FORMAT_CIF,width=352,height=288].
        return VideoFormat.class.getName() + "[value=" + label + ",width=" + width + ",height=" + height + "]";
    }
}
