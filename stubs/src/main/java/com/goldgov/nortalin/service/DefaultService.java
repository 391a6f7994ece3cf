/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.service;

import com.goldgov.nortalin.dao.FieldFilter;
import com.goldgov.nortalin.dao.definition.BeanDefDepository;
import com.goldgov.nortalin.dao.definition.BeanEntityDef;
import com.goldgov.nortalin.dao.definition.BeanEntityDef.FieldDef;
import com.goldgov.nortalin.dao.query.QueryCreator;
import com.goldgov.nortalin.dao.query.QuerySupport;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Generic table access by entity code. Rows are read and written under the columns' aliases; every
 * value is bound as a parameter.
 */
public class DefaultService {

    private static final RowMapper<ValueMap> ROW_MAPPER = (resultSet, rowNum) -> {
        ValueMap row = new ValueMap();
        ResultSetMetaData metaData = resultSet.getMetaData();
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            row.put(new FieldDef(metaData.getColumnLabel(i)).getAlias(), resultSet.getObject(i));
        }
        return row;
    };

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private BeanDefDepository beanDefDepository;

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Inserts the map's values under the entity's aliases and returns the primary key, generated
     * when the map has none.
     */
    public Object add(String code, Map<String, Object> map) {
        BeanEntityDef entityDef = beanDefDepository.getEntityDef(code);
        FieldDef primaryKey = entityDef.getPrimaryKey();
        Object key = map.get(primaryKey.getAlias());
        if (key == null || key.toString().isEmpty()) {
            key = UUID.randomUUID().toString().replace("-", "");
        }
        List<String> columns = new ArrayList<>(Collections.singletonList(primaryKey.getColumn()));
        List<Object> args = new ArrayList<>(Collections.singletonList(key));
        for (FieldDef field : entityDef.getFields()) {
            if (field != primaryKey && map.containsKey(field.getAlias())) {
                columns.add(field.getColumn());
                args.add(map.get(field.getAlias()));
            }
        }
        jdbcTemplate.update("INSERT INTO " + code + " (" + String.join(", ", columns) + ") VALUES ("
                + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")", args.toArray());
        return key;
    }

    public ValueMap get(String code, String id) {
        String keyColumn = beanDefDepository.getEntityDef(code).getPrimaryKey().getColumn();
        List<ValueMap> rows = jdbcTemplate.query("SELECT * FROM " + code + " WHERE " + keyColumn + " = ?", ROW_MAPPER, id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Writes the map's non-null values to the row of its primary key.
     */
    public void update(String code, Map<String, Object> map) {
        BeanEntityDef entityDef = beanDefDepository.getEntityDef(code);
        FieldDef primaryKey = entityDef.getPrimaryKey();
        List<String> sets = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (FieldDef field : entityDef.getFields()) {
            if (field != primaryKey && map.get(field.getAlias()) != null) {
                sets.add(field.getColumn() + " = ?");
                args.add(map.get(field.getAlias()));
            }
        }
        if (!sets.isEmpty()) {
            args.add(map.get(primaryKey.getAlias()));
            jdbcTemplate.update("UPDATE " + code + " SET " + String.join(", ", sets) + " WHERE " + primaryKey.getColumn() + " = ?", args.toArray());
        }
    }

    public void delete(String code, String[] ids) {
        if (ids.length > 0) {
            jdbcTemplate.update("DELETE FROM " + code + " WHERE " + beanDefDepository.getEntityDef(code).getPrimaryKey().getColumn()
                    + " IN (" + String.join(", ", Collections.nCopies(ids.length, "?")) + ")", (Object[]) ids);
        }
    }

    /**
     * Builds a query with the QueryCreator bean of that class.
     */
    public QuerySupport getQuery(Class<? extends QueryCreator> creatorClass, Map<String, Object> params) {
        return applicationContext.getBean(creatorClass).createQuery(params, beanDefDepository);
    }

    public ValueMapList list(QuerySupport query, FieldFilter fieldFilter) {
        String columns = fieldFilter.filter(query.getEntityDef().getFields()).stream()
                .map(FieldDef::getColumn).collect(Collectors.joining(", "));
        return select(columns, query, "");
    }

    /**
     * One page of the query's rows; sets the page's count.
     */
    public ValueMapList list(QuerySupport query, Page page) {
        page.setCount(count(query));
        return select("*", query, " LIMIT ? OFFSET ?", page.getPageSize(), page.getFirstResult());
    }

    public boolean exist(QuerySupport query) {
        return count(query) > 0;
    }

    private long count(QuerySupport query) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + query.getEntityDef().getTableName() + query.getWhere(),
                Long.class, query.getArgs().toArray());
    }

    private ValueMapList select(String columns, QuerySupport query, String limit, Object... limitArgs) {
        List<Object> args = new ArrayList<>(query.getArgs());
        args.addAll(Arrays.asList(limitArgs));
        ValueMapList rows = new ValueMapList();
        rows.addAll(jdbcTemplate.query("SELECT " + columns + " FROM " + query.getEntityDef().getTableName() + query.getWhere()
                + query.getOrderBy() + limit, ROW_MAPPER, args.toArray()));
        return rows;
    }
}
