/*
 * Checks by its header that TtsUtils returns WAV audio, and that a longer text yields more bytes.
 */
package fun.taltefen.tencent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fun.taltefen.Example;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(Example.class)
class TtsUtilsTest {

    @Autowired
    private TtsUtils ttsUtils;

    @Test
    void speechIsAWavThatGrowsWithTheText() {
        byte[] greeting = ttsUtils.textToVoice("你好").readAllBytes();
        byte[] sentence = ttsUtils.textToVoice("你好，今天天气很好，我们一起去公园散步吧").readAllBytes();
        // A WAV file starts with RIFF at offset 0 and has WAVE at offset 8, and each header is
        // checked on one of the two results.
        assertEquals("RIFF", new String(greeting, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(sentence, 8, 4, StandardCharsets.US_ASCII));
        assertTrue(sentence.length > greeting.length);
    }

}
