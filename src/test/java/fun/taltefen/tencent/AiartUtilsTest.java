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

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(Example.class)
class AiartUtilsTest {

    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    @Autowired
    private AiartUtils aiartUtils;

    /**
     * 读取结果链接的内容
     */
    static byte[] fetch(String link) throws IOException {
        try (InputStream input = new URL(link).openStream()) {
            return input.readAllBytes();
        }
    }

    /**
     * 写入一个小的测试图片文件
     */
    static File picture(String content) throws IOException {
        return Files.write(Paths.get("target", content + ".jpg"), content.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    @Test
    void textToImageLinksAPicturePerPrompt() throws IOException {
        byte[] cat = fetch(aiartUtils.textToImage("一只橘猫在窗台上晒太阳"));
        byte[] sea = fetch(aiartUtils.textToImage("夜晚的海边灯塔"));
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(cat, 8));
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(sea, 8));
        assertFalse(Arrays.equals(cat, sea));
    }

    @Test
    void imageToImageLinksThePictureItSent() throws IOException {
        File file = picture("landscape");
        assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(aiartUtils.imageToImage(file, "水彩画风格")));
    }

    @Test
    void emptyPromptIsRefused() {
        assertThrows(TencentCloudSDKException.class, () -> aiartUtils.textToImage(""));
    }

}
