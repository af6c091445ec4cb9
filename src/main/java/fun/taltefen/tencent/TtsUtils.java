/*
 * Converts text to speech through the Tencent Cloud TTS service and returns the audio as an
 * in-memory stream. The request carries the text, a fixed voice type and a random session id, and
 * the base64 audio in the response is decoded into bytes. No state is kept between calls.
 */
package fun.taltefen.tencent;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.IoUtil;

import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.tts.v20190823.TtsClient;
import com.tencentcloudapi.tts.v20190823.models.TextToVoiceRequest;
import com.tencentcloudapi.tts.v20190823.models.TextToVoiceResponse;

import fun.taltefen.tencent.entity.Tencent;

import java.io.ByteArrayInputStream;
import java.util.UUID;

import lombok.SneakyThrows;

import org.springframework.stereotype.Component;

/**
 * 语音合成实用程序
 */
@Component
public class TtsUtils {

    /**
     * 文本转语音
     *
     * @param text 需要转换为语音的文字
     * @return {@link ByteArrayInputStream}
     */
    @SneakyThrows
    public ByteArrayInputStream textToVoice(String text) {
        // Each call gets a fresh UUID as its session id. The result is a ByteArrayInputStream
        // holding the full audio, and closing it releases nothing.
        Credential cred = new Credential(Tencent.SECRET_ID, Tencent.SECRET_KEY);
        // 实例化要请求产品的client对象,clientProfile是可选的
        TtsClient client = new TtsClient(cred, Tencent.REGION);
        // 实例化一个请求对象,每个接口都会对应一个request对象
        TextToVoiceRequest req = new TextToVoiceRequest();
        // 需要转换为语音的文字
        req.setText(text);
        // 音色
        req.setVoiceType(1017L);
        // 会话 ID
        req.setSessionId(UUID.randomUUID().toString());
        // 返回的resp是一个TextToVoiceResponse的实例，与请求对象对应
        TextToVoiceResponse resp = client.TextToVoice(req);
        // 将 base64 编码的音频解码为输入流
        return IoUtil.toStream(Base64.decode(resp.getAudio()));
    }

}
