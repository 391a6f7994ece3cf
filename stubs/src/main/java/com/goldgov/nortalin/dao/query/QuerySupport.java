/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.dao.query;

import com.goldgov.nortalin.dao.definition.BeanEntityDef;

import java.util.List;

/**
 * A built query: its entity, the WHERE and ORDER BY clauses (each empty or starting with a space)
 * and the values for the WHERE clause's parameters.
 */
public class QuerySupport {

    private final BeanEntityDef entityDef;
    private final String where;
    private final List<Object> args;
    private final String orderBy;

    public QuerySupport(BeanEntityDef entityDef, String where, List<Object> args, String orderBy) {
        this.entityDef = entityDef;
        this.where = where;
        this.args = args;
        this.orderBy = orderBy;
    }

    public BeanEntityDef getEntityDef() {
        return entityDef;
    }

    public String getWhere() {
        return where;
    }

    public List<Object> getArgs() {
        return args;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
