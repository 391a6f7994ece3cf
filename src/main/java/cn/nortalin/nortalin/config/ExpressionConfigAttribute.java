/*
 * Holds one stored permission, an Ant path plus an HTTP method, as a Spring Security attribute
 * that ExpressionVoter recognizes by its type.
 */
package cn.nortalin.nortalin.config;

import org.springframework.security.access.ConfigAttribute;

public class ExpressionConfigAttribute implements ConfigAttribute {

    private final String operatePath;
    private final String method;

    ExpressionConfigAttribute(String operatePath, String method) {
        this.operatePath = operatePath;
        this.method = method;
    }

    public String getOperatePath() {
        return operatePath;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Null marks it as not expressible as a string, so only code reading the typed fields can use
     * it.
     */
    public String getAttribute() {
        return null;
    }

    public String toString() {
        return operatePath + ":" + method;
    }
}
