/*
 * Checks each FaceUtils operation through the shared assertLinksThePicture helper. Each method
 * takes the written test file and must return a link whose content equals that file. Each test
 * uses its own name, so target files such as face-fuse.jpg don't collide.
 */
package fun.taltefen.tencent;

import static fun.taltefen.tencent.AiartUtilsTest.assertLinksThePicture;

import fun.taltefen.Example;

import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(Example.class)
class FaceUtilsTest {

    @Autowired
    private FaceUtils faceUtils;

    @Test
    void fuseFaceSendsThePicture() throws IOException {
        assertLinksThePicture("face-fuse", faceUtils::fuseFace);
    }

    @Test
    void changeAgePicSendsThePicture() throws IOException {
        assertLinksThePicture("face-age", faceUtils::changeAgePic);
    }

    @Test
    void swapGenderPicSendsThePicture() throws IOException {
        assertLinksThePicture("face-gender", faceUtils::swapGenderPic);
    }

    @Test
    void faceCartoonPicSendsThePicture() throws IOException {
        assertLinksThePicture("face-cartoon", faceUtils::faceCartoonPic);
    }

}
