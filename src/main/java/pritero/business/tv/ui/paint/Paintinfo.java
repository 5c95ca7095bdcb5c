/*
 * Holds one annotation stroke: its id and type, the file and page it belongs to, its colour as a
 * string and its list of points. Only the id has a setter, so the other fields can only be read
 * here.
 */
package pritero.business.tv.ui.paint;

import java.util.List;

/**
 * 文件标注的一笔：所在文件与页，颜色，点为0..1的相对坐标
 */
public class Paintinfo {
    private String id;
    private String type;
    private String pageId;
    private String fileId;
    private String color;
    private List<Point> points;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getPageId() {
        return pageId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getColor() {
        return color;
    }

    public List<Point> getPoints() {
        return points;
    }

    /**
     * One point of the stroke, exposing only getters for its two coordinates.
     */
    public static class Point {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
