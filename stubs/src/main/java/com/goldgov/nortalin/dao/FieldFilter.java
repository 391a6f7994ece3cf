/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.dao;

import com.goldgov.nortalin.dao.definition.BeanEntityDef.FieldDef;

import java.util.List;

/**
 * Chooses which of an entity's fields a list selects.
 */
@FunctionalInterface
public interface FieldFilter {

    List<FieldDef> filter(List<FieldDef> fields);
}
