/*
 * Holds one package-private map address with no accessors.
 */
package com.zenvorio.gwei.v2.bean;

import com.zenvorio.gwei.entity.MapAddressBean;

/**
 * 暂存发布的临时数据
 */

public class TaskPubData {
    MapAddressBean mapAddressBean;
}
