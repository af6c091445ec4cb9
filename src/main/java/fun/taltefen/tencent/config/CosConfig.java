/*
 * Builds a Tencent COS client for the configured region, signed with the static key pair held in
 * Tencent. The caller owns each client it gets back.
 */
package fun.taltefen.tencent.config;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.http.HttpProtocol;
import com.qcloud.cos.region.Region;

import fun.taltefen.tencent.entity.Tencent;

import org.springframework.context.annotation.Configuration;

/**
 * 腾讯对象存储配置
 */
@Configuration
public class CosConfig {

    /**
     * 初始化 COS 客户端 (每次调用创建一个新的客户端)
     *
     * @return {@link COSClient}
     */
    public COSClient initializeCOSClient() {
        ClientConfig clientConfig = new ClientConfig(new Region(Tencent.REGION));
        // Makes every request from this client go over HTTPS.
        clientConfig.setHttpProtocol(HttpProtocol.https);
        return new COSClient(new BasicCOSCredentials(Tencent.SECRET_ID, Tencent.SECRET_KEY), clientConfig);
    }

}
