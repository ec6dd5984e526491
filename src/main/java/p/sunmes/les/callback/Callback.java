package p.sunmes.les.callback;

/**
 * Receives a value when something happens, such as a click or a finished video.
 */
public interface Callback<T> {
    void call(T t);
}
