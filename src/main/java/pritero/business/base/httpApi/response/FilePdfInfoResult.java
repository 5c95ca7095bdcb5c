/*
 * Carries the page count of a converted document, which is 0 if never set.
 */
package pritero.business.base.httpApi.response;

/**
 * 文档转换信息
 */
public class FilePdfInfoResult {
    private int pageCount;

    public int getPageCount() {
        return pageCount;
    }
}
