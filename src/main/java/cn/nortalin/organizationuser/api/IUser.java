package cn.nortalin.organizationuser.api;

import java.util.Map;

public interface IUser {
    /** The user's fields by name. **/
    Map getUserField();
}
