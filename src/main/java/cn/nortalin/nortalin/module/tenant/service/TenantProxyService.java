/*
 * Proxy interface with serviceName tenantProxyService, looking a tenant up by URL.
 */
package cn.nortalin.nortalin.module.tenant.service;

import com.goldgov.nortalin.remote.annotation.ProxyService;

@ProxyService(serviceName = "tenantProxyService")
public interface TenantProxyService {
    TenantDto getTenantByUrl(String url);
}
