/*
 * Holds a map object of type T for subclasses. setMyLocationStyle does nothing unless overridden.
 */
package com.zenvorio.gwei.map.base.view;

public abstract class AbsMap<T> implements IMap {
    private T map;

    public AbsMap(T map) {
        this.map = map;
    }

    public T getMap() {
        return map;
    }

    @Override
    public void setMyLocationStyle(IMapLocationStyle iMapLocationStyle) {

    }
}
