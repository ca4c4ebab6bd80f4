package ody.soa.util;

import java.util.List;

import lombok.Data;

/**
 * Stand-in for the maker's SOA page: one page of a list and the total.
 */
@Data
public class PageResponse<T> {

    private int total;
    private List<T> listObj;

    public PageResponse() {
    }

    public PageResponse(int total, List<T> listObj) {
        this.total = total;
        this.listObj = listObj;
    }
}
