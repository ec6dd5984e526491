/*
 * Loads the data tables after GdxTestSupport.start and checks lookups by id in the ElemDef and
 * MapData tables, with an unknown id giving null rather than throwing.
 */
package p.sunmes.les.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.bridavan.g.jm2.GdxTestSupport;
import com.bridavan.g.jm2.data.config.ElemDef;
import com.bridavan.g.jm2.data.config.MapData;
import com.bridavan.g.jm2.data.types.MapElementType;

import org.junit.jupiter.api.Test;

class DataRegistryTest {
    @Test
    void readsEachTableFromItsOwnFileAndAnswersNullForAMissingId() {
        GdxTestSupport.start();
        ElemDef def = DataRegistry.getInstance().get(ElemDef.class, 2);
        assertEquals(2, def.getId());
        assertEquals(MapElementType.StageZone, def.getElemType());
        assertEquals(2, def.getSubType());
        assertNull(DataRegistry.getInstance().get(ElemDef.class, 9999));

        MapData map = DataRegistry.getInstance().get(MapData.class, 1);
        assertEquals(1, map.getId());
        // The map keyed by id and the list of all entries give the same count.
        assertEquals(DataRegistry.getInstance().getDataMap(MapData.class).size(),
                DataRegistry.getInstance().getAll(MapData.class).size());
    }
}
