/*
 * Holds optional query filters and turns them into a URL-encoded query fragment through toString.
 */
package pritero.business.base.httpApi.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 查询条件
 */
public class QueryParameter {
    /**
     * Null means this term is left out of the query entirely.
     */
    private String filter_term;
    private String limit;

    public void setFilter_term(String filter_term) {
        this.filter_term = filter_term;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    /**
     * 拼接在 "?" 与 "d=" 之间：只含已设置的项，每项以 "&" 结尾，未设置时为空串
     */
    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        try {
            // Values are URL-encoded as UTF-8 but keys are written as they are, so a filter_term
            // of "a b&c" gives "filter_term=a+b%26c&".
            if (filter_term != null) query.append("filter_term=").append(URLEncoder.encode(filter_term, "utf-8")).append("&");
            if (limit != null) query.append("limit=").append(URLEncoder.encode(limit, "utf-8")).append("&");
        } catch (UnsupportedEncodingException e) {
            // The JVM always supports UTF-8, so this only rewraps the checked exception as an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
