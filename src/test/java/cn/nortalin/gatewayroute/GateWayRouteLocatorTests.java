/*
 * Checks end to end that routes stored through /gatewayroute are proxied after POST
 * /actuator/open/refresh, and that the caller's identity reaches the downstream server. A JDK
 * HttpServer on a free port replies with the path it received and three user headers, so one
 * response body shows both prefix stripping and the headers the gateway added. Proxied calls go
 * through TestRestTemplate to the running server, while management calls use MockMvc with an admin
 * token. Stored routes persist across tests, so each test uses its own path.
 */
package cn.nortalin.gatewayroute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.nortalin.GatewayTest;
import cn.nortalin.nortalin.AuthServerConstants;

import com.goldgov.nortalin.cache.CacheHelper;
import com.jayway.jsonpath.JsonPath;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Stored routes proxy to a downstream server on this machine, which answers with the path it got
 * and the user headers.
 */
class GateWayRouteLocatorTests extends GatewayTest {

    private static HttpServer downstream;

    @Autowired
    private TestRestTemplate rest;

    @BeforeAll
    static void startDownstream() throws IOException {
        // Port 0 lets the system choose a free port, which addRoute reads back for the route url.
        downstream = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        downstream.createContext("/", exchange -> {
            // A header the gateway did not set is printed as null, because getFirst returns null
            // for it.
            byte[] body = (exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst(AuthServerConstants.SESSION_KEY_USERID)
                    + " " + exchange.getRequestHeaders().getFirst(AuthServerConstants.SESSION_KEY_LOGINID) + " "
                    + exchange.getRequestHeaders().getFirst("K-User")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        downstream.start();
    }

    @AfterAll
    static void stopDownstream() {
        // stop(0) closes the server without waiting for exchanges still in progress.
        downstream.stop(0);
    }

    private ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        // Each call mints a fresh admin token.
        return mvc.perform(request.header("Authorization", bearer("admin")));
    }

    /**
     * On the real server: MockMvc does not dispatch the forward that Zuul makes for a path with no route.
     */
    private ResponseEntity<String> proxied(String path, String userName, String tenantDomain) throws Exception {
        // TestRestTemplate returns 4xx answers instead of throwing, so callers can assert on
        // NOT_FOUND. A null tenantDomain leaves the tenant_domain claim out.
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(token(userName, tenantDomain));
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    private void refresh() throws Exception {
        // The refresh endpoint needs a token and must answer code 0. Tests call it after each
        // change to stored routes before proxying.
        call(post("/actuator/open/refresh")).andExpect(jsonPath("$.code").value(0));
    }

    private String addRoute(String path, String stripPrefix) throws Exception {
        // The route's name is its path, and its url points at the downstream server with retryable
        // off and status true. The refresh at the end makes the new route usable by the caller
        // straight away.
        String body = call(post("/gatewayroute/add").param("routeName", path).param("url", "http://localhost:" + downstream.getAddress().getPort())
                .param("path", path).param("stripPrefix", stripPrefix).param("retryable", "false").param("status", "true"))
                .andReturn().getResponse().getContentAsString();
        refresh();
        return JsonPath.read(body, "$.data.routeId");
    }

    @Test
    void refreshLoadsStoredRoutesWithTheirStripPrefix() throws Exception {
        // Before the route exists, the gateway answers 404 for its path. Without a token, refresh
        // is refused.
        assertEquals(HttpStatus.NOT_FOUND, proxied("/api-strip/hello", "admin", null).getStatusCode());
        mvc.perform(post("/actuator/open/refresh")).andExpect(status().isUnauthorized());
        addRoute("/api-strip/**", "true");
        addRoute("/api-keep/**", "false");
        // With stripPrefix true the downstream sees /hello, and with false it sees the full
        // /api-keep/hello. The three trailing values are the user id, login id and K-User headers,
        // each equal to the token's user name.
        assertEquals("/hello admin admin admin", proxied("/api-strip/hello", "admin", null).getBody());
        assertEquals("/api-keep/hello admin admin admin", proxied("/api-keep/hello", "admin", null).getBody());
    }

    @Test
    void proxiedRequestsCacheTheUsersFieldsWithTheTenant() throws Exception {
        addRoute("/api-user/**", "true");
        // With tenant_domain t1.test, alice's fields are cached in AUTH_USER under alice.T1,
        // carrying user name Alice and tenant id T1.
        assertEquals("/me alice alice alice", proxied("/api-user/me", "alice", "t1.test").getBody());
        proxied("/api-user/me", "alice", null);
        Map<?, ?> user = CacheHelper.getByCacheName(AuthServerConstants.AUTH_USER, "alice.T1", Map.class);
        assertEquals("Alice", user.get("userName"));
        assertEquals("T1", user.get("tenantId"));
        // The call without a tenant must have written an entry under plain alice, otherwise get
        // would fail on null; that entry has no userName.
        assertNull(CacheHelper.getByCacheName(AuthServerConstants.AUTH_USER, "alice", Map.class).get("userName"));
    }

    @Test
    void disabledAndDeletedRoutesStopProxyingAfterRefresh() throws Exception {
        // After each refresh, status 1 stops proxying (404) and status 0 proxies again, and once
        // the route is deleted the next refresh stops it for good.
        String id = addRoute("/api-toggle/**", "true");
        call(put("/gatewayroute/updateStatus").param("routeId", id).param("status", "1"));
        refresh();
        assertEquals(HttpStatus.NOT_FOUND, proxied("/api-toggle/hello", "admin", null).getStatusCode());
        call(put("/gatewayroute/updateStatus").param("routeId", id).param("status", "0"));
        refresh();
        assertEquals("/hello admin admin admin", proxied("/api-toggle/hello", "admin", null).getBody());
        call(delete("/gatewayroute/delete").param("ids", id));
        refresh();
        assertEquals(HttpStatus.NOT_FOUND, proxied("/api-toggle/hello", "admin", null).getStatusCode());
    }
}
