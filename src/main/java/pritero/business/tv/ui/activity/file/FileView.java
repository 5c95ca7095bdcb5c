package pritero.business.tv.ui.activity.file;

import java.util.List;

import pritero.business.base.baseActivity.IBaseView;
import pritero.business.base.entities.ShowFileItem;

/**
 * In refreshUpCount, local counts come before company counts. Each group is ordered other, photo,
 * video.
 */
public interface FileView extends IBaseView {
    /**
     * 文件信息数据
     * @param list 数据集合
     */
    void loadFileData(List<ShowFileItem> list);

    /**
     * 刷新文件数量
     * @param localFile 其他
     * @param localPhoto 图片
     * @param localVideo 视频
     * @param companyFile 其他
     * @param companyPhoto 图片
     * @param companyVideo 视频
     */
    void refreshUpCount(int localFile,int localPhoto,int localVideo,int companyFile,int companyPhoto,int companyVideo);
}
