/*
 * Drives the /gatewayroute endpoints through MockMvc as admin and checks their JSON answers. In
 * those answers, code 0 means success, 1 means rejected input, and data holds the row. Each test
 * gets a fresh random route name, so rows left in the database by earlier tests never match its
 * names or paths. Routes are created through add, whose returned routeId feeds the later calls.
 * One test edits the table directly with JdbcTemplate to set up a row already marked deleted.
 */
package cn.nortalin.gatewayroute;

import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.nortalin.GatewayTest;

import com.jayway.jsonpath.JsonPath;

import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class GateWayRouteControlleTests extends GatewayTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private String auth;
    private String name;

    /**
     * Runs before each test. A new name is needed because the database keeps rows across tests and
     * check rejects a repeated route.
     */
    @BeforeEach
    void token() throws Exception {
        auth = bearer("admin");
        name = "route-" + UUID.randomUUID();
    }

    /**
     * Every request carries the admin bearer token; without one, the security layer answers 401.
     */
    private ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request.header("Authorization", auth));
    }

    private String add(String routeName, String stripPrefix) throws Exception {
        String body = call(post("/gatewayroute/add").param("routeName", routeName).param("url", "http://localhost:9")
                .param("path", "/api-" + routeName + "/**").param("stripPrefix", stripPrefix).param("retryable", "TRUE")
                .param("status", "true").param("routeDescription", "描述 " + routeName))
                .andReturn().getResponse().getContentAsString();
        return JsonPath.read(body, "$.data.routeId");
    }

    @Test
    void checkReportsTheFirstFailingRuleThenDuplicates() throws Exception {
        call(post("/gatewayroute/check").param("url", "ftp://x").param("path", "/x"))
                .andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.message").value("需要使用【http|https://】开头"));
        call(post("/gatewayroute/check").param("url", "https://x").param("path", "/x"))
                .andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.message").value("需要使用【/api-】开头"));
        add(name, "true");
        call(post("/gatewayroute/check").param("routeName", name).param("url", "http://localhost:9").param("path", "/api-" + name + "/**"))
                .andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.message").value("输入内容重复。"));
        call(post("/gatewayroute/check").param("routeName", name).param("url", "http://localhost:9").param("path", "/api-other/**"))
                .andExpect(jsonPath("$.code").value(0));
    }

    /**
     * Flags come back as integers: stripPrefix true is read as 0, retryable TRUE as 1 and status 1
     * as 1. isDelete starts at 0, and the routeId and createTime are generated.
     */
    @Test
    void addStoresTheRouteWithAGeneratedIdAndFlags() throws Exception {
        call(post("/gatewayroute/add").param("routeName", name).param("url", "http://localhost:9").param("path", "/api-a/**")
                .param("stripPrefix", "true").param("retryable", "TRUE").param("status", "1"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data.routeId", notNullValue()))
                .andExpect(jsonPath("$.data.createTime", notNullValue()))
                .andExpect(jsonPath("$.data.isDelete").value(0))
                .andExpect(jsonPath("$.data.stripPrefix").value(0))
                .andExpect(jsonPath("$.data.retryable").value(1))
                .andExpect(jsonPath("$.data.status").value(1));
    }

    /**
     * The description comes back with its non-ASCII text intact. An unknown routeId is not an
     * error: code stays 0 and data is null.
     */
    @Test
    void getGivesTheRowOrNoData() throws Exception {
        String id = add(name, "true");
        call(get("/gatewayroute/get").param("routeId", id))
                .andExpect(jsonPath("$.data.routeName").value(name))
                .andExpect(jsonPath("$.data.routeDescription").value("描述 " + name));
        call(get("/gatewayroute/get").param("routeId", "unknown")).andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.data", nullValue()));
    }

    /**
     * Every sent field is written and modifyTime is set, while isDelete, which was not sent, keeps
     * its 0. Here stripPrefix true reads back as 1, and retryable and status 0 read back as 0.
     */
    @Test
    void updateWritesTheNewValuesAndKeepsAnUnsentIsDelete() throws Exception {
        String id = add(name, "true");
        call(put("/gatewayroute/update").param("routeId", id).param("routeName", name + "-2").param("url", "https://example.test")
                .param("path", "/api-b/**").param("stripPrefix", "true").param("retryable", "0").param("status", "0"))
                .andExpect(jsonPath("$.code").value(0));
        call(get("/gatewayroute/get").param("routeId", id))
                .andExpect(jsonPath("$.data.routeName").value(name + "-2"))
                .andExpect(jsonPath("$.data.url").value("https://example.test"))
                .andExpect(jsonPath("$.data.modifyTime", notNullValue()))
                .andExpect(jsonPath("$.data.stripPrefix").value(1))
                .andExpect(jsonPath("$.data.retryable").value(0))
                .andExpect(jsonPath("$.data.status").value(0))
                .andExpect(jsonPath("$.data.isDelete").value(0));
    }

    /**
     * updateStatus answers with the routeId and the new status. It changes nothing else: the name
     * and stripPrefix keep what add gave (0 for true), and modifyTime stays null, unlike after
     * update.
     */
    @Test
    void updateStatusChangesOnlyTheStatus() throws Exception {
        String id = add(name, "true");
        call(put("/gatewayroute/updateStatus").param("routeId", id).param("status", "1"))
                .andExpect(jsonPath("$.data.routeId").value(id)).andExpect(jsonPath("$.data.status").value(1));
        call(get("/gatewayroute/get").param("routeId", id))
                .andExpect(jsonPath("$.data.status").value(1)).andExpect(jsonPath("$.data.routeName").value(name))
                .andExpect(jsonPath("$.data.stripPrefix").value(0)).andExpect(jsonPath("$.data.modifyTime", nullValue()));
    }

    /**
     * Route b is marked deleted directly in the table. Deleting a and b then removes only a, which
     * get no longer finds. b is still returned by get even though its is_delete is 1.
     */
    @Test
    void deleteRemovesOnlyTheRowsKeptAsIsDeleteZero() throws Exception {
        String a = add(name + "a", "true");
        String b = add(name + "b", "true");
        jdbcTemplate.update("UPDATE CP_GATEWAY_ROUTE SET is_delete = 1 WHERE route_id = ?", b);
        call(delete("/gatewayroute/delete").param("ids", a + "," + b)).andExpect(jsonPath("$.code").value(0));
        call(get("/gatewayroute/get").param("routeId", a)).andExpect(jsonPath("$.data", nullValue()));
        call(get("/gatewayroute/get").param("routeId", b)).andExpect(jsonPath("$.data.routeId").value(b));
    }

    /**
     * The 5 ms sleep gives the two rows different creation times, which fixes the newest-first
     * order. Filters match substrings. Name plus localhost matches both rows (count 2), and page 1
     * of size 1 holds only the later row. Page 2 of size 1 over a single match is empty, with
     * count 1 and currentPage 2 echoed. A path fragment without the ** selects only the first row.
     */
    @Test
    void listFiltersBySubstringNewestFirstAndPages() throws Exception {
        String first = add(name + "-x", "true");
        Thread.sleep(5);
        String second = add(name + "-y", "true");
        call(get("/gatewayroute/list").param("routeName", name).param("url", "localhost").param("currentPage", "1").param("pageSize", "1"))
                .andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.count").value(2)).andExpect(jsonPath("$.pageSize").value(1))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].routeId").value(second));
        call(get("/gatewayroute/list").param("routeDescription", name + "-x").param("currentPage", "2").param("pageSize", "1"))
                .andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.currentPage").value(2)).andExpect(jsonPath("$.data.length()").value(0));
        call(get("/gatewayroute/list").param("path", "/api-" + name + "-x/"))
                .andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.data[0].routeId").value(first));
    }
}
