/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.utils;

import com.goldgov.nortalin.dao.definition.BeanEntityDef.FieldDef;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class BeanDefUtils {

    /**
     * Keeps the fields whose alias is one of aliases.
     */
    public static List<FieldDef> includeAliasField(List<FieldDef> fields, String[] aliases) {
        List<String> kept = Arrays.asList(aliases);
        return fields.stream().filter(field -> kept.contains(field.getAlias())).collect(Collectors.toList());
    }
}
