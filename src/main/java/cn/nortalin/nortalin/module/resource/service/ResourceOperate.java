package cn.nortalin.nortalin.module.resource.service;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

/**
 * An operation a user may perform: its operatePath and method.
 */
public class ResourceOperate extends ValueMap {

    public ResourceOperate(Map<String,Object> map){
        super(map);
    }
}
