// Stand-in for LitePal's org.litepal.crud.LitePalSupport: a model kept as one row of the table named after its class.
package org.litepal.crud;

public class LitePalSupport {
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean save() {
        Mapper.save(this);
        // Always true, since a failure throws instead of giving false as LitePal does.
        return true;
    }

    public int delete() {
        return Mapper.delete(this);
    }
}
