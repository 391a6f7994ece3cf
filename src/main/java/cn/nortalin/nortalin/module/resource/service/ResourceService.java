package cn.nortalin.nortalin.module.resource.service;

import com.goldgov.nortalin.remote.annotation.ProxyService;
import com.goldgov.nortalin.service.ValueMapList;

@ProxyService(serviceName = "resourceService")
public interface ResourceService {
    /** Every protected resource, each with operatePath and method. **/
    ValueMapList listAllResource();
}
