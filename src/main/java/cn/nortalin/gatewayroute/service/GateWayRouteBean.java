/*
 * Typed view of a route record held as key/value entries of ValueMap, so one object can go
 * straight into the service's generic add and update calls. Each setter puts a value under a fixed
 * key and each getter reads it back through ValueMap's typed conversion. Entries put under the
 * same keys by other code are therefore visible through these getters.
 */
package cn.nortalin.gatewayroute.service;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Date;
import java.util.Map;

public class GateWayRouteBean extends ValueMap {
    /**
     * YES is 0 and NO is 1. addRoute writes YES into isDelete, and deleteRoute removes only rows
     * whose isDelete equals YES.
     */
    public static int YES=0;
    public static int NO=1;
    /**
     * Keys are camel-case aliases, the same names RouteQuery reads from its parameter map
     * (routeId, routeName, path, url, status, isDelete, routeDescription), not column names.
     */
    private final static String ROUTE_ID = "routeId";
    private final static String ROUTE_NAME = "routeName";
    private final static String URL= "url";
    private final static String PATH = "path";
    private final static String ROUTE_DESCRIPTION= "routeDescription";
    private final static String STRIP_PREFIX = "stripPrefix";
    private final static String RETRYABLE = "retryable";
    private final static String STATUS = "status";
    private final static String CREATE_TIME = "createTime";
    private final static String MODIFY_TIME = "modifyTime";
    private final static String IS_DELETE = "isDelete";

    public GateWayRouteBean() {
    }

    /**
     * Copies every entry of the given map. A null argument leaves the bean empty instead of
     * failing.
     */
    public GateWayRouteBean(ValueMap valueMap){
        if(valueMap!=null){
            super.putAll(valueMap);
        }
    }

    public GateWayRouteBean(Map<String,Object> map){
        super(map);
    }

    public void setRouteId(String routeId){
        super.put(ROUTE_ID,routeId);
    }

    public String getRouteId(){
        return super.getValueAsString(ROUTE_ID);
    }
    public void setRouteName(String routeName){
        super.put(ROUTE_NAME,routeName);
    }

    public String getRouteName(){
        return super.getValueAsString(ROUTE_NAME);
    }

    public void setUrl(String url){
        super.put(URL,url);
    }

    public String getUrl(){
        return super.getValueAsString(URL);
    }

    public void setPath(String path){
        super.put(PATH,path);
    }

    public String getPath(){
        return super.getValueAsString(PATH);
    }

    public void setRouteDescription(String routeDescription){
        super.put(ROUTE_DESCRIPTION,routeDescription);
    }

    public String getRouteDescription(){
        return super.getValueAsString(ROUTE_DESCRIPTION);
    }

    /**
     * stripPrefix, retryable and status are kept as Integer flags and read back through
     * getValueAsInteger.
     */
    public void setStripPrefix(Integer stripPrefix){
        super.put(STRIP_PREFIX,stripPrefix);
    }

    public Integer getStripPrefix(){
        return super.getValueAsInteger(STRIP_PREFIX);
    }

    public void setRetryable(Integer retryable){
        super.put(RETRYABLE,retryable);
    }

    public Integer getRetryable(){
        return super.getValueAsInteger(RETRYABLE);
    }

    public void setStatus(Integer status){
        super.put(STATUS,status);
    }

    public Integer getStatus(){
        return super.getValueAsInteger(STATUS);
    }

    /**
     * addRoute sets createTime and updateRoute sets modifyTime, each to the current time.
     */
    public void setCreateTime(Date createTime){
        super.put(CREATE_TIME,createTime);
    }

    public Date getCreateTime(){
        return super.getValueAsDate(CREATE_TIME);
    }

    public void setModifyTime(Date modifyTime){
        super.put(MODIFY_TIME,modifyTime);
    }

    public Date getModifyTime(){
        return super.getValueAsDate(MODIFY_TIME);
    }

    public void setIsDelete(Integer isDelete){
        super.put(IS_DELETE,isDelete);
    }

    public Integer getIsDelete(){
        return super.getValueAsInteger(IS_DELETE);
    }


}
