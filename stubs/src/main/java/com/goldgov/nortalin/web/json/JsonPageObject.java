/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.web.json;

import com.goldgov.nortalin.service.Page;

import java.util.List;

/**
 * A page of rows as data, with the page's currentPage, pageSize and count.
 */
public class JsonPageObject extends JsonObject {

    private final Page page;

    public JsonPageObject(Page page, List<?> list) {
        super(list);
        this.page = page;
    }

    public int getCurrentPage() {
        return page.getCurrentPage();
    }

    public int getPageSize() {
        return page.getPageSize();
    }

    public long getCount() {
        return page.getCount();
    }
}
