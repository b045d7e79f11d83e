/*
 * Reads fields in order from one shared position. Bytes {1, 2} make readShort return 513, and
 * skipBytes moves the position without reading.
 */
package Services;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads an object's stored data, little-endian.
 */
public class CBinaryFile {
    private final ByteBuffer data;

    public CBinaryFile(byte[] bytes) {
        data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public void skipBytes(int n) {
        data.position(data.position() + n);
    }

    public short readShort() {
        return data.getShort();
    }
}
