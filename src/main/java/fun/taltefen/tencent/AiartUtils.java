package fun.taltefen.tencent;

import cn.hutool.core.codec.Base64;

import com.tencentcloudapi.aiart.v20221229.AiartClient;
import com.tencentcloudapi.aiart.v20221229.models.ImageToImageRequest;
import com.tencentcloudapi.aiart.v20221229.models.ImageToImageResponse;
import com.tencentcloudapi.aiart.v20221229.models.TextToImageRequest;
import com.tencentcloudapi.aiart.v20221229.models.TextToImageResponse;
import com.tencentcloudapi.common.Credential;

import fun.taltefen.tencent.entity.Tencent;

import java.io.File;

import lombok.SneakyThrows;

import org.springframework.stereotype.Component;

/**
 * 腾讯人工智能绘画实用程序
 */
@Component
public class AiartUtils {

    @SneakyThrows
    public String textToImage(String prompt) {
        /* 必要步骤：
         * 实例化一个认证对象，入参需要传入腾讯云账户 SecretId 和 SecretKey，此处还需注意密钥对的保密
         * 代码泄露可能会导致 SecretId 和 SecretKey 泄露，并威胁账号下所有资源的安全性*/
        Credential cred = new Credential(Tencent.SECRET_ID, Tencent.SECRET_KEY);
        /* 实例化要请求产品的client对象，clientProfile是可选的*/
        AiartClient client = new AiartClient(cred, "ap-shanghai");
        /* 实例化一个请求对象，根据调用的接口和实际情况，可以进一步设置请求参数
         * 你可以直接查询SDK源码确定接口有哪些属性可以设置
         * 属性可能是基本类型，也可能引用了另一个数据结构
         * 推荐使用IDE进行开发，可以方便地跳转查阅各个接口和数据结构的文档说明*/
        TextToImageRequest req = new TextToImageRequest();
        /* 生成描述*/
        req.setPrompt(prompt);
        /* Logo添加开关*/
        req.setLogoAdd(0L);
        /* 输出图像的格式 url：输出为临时图片链接 base64：输出为base64编码*/
        req.setRspImgType("url");
        /* 返回的resp是一个TextToImageResponse的实例，与请求对象对应*/
        TextToImageResponse resp = client.TextToImage(req);

        // 图片链接
        // Returns the temporary image link because RspImgType is "url", so callers must fetch it
        // before it lapses.
        return resp.getResultImage();
    }

    /**
     * Same flow as textToImage, but the input file is read fully into memory and sent as one
     * base64 string. Base64 grows the payload by a third, so a 3 MB image becomes about 4 MB of
     * request text.
     */
    @SneakyThrows
    public String imageToImage(File file, String prompt) {
        Credential cred = new Credential(Tencent.SECRET_ID, Tencent.SECRET_KEY);
        /* 实例化要请求产品的client对象，clientProfile是可选的*/
        AiartClient client = new AiartClient(cred, "ap-shanghai");
        /* 实例化一个请求对象，根据调用的接口和实际情况，可以进一步设置请求参数
         * 你可以直接查询SDK源码确定接口有哪些属性可以设置
         * 属性可能是基本类型，也可能引用了另一个数据结构
         * 推荐使用IDE进行开发，可以方便地跳转查阅各个接口和数据结构的文档说明*/
        ImageToImageRequest req = new ImageToImageRequest();
        /* 输入原始图片的 base64*/
        req.setInputImage(Base64.encode(file));
        /* 生成描述*/
        req.setPrompt(prompt);
        /* Logo添加开关*/
        req.setLogoAdd(0L);
        /* 输出图像的格式 url：输出为临时图片链接 base64：输出为base64编码*/
        req.setRspImgType("url");
        // A failed call throws through @SneakyThrows, so resultImage is only read after a
        // successful response.
        ImageToImageResponse resp = client.ImageToImage(req);

        // 图片链接
        return resp.getResultImage();
    }

}
