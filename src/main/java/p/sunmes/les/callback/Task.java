package p.sunmes.les.callback;

/**
 * A piece of work run later, such as when a dialog opens or closes.
 */
public interface Task {
    void run();
}
