/*
 * Business card data: avatar and QR-code image URLs, a phone number, and three lists of nested
 * beans for companies, free-form info rows and products. No list field is initialized, so each one
 * stays null until it is assigned.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 名片
 */
public class BusinessCardResult {
    private String avatarUrl;
    private String wxQrcodeImageUrl;
    private String phone;
    /**
     * Each entry pairs a position with a company name, and both are read-only.
     */
    private List<CompaniesBean> companies;
    /**
     * Info rows are title/value pairs and are the only nested entries here with setters, so they
     * can be edited after loading.
     */
    private List<InfosBean> infos;
    private List<ProductsBean> products;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getWxQrcodeImageUrl() {
        return wxQrcodeImageUrl;
    }

    public String getPhone() {
        return phone;
    }

    public List<CompaniesBean> getCompanies() {
        return companies;
    }

    public List<InfosBean> getInfos() {
        return infos;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public static class CompaniesBean {
        private String position;
        private String companyName;

        public String getPosition() {
            return position;
        }

        public String getCompanyName() {
            return companyName;
        }
    }

    public static class InfosBean {
        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * A product entry with a type string, a URL and a thumbnail URL, all without setters.
     */
    public static class ProductsBean {
        private String type;
        private String url;
        private String thumbnail;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
