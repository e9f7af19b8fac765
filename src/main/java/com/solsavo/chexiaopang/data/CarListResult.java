/*
 * Serializable page of list results: a ResultHead, four int paging counters, and raw list and
 * extra lists whose element types the caller must know.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;
import java.util.List;

/** 分页列表结果 */
public class CarListResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public ResultHead head;
    public int pageSize;
    public int totalPage;
    public int totalRow;
    public int currPage;
    public List list;
    public List extra;

    public CarListResult() {
    }
}
