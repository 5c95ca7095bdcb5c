/*
 * Layout data for the TV interface: a logo, a home section, an about list and an emall section
 * built from nested pages. Home splits its content into connected entries, each offering one
 * SrcItem per client platform, and unconnected entries that are plain SrcItems. Emall pages hold
 * items placed on a grid by row, column and span values, each with an image source, two titles and
 * a link.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 电视界面管理数据
 */
public class UIMangerResult {
    private String logo;
    /**
     * Any section can be null when absent, so reach the nested lists through null checks.
     */
    private Home home;
    private List<SrcItem> about;
    private Emall emall;

    public String getLogo() {
        return logo;
    }

    public Home getHome() {
        return home;
    }

    public List<SrcItem> getAbout() {
        return about;
    }

    public Emall getEmall() {
        return emall;
    }

    public static class Home {
        private List<ConnectItem> connected;
        private List<SrcItem> unconnected;

        public List<ConnectItem> getConnected() {
            return connected;
        }

        public List<SrcItem> getUnconnected() {
            return unconnected;
        }
    }

    public static class SrcItem {
        private String src;
        private String link;
        /**
         * linkType is a string kept next to link; this class does not interpret it.
         */
        private String linkType;

        public String getSrc() {
            return src;
        }

        /**
         * src is the only writable field in SrcItem, so a caller can swap the image while link and
         * linkType stay as received.
         */
        public void setSrc(String src) {
            this.src = src;
        }

        public String getLink() {
            return link;
        }

        public String getLinkType() {
            return linkType;
        }
    }

    public static class ConnectItem {
        /**
         * Each platform slot is null when the reply omits it; all is a separate slot and is not
         * filled from the others by this class.
         */
        private SrcItem pc;
        private SrcItem ios;
        private SrcItem wx;
        private SrcItem android;
        private SrcItem all;

        public SrcItem getPc() {
            return pc;
        }

        public SrcItem getIos() {
            return ios;
        }

        public SrcItem getWx() {
            return wx;
        }

        public SrcItem getAndroid() {
            return android;
        }

        public SrcItem getAll() {
            return all;
        }
    }

    public static class Emall {
        private List<EmallPage> pages;

        public List<EmallPage> getPages() {
            return pages;
        }

        public static class EmallPage {
            private List<EmallPageItem> list;

            public List<EmallPageItem> getList() {
                return list;
            }

            public static class EmallPageItem {
                /**
                 * Grid values are ints and read 0 when absent, so a missing span is 0, not 1.
                 */
                private int col;
                private int colspan;
                private int row;
                private int rowspan;
                private String src;
                private String title1;
                private String title2;
                private String link;
                private String linkType;

                public int getCol() {
                    return col;
                }

                public int getColspan() {
                    return colspan;
                }

                public int getRow() {
                    return row;
                }

                public int getRowspan() {
                    return rowspan;
                }

                public String getSrc() {
                    return src;
                }

                public String getTitle1() {
                    return title1;
                }

                public String getTitle2() {
                    return title2;
                }

                public String getLink() {
                    return link;
                }

                public String getLinkType() {
                    return linkType;
                }
            }
        }
    }
}
