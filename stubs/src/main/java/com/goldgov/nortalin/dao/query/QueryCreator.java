/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.dao.query;

import com.goldgov.nortalin.dao.definition.BeanDefDepository;

import java.util.Map;

/**
 * A bean that builds a query from request parameters; DefaultService.getQuery finds it by class.
 */
public interface QueryCreator {

    QuerySupport createQuery(Map<String, Object> map, BeanDefDepository beanDefDepository);
}
