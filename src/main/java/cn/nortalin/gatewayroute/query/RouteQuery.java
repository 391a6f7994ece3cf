/*
 * Builds the select over the gateway route table that the route service uses for listing, delete
 * lookup and existence checks. createQuery resolves the entity definition for TABLE_CODE, adds one
 * condition per supported key of the caller's map, and sorts newest first by creation time.
 */
package cn.nortalin.gatewayroute.query;

import com.goldgov.nortalin.dao.definition.BeanDefDepository;
import com.goldgov.nortalin.dao.definition.BeanEntityDef;
import com.goldgov.nortalin.dao.query.QueryCreator;
import com.goldgov.nortalin.dao.query.QuerySupport;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder;
import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class RouteQuery implements QueryCreator {
    /**
     * Code under which the route entity definition is looked up in the definition repository.
     */
    public static final String TABLE_CODE="CP_GATEWAY_ROUTE";
    @Override
    public QuerySupport createQuery(Map<String, Object> map, BeanDefDepository beanDefDepository) {
        BeanEntityDef routeType = beanDefDepository.getEntityDef(TABLE_CODE);
        SelectBuilder selectBuilder=new SelectBuilder(routeType,map);
        // Each condition ties a column to a key in map. path, url and route_name appear twice, as
        // a substring match (path, url, routeName) and as an exact match (searchPath, searchUrl,
        // searchRouteName), so the key a caller uses picks the kind of match. routeIds feeds an IN
        // condition, as deleteRoute passes an array.
        selectBuilder
                .where("route_name",ConditionBuilder.ConditionType.CONTAINS,"routeName")
                .and("route_id",ConditionBuilder.ConditionType.IN,"routeIds")
                .and("route_id",ConditionBuilder.ConditionType.EQUALS,"routeId")
                .and("status",ConditionBuilder.ConditionType.EQUALS,"status")
                .and("path",ConditionBuilder.ConditionType.CONTAINS,"path")
                .and("path",ConditionBuilder.ConditionType.EQUALS,"searchPath")
                .and("route_name",ConditionBuilder.ConditionType.EQUALS,"searchRouteName")
                .and("url",ConditionBuilder.ConditionType.CONTAINS,"url")
                .and("url",ConditionBuilder.ConditionType.EQUALS,"searchUrl")
                .and("is_delete",ConditionBuilder.ConditionType.EQUALS,"isDelete")
                .and("route_description",ConditionBuilder.ConditionType.CONTAINS,"routeDescription")
                .orderBy().desc("create_time")
        ;
        return selectBuilder.build();
    }
}
