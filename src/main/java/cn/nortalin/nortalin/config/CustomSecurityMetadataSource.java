/*
 * Supplies the security attributes for a request to Spring Security's filter interceptor, first
 * from a permission list loaded from the resource service and held in memory, then from a wrapped
 * metadata source built from code configuration. Each stored resource becomes one
 * ExpressionConfigAttribute keyed by its Ant path, which ExpressionVoter later checks against the
 * user's own permissions. The in-memory map is filled on the first request that finds it empty and
 * is not reloaded while it has entries.
 */
package cn.nortalin.nortalin.config;

import cn.nortalin.nortalin.module.resource.service.ResourceService;

import com.goldgov.nortalin.service.ValueMapList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.client.RestTemplate;

public class CustomSecurityMetadataSource implements FilterInvocationSecurityMetadataSource {

    private Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Fallback consulted when no stored path matches; its result is returned unchanged, possibly
     * empty or null.
     */
    private FilterInvocationSecurityMetadataSource hardCodedSecurityMetadataSource;

    private RestTemplate restTemplate;
    private GatewayProperties gatewayProperties;

    private ResourceService resourceService;
    private String contextPath;
    private AntPathMatcher matcher = new AntPathMatcher();

    /**
     * Constructor used with the resource service; the context path is later stripped, with the
     * next path segment, from request URIs before matching.
     */
    public CustomSecurityMetadataSource(
            FilterInvocationSecurityMetadataSource expressionBasedFilterInvocationSecurityMetadataSource, ResourceService resourceService, String contextPath) {
        this.hardCodedSecurityMetadataSource = expressionBasedFilterInvocationSecurityMetadataSource;
        this.resourceService = resourceService;
        this.contextPath = contextPath;
    }

    public CustomSecurityMetadataSource(GatewayProperties gatewayProperties, RestTemplate restTemplate,
                                        FilterInvocationSecurityMetadataSource expressionBasedFilterInvocationSecurityMetadataSource) {
        this.hardCodedSecurityMetadataSource = expressionBasedFilterInvocationSecurityMetadataSource;
        this.restTemplate = restTemplate;
        this.gatewayProperties = gatewayProperties;
    }

    /**
     * Ant path pattern to its attributes, shared by all request threads.
     */
    private  Map<String, Collection<ConfigAttribute>> resourceMap = new ConcurrentHashMap<>(32);

    @Override
    public Collection<ConfigAttribute> getAttributes(Object object) throws IllegalArgumentException {
        FilterInvocation filterInvocation = ((FilterInvocation) object);
        HttpServletRequest request = filterInvocation.getHttpRequest();
        String requestUrl = filterInvocation.getRequestUrl();

        // If the resource service returns nothing, the map stays empty and loading is retried on
        // every request.
        if (resourceMap == null || resourceMap.size() == 0) {
            loadResource(request);
        }

        //去掉 contextPath/api 之后的下一级路径前缀
        String requestURI = filterInvocation.getRequest().getRequestURI();
        // For contextPath /gw and URI /gw/api-user/users/1, the next slash after index 4 is at 12,
        // leaving /users/1; a URI with no later slash is kept whole.
        if(requestURI.startsWith(contextPath+"/api")){
            int startIndex = requestURI.indexOf("/",contextPath.length()+1);
            if (startIndex != -1) {
                requestURI = requestURI.substring(startIndex,requestURI.length());
            }
        }

        //先验证本地缓存权限
        for (Map.Entry<String, Collection<ConfigAttribute>> entry : resourceMap.entrySet()) {
            // Keys are Ant patterns, as the voter reads operatePath. Map order is unspecified, so
            // when several keys match, which one wins is not fixed.
            if (matcher.match(entry.getKey(), requestURI)) {
                log.info("【" + requestUrl + "】" + "匹配到DB权限列表");
                return entry.getValue();
            }
        }
        log.info("【" + requestUrl + "】" + "不在DB权限列表当中,尝试匹配代码中的权限配置...");
        //本地缓存中不存在，尝试使用代码中的权限配置
        Collection<ConfigAttribute> configAttributes = hardCodedSecurityMetadataSource.getAttributes(object);
        if(configAttributes == null || configAttributes.size() == 0){
            log.info("【" + requestUrl + "】"+"不在代码中的权限配置");
        }else{
            log.info("【" + requestUrl + "】"+"匹配到代码中硬编码的配置或默认配置，【"+ configAttributes.toString()+"】");
        }
        return configAttributes;
    }
    // 设置权限
    private void loadResource(HttpServletRequest request) {
        // Each row supplies operatePath and method; a later row with the same path replaces the
        // earlier one, so each path keeps one method.
        ValueMapList valueMaps = resourceService.listAllResource();
        for (int i=0;i<valueMaps.size();i++) {
            Map modelMap = valueMaps.get(i);
            Collection<ConfigAttribute> array = new ArrayList<>();
            array.add(new ExpressionConfigAttribute(
                    (String) modelMap.get("operatePath"), (String) modelMap.get("method")));
            // 用operatePath作为map的key，用ConfigAttribute的集合作为 value
            resourceMap.put((String) modelMap.get("operatePath"), array);
        }

    }
    @Override
    public Collection<ConfigAttribute> getAllConfigAttributes() {
        // Union of the loaded attributes; empty until a getAttributes call has filled the map.
        Set<ConfigAttribute> allAttributes = new HashSet<>();
        for (Map.Entry<String, Collection<ConfigAttribute>> entry : resourceMap.entrySet()) {
            allAttributes.addAll(entry.getValue());
        }
        return allAttributes;
    }

    /**
     * Returns true for any class, yet getAttributes still casts its argument to FilterInvocation.
     */
    @Override
    public boolean supports(Class<?> aClass) {
        return true;
    }
}
