/*
 * Map-backed menu entry that keeps its id, parent id, name, code, page URL, icon, open type, order
 * number and data path under fixed string keys. Each getter and setter reads or writes exactly one
 * key, so a Menu can be built from a plain map or handed on as one.
 */
package cn.nortalin.nortalin.module.menu.service;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

public class Menu extends ValueMap {

  /**
   * Keys under which each property is stored. DATA_PATH alone is public, so code outside this
   * class can name that key directly.
   */
  private static final String MENU_ID = "menuId";
  private static final String PARENT_ID = "parentId";
  private static final String MENU_NAME = "menuName";
  private static final String MENU_CODE = "menuCode";
  private static final String PAGE_URL = "pageUrl";
  private static final String MENU_ICON = "menuIcon";
  private static final String OPEN_TYPE = "openType";
  private static final String ORDER_NUM = "orderNum";
  public static final String DATA_PATH = "dataPath";

  public Menu() {}

  /**
   * Copies every entry of the given map into this one, keys not named by the constants included.
   */
  public Menu(Map<String, Object> valueMap) {
    this.putAll(valueMap);
  }

  public void setMenuId(String menuId) {
    this.put(MENU_ID,menuId);
  }

  public String getMenuId() {
    return getValueAsString(MENU_ID);
  }

  public void setParentId(String parentId) {
    this.put(PARENT_ID,parentId);
  }

  public String getParentId() {
    return getValueAsString(PARENT_ID);
  }

  public void setMenuName(String menuName) {
    this.put(MENU_NAME,menuName);
  }

  public String getMenuName() {
    return getValueAsString(MENU_NAME);
  }

  public void setMenuCode(String menuCode) {
    this.put(MENU_CODE,menuCode);
  }

  public String getMenuCode() {
    return getValueAsString(MENU_CODE);
  }

  public void setPageUrl(String pageUrl) {
    this.put(PAGE_URL,pageUrl);
  }

  public String getPageUrl() {
    return getValueAsString(PAGE_URL);
  }

  public void setMenuIcon(String menuIcon) {
    this.put(MENU_ICON,menuIcon);
  }

  public String getMenuIcon() {
    return getValueAsString(MENU_ICON);
  }

  public void setOpenType(String openType) {
    this.put(OPEN_TYPE,openType);
  }

  public String getOpenType() {
    return getValueAsString(OPEN_TYPE);
  }

  public void setOrderNum(Integer orderNum) {
    this.put(ORDER_NUM,orderNum);
  }

  /**
   * Read through getValueAsInteger, so orderNum comes back as an Integer view of whatever was
   * stored under that key.
   */
  public Integer getOrderNum() {
    return getValueAsInteger(ORDER_NUM);
  }

  /**
   * This setter goes through ValueMap.setValue, while the other setters call put directly.
   */
  public void setDataPath(String dataPath){super.setValue(DATA_PATH,dataPath);}

  public String getDataPath() {return super.getValueAsString(DATA_PATH);};
}
