package ody.soa.util;

import java.util.List;

import lombok.Data;

/**
 * Stand-in for the maker's SOA page: one page of a list.
 */
@Data
public class PageResponse<T> {

    private List<T> listObj;
    /** Why the page is empty, when the centre says. */
    private String message;

    public PageResponse(List<T> listObj) {
        this.listObj = listObj;
    }

    /** The page's list (listObj). */
    public List<T> getData() {
        return listObj;
    }

    /** The page's list (listObj). */
    public List<T> getList() {
        return listObj;
    }
}
