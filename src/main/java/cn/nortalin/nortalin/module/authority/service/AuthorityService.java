/*
 * Declares the contract, exposed as authorityService, for granting, listing, copying and deleting
 * authorities. Grants are made to roles, users within a menu group, posts or benchmark posts as
 * arrays of AuthorityRule. They can be read back as generic T records, or as the organizations,
 * menus, menu resources and operations that belong to a scope.
 */
package cn.nortalin.nortalin.module.authority.service;

import cn.nortalin.nortalin.module.menu.service.Menu;
import cn.nortalin.nortalin.module.menu.service.MenuResource;
import cn.nortalin.nortalin.module.organization.service.Organization;
import cn.nortalin.nortalin.module.resource.service.ResourceOperate;

import com.goldgov.nortalin.remote.annotation.ProxyService;

import java.util.List;
import java.util.Map;

@ProxyService(serviceName = "authorityService")
public interface AuthorityService<T> {

    String TABLE_MENU_GROUP_AUTHORITY = "k_menu_group_authority";

    String TABLE_AUTHORITY = "k_authority";

    /** 授权 **/
    Integer PERMIT = 1;
    /** 不授权 **/
    Integer DENY = 2;

    /**
     * Four subject kind codes, one for each of the addAuthorityFor methods above.
     */
    String TYPE_USER = "user";
    String TYPE_ROLE = "role";
    String TYPE_POST = "post";
    String TYPE_BENCHMARK_POST = "benchmarkpost";

    void addAuthorityForRoles(String roleId,AuthorityRule[] authorityRules);

    void addAuthorityForUsers(String userId, String menuGroupId, AuthorityRule[] authorityRules);

    void addAuthorityForPosts(String postId,AuthorityRule[] authorityRules);

    void addAuthorityForBenchmarkPost(String benchmarkPostId,AuthorityRule[] authorityRules);

    /**
     * Has the same code, scope and type parameters as listAuthority.
     */
    void addAuthority(String authorityCode, String authorityScope, String type, AuthorityRule[] authorityRules);

    List<T> listAuthority(String authorityCode, String authorityScope,String type);

    List<T> listPostAuthority(String installationPostId);

    List<T> listBenchmarkPostAuthority(String benchmarkPostId);

    List<T> listUserAuthority(String userId, String menuGroupId);

    List<T> listRoleAuthority(String roleId);

    /**
     * Returns organization ids as a plain array, where listAuthorityOrg returns full Organization
     * objects for the same scope.
     */
    String[] listAuthorityOrgIds(String authorityScope);

    List<Organization> listAuthorityOrg(String authorityScope);

    List<Menu> listAuthorityMenus(String authorityCode,String authorityScope,String menuGroupId);

    /**
     * Groups MenuResource lists in a map keyed by String.
     */
    Map<String,List<MenuResource>> listAuthorityMenuRes(String authorityScope,String menuGroupId);

    List<ResourceOperate> listAuthOperate(String authorityScope);

    List<T> listAllAuthority(String authorityCode, String authorityScope,boolean merge);

    /**
     * Copies from one source code and scope to several target scopes in one call; the type and the
     * target code are given separately.
     */
    void copyAuthority(String sourceAuthorityCode, String sourceAuthorityScope, String[] targetAuthorityScopes, String authorityType, String targetAuthorityCode);

    void deleteByAuthIds(String[] authIds);

    /**
     * Takes an array of menu group ids, where addAuthorityForUsers and listUserAuthority take a
     * single one.
     */
    void delete(String authorityCode, String authorityScope,String[] menuGroupId);

}
