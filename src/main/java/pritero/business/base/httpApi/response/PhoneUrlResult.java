package pritero.business.base.httpApi.response;

/**
 * 手机端下载地址
 */
public class PhoneUrlResult {
}
