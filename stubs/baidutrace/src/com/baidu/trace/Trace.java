// Stand-in for the Baidu trace (Yingyan) SDK's Trace: the service and entity a track belongs to.
package com.baidu.trace;

public class Trace {
    private String entityName;

    /**
     * serviceId and isNeedObjectStorage are ignored here, unlike the SDK's Trace, which keeps both
     * and returns them from its getters.
     */
    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
