package cn.nortalin;

import cn.nortalin.nortalin.AccessUserNameFilter;
import cn.nortalin.nortalin.config.GatewayProperties;

import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Enables the Zuul reverse proxy and exposes the access filter and gateway properties as beans.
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
}
