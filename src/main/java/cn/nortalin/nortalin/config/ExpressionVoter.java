/*
 * Spring Security voter that grants a request when the JWT user holds a stored permission whose
 * Ant path and method match it. It acts only when the metadata source attached an
 * ExpressionConfigAttribute, decides by role first, normalizes the path by dropping api segments,
 * and then checks the user's permission list. That list is cached per token id under CACHE_CODE
 * and, on a miss, fetched through UserResourceClient after resolving the tenant claim through
 * TenantProxyService. It denies only the anonymous role; every other unmatched case abstains,
 * leaving the outcome to the decision manager and other voters.
 */
package cn.nortalin.nortalin.config;

import cn.nortalin.nortalin.AuthServerConstants;
import cn.nortalin.nortalin.client.UserResourceClient;
import cn.nortalin.nortalin.module.resource.service.ResourceOperate;
import cn.nortalin.nortalin.module.tenant.service.TenantDto;
import cn.nortalin.nortalin.module.tenant.service.TenantProxyService;

import com.goldgov.nortalin.cache.CacheHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.minidev.json.JSONArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.security.web.FilterInvocation;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

public class ExpressionVoter implements AccessDecisionVoter<FilterInvocation> {

    private Logger log = LoggerFactory.getLogger(this.getClass());

    private AntPathMatcher matcher = new AntPathMatcher();

    private RestTemplate restTemplate;
    private GatewayProperties gatewayProperties;

    private TenantProxyService tenantProxyService;

    private UserResourceClient userResourceClient;

    /**
     * Supplies the user client and tenant service that the permission lookup on a cache miss
     * calls.
     */
    public ExpressionVoter(UserResourceClient userResourceClient, TenantProxyService tenantProxyService) {
        this.userResourceClient = userResourceClient;
        this.tenantProxyService = tenantProxyService;
    }

    public ExpressionVoter(RestTemplate restTemplate, GatewayProperties gatewayProperties) {
        this.restTemplate = restTemplate;
        this.gatewayProperties = gatewayProperties;
    }

    public ExpressionVoter(RestTemplate restTemplate, GatewayProperties gatewayProperties, TenantProxyService tenantProxyService){
        this.restTemplate = restTemplate;
        this.gatewayProperties = gatewayProperties;
        this.tenantProxyService = tenantProxyService;
    }

    @Override
    public int vote(Authentication authentication, FilterInvocation fi, Collection<ConfigAttribute> attributes) {
        // Assertions run only when enabled with -ea; otherwise null arguments fail later.
        assert authentication != null;
        assert fi != null;
        assert attributes != null;

        //security config
        ExpressionConfigAttribute eca = findConfigAttribute(attributes);

        HttpServletRequest request = fi.getHttpRequest();
        String requestPath = getRequestPath(request);

        // No ExpressionConfigAttribute means the request matched no stored permission path, so
        // this voter abstains.
        if (eca == null) {
            return AccessDecisionVoter.ACCESS_ABSTAIN;
        }

        Collection authorities = new ArrayList<>();
        Jwt principal = null;

        Map<String, Object> claimsMap = null;
        // JWT authorities come from the authorities claim, expected as a JSONArray; other logins
        // use the granted authorities, compared below by their toString.
        if (authentication instanceof JwtAuthenticationToken) {

            principal = (Jwt) ((JwtAuthenticationToken) authentication).getPrincipal();
            claimsMap = ((JwtAuthenticationToken) authentication).getToken().getClaims();
            JSONArray claimAuthorities = (JSONArray)claimsMap.get("authorities");
            if (claimAuthorities != null) {
                authorities.addAll(claimAuthorities);
            }
        } else {
            authorities = authentication.getAuthorities();
        }

        //判断是不是可信任客户端
        for (Object authority: authorities){
            String roleCode = authority.toString();
            if("ROLE_TRUSTED_CLIENT".equals(roleCode)){
                log.info("ROLE_TRUSTED_CLIENT 【"+requestPath+"】投票结果为：" + AccessDecisionVoter.ACCESS_GRANTED);
                return AccessDecisionVoter.ACCESS_GRANTED;
            }
            if("ROLE_ANONYMOUS".equals(roleCode)){
                log.info("ROLE_ANONYMOUS 【"+requestPath+"】投票结果为：" + AccessDecisionVoter.ACCESS_DENIED);
                return AccessDecisionVoter.ACCESS_DENIED;
            }
        }

        String url = "";
        // Segments containing api- and segments equal to api are dropped: /api-user/users/1 splits
        // into "", api-user, users, 1 and rebuilds as /users/1/, trimmed to /users/1. Paths
        // without such text are used as is.
        if(requestPath.indexOf("api-") != -1||requestPath.indexOf("api/") != -1){
            String[] split = requestPath.split("/");
            for(int i=0;i<split.length;i++){
                if(split[i].indexOf("api-") == -1 && !split[i].equals("api") ){
                    url = url + split[i] + "/";
                }
            }
        }
        if(StringUtils.hasLength(url)){
            url = url.substring(0, url.length()-1);
        }else{
            url = requestPath;
        }

        // Other logins carry no jti or claims to look the operates up by.
        if (principal == null) {
            return AccessDecisionVoter.ACCESS_ABSTAIN;
        }

        // 去缓存中查找
        List resourceOperates = CacheHelper.getByCacheName(
                AuthServerConstants.CACHE_CODE,
                principal.getClaims().get("jti") + "." + ResourceOperate.class.getName(),
                ArrayList.class
        );
        // An empty cached list counts as a miss, so a user with no permissions is looked up again
        // on each request; the fetched list is cached with 120L as the expiry argument and shared
        // by all requests with the same jti.
        if (CollectionUtils.isEmpty(resourceOperates)) {
            // 缓存中没有，查询权限列表
            String loginName = (String) claimsMap.get("user_name");
            // Same tenant resolution as the Zuul filter: tenantId stays null when the claim is
            // absent or unknown.
            String tenantId = null;
            if(claimsMap.get("tenant_domain") != null){
                String tenantDomain = claimsMap.get("tenant_domain").toString();
                TenantDto tenantByUrl = tenantProxyService.getTenantByUrl(tenantDomain);
                if(tenantByUrl != null){
                    tenantId = tenantByUrl.getTenantCode();
                }
            }
            resourceOperates = userResourceClient.getResourceOperatesByLoginName(loginName, tenantId);
            CacheHelper.put(AuthServerConstants.CACHE_CODE,
                    principal.getClaims().get("jti") + "." + ResourceOperate.class.getName(),
                    resourceOperates
                    , 120L);
        }

        int result = AccessDecisionVoter.ACCESS_DENIED;

        String method = request.getMethod();
        // Each entry is a map with operatePath and method; the stored method is upper-cased, so
        // get matches a GET request, while the request method is compared as sent.
        for (Object resourceOperate : resourceOperates) {
            Map resourceOperateMap = (Map) resourceOperate;
            if (matcher.match((String) resourceOperateMap.get("operatePath"), url)) {
                if (method.equals(((String) resourceOperateMap.get("method")).toUpperCase())) {
                result = AccessDecisionVoter.ACCESS_GRANTED;
                    log.info("【" + url + "】投票结果为：" + result);
                    return result;
                }
            }
        }

        // No permission matched, so the voter abstains instead of denying.
        log.info("【" + url + "】投票结果为：" + AccessDecisionVoter.ACCESS_ABSTAIN);

        return AccessDecisionVoter.ACCESS_ABSTAIN;
    }

    /**
     * Servlet path plus path info, for example /api-user and /users/1 give /api-user/users/1; path
     * info is appended only when present.
     */
    public String getRequestPath(HttpServletRequest request) {
        String url = request.getServletPath();
        String pathInfo = request.getPathInfo();
        if (pathInfo != null) {
            url = (url != null ? url + pathInfo : pathInfo);
        }
        return url;
    }

    /**
     * Returns the first supported attribute; supports guarantees the cast holds.
     */
    private ExpressionConfigAttribute findConfigAttribute(Collection<ConfigAttribute> attributes) {
        for (ConfigAttribute attribute : attributes) {
            if (this.supports(attribute)) {
                return (ExpressionConfigAttribute) attribute;
            }
        }
        return null;
    }

    @Override
    public boolean supports(ConfigAttribute attribute) {
        if (attribute instanceof ExpressionConfigAttribute) {
            return true;
        } else {
            return false;
        }
    }

    //判断接受的对象是否为FilterInvocation安全对象
    @Override
    public boolean supports(Class<?> clazz) {
        // Accepts FilterInvocation and its subclasses.
        return FilterInvocation.class.isAssignableFrom(clazz);
    }
}
