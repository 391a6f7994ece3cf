/*
 * Wraps an account's field map and reads its userID entry as a string.
 */
package cn.nortalin.nortalin.module.account.service;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

public class BaseAccount extends ValueMap {

    private static final String USER_ID = "userID";

    public BaseAccount(Map<String,Object> map){
        super(map);
    }

    public String getUserID(){
        return super.getValueAsString(USER_ID);
    }
}
