/*
 * Map-backed record of one authorization rule: a menu group id, a menu resource id and an integer
 * rule code, each kept under a fixed string key in the ValueMap.
 */
package cn.nortalin.nortalin.module.authority.service;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

public class AuthorityRule extends ValueMap{

    private static final String MENU_GROUP_ID = "menuGroupId";
    private static final String MENU_RES_ID = "menuResId";
    private static final String AUTHORITY_RULE = "authorityRule";

    public AuthorityRule(){}

    /**
     * Wraps an existing map, so its keys must match the constants above for the getters to find
     * them.
     */
    public AuthorityRule(Map<String,Object> map){
        super(map);
    }

    public void setMenuResId(String menuResId){
        super.setValue(MENU_RES_ID,menuResId);
    }

    public String getMenuResId(){
        return super.getValueAsString(MENU_RES_ID);
    }

    public void setAuthorityRule(Integer authorityRule){
        super.setValue(AUTHORITY_RULE,authorityRule);
    }

    /**
     * A missing or null value reads as AuthorityService.PERMIT. For example, a map holding only
     * menuResId gives a rule whose getAuthorityRule returns 1.
     */
    public Integer getAuthorityRule(){
        Integer authorityRule = super.getValueAsInteger(AUTHORITY_RULE);
        if(authorityRule == null){
            authorityRule = AuthorityService.PERMIT;
        }
        return authorityRule;
    }

    public void setMenuGroupId(String menuGroupId){
        super.setValue(MENU_GROUP_ID,menuGroupId);
    }

    public String getMenuGroupId(){
        return super.getValueAsString(MENU_GROUP_ID);
    }


}
