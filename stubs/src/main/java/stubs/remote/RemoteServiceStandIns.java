/*
 * Stand-in for the remote account, authority, organization-user, tenant and resource services,
 * other programs that cannot be had here. Each bean, named by its serviceName, answers from the
 * lists under remote-services (stubs/remote-services.yml, or a test's own settings).
 */
package stubs.remote;

import cn.nortalin.nortalin.module.account.service.BaseAccount;
import cn.nortalin.nortalin.module.resource.service.ResourceOperate;
import cn.nortalin.nortalin.module.tenant.service.TenantDto;
import cn.nortalin.organizationuser.api.IUser;

import com.goldgov.nortalin.service.ValueMap;
import com.goldgov.nortalin.service.ValueMapList;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.ResolvableType;
import org.springframework.core.env.Environment;

@Configuration
public class RemoteServiceStandIns {

    private static final Bindable<List<Map<String, Object>>> ROWS = Bindable.of(ResolvableType.forClassWithGenerics(List.class,
            ResolvableType.forClassWithGenerics(Map.class, String.class, Object.class)));

    @Autowired
    private Environment environment;

    private Stream<Map<String, Object>> rows(String list) {
        return Binder.get(environment).bind("remote-services." + list, ROWS).orElse(Arrays.asList()).stream();
    }

    @Bean
    public AccountApplicationService accountApplicationService() {
        return new AccountApplicationService();
    }

    @Bean
    public AuthorityService authorityService() {
        return new AuthorityService();
    }

    @Bean
    public OrganizationUserService organizationUserService() {
        return new OrganizationUserService();
    }

    @Bean
    public TenantProxyService tenantProxyService() {
        return new TenantProxyService();
    }

    @Bean
    public ResourceService resourceService() {
        return new ResourceService();
    }

    public class AccountApplicationService {

        public BaseAccount getDataForLoginNameOrEmailOrMobileOrCodeNumOrWorkerNum(String loginName, String tenantId) {
            return rows("accounts").filter(row -> Objects.equals(loginName, row.get("loginName")) && Objects.equals(tenantId, row.get("tenantId")))
                    .findFirst().map(BaseAccount::new).orElse(null);
        }
    }

    public class AuthorityService {

        public List<ResourceOperate> listAuthOperate(String userId) {
            return rows("operates").filter(row -> Objects.equals(userId, row.get("userID"))).map(ResourceOperate::new).collect(Collectors.toList());
        }
    }

    public class OrganizationUserService {

        public List<IUser> getUser(String[] userIds) {
            return rows("users").filter(row -> Arrays.asList(userIds).contains(row.get("userID")))
                    .map(row -> (IUser) () -> new LinkedHashMap<>(row)).collect(Collectors.toList());
        }
    }

    public class TenantProxyService {

        public TenantDto getTenantByUrl(String domain) {
            return rows("tenants").filter(row -> Objects.equals(domain, row.get("domain"))).findFirst().map(TenantDto::new).orElse(null);
        }
    }

    public class ResourceService {

        public ValueMapList listAllResource() {
            ValueMapList resources = new ValueMapList();
            rows("resources").map(ValueMap::new).forEach(resources::add);
            return resources;
        }
    }
}
