/*
 * Sends audio to the Tencent Cloud speech recognition service in two ways. In the long-audio path,
 * createRecTask submits base64 audio and returns a task id, and describeTaskStatus then queries
 * that id for the recognized text. In the single-call path, sentenceRecognition returns the text
 * directly. Each method builds its own credential and client from the shared Tencent constants, so
 * no state is kept between calls.
 */
package fun.taltefen.tencent;

import cn.hutool.core.codec.Base64;

import com.tencentcloudapi.asr.v20190614.AsrClient;
import com.tencentcloudapi.asr.v20190614.models.CreateRecTaskRequest;
import com.tencentcloudapi.asr.v20190614.models.CreateRecTaskResponse;
import com.tencentcloudapi.asr.v20190614.models.DescribeTaskStatusRequest;
import com.tencentcloudapi.asr.v20190614.models.DescribeTaskStatusResponse;
import com.tencentcloudapi.asr.v20190614.models.SentenceRecognitionRequest;
import com.tencentcloudapi.asr.v20190614.models.SentenceRecognitionResponse;
import com.tencentcloudapi.common.Credential;

import fun.taltefen.tencent.entity.Tencent;

import java.io.File;

import lombok.SneakyThrows;

import org.springframework.stereotype.Component;

/**
 * 语音识别实用程序
 */
@Component
public class RecUtils {

    /**
     * 创建一个rec任务 (返回的是任务编号, 然后根据任务编号获取识别结果, 适用于时长较长的语音)
     *
     * @param file 音频文件
     * @return {@link Long}
     */
    @SneakyThrows
    public Long createRecTask(File file) {
        Credential cred = new Credential(Tencent.SECRET_ID, Tencent.SECRET_KEY);
        // 实例化要请求产品的client对象,clientProfile是可选的
        AsrClient client = new AsrClient(cred, "");
        // The whole file is read and base64-encoded into the request body, so the request grows
        // with the audio length, since base64 adds about a third to the raw size.
        CreateRecTaskRequest createRecTaskRequest = new CreateRecTaskRequest();
        // 语音引擎模型类型
        createRecTaskRequest.setEngineModelType("16k_zh");
        // 语音声道数。1：单声道
        createRecTaskRequest.setChannelNum(1L);
        // 识别结果返回格式
        createRecTaskRequest.setResTextFormat(3L);
        // 语音数据来源。0：语音 URL；1：语音数据（post body）。
        createRecTaskRequest.setSourceType(1L);
        // 语音的 base64编码
        createRecTaskRequest.setData(Base64.encode(file));
        // 返回的resp是一个CreateRecTaskResponse的实例，与请求对象对应
        CreateRecTaskResponse createRecTaskResponse = client.CreateRecTask(createRecTaskRequest);
        // 返回任务编号 (识别结果需要再调用结果查询获取)
        return createRecTaskResponse.getData().getTaskId();
    }

    /**
     * 描述任务状态 (请求识别结果)
     *
     * @param taskId 任务编号
     * @return {@link String}
     */
    @SneakyThrows
    public String describeTaskStatus(Long taskId) {
        Credential cred = new Credential(Tencent.SECRET_ID, Tencent.SECRET_KEY);
        // 实例化要请求产品的client对象,clientProfile是可选的
        AsrClient client = new AsrClient(cred, "");
        // 实例化一个请求对象,每个接口都会对应一个request对象
        DescribeTaskStatusRequest req = new DescribeTaskStatusRequest();
        // The taskId must come from createRecTask. This method neither waits nor retries, so for a
        // task still in progress it returns whatever result the service reports at that moment,
        // and the caller has to call again later.
        req.setTaskId(taskId);
        // 返回的resp是一个DescribeTaskStatusResponse的实例，与请求对象对应
        DescribeTaskStatusResponse resp = client.DescribeTaskStatus(req);
        // 识别结果
        return resp.getData().getResult();
    }

    /**
     * 一句话识别 (直接获取结果, 不需要两步, 适用于时长较短的语音)
     * 一句话识别就是无需进行创建任务，直接返回识别结果
     * 优点是不需要额外的查询结果来获取语音识别的结果
     *
     * @param file 音频文件
     * @return {@link String}
     */
    @SneakyThrows
    public String sentenceRecognition(File file) {
        Credential cred = new Credential(Tencent.SECRET_ID, Tencent.SECRET_KEY);
        // 实例化要请求产品的client对象,clientProfile是可选的
        AsrClient client = new AsrClient(cred, "");
        // 实例化一个请求对象,每个接口都会对应一个request对象
        SentenceRecognitionRequest req = new SentenceRecognitionRequest();
        // This uses the same 16k Chinese engine as createRecTask. Source type 1 sends the audio
        // inline as base64 rather than as a link, and the voice format below must match the file's
        // actual encoding.
        req.setEngSerViceType("16k_zh");
        req.setSourceType(1L);
        // 语音格式
        req.setVoiceFormat("amr");
        // 语音数据的 base64 编码
        req.setData(Base64.encode(file));
        // 返回的resp是一个SentenceRecognitionResponse的实例，与请求对象对应
        SentenceRecognitionResponse resp = client.SentenceRecognition(req);
        // 识别结果
        return resp.getResult();
    }

}
