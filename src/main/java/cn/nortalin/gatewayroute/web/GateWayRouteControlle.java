/*
 * Serves REST endpoints under /gatewayroute that validate, create, read, update, toggle, delete
 * and page through gateway route records. Each handler turns request parameters into a
 * GateWayRouteBean or a parameter map and hands it to the injected service, passing
 * RouteQuery.TABLE_CODE as the table argument. It then wraps the result in a JsonObject. The only
 * shared state is that service field. The add and update handlers do not call check, so the URL,
 * prefix and duplicate rules apply only when a client calls /check before saving.
 */
package cn.nortalin.gatewayroute.web;

import cn.nortalin.gatewayroute.query.RouteQuery;
import cn.nortalin.gatewayroute.service.GateWayRouteBean;
import cn.nortalin.gatewayroute.service.GateWayRouteServiceImpl;

import com.goldgov.nortalin.dao.ParamMap;
import com.goldgov.nortalin.dao.query.QuerySupport;
import com.goldgov.nortalin.service.Page;
import com.goldgov.nortalin.service.ValueMap;
import com.goldgov.nortalin.service.ValueMapList;
import com.goldgov.nortalin.web.annotation.ModelOperate;
import com.goldgov.nortalin.web.annotation.ModelResource;
import com.goldgov.nortalin.web.json.JsonObject;
import com.goldgov.nortalin.web.json.JsonPageObject;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.github.xiaoymin.knife4j.annotations.DynamicParameter;
import com.github.xiaoymin.knife4j.annotations.DynamicResponseParameters;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/gatewayroute")
@Api(tags = "网关路由信息管理")
@ModelResource
public class GateWayRouteControlle {

    /**
     * Every handler delegates all persistence and lookup to this service; the controller itself
     * keeps no route data between requests.
     */
    @Autowired
    private GateWayRouteServiceImpl defaultService;


    @PostMapping("/check")
    @ModelOperate(name="检查路由参数")
    @ApiOperation(value = "检查路由参数")
    public JsonObject check(@ApiParam(value = "路由名称")@RequestParam(value = "routeName",required = false) String routeName,
                            @ApiParam(value = "路由前缀")@RequestParam(value = "path",required = false) String path,
                            @ApiParam("完整路径")@RequestParam(value = "url",required = false) String url)throws Exception{
        // A new JsonObject is returned unchanged when every check passes, so success is whatever
        // code it carries by default; only the failure branches set a code and message.
        JsonObject jsonObject = new JsonObject();
        // Blank or missing values skip the format checks, so a request with only routeName goes
        // straight to the duplicate lookup.
        if(StringUtils.hasText(url)){
            if(!Pattern.compile("^https?:\\/\\/").matcher(url).find()){
                jsonObject.setCode(JsonObject.FAIL.getCode());
                jsonObject.setMessage("需要使用【http|https://】开头");
                return jsonObject;
            }
        }
        if(StringUtils.hasText(path)){
            if(!Pattern.compile("^(/api-[^/]+)").matcher(path).find()){
                jsonObject.setCode(JsonObject.FAIL.getCode());
                jsonObject.setMessage("需要使用【/api-】开头");
                return jsonObject;
            }
        }

        // The keys carry a "search" prefix, unlike the plain keys built in list, so checkRoute and
        // RouteQuery read parameters under different names.
        Map<String, Object> paramMap = ParamMap
                .create("searchRouteName", routeName)
                .set("searchPath", path)
                .set("searchUrl", url)
                .toMap();
        // The result is unboxed in the if below, so checkRoute must return a non-null Boolean.
        Boolean routeExists = defaultService.checkRoute(paramMap);
        if(routeExists){
            jsonObject.setCode(JsonObject.FAIL.getCode());
            jsonObject.setMessage("输入内容重复。");
        }
        return jsonObject;
    }

    /**
     * The Swagger metadata only documents the endpoint; ignoreParameters hides routeId because the
     * service's addRoute produces the stored record returned to the caller.
     */
    @ApiOperation( value = "增加路由信息")
    @ApiOperationSupport(order = 10, author = "RouteDev", responses = @DynamicResponseParameters(properties = {
            @DynamicParameter(name = "code", value = "状态码 0为成功，1为失败", dataTypeClass = Integer.class),
            @DynamicParameter(name = "data", value = "数据集"),
            @DynamicParameter(name = "message", value = "失败信息")
    }), ignoreParameters = {"routeId"})
    @ApiImplicitParams({
            @ApiImplicitParam(name = "routeName", value = "路由名称", required = true, dataTypeClass = String.class, example = "路由名称"),
            @ApiImplicitParam(name = "url", value = "完整路径", required = true, dataTypeClass = String.class, example = "http://ms-servcie:8080"),
            @ApiImplicitParam(name = "path", value = "路由前缀，", required = true, example = "/service/**", dataTypeClass = String.class),
            @ApiImplicitParam(name = "stripPrefix", value = "是否忽略前缀 0为是，1为否略", required = true, dataTypeClass = Boolean.class, allowableValues = "range[true,false]", example = "true"),
            @ApiImplicitParam(name = "retryable", value = "是否重试  0为是，1为否", dataTypeClass = Boolean.class, allowableValues = "range[true,false]", required = true, example = "false"),
            @ApiImplicitParam(name = "status", value = "路由启用状态 0为启用，1为禁用", dataTypeClass = Boolean.class, example = "true", allowableValues = "range[true,false]", required = true),
            @ApiImplicitParam(name = "routeDescription", value = "路由描述信息", dataTypeClass = String.class, example = "路由描述信息"),
    })
    @ModelOperate(name="增加路由信息")
    @PostMapping("/add")
    public JsonObject addInfo(String routeName, String url, String path, String stripPrefix, String retryable, String status, String routeDescription) {
        // Parameters are bound by name from the request without @RequestParam, so any of them may
        // arrive as null.
        GateWayRouteBean gateWayRouteBean = new GateWayRouteBean();
        gateWayRouteBean.setRouteName(routeName);
        gateWayRouteBean.setPath(path);
        gateWayRouteBean.setUrl(url);
        // Only the exact text "true" maps to YES; null, blank, "TRUE" or "0" all map to NO. The
        // hasText test adds nothing beyond the equals check, which already rejects null and blank.
        if (StringUtils.hasText(stripPrefix) && "true".equals(stripPrefix)) {
            gateWayRouteBean.setStripPrefix(GateWayRouteBean.YES);
        } else {
            gateWayRouteBean.setStripPrefix(GateWayRouteBean.NO);
        }
        if (StringUtils.hasText(retryable) && "true".equals(retryable)) {
            gateWayRouteBean.setRetryable(GateWayRouteBean.YES);
        } else {
            gateWayRouteBean.setRetryable(GateWayRouteBean.NO);
        }
        if (StringUtils.hasText(status) && "true".equals(status)) {
            gateWayRouteBean.setStatus(GateWayRouteBean.YES);
        } else {
            gateWayRouteBean.setStatus(GateWayRouteBean.NO);
        }
        gateWayRouteBean.setRouteDescription(routeDescription);
        // The bean returned by addRoute, not the one built here, is sent back, so the response
        // reflects whatever the service stores or fills in.
        GateWayRouteBean routeBean = defaultService.addRoute(RouteQuery.TABLE_CODE,gateWayRouteBean);
        return new JsonObject(routeBean);
    }

    @ApiOperation(value = "根据id查询路由信息")
    @ApiOperationSupport(order = 20, author = "RouteDev", responses = @DynamicResponseParameters(properties = {
            @DynamicParameter(name = "code", value = "状态码 0为成功，1为失败", dataTypeClass = Integer.class),
            @DynamicParameter(name = "data", value = "数据集"),
            @DynamicParameter(name = "message", value = "失败信息")
    }))
    @GetMapping("/get")
    @ModelOperate(name="根据id查询路由信息")
    public JsonObject viewInfo(@ApiParam(value = "路由ID", name = "routeId", required = true) @RequestParam("routeId") String routeId){
        // The record is returned as a ValueMap exactly as the service loads it by routeId, with no
        // mapping to a bean.
        ValueMap valueMap= defaultService.get(RouteQuery.TABLE_CODE,routeId);
        return new JsonObject(valueMap);
    }

    @ApiOperation(value = "更新路由信息")
    @ApiOperationSupport(order = 30, author = "RouteDev", responses = @DynamicResponseParameters(properties = {
            @DynamicParameter(name = "code", value = "状态码 0为成功，1为失败", dataTypeClass = Integer.class),
            @DynamicParameter(name = "data", value = "数据集"),
            @DynamicParameter(name = "message", value = "失败信息")
    }),ignoreParameters = {"isDelete"})
    @ApiImplicitParams({
            @ApiImplicitParam(name = "routeId", value = "路由ID", required = true, dataTypeClass = String.class),
            @ApiImplicitParam(name = "routeName", value = "路由名称", required = true, dataTypeClass = String.class,example = "路由名称"),
            @ApiImplicitParam(name = "url", value = "完整路径", required = true, dataTypeClass = String.class,example = "http://ms-servcie:8080"),
            @ApiImplicitParam(name = "path", value = "路由前缀，", required = true,example = "/service/**", dataTypeClass = String.class),
            @ApiImplicitParam(name = "stripPrefix", value = "是否忽略前缀 0为是，1为否略", required = true, dataTypeClass = Boolean.class ,allowableValues = "range[0,1]",example = "true"),
            @ApiImplicitParam(name = "retryable", value = "是否重试  0为是，1为否", dataTypeClass = Boolean.class, allowableValues = "range[0,1]", required = true,example = "false"),
            @ApiImplicitParam(name = "status", value = "路由启用状态 0为启用，1为禁用", dataTypeClass = Boolean.class,example = "true", allowableValues = "range[0,1]", required = true),
            @ApiImplicitParam(name = "routeDescription", value = "路由描述信息", dataTypeClass = String.class,example = "路由描述信息"),
            @ApiImplicitParam(name = "isDelete", value = "是否为保留数据 0为是，1为否略", dataTypeClass = Boolean.class,example = "0")
    })
    @ModelOperate(name = "更新路由信息")
    @PutMapping("/update")
    public JsonObject updateInfo(String routeId, String routeName, String url, String path, String stripPrefix, String retryable, String status,  String routeDescription, Integer isDelete) throws IOException {
        // The bean is rebuilt from request parameters alone, so every field, including ones the
        // client leaves out, is passed to updateRoute as received.
        GateWayRouteBean gateWayRouteBean = new GateWayRouteBean();
        gateWayRouteBean.setRouteId(routeId);
        gateWayRouteBean.setRouteName(routeName);
        gateWayRouteBean.setPath(path);
        gateWayRouteBean.setUrl(url);
        // Unlike addInfo, here only the text "0" maps to YES. A client that sends "true", which
        // the documented example shows, gets NO. Null or blank also give NO.
        if (StringUtils.hasText(stripPrefix) && "0".equals(stripPrefix)) {
            gateWayRouteBean.setStripPrefix(GateWayRouteBean.YES);
        } else {
            gateWayRouteBean.setStripPrefix(GateWayRouteBean.NO);
        }
        if (StringUtils.hasText(retryable) && "0".equals(retryable)) {
            gateWayRouteBean.setRetryable(GateWayRouteBean.YES);
        } else {
            gateWayRouteBean.setRetryable(GateWayRouteBean.NO);
        }
        if (StringUtils.hasText(status) && "0".equals(status)) {
            gateWayRouteBean.setStatus(GateWayRouteBean.YES);
        } else {
            gateWayRouteBean.setStatus(GateWayRouteBean.NO);
        }
        gateWayRouteBean.setRouteDescription(routeDescription);
        // isDelete is passed through as an Integer without translation, so null stays null when
        // the client omits it.
        gateWayRouteBean.setIsDelete(isDelete);
        // updateRoute declares IOException, which this method lets propagate. The fixed SUCCESS
        // object is returned, not the updated record.
        defaultService.updateRoute(RouteQuery.TABLE_CODE,gateWayRouteBean);
        return JsonObject.SUCCESS;
    }

    @ApiOperation(value = "更新Route启用状态")
    @ApiOperationSupport(order = 40, author = "RouteDev", responses = @DynamicResponseParameters(properties = {
            @DynamicParameter(name = "code", value = "状态码 0为成功，1为失败", dataTypeClass = Integer.class),
            @DynamicParameter(name = "data", value = "数据集"),
            @DynamicParameter(name = "message", value = "失败信息")
    }))
    @ModelOperate(name ="更新Route启用状态")
    @PutMapping("/updateStatus")
    public JsonObject updateStatus(@ApiParam(value = "路由ID", name = "routeId", required = true) @RequestParam("routeId") String id,
                                   @ApiParam(value = "路由启用状态 0为启用，1为禁用", name = "status",example = "0",allowableValues = "range[0,1]", required = true, defaultValue = "0") @RequestParam("status") Integer status){
        // Only routeId and status are set, so the generic service update receives a bean whose
        // other fields are unset.
        GateWayRouteBean bean=new GateWayRouteBean();
        bean.setRouteId(id);
        // The Integer status is stored directly with no mapping to YES or NO. This differs from
        // addInfo and updateInfo, so the caller must send the stored encoding itself; the
        // documented range is 0 to 1.
        bean.setStatus(status);
        // This calls the generic update rather than updateRoute, so any extra handling inside
        // updateRoute is not applied here.
        defaultService.update(RouteQuery.TABLE_CODE,bean);
        // The response echoes the partial bean built above, not a reloaded record.
        return new JsonObject(bean);
    }

    @ApiOperation(value = "删除Route信息")
    @ApiOperationSupport(order = 50, author = "RouteDev", responses = @DynamicResponseParameters(properties = {
            @DynamicParameter(name = "code", value = "状态码 0为成功，1为失败", dataTypeClass = Integer.class),
            @DynamicParameter(name = "data", value = "数据集"),
            @DynamicParameter(name = "message", value = "失败信息")
    }))
    @ApiImplicitParams({@ApiImplicitParam(value = "routeID集合", name = "ids",example = "id1,id2",required = true)})
    @ModelOperate(name ="删除Route信息")
    @DeleteMapping("/delete")
    public JsonObject delete( @RequestParam("ids") String[] ids) {
        // All ids go to the service in one call; the response is the fixed SUCCESS object whatever
        // the service does with them.
        defaultService.deleteRoute(RouteQuery.TABLE_CODE,ids);
        return JsonObject.SUCCESS;
    }


    /**
     * ignoreParameters hides the Page binding fields from the generated docs. Spring still binds
     * them from the query string into the page argument.
     */
    @ApiOperation(value = "查询Route信息")
    @ApiOperationSupport(order = 60, author = "RouteDev", responses = @DynamicResponseParameters(properties = {
            @DynamicParameter(name = "code", value = "状态码 0为成功，1为失败", dataTypeClass = Integer.class),
            @DynamicParameter(name = "data", value = "数据集"),
            @DynamicParameter(name = "message", value = "失败信息")
    }),ignoreParameters = {"count","firstResult","maxPage","minPage","pageSize","currentPage"})
    @ModelOperate(name = "查询Route信息")
    @GetMapping("/list")
    public JsonObject list(@RequestParam(value = "routeName", required = false) String name,
                           @RequestParam(value = "routeDescription", required = false) String  routeDescription,
                           @RequestParam(value = "path", required = false) String  path,
                           @RequestParam(value = "url", required = false) String  url,
                           Page page
    ){
        // These keys lack the "search" prefix used in check, so RouteQuery reads filter values
        // under routeName, routeDescription, path and url; omitted filters are placed in the map
        // as null.
        Map<String, Object> paramMap = ParamMap
                .create("routeName", name)
                .set("routeDescription", routeDescription)
                .set("path",path)
                .set("url",url)
                .toMap();
        // The query built from RouteQuery and the filter map is then run against the supplied
        // page. The same Page object goes into JsonPageObject, so any paging totals the service
        // sets on it reach the response.
        QuerySupport query=defaultService.getQuery(RouteQuery.class,paramMap);
        ValueMapList list = defaultService.list(query,page);
        return new JsonPageObject(page,list);
    }
}
