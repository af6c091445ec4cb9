/*
 * Sends two verification codes and checks each against the last two lines of stubs/out/sms.txt.
 * Their tab-separated fields hold the number, sign name, template id, code and a fifth field.
 */
package fun.taltefen.tencent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fun.taltefen.Example;
import fun.taltefen.tencent.entity.Tencent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(Example.class)
class SmsUtilsTest {

    @Autowired
    private SmsUtils smsUtils;

    @Test
    void sixDigitCodeIsSentToEachMainlandNumberAndReturned() throws IOException {
        String firstCode = smsUtils.SendSms("13800138000");
        String secondCode = smsUtils.SendSms("13912345678");
        List<String> lines = Files.readAllLines(Paths.get("stubs/out/sms.txt"));
        String[] first = lines.get(lines.size() - 2).split("\t");
        String[] second = lines.get(lines.size() - 1).split("\t");
        // The bare mainland number is recorded with a +86 prefix added.
        assertEquals("+8613800138000", first[0]);
        assertEquals("+8613912345678", second[0]);
        // The code SendSms returns must be the one actually sent, matched in call order.
        assertEquals(firstCode, first[3]);
        assertEquals(secondCode, second[3]);
        for (String[] sent : new String[][] {first, second}) {
            assertEquals(Tencent.SIGN_NAME, sent[1]);
            assertEquals(Tencent.TEMPLATE_ID, sent[2]);
            // Passing sent[3] as the message shows the rejected code when this fails.
            assertTrue(sent[3].matches("\\d{6}"), sent[3]);
            assertEquals("5", sent[4]);
        }
    }

}
