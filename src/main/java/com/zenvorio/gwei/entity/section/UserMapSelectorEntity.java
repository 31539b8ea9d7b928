/*
 * A section row for a sectioned list adapter: either a header built from a flag and a title
 * string, or an item wrapping one ImgInfoLocalEntity.
 */
package com.zenvorio.gwei.entity.section;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.zenvabex.common.entity.ImgInfoLocalEntity;

/**
 *
 * Desc ${地图选点实例实体}
 */
public class UserMapSelectorEntity extends SectionEntity<ImgInfoLocalEntity> {

    public UserMapSelectorEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public UserMapSelectorEntity(ImgInfoLocalEntity t) {
        super(t);
    }
}
