/*
 * Speech semantic result: the recognized text plus a list of intents, each with slots whose
 * normValue carries the normalized value.
 */
package pritero.business.base.entities;

import java.util.List;

/**
 * 语义识别结果
 */
public class SpotBeen {
    private String text;
    /**
     * Stays null unless filled, so callers check before iterating.
     */
    private List<SemanticBean> semantic;

    public String getText() {
        return text;
    }

    public List<SemanticBean> getSemantic() {
        return semantic;
    }

    public static class SemanticBean {
        private String intent;
        private List<SlotsBean> slots;

        public String getIntent() {
            return intent;
        }

        public List<SlotsBean> getSlots() {
            return slots;
        }

        public static class SlotsBean {
            private String normValue;

            public String getNormValue() {
                return normValue;
            }
        }
    }
}
