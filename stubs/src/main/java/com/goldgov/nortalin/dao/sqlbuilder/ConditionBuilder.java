/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.dao.sqlbuilder;

import com.goldgov.nortalin.dao.definition.BeanEntityDef;
import com.goldgov.nortalin.dao.query.QuerySupport;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Conditions joined by AND, each applied only when its parameter has a value: null, a blank string
 * and an empty array or collection leave it out. Values are bound as parameters.
 */
public class ConditionBuilder {

    public enum ConditionType {
        EQUALS, CONTAINS, IN
    }

    private final Map<String, Object> params;
    private final List<String> conditions = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private final List<String> orders = new ArrayList<>();

    ConditionBuilder(Map<String, Object> params) {
        this.params = params == null ? Collections.emptyMap() : params;
    }

    public ConditionBuilder and(String column, ConditionType type, String paramName) {
        List<Object> values = values(params.get(paramName));
        if (values.isEmpty()) {
            return this;
        }
        if (type == ConditionType.IN) {
            conditions.add(column + " IN (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ")");
            args.addAll(values);
        } else {
            conditions.add(column + (type == ConditionType.CONTAINS ? " LIKE ?" : " = ?"));
            args.add(type == ConditionType.CONTAINS ? "%" + values.get(0) + "%" : values.get(0));
        }
        return this;
    }

    public ConditionBuilder orderBy() {
        return this;
    }

    public ConditionBuilder desc(String column) {
        orders.add(column + " DESC");
        return this;
    }

    QuerySupport build(BeanEntityDef entityDef) {
        String where = conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
        String orderBy = orders.isEmpty() ? "" : " ORDER BY " + String.join(", ", orders);
        return new QuerySupport(entityDef, where, args, orderBy);
    }

    private static List<Object> values(Object value) {
        List<Object> values = new ArrayList<>();
        if (value instanceof Collection) {
            values.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                values.add(Array.get(value, i));
            }
        } else if (value != null && !value.toString().trim().isEmpty()) {
            values.add(value);
        }
        return values;
    }
}
