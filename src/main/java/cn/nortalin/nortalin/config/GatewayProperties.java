/*
 * Binds gateway.* settings; with @Validated and @NotNull, a missing authentication server URL
 * stops the application context from starting.
 */
package cn.nortalin.nortalin.config;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

@ConfigurationProperties(prefix = "gateway")
@Validated
public class GatewayProperties {

    @NotNull
    private String authenticationServerUrl;

    /**
     * Optional; it stays empty when not configured.
     */
    private String[] securityIgnored = {};

    public String[] getSecurityIgnored() {
        return securityIgnored;
    }

    /**
     * Binding replaces the default empty array with the configured values.
     */
    public void setSecurityIgnored(String[] securityIgnored) {
        this.securityIgnored = securityIgnored;
    }

    public String getAuthenticationServerUrl() {
        return authenticationServerUrl;
    }

    public void setAuthenticationServerUrl(String authenticationServerUrl) {
        this.authenticationServerUrl = authenticationServerUrl;
    }
}
