/*
 * Holds only the nested CourseItem, with public image, type and video source fields.
 */
package pritero.business.base.httpApi.response;

/**
 * 课程资源
 */
public class TvSrcResult {

    public static class CourseItem {

        public String imageSrc;
        public String type;
        public String videoSrc;
    }
}
