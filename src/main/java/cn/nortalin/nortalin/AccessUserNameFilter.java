/*
 * Zuul pre-filter that runs on every proxied request and, when the servlet request carries an
 * authenticated principal, copies the user's login name into headers sent to the downstream
 * service. For a JWT principal it also re-stores a cached map of user details keyed by login name
 * and tenant code, built through UserResourceClient on a cache miss. The tenant code comes from
 * resolving the token's tenant_domain claim through TenantProxyService. OAuth2 login principals
 * only get headers.
 */
package cn.nortalin.nortalin;

import cn.nortalin.nortalin.client.UserResourceClient;
import cn.nortalin.nortalin.module.tenant.service.TenantDto;
import cn.nortalin.nortalin.module.tenant.service.TenantProxyService;
import cn.nortalin.organizationuser.api.IUser;

import com.goldgov.nortalin.cache.CacheHelper;
import com.netflix.zuul.ZuulFilter;
import com.netflix.zuul.context.RequestContext;

import java.security.Principal;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.oauth2.core.user.DefaultOAuth2User;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

public class AccessUserNameFilter extends ZuulFilter {

    Logger log = LoggerFactory.getLogger(AccessUserNameFilter.class);

    @Autowired
    private UserResourceClient userResourceClient;//用户、权限资源接口

    @Autowired
    private TenantProxyService tenantProxyService;

    public AccessUserNameFilter() {
        super();
    }

    //对网关传递过来的用户名进行设置
    @Override
    public Object run() {
        RequestContext ctx = RequestContext.getCurrentContext();

        HttpServletRequest request = ctx.getRequest();

        Principal userPrincipal = request.getUserPrincipal();

        //获取sessionId
        request.getSession().getId();

        // ObjectUtils.isEmpty treats null as empty, so unauthenticated requests pass through
        // untouched; the null return follows the Zuul convention, where run's result is not used.
        if(!ObjectUtils.isEmpty(userPrincipal)){
            addHeader(ctx, userPrincipal);
        }

        return null;
    }

    //缓存用户信息
    private void setUserInfo(JwtAuthenticationToken userPrincipal) {
        // The cast assumes user_name is a String claim; tokens without it are logged as probable
        // client-mode tokens and get no cached user info.
        String loginName = (String)userPrincipal.getToken().getClaims().get("user_name");
        String tenantId = null;
        if (!StringUtils.hasText(loginName)) {
            log.info("可能是客户端模式，未找到登录账号。");
            return;
        }
        // 如果有租户id的话，加上租户id
        if(userPrincipal.getToken().getClaims().get("tenant_domain") != null){
            String tenantDomain = userPrincipal.getToken().getClaims().get("tenant_domain").toString();
            TenantDto tenantByUrl = tenantProxyService.getTenantByUrl(tenantDomain);
            if(tenantByUrl != null){
                tenantId = tenantByUrl.getTenantCode();
            }
        }

        // Cached user info is keyed by login name and, if there is one, tenant id; the user service
        // is called only when the cache has nothing.
        String cacheKey = tenantId == null ? loginName : loginName + "." + tenantId;
        // For login alice and tenant code t1 the key is alice.t1, and without a tenant it is just
        // alice; an unknown user still yields an empty map so the tenantId entry can be stored.
        Map userInfoByLoginName = CacheHelper.getByCacheName(AuthServerConstants.AUTH_USER,cacheKey, Map.class);
        if (ObjectUtils.isEmpty(userInfoByLoginName)) {
            IUser iUser = userResourceClient.getUserInfoByLoginName(loginName,tenantId);
            if (iUser == null) {
                userInfoByLoginName = new LinkedHashMap();
            } else {
                userInfoByLoginName = iUser.getUserField();
            }
        }
        // The write happens on hits and misses alike, so each request re-stores the map with the
        // current token's expiry in epoch seconds; getExpiresAt must be non-null here.
        userInfoByLoginName.put("tenantId",tenantId);
        CacheHelper.put(AuthServerConstants.AUTH_USER,cacheKey, userInfoByLoginName
                , userPrincipal.getToken().getExpiresAt().getEpochSecond());

    }

    /**
     * The cast requires the principal to be an AbstractAuthenticationToken; the inner principal
     * type picks the branch, and any other type adds nothing. For a JWT, headers are added before
     * the user-info cache is written.
     */
    private void addHeader(RequestContext ctx, Principal userPrincipal) {

        Object principal = ((AbstractAuthenticationToken) userPrincipal).getPrincipal();
        if(principal instanceof Jwt){
            addHeaderFromJWT(ctx, (JwtAuthenticationToken) userPrincipal);
            setUserInfo((JwtAuthenticationToken)userPrincipal);
        }else if(principal instanceof DefaultOAuth2User){
            addHeaderFromOAuth2(ctx, userPrincipal);
        }

    }

    /**
     * All three headers carry the user_name claim, so user id, login id and K-User hold the same
     * value; a non-String claim would fail the cast.
     */
    private void addHeaderFromJWT(RequestContext ctx, JwtAuthenticationToken userPrincipal) {

        Map<String, Object> map = userPrincipal.getToken().getClaims();

        log.info("--loginID-->" + map.get("user_name") + " --name-->" + map.get("name") + " --userID-->" + map.get("userID"));

        ctx.addZuulRequestHeader(AuthServerConstants.SESSION_KEY_USERID, (String) map.get("user_name"));
        ctx.addZuulRequestHeader(AuthServerConstants.SESSION_KEY_LOGINID, (String) map.get("user_name"));
        ctx.addZuulRequestHeader("K-User", (String) map.get("user_name"));
    }

    /**
     * Reads the username attribute rather than user_name, and sets only the user id and login id
     * headers, not K-User.
     */
    private void addHeaderFromOAuth2(RequestContext ctx, Principal userPrincipal) {

        Map<String, Object> map = ((DefaultOAuth2User)((AbstractAuthenticationToken) userPrincipal).getPrincipal()).getAttributes();

        log.info("--loginID-->" + map.get("username") + " --name-->" + map.get("name") + " --userID-->" + map.get("userID"));

        ctx.addZuulRequestHeader(AuthServerConstants.SESSION_KEY_USERID, (String)map.get("username"));
        ctx.addZuulRequestHeader(AuthServerConstants.SESSION_KEY_LOGINID, (String)map.get("username"));

    }

    /**
     * Always true, so the filter runs for every request.
     */
    @Override
    public boolean shouldFilter() {
        return true;
    }

    @Override
    public int filterOrder() {
        return 1;
    }

    /**
     * Pre filters run before routing, so the headers added here reach the downstream call;
     * filterOrder 1 sets its place among them.
     */
    @Override
    public String filterType() {
        return "pre";
    }
}
