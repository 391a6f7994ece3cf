/*
 * Proxy interface with serviceName organizationUserService, returning the users for an array of
 * user ids.
 */
package cn.nortalin.organizationuser.api;

import com.goldgov.nortalin.remote.annotation.ProxyService;

import java.util.List;

@ProxyService(serviceName = "organizationUserService")
public interface IOrganizationUserService {
    List<IUser> getUser(String[] userIds);
}
