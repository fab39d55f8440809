// Stand-in of the app's backend, written from the app's calls (see shared/api.md): its in-memory data.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of rows (maps of strings, lists and maps), kept while the server runs. Seeded from seed.json:
 * {"table":[{row},...],...}; a seed table's ids are "1".."n", so rows inserted later get n+1, n+2, ...
 * Rows are live: endpoints change them in place (requests are handled one at a time).
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();

    Store(String seed) {
        JSONObject all = JSON.parseObject(seed);
        for (String t : all.keySet()) {
            for (Object row : all.getJSONArray(t)) {
                table(t).add(((JSONObject) row).getInnerMap());
            }
            ids.put(t, table(t).size());
        }
    }

    private List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A copy of the table's row list (the rows themselves are live). */
    public synchronized List<Map<String, Object>> rows(String table) {
        return new ArrayList<>(table(table));
    }

    /** Rows whose {@code key} equals {@code value} as text. */
    public synchronized List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (value != null && value.toString().equals(String.valueOf(row.get(key)))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose {@code key} equals {@code value} as text, or null. */
    public synchronized Map<String, Object> find(String table, String key, Object value) {
        List<Map<String, Object>> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds the row with the table's next id under {@code idKey}. */
    public synchronized Map<String, Object> insert(String table, String idKey, Map<String, Object> row) {
        row.put(idKey, String.valueOf(ids.merge(table, 1, Integer::sum)));
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, Map<String, Object> row) {
        return table(table).remove(row);
    }
}
