package fun.taltefen.tencent;

import static fun.taltefen.tencent.AiartUtilsTest.fetch;
import static fun.taltefen.tencent.AiartUtilsTest.picture;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import fun.taltefen.Example;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(Example.class)
class FaceUtilsTest {

    @Autowired
    private FaceUtils faceUtils;

    @Test
    void fuseFaceSendsThePicture() throws IOException {
        File file = picture("face-fuse");
        assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(faceUtils.fuseFace(file)));
    }

    @Test
    void changeAgePicSendsThePicture() throws IOException {
        File file = picture("face-age");
        assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(faceUtils.changeAgePic(file)));
    }

    @Test
    void swapGenderPicSendsThePicture() throws IOException {
        File file = picture("face-gender");
        assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(faceUtils.swapGenderPic(file)));
    }

    @Test
    void faceCartoonPicSendsThePicture() throws IOException {
        File file = picture("face-cartoon");
        assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(faceUtils.faceCartoonPic(file)));
    }

}
