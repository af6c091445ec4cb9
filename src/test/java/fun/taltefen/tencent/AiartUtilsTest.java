/*
 * Integration tests for AiartUtils on the Spring context built from Example: each call returns a
 * link, which is downloaded and checked byte for byte. FaceUtilsTest reuses the static helper
 * assertLinksThePicture, so its file naming and comparison affect both test classes.
 */
package fun.taltefen.tencent;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.tencentcloudapi.common.exception.TencentCloudSDKException;

import fun.taltefen.Example;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(Example.class)
class AiartUtilsTest {

    /**
     * Compared with the first eight bytes of each result. Arrays.copyOf zero-pads a shorter array,
     * so a result under eight bytes fails the comparison instead of throwing.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    @Autowired
    private AiartUtils aiartUtils;

    /**
     * 读取结果链接的内容
     */
    private static byte[] fetch(String link) throws IOException {
        try (InputStream input = new URL(link).openStream()) {
            return input.readAllBytes();
        }
    }

    /**
     * 以一个小的测试图片调用 job, 断言其结果链接返回的正是发送的图片
     */
    static void assertLinksThePicture(String content, Function<File, String> job) throws IOException {
        // The test picture is the UTF-8 bytes of content. For example, "landscape" gives 9 bytes
        // written to target/landscape.jpg, and the target directory must already exist.
        byte[] picture = content.getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(picture, fetch(job.apply(Files.write(Paths.get("target", content + ".jpg"), picture).toFile())));
    }

    @Test
    void textToImageLinksAPicturePerPrompt() throws IOException {
        byte[] cat = fetch(aiartUtils.textToImage("一只橘猫在窗台上晒太阳"));
        byte[] sea = fetch(aiartUtils.textToImage("夜晚的海边灯塔"));
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(cat, 8));
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(sea, 8));
        // Different prompts must yield different images, so a fixed or repeated reply fails here.
        assertFalse(Arrays.equals(cat, sea));
    }

    @Test
    void imageToImageLinksThePictureItSent() throws IOException {
        assertLinksThePicture("landscape", file -> aiartUtils.imageToImage(file, "水彩画风格"));
    }

    @Test
    void emptyPromptIsRefused() {
        assertThrows(TencentCloudSDKException.class, () -> aiartUtils.textToImage(""));
    }

}
