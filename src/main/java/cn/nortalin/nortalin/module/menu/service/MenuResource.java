/*
 * Map-backed record that links an operation to a menu. It keeps a menu resource id, the owning
 * menu id, an operation id, a name and a code under fixed keys and reads each back as a string.
 */
package cn.nortalin.nortalin.module.menu.service;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

public class MenuResource extends ValueMap {

  /**
   * Uses the same key string, menuResId, as AuthorityRule, so the menuResId entry of both records
   * is read under one name.
   */
  private static final String MENU_RES_ID = "menuResId";
  private static final String MENU_ID = "menuId";
  private static final String OPERATE_ID = "operateId";
  private static final String NAME = "name";
  private static final String CODE = "code";

  public MenuResource() {}

  /**
   * Copies all entries from the given map, so a row fetched as a map can be wrapped without
   * renaming its keys.
   */
  public MenuResource(Map<String, Object> valueMap) {
    this.putAll(valueMap);
  }

  public void setMenuResId(String menuResId) {
    this.put(MENU_RES_ID,menuResId);
  }

  public String getMenuResId() {
    return getValueAsString(MENU_RES_ID);
  }

  public void setMenuId(String menuId) {
    this.put(MENU_ID,menuId);
  }

  public String getMenuId() {
    return getValueAsString(MENU_ID);
  }

  public void setOperateId(String operateId) {
    this.put(OPERATE_ID,operateId);
  }

  public String getOperateId() {
    return getValueAsString(OPERATE_ID);
  }

  public void setName(String name) {
    this.put(NAME,name);
  }

  public String getName() {
    return getValueAsString(NAME);
  }

  public void setCode(String code) {
    this.put(CODE,code);
  }

  public String getCode() {
    return getValueAsString(CODE);
  }


}
