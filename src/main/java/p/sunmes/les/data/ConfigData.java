package p.sunmes.les.data;

import java.util.Map;

/**
 * One record of a config table, read from a row of column name to text.
 */
public interface ConfigData {
    /** Reads the row; false leaves the record out of its table. */
    boolean load(Map<String, String> row);

    int getId();
}
