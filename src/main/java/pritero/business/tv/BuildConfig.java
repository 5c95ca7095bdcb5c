package pritero.business.tv;

/**
 * 构建配置：本构建的渠道
 */
public final class BuildConfig {
    public static final String FLAVOR = "pritero";
}
