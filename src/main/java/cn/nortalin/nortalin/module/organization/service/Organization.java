/*
 * An organization record held as a ValueMap, with no members of its own.
 */
package cn.nortalin.nortalin.module.organization.service;

import com.goldgov.nortalin.service.ValueMap;

public class Organization extends ValueMap {
}
