/*
 * Runs the components end to end through a Spring context built from Example's component scan. It
 * creates the bucket, prints the bucket list, uploads the file named by the first argument and
 * lists the configured folder. It then synthesizes speech for the second argument into
 * target/voice.wav. Two arguments are needed, and with only one the upload still happens before
 * args[1] throws.
 */
package fun.taltefen;

import fun.taltefen.tencent.CosUtils;
import fun.taltefen.tencent.TtsUtils;
import fun.taltefen.tencent.entity.Tencent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ComponentScan;

/**
 * 示例: 后端以扫描 fun.taltefen 的 Spring 上下文注入并调用这些组件
 * 参数: 要上传的文件, 要合成语音的文字
 */
@ComponentScan("fun.taltefen")
public class Example {

    public static void main(String[] args) throws IOException {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Example.class)) {
            CosUtils cosUtils = context.getBean(CosUtils.class);
            // Called first so the bucket exists before anything is uploaded.
            cosUtils.createBucket();
            cosUtils.queryBucketList().forEach(bucket -> System.out.println("存储桶: " + bucket.getName()));
            File file = new File(args[0]);
            try (InputStream input = new FileInputStream(file)) {
                // The file is stored under its bare local name, and its stream is closed right
                // after the upload.
                cosUtils.uploadFile(file.getName(), input);
            }
            cosUtils.queryFiles(Tencent.FOLDER).forEach(summary -> System.out.println("文件: " + summary.getKey() + " (" + summary.getSize() + " 字节)"));
            Path voice = Paths.get("target", "voice.wav").toAbsolutePath();
            // REPLACE_EXISTING lets reruns overwrite the previous voice.wav, but the target
            // directory must already exist.
            Files.copy(context.getBean(TtsUtils.class).textToVoice(args[1]), voice, StandardCopyOption.REPLACE_EXISTING);
            System.out.println("语音: " + voice);
        }
    }

}
