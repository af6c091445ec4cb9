/*
 * Generates random numeric verification codes from one SecureRandom shared by every call.
 */
package fun.taltefen.common.utils;

import java.security.SecureRandom;

/**
 * 随机数实用程序
 */
public class RandomUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 获取六位随机数字 (保留前导零)
     *
     * @return {@link String}
     */
    public static String getSixBitRandom() {
        // Values from 0 to 999999 are zero-padded, so 42 becomes 000042.
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

}
