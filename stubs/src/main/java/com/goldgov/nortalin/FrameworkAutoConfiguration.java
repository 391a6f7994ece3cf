/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin;

import com.goldgov.nortalin.dao.definition.BeanDefDepository;
import com.goldgov.nortalin.remote.ProxyServiceRegistrar;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Wires the framework: the entity definitions and the ProxyService beans.
 */
@Configuration
public class FrameworkAutoConfiguration {

    @Bean
    public BeanDefDepository beanDefDepository(DataSource dataSource) {
        return new BeanDefDepository(dataSource);
    }

    @Bean
    public static ProxyServiceRegistrar proxyServiceRegistrar() {
        return new ProxyServiceRegistrar();
    }
}
