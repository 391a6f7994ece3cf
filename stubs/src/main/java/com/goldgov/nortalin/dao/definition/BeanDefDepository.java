/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.dao.definition;

import com.goldgov.nortalin.dao.definition.BeanEntityDef.FieldDef;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * Entity definitions read from the database's own metadata, once per table code.
 */
public class BeanDefDepository {

    private final DataSource dataSource;
    private final Map<String, BeanEntityDef> entityDefs = new ConcurrentHashMap<>();

    public BeanDefDepository(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public BeanEntityDef getEntityDef(String code) {
        return entityDefs.computeIfAbsent(code, this::readEntityDef);
    }

    private BeanEntityDef readEntityDef(String code) {
        try (Connection connection = dataSource.getConnection()) {
            DatabaseMetaData metaData = connection.getMetaData();
            List<FieldDef> fields = new ArrayList<>();
            try (ResultSet columns = metaData.getColumns(null, null, code, null)) {
                while (columns.next()) {
                    fields.add(new FieldDef(columns.getString("COLUMN_NAME")));
                }
            }
            if (fields.isEmpty()) {
                throw new IllegalArgumentException("No table " + code);
            }
            FieldDef primaryKey = null;
            try (ResultSet keys = metaData.getPrimaryKeys(null, null, code)) {
                while (keys.next() && primaryKey == null) {
                    String column = keys.getString("COLUMN_NAME");
                    primaryKey = fields.stream().filter(field -> field.getColumn().equals(column)).findFirst().orElse(null);
                }
            }
            return new BeanEntityDef(code, fields, primaryKey);
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read the definition of " + code, e);
        }
    }
}
