/*
 * Tests RecUtils speech recognition with zero-filled audio files of given sizes in a temporary
 * directory. It covers the task route, where a task is created and its status is then queried by
 * id, and the one-shot sentence route.
 */
package fun.taltefen.tencent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.tencentcloudapi.common.exception.TencentCloudSDKException;

import fun.taltefen.Example;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(Example.class)
class RecUtilsTest {

    @Autowired
    private RecUtils recUtils;

    @TempDir
    Path dir;

    private File audio(int size) throws IOException {
        // Writes size zero bytes; for example, audio(3000) creates 3000.amr of 3000 bytes, and the
        // expected result text reports that size.
        return Files.write(dir.resolve(size + ".amr"), new byte[size]).toFile();
    }

    @Test
    void recTaskResultIsRead() throws IOException {
        Long first = recUtils.createRecTask(audio(3000));
        Long second = recUtils.createRecTask(audio(1500));
        // Each id is queried on its own, so a status that ignored the id would fail one of these
        // checks.
        assertEquals("16k_zh 识别了 3000 字节的音频", recUtils.describeTaskStatus(first));
        assertEquals("16k_zh 识别了 1500 字节的音频", recUtils.describeTaskStatus(second));
    }

    @Test
    void sentenceIsRecognizedAtOnce() throws IOException {
        assertEquals("16k_zh 识别了 1200 字节的音频", recUtils.sentenceRecognition(audio(1200)));
    }

    @Test
    void unknownTaskIsRefused() {
        assertThrows(TencentCloudSDKException.class, () -> recUtils.describeTaskStatus(-1L));
    }

}
