package core;

/** Two-value callback: a status and its payload. */
public interface ResultCallback<A, B> {
    void onResult(A status, B data);
}
