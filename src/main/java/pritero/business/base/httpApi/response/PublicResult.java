package pritero.business.base.httpApi.response;

/**
 * 通用结果，success 为 "true" 表示成功
 */
public class PublicResult {
    private String success;

    public String getSuccess() {
        return success;
    }
}
