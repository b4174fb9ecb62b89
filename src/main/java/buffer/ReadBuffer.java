package buffer;

/** A reusable buffer for reading streams. */
public class ReadBuffer {
    public final byte[] bytes;

    public ReadBuffer(int size) {
        this.bytes = new byte[size];
    }
}
