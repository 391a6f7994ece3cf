/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.dao.definition;

import java.util.List;

/**
 * A table's columns and primary key, each column with its alias in lower camel case.
 */
public class BeanEntityDef {

    private final String tableName;
    private final List<FieldDef> fields;
    private final FieldDef primaryKey;

    public BeanEntityDef(String tableName, List<FieldDef> fields, FieldDef primaryKey) {
        this.tableName = tableName;
        this.fields = fields;
        this.primaryKey = primaryKey;
    }

    public String getTableName() {
        return tableName;
    }

    public List<FieldDef> getFields() {
        return fields;
    }

    public FieldDef getPrimaryKey() {
        return primaryKey;
    }

    public static class FieldDef {

        private final String column;
        private final String alias;

        public FieldDef(String column) {
            this.column = column;
            StringBuilder alias = new StringBuilder();
            for (String part : column.toLowerCase().split("_")) {
                alias.append(alias.length() == 0 || part.isEmpty() ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            this.alias = alias.toString();
        }

        public String getColumn() {
            return column;
        }

        public String getAlias() {
            return alias;
        }
    }
}
