/*
 * Checks the resource-server security rules. It covers which paths need a bearer token, whether
 * the token's claims reach the endpoints, and that some paths need a matching operate unless the
 * caller holds ROLE_TRUSTED_CLIENT. It also checks that the tenant_domain claim changes which
 * account's permissions apply. expect runs a GET through MockMvc, with or without a token, and
 * applies one matcher.
 */
package cn.nortalin.nortalin.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.nortalin.GatewayTest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.web.servlet.ResultMatcher;

class OAuth2ResourceServerSecurityConfigurationTests extends GatewayTest {

    @Autowired
    private TestRestTemplate rest;

    private void expect(String path, String token, ResultMatcher result) throws Exception {
        mvc.perform(token == null ? get(path) : get(path).header("Authorization", "Bearer " + token)).andExpect(result);
    }

    @Test
    void needsATokenExceptOnOpenPaths() throws Exception {
        expect("/message", null, status().isUnauthorized());
        expect("/gatewayroute/list", null, status().isUnauthorized());
        // A malformed token is refused in the same way as a missing one.
        expect("/message", "not-a-token", status().isUnauthorized());
        // Without a token these open paths answer 404 instead of 401, which shows they pass
        // security and simply have no handler, while /swagger-resources answers 200.
        expect("/favicon.ico", null, status().isNotFound());
        expect("/actuator/health", null, status().isNotFound());
        expect("/open/anything", null, status().isNotFound());
        expect("/swagger-resources", null, status().isOk());
    }

    @Test
    void answersWithTheTokenFromHeaderOrQuery() throws Exception {
        String token = token("guest", null);
        // / answers with the decoded token, so its user_name claim can be read as JSON.
        expect("/", token, jsonPath("$.token.claims.user_name").value("guest"));
        expect("/message", token, content().string("secret message"));
        // on a real server: /user presets text/html, which MockMvc's response keeps and Tomcat's replaces
        assertEquals("{\"authenticated\":true}", rest.getForObject("/user?access_token=" + token, String.class));
    }

    @Test
    void listedPathsNeedAMatchingOperate() throws Exception {
        // admin may list routes but guest may not, unless guest holds ROLE_TRUSTED_CLIENT.
        // /gatewayroute/get stays open to guest, so only listed paths need an operate.
        expect("/gatewayroute/list", token("admin", null), status().isOk());
        expect("/gatewayroute/list", token("guest", null), status().isForbidden());
        expect("/gatewayroute/list", token("guest", null, "ROLE_TRUSTED_CLIENT"), status().isOk());
        expect("/gatewayroute/get?routeId=x", token("guest", null), status().isOk());
        // /api-x/secured is checked as /secured, then finds no route
        expect("/api-x/secured", token("admin", null), status().isNotFound());
        // guest is refused on /api-x/secured and on a deeper path under it, so the check also
        // covers subpaths.
        expect("/api-x/secured", token("guest", null), status().isForbidden());
        expect("/api-x/secured/deep", token("guest", null), status().isForbidden());
    }

    @Test
    void tenantDomainSelectsTheTenantAccount() throws Exception {
        // alice passes only with tenant_domain t1.test; no domain, or an unknown one, leaves her
        // forbidden.
        expect("/gatewayroute/list", token("alice", "t1.test"), status().isOk());
        expect("/gatewayroute/list", token("alice", null), status().isForbidden());
        expect("/gatewayroute/list", token("alice", "other.test"), status().isForbidden());
    }
}
