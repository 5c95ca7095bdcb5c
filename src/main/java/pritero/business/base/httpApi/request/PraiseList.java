/*
 * Paging input for the praise list: a page index and a page size, both ints that are 0 until set.
 */
package pritero.business.base.httpApi.request;

/**
 * 点赞列表分页
 */
public class PraiseList {
    private int pageIndex;
    private int pageSize;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
