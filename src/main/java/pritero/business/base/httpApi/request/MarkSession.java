/*
 * Write-only body requesting a file annotation session, identifying the user by name and avatar
 * and the file by name.
 */
package pritero.business.base.httpApi.request;

/**
 * 获取文件标注会话
 */
public class MarkSession {
    private String userName;
    private String fileName;
    private String avatarUrl;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
