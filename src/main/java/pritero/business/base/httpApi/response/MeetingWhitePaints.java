/*
 * One whiteboard stroke: an ordered list of points and a color string, with setters so a stroke
 * can be built locally as well as read.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 一笔白板笔迹：点（0..1 的相对坐标）与颜色
 */
public class MeetingWhitePaints {
    private List<PointsBean> points;
    private String color;

    public List<PointsBean> getPoints() {
        return points;
    }

    public void setPoints(List<PointsBean> points) {
        this.points = points;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public static class PointsBean {
        /**
         * Plain floats: the class does not clamp them to 0..1, so values outside that range pass
         * through unchanged.
         */
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
