package cn.nortalin.nortalin.endpoint;

import cn.nortalin.nortalin.event.RemoteRefreshRouteEvent;

import com.goldgov.nortalin.web.json.JsonObject;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.endpoint.web.annotation.RestControllerEndpoint;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.oauth2.provider.endpoint.FrameworkEndpoint;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@RestControllerEndpoint(id = "open")
@RefreshScope
@FrameworkEndpoint
public class ApiEndpoint implements InitializingBean {

    @Autowired
    ApplicationEventPublisher publisher;


    @PostMapping(value="/refresh")
    @ResponseBody
    public JsonObject busRefreshWithDestination() {
        // Success is returned once publishEvent returns; no result from any listener is checked.
        publisher.publishEvent(new RemoteRefreshRouteEvent(this));
        return JsonObject.SUCCESS;
    }

    @Override
    public void afterPropertiesSet() throws Exception {

    }
}
