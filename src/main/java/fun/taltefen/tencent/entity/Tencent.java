package fun.taltefen.tencent.entity;

/**
 * 腾讯云配置 (使用前请替换为自己账户的真实值)
 */
public class Tencent {

    /**
     * 密钥 ID
     */
    public static final String SECRET_ID = "your-secret-id";

    /**
     * 密钥
     */
    public static final String SECRET_KEY = "your-secret-key";

    /**
     * 地域
     */
    public static final String REGION = "ap-guangzhou";

    /**
     * 存储桶名称 (格式: 名称-APPID)
     */
    public static final String BUCKET_NAME = "examplebucket-1250000000";

    /**
     * 存储桶中存放文件的虚拟文件夹
     */
    public static final String FOLDER = "files";

    /**
     * 短信 SdkAppId
     */
    public static final String SMSSDKAPP_ID = "1400000000";

    /**
     * 短信签名内容
     */
    public static final String SIGN_NAME = "your-sign-name";

    /**
     * 短信模板 ID
     */
    public static final String TEMPLATE_ID = "1000000";

}
