package fun.taltefen.tencent;

import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.sms.v20210111.SmsClient;
import com.tencentcloudapi.sms.v20210111.models.SendSmsRequest;

import fun.taltefen.common.utils.RandomUtil;
import fun.taltefen.tencent.entity.Tencent;

import lombok.SneakyThrows;

import org.springframework.stereotype.Component;

/**
 * 短信实用程序
 */
@Component
public class SmsUtils {

    /**
     * 发送短信
     *
     * @param phone 电话
     * @return {@link String} 发送的验证码，供调用方保存后校验
     */
    @SneakyThrows
    public String SendSms(String phone) {
        /* 必要步骤：
         * 实例化一个认证对象，入参需要传入腾讯云账户密钥对 secretId 和 secretKey*/
        Credential cred = new Credential(Tencent.SECRET_ID, Tencent.SECRET_KEY);
        // Each call builds a new client and sends to exactly one number.
        SmsClient client = new SmsClient(cred, Tencent.REGION);
        SendSmsRequest req = new SendSmsRequest();
        // The SDK app id, signature and template all come from Tencent constants, so the template
        // must take exactly two parameters.
        req.setSmsSdkAppId(Tencent.SMSSDKAPP_ID);
        req.setSignName(Tencent.SIGN_NAME);
        req.setTemplateId(Tencent.TEMPLATE_ID);

        // 发送号码
        String[] phoneNumberSet = {"+86" + phone};
        req.setPhoneNumberSet(phoneNumberSet);

        // 模板参数
        String verificationCode = RandomUtil.getSixBitRandom();     // 验证码由六位随机数字组成
        // The code is returned to the caller, which stores it to check the code the user enters.
        String[] templateParamSet = {verificationCode, "5"};    // 5 表示过期时间为 5 分钟
        req.setTemplateParamSet(templateParamSet);

        // 发送短信
        client.SendSms(req);
        return verificationCode;
    }

}
