/*
 * Runs CosUtils against the real bucket in a fixed order, and each test relies on objects left by
 * the earlier ones: create the bucket, upload three files, download one, delete one. Running one
 * test alone, or in another order, breaks the later assertions.
 */
package fun.taltefen.tencent;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qcloud.cos.model.Bucket;
import com.qcloud.cos.model.COSObjectSummary;

import fun.taltefen.Example;
import fun.taltefen.tencent.entity.Tencent;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(Example.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CosUtilsTest {

    /**
     * Listed keys carry the folder and a slash, so uploading a.txt yields files/a.txt.
     */
    private static final String FOLDER = Tencent.FOLDER + "/";

    @Autowired
    private CosUtils cosUtils;

    private List<String> keys() {
        return cosUtils.queryFiles(Tencent.FOLDER).stream().map(COSObjectSummary::getKey).collect(Collectors.toList());
    }

    private void upload(String fileName, String content) {
        cosUtils.uploadFile(fileName, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    @Order(1)
    void createdBucketIsListed() {
        cosUtils.createBucket();
        // Expects the listing to hold exactly the configured bucket, so any other bucket under the
        // same credentials fails this test.
        assertEquals(List.of(Tencent.BUCKET_NAME), cosUtils.queryBucketList().stream().map(Bucket::getName).collect(Collectors.toList()));
    }

    @Test
    @Order(2)
    void uploadedFilesAreListedAsDirectChildrenOfTheFolder() {
        upload("a.txt", "第一个文件");
        upload("b.png", "second");
        upload("2x/c.png", "nested");
        // Only direct children are listed: 2x/c.png is left out here and shows up only when
        // querying files/2x.
        assertEquals(List.of(FOLDER + "a.txt", FOLDER + "b.png"), keys());
        assertEquals(List.of(FOLDER + "2x/c.png"), cosUtils.queryFiles(FOLDER + "2x").stream().map(COSObjectSummary::getKey).collect(Collectors.toList()));
    }

    @Test
    @Order(3)
    void downloadWritesTheFileAsAnAttachment() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        cosUtils.downloadFile(FOLDER + "2x/c.png", response);
        assertArrayEquals("nested".getBytes(StandardCharsets.UTF_8), response.getContentAsByteArray());
        // The attachment filename is the last key segment, c.png, not the full key.
        assertEquals("attachment;filename=c.png", response.getHeader("Content-Disposition"));
    }

    @Test
    @Order(4)
    void deletedFileIsNoLongerListed() {
        cosUtils.deleteFile(FOLDER + "a.txt");
        // keys() lists the folder again on each call, so both checks see the state after the
        // deletion.
        assertTrue(!keys().contains(FOLDER + "a.txt") && keys().contains(FOLDER + "b.png"));
    }

}
