package cn.nortalin;

import cn.nortalin.nortalin.AccessUserNameFilter;
import cn.nortalin.nortalin.config.GatewayProperties;

import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * Enables the Zuul reverse proxy and exposes the access filter, gateway properties and RestTemplate as
 * beans.
 */
@EnableZuulProxy
@Configuration
public class GatewayConfig {

    @Bean
    public AccessUserNameFilter accessUserNameFilter(){
        return new AccessUserNameFilter();
    }

    @Bean
    public GatewayProperties gatewayProperties(){
        return new GatewayProperties();
    }

    @Bean
    public RestTemplate restTemplate(){
        return new RestTemplate();
    }
}
