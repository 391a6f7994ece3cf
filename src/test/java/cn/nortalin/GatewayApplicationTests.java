/*
 * Boots the whole application on an in-memory H2 database in MySQL mode. With no Authorization
 * header, it checks that the Swagger 2 document lists every route-management endpoint under its
 * HTTP method, and that the documentation page is served.
 */
package cn.nortalin;

import static org.hamcrest.Matchers.hasKey;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Starts with the settings that ship (no gateway.security-ignored), on an in-memory database.
 */
@SpringBootTest(classes = GatewayApplication.class, properties = "spring.datasource.url=jdbc:h2:mem:start;MODE=MySQL")
@AutoConfigureMockMvc
class GatewayApplicationTests {

    @Autowired
    private MockMvc mvc;

    @Test
    void startsAndDocumentsTheRouteApiWithoutToken() throws Exception {
        // The check endpoint's summary must match this Chinese text exactly, so changing that API
        // annotation breaks the test.
        mvc.perform(get("/v2/api-docs"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.paths['/gatewayroute/check'].post.summary").value("检查路由参数"))
                .andExpect(jsonPath("$.paths['/gatewayroute/add']", hasKey("post")))
                .andExpect(jsonPath("$.paths['/gatewayroute/get']", hasKey("get")))
                .andExpect(jsonPath("$.paths['/gatewayroute/update']", hasKey("put")))
                .andExpect(jsonPath("$.paths['/gatewayroute/updateStatus']", hasKey("put")))
                .andExpect(jsonPath("$.paths['/gatewayroute/delete']", hasKey("delete")))
                .andExpect(jsonPath("$.paths['/gatewayroute/list']", hasKey("get")));
        // A 200 for /doc.html without a token shows that security lets the page through under the
        // shipped settings.
        mvc.perform(get("/doc.html")).andExpect(status().isOk());
    }
}
