// Stand-in for LitePal's org.litepal.FluentQuery: where, order and limit chained before find.
package org.litepal;

import org.litepal.crud.Mapper;

import java.util.List;

public class FluentQuery {
    private String[] conditions = {};
    private String order;
    private String limit;

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Mapper.query(modelClass, conditions, order, limit);
    }
}
