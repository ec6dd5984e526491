/*
 * Reads each record class's table from its text file the first time it is asked for and keeps it
 * in tables. get and getAll both go through getDataMap, so either one triggers the load. dispose
 * drops the registry, and the next getInstance starts with no tables read.
 */
package p.sunmes.les.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import p.sunmes.les.data.ConfigData;

/**
 * The config tables, each read on first use from data/&lt;class name&gt;.txt: tab-separated, the
 * first row names the columns, then one record per row, kept by id in file order.
 */
public final class DataRegistry {
    private static DataRegistry instance;

    private final Map<Class<?>, Map<Integer, ConfigData>> tables = new HashMap<Class<?>, Map<Integer, ConfigData>>();

    public static DataRegistry getInstance() {
        if (instance == null) {
            instance = new DataRegistry();
        }
        return instance;
    }

    /** The record with this id, or null when the table has none. */
    public <T extends ConfigData> T get(Class<T> type, int id) {
        // Class.cast passes null through, so an unknown id returns null rather than throwing.
        return type.cast(getDataMap(type).get(id));
    }

    public <T extends ConfigData> List<T> getAll(Class<T> type) {
        List<T> all = new ArrayList<T>();
        for (ConfigData data : getDataMap(type).values()) {
            all.add(type.cast(data));
        }
        return all;
    }

    public Map<Integer, ConfigData> getDataMap(Class<? extends ConfigData> type) {
        Map<Integer, ConfigData> table = tables.get(type);
        if (table == null) {
            table = load(type);
            tables.put(type, table);
        }
        return table;
    }

    private static Map<Integer, ConfigData> load(Class<? extends ConfigData> type) {
        // Splitting on an optional carriage return reads files with either line ending.
        String[] lines = Gdx.files.internal("data/" + type.getSimpleName() + ".txt").readString("UTF-8").split("\r?\n");
        String[] columns = lines[0].split("\t");
        Map<Integer, ConfigData> table = new LinkedHashMap<Integer, ConfigData>();
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].isEmpty()) {
                continue;
            }
            // Limit -1 keeps trailing empty cells: "7\tname\t" gives three cells, the last empty,
            // not two.
            String[] cells = lines[i].split("\t", -1);
            Map<String, String> row = new HashMap<String, String>();
            // Short rows leave the later columns out of the map; cells past the last column are
            // dropped.
            for (int c = 0; c < columns.length && c < cells.length; c++) {
                row.put(columns[c], cells[c]);
            }
            ConfigData data;
            try {
                // Needs a public no-argument constructor; a failure here surfaces as
                // GdxRuntimeException.
                data = type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new GdxRuntimeException("Cannot create " + type.getName(), e);
            }
            if (data.load(row)) {
                // A repeated id replaces the earlier record's value, though LinkedHashMap keeps
                // the key at its first position.
                table.put(data.getId(), data);
            }
        }
        return table;
    }

    /** Drops every table read so far. */
    static void dispose() {
        instance = null;
    }
}
