package app.util;

public final class ByteUtils {

    // big-endian: b[0] is the most significant byte
    public static int bytesToInt(byte b[]){
        return   ((b[0] & 0xFF) << 24)  |
                ((b[1] & 0xFF) << 16)  |
                ((b[2] & 0xFF) << 8 )  |
                ((b[3] & 0xFF) << 0 );
    }
}
