/*
 * Wraps a tenant's field map, as getTenantByUrl returns it, and reads its tenantCode entry as a
 * string.
 */
package cn.nortalin.nortalin.module.tenant.service;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

public class TenantDto extends ValueMap {

    private static final String TENANT_CODE = "tenantCode";

    public TenantDto(Map<String,Object> map){
        super(map);
    }

    public String getTenantCode(){
        return super.getValueAsString(TENANT_CODE);
    }
}
