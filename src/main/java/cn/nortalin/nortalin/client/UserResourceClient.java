/*
 * Spring bean that turns a login name, optionally scoped to a tenant code, into a user id, the
 * user's permission list or the user's record by chaining the account, authority and
 * organization-user services. Both lookups that start from a login name first resolve the user id
 * through getAccountByName, and return an empty list or null when no account matches. It also has
 * private helpers for JSON POST and GET calls over RestTemplate with an optional bearer token.
 */
package cn.nortalin.nortalin.client;

import cn.nortalin.nortalin.config.GatewayProperties;
import cn.nortalin.nortalin.module.account.service.AccountApplicationService;
import cn.nortalin.nortalin.module.account.service.BaseAccount;
import cn.nortalin.nortalin.module.authority.service.AuthorityService;
import cn.nortalin.nortalin.module.tenant.service.TenantProxyService;
import cn.nortalin.organizationuser.api.IOrganizationUserService;
import cn.nortalin.organizationuser.api.IUser;

import com.goldgov.nortalin.web.json.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Component
public class UserResourceClient {

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private AccountApplicationService accountApplicationService;
    @Autowired
    private GatewayProperties gatewayProperties;

    @Autowired
    private AuthorityService authorityService;

    @Autowired
    private IOrganizationUserService organizationUserService;

    @Autowired
    private TenantProxyService tenantProxyService;

    public UserResourceClient() {

    }

    // 由登录账号获取用户Id
    public String getAccountByName(String loginName, String tenantId) {
        // A null or empty account from the account service yields null rather than an id.
        BaseAccount baseAccount = accountApplicationService.getDataForLoginNameOrEmailOrMobileOrCodeNumOrWorkerNum(loginName, tenantId);
        if (!ObjectUtils.isEmpty(baseAccount)) {
            return baseAccount.getUserID();
        }
        return null;
    }

    // 由用户Id，获取权限列表
    public List getResourceOperatesByUserId(String userId) {
        return authorityService.listAuthOperate(userId);
    }

    // 由登录账号，获取权限列表
    public List getResourceOperatesByLoginName(String loginName, String tenantId) {

        // A missing or blank user id returns the shared immutable empty list without querying
        // authorities.
        String userId = getAccountByName(loginName, tenantId);
        if (!StringUtils.hasText(userId)) {
            return Collections.EMPTY_LIST;
        }

        return getResourceOperatesByUserId(userId);
    }

    public IUser getUserInfoByLoginName(String loginName, String tenantId){
        String userId = getAccountByName(loginName, tenantId);
        if (StringUtils.hasText(userId)) {
            // The org-user service takes an array of ids; only the first returned user is used,
            // and an empty result gives null.
            List<IUser> user = organizationUserService.getUser(new String[]{userId});
            if (user.isEmpty()) {
                return null;
            }
            return user.get(0);
        }
        return null;
    }

    /**
     * Params become the request body; the parsed body may be null when the response has none.
     */
    private JsonObject postInit(String token, String url, Map Params) {
        HttpHeaders headers = setHeaderToken(token);
        headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
        HttpEntity<Map<String, String>> entity = new HttpEntity<>(Params, headers);
        ResponseEntity<JsonObject> exchange = restTemplate.exchange(url, HttpMethod.POST, entity, JsonObject.class);
        return exchange.getBody();
    }

    /**
     * GET sends no body; here Params are URI template variables, so a URL with {id} takes its
     * value from the id key.
     */
    private JsonObject getInit(String token, String url, Map Params) {
        HttpHeaders headers = setHeaderToken(token);
        HttpEntity<Map<String, String>> entity = new HttpEntity<>(null, headers);
        ResponseEntity<JsonObject> exchange = restTemplate.exchange(url, HttpMethod.GET, entity, JsonObject.class, Params);
        return exchange.getBody();
    }

    @NotNull
    private HttpHeaders setHeaderToken(String token) {
        HttpHeaders headers = new HttpHeaders();
        if (StringUtils.hasText(token)) {
            headers.setBearerAuth(token);
        }
        return headers;
    }
}
