/*
 * Holds an option object of type T for subclasses. setLocationMode does nothing unless overridden,
 * and subclasses must implement setIntervalTime.
 */
package com.zenvorio.gwei.map.base.location;

public abstract class AbsMapLocationClientOption<T> implements IMapLocationClientOption {
    private T option;

    public void setOption(T option) {
        this.option = option;
    }

    public T getOption() {
        return option;
    }

    @Override
    public void setLocationMode(MapLocationMode mapLocationMode) {
    }
}
