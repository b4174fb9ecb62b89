package common;

/** Turns a request body into the text sent. */
public interface BodyEncoder<T> {
    String encode(T body);
}
