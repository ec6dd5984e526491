package p.sunmes.les.func;

/**
 * Tells whether a running effect has ended.
 */
public interface Condition {
    boolean isEffectExpired();
}
