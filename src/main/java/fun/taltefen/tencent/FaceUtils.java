package fun.taltefen.tencent;

import cn.hutool.core.codec.Base64;

import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.facefusion.v20181201.FacefusionClient;
import com.tencentcloudapi.facefusion.v20181201.models.FuseFaceRequest;
import com.tencentcloudapi.facefusion.v20181201.models.FuseFaceResponse;
import com.tencentcloudapi.facefusion.v20181201.models.MergeInfo;
import com.tencentcloudapi.ft.v20200304.FtClient;
import com.tencentcloudapi.ft.v20200304.models.AgeInfo;
import com.tencentcloudapi.ft.v20200304.models.ChangeAgePicRequest;
import com.tencentcloudapi.ft.v20200304.models.ChangeAgePicResponse;
import com.tencentcloudapi.ft.v20200304.models.FaceCartoonPicRequest;
import com.tencentcloudapi.ft.v20200304.models.FaceCartoonPicResponse;
import com.tencentcloudapi.ft.v20200304.models.GenderInfo;
import com.tencentcloudapi.ft.v20200304.models.SwapGenderPicRequest;
import com.tencentcloudapi.ft.v20200304.models.SwapGenderPicResponse;

import fun.taltefen.tencent.entity.Tencent;

import java.io.File;

import lombok.SneakyThrows;

import org.springframework.stereotype.Component;

/**
 * 面部实用程序
 */
@Component
public class FaceUtils {

    /**
     * 面部融合
     *
     * @param file 图片文件
     * @return {@link String}
     */
    @SneakyThrows
    public String fuseFace(File file) {
        // Sends the whole image as one base64 MergeInfo. The project and template ids are set as
        // literal strings on every request.
        Credential cred = new Credential(Tencent.SECRET_ID, Tencent.SECRET_KEY);
        // 实例化要请求产品的客户端对象,clientProfile是可选的, 此处需指定地域
        FacefusionClient client = new FacefusionClient(cred, Tencent.REGION);
        // 实例化一个请求对象,每个接口都会对应一个 request 对象
        FuseFaceRequest req = new FuseFaceRequest();
        // 业务号
        req.setProjectId("your-project-id");
        // 模板号
        req.setModelId("your-model-id");
        // 图片返回方式
        req.setRspImgType("url");
        // Exactly one MergeInfo is sent, so only one face from the image is used in the fusion.
        MergeInfo[] mergeInfos = new MergeInfo[1];
        MergeInfo mergeInfo = new MergeInfo();
        mergeInfo.setImage(Base64.encode(file));
        mergeInfos[0] = mergeInfo;
        req.setMergeInfos(mergeInfos);
        // 返回的 resp 是一个 FuseFaceResponse 的实例,与请求对象对应
        FuseFaceResponse resp = client.FuseFace(req);
        // 融合结果图url
        return resp.getFusedImage();
    }

    /**
     * 改变年龄图片
     *
     * @param file 图片文件
     * @return {@link String}
     */
    @SneakyThrows
    public String changeAgePic(File file) {
        // The target age is fixed at 18 and cannot be chosen by the caller.
        Credential cred = new Credential(Tencent.SECRET_ID, Tencent.SECRET_KEY);
        // 实例化要请求产品的client对象,clientProfile是可选的, 此处需指定地域
        FtClient client = new FtClient(cred, Tencent.REGION);
        // 实例化一个请求对象,每个接口都会对应一个request对象
        ChangeAgePicRequest req = new ChangeAgePicRequest();
        req.setImage(Base64.encode(file));
        // A single AgeInfo is sent with no face rectangle, so the service picks the face itself.
        AgeInfo[] ageInfos = new AgeInfo[1];
        AgeInfo ageInfo = new AgeInfo();
        ageInfo.setAge(18L);
        ageInfos[0] = ageInfo;
        req.setAgeInfos(ageInfos);
        req.setRspImgType("url");
        // 返回的resp是一个ChangeAgePicResponse的实例,与请求对象对应
        ChangeAgePicResponse resp = client.ChangeAgePic(req);
        // resp,直接返回图片的 url 地址
        return resp.getResultUrl();
    }

    /**
     * 掉换性别图片
     *
     * @param file 图片文件
     * @return {@link String}
     */
    @SneakyThrows
    public String swapGenderPic(File file) {
        // Gender is always set to 0L in a single GenderInfo. There is no parameter for the
        // direction of the change.
        Credential cred = new Credential(Tencent.SECRET_ID, Tencent.SECRET_KEY);
        // 实例化要请求产品的 client对象,clientProfile 是可选的, 此处需指定地域
        FtClient client = new FtClient(cred, Tencent.REGION);
        // 实例化一个请求对象, 每个接口都会对应一个 request 对象
        SwapGenderPicRequest req = new SwapGenderPicRequest();
        req.setImage(Base64.encode(file));
        GenderInfo[] genderInfos = new GenderInfo[1];
        GenderInfo genderInfo = new GenderInfo();
        genderInfo.setGender(0L);
        genderInfos[0] = genderInfo;
        req.setGenderInfos(genderInfos);
        req.setRspImgType("url");
        // 返回的 resp 是一个 SwapGenderPicResponse 的实例, 与请求对象对应
        SwapGenderPicResponse resp = client.SwapGenderPic(req);
        // resp, 直接返回图片的 url 地址
        return resp.getResultUrl();
    }

    /**
     * 面部卡通图片
     *
     * @param file 图片文件
     * @return {@link String}
     */
    @SneakyThrows
    public String faceCartoonPic(File file) {
        // Only the image and the url return mode are set, so every other option keeps the service
        // default.
        Credential cred = new Credential(Tencent.SECRET_ID, Tencent.SECRET_KEY);
        // 实例化要请求产品的 client 对象, clientProfile 是可选的, 此处需指定地域
        FtClient client = new FtClient(cred, Tencent.REGION);
        // 实例化一个请求对象, 每个接口都会对应一个 request 对象
        FaceCartoonPicRequest req = new FaceCartoonPicRequest();
        req.setImage(Base64.encode(file));
        // 以 url 形式返回图片
        req.setRspImgType("url");
        // 返回的 resp 是一个 FaceCartoonPicResponse 的实例, 与请求对象对应
        FaceCartoonPicResponse resp = client.FaceCartoonPic(req);
        // resp, 直接返回图片的 url 地址
        return resp.getResultUrl();
    }

}
