/*
 * Route persistence on top of the generic DefaultService, with table names supplied by the caller.
 * Adding stamps creation time and the isDelete flag, then copies the generated key into routeId.
 * Deleting first lists matching ids through RouteQuery and deletes only those. Checking reports
 * whether any row matches a RouteQuery filter, and updating stamps modification time.
 */
package cn.nortalin.gatewayroute.service;

import cn.nortalin.gatewayroute.query.RouteQuery;

import com.goldgov.nortalin.dao.ParamMap;
import com.goldgov.nortalin.dao.query.QuerySupport;
import com.goldgov.nortalin.service.DefaultService;
import com.goldgov.nortalin.service.ValueMapList;
import com.goldgov.nortalin.utils.BeanDefUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class GateWayRouteServiceImpl extends DefaultService {

    public GateWayRouteBean addRoute(String tableCode, GateWayRouteBean gateWayRouteBean){
        gateWayRouteBean.setCreateTime(new Date());
        gateWayRouteBean.setIsDelete(GateWayRouteBean.YES);
        Object addedKey = super.add(tableCode, gateWayRouteBean);
        // The key returned by add is stored as routeId in its toString form, so the returned bean
        // carries its new id.
        gateWayRouteBean.setRouteId(addedKey.toString());
        return gateWayRouteBean;
    }

    public void deleteRoute(String tableName,String[] routeIds){
        // Selects only ids from routeIds whose isDelete equals YES (0). The list reads just the
        // routeId and isDelete fields.
        Map<String,Object> params=ParamMap.create("routeIds",routeIds).set("isDelete",GateWayRouteBean.YES).toMap();
        QuerySupport query = super.getQuery(RouteQuery.class,params);
        ValueMapList list = super.list(query,(fieldList)-> BeanDefUtils.includeAliasField(fieldList,new String[]{"routeId","isDelete"}));
        List<Object> valueList = list.getValueList("routeId");
        // Skips the delete call when nothing matched, for example an empty routeIds array.
        if(valueList.size()>0){
            super.delete(tableName,valueList.toArray(new String[]{}));
        }
    }

    /**
     * map may hold any RouteQuery key, such as searchPath for an exact path match. The result is
     * true when at least one row meets all given conditions.
     */
    public Boolean checkRoute(Map map) throws Exception {
        QuerySupport query = super.getQuery(RouteQuery.class,map);
        return super.exist(query);
    }

    public void updateRoute(String routeTableName, GateWayRouteBean gateWayRouteBean) throws IOException {
        gateWayRouteBean.setModifyTime(new Date());
        super.update(routeTableName,
                gateWayRouteBean
        );
    }
}
