/*
 * Holds only the source location of a file attached to a message.
 */
package pritero.business.base.httpApi.response;

/**
 * 消息中的文件
 */
public class ContentFile {
    private String src;

    public String getSrc() {
        return src;
    }
}
