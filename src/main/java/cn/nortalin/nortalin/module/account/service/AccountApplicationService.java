/*
 * Declares the account operations reached through the proxy service named
 * accountApplicationService. These cover duplicate checks, create, read, update, delete, paged
 * listing, password reset, lock and status changes, and lookups by login identifier, login data or
 * user.
 */
package cn.nortalin.nortalin.module.account.service;

import com.goldgov.nortalin.remote.annotation.ProxyService;
import com.goldgov.nortalin.service.Page;

import java.util.List;
import java.util.Map;

@ProxyService(serviceName = "accountApplicationService")
public interface AccountApplicationService{
    Boolean checkAccountIsRepet(String fieldName, String fieldValue)throws Exception;
    BaseAccount addData(BaseAccount baseAccount)throws Exception;
    void deleteData(String[] accountIds);
    BaseAccount updateData(BaseAccount baseAccount);
    BaseAccount getData(String accountId);
    /**
     * Takes a Page with a raw Map of filter values.
     */
    List<BaseAccount> listData(Page page, Map valueMap);
    BaseAccount restPassword(String employeeId, String accountPWD);
    BaseAccount updateAccountLockStatus(Integer lockStatus, String accountId,String updateId);
    BaseAccount updateAccountStatus(Integer status, String accountId,String updateId);
    BaseAccount getDataForLoginNameOrEmailOrMobileOrCodeNumOrWorkerNum(String loginType, String loginNo);
    BaseAccount getDateForLoginMode(Map<String,Object> loginData);
    BaseAccount getAccountByUserId(String userId ,String userType);
}
