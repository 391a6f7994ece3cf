/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.dao.sqlbuilder;

import com.goldgov.nortalin.dao.definition.BeanEntityDef;
import com.goldgov.nortalin.dao.query.QuerySupport;

import java.util.Map;

/**
 * Builds a select on an entity from request parameters; see ConditionBuilder for the conditions.
 */
public class SelectBuilder {

    private final BeanEntityDef entityDef;
    private final ConditionBuilder conditions;

    public SelectBuilder(BeanEntityDef entityDef, Map<String, Object> params) {
        this.entityDef = entityDef;
        this.conditions = new ConditionBuilder(params);
    }

    public ConditionBuilder where(String column, ConditionBuilder.ConditionType type, String paramName) {
        return conditions.and(column, type, paramName);
    }

    public QuerySupport build() {
        return conditions.build(entityDef);
    }
}
