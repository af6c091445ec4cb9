package fun.taltefen.tencent;

import com.qcloud.cos.model.Bucket;
import com.qcloud.cos.model.COSObject;
import com.qcloud.cos.model.COSObjectInputStream;
import com.qcloud.cos.model.COSObjectSummary;
import com.qcloud.cos.model.CannedAccessControlList;
import com.qcloud.cos.model.CreateBucketRequest;
import com.qcloud.cos.model.GetObjectRequest;
import com.qcloud.cos.model.ListObjectsRequest;
import com.qcloud.cos.model.ObjectListing;
import com.qcloud.cos.model.ObjectMetadata;
import com.qcloud.cos.model.PutObjectRequest;

import fun.taltefen.tencent.config.CosConfig;
import fun.taltefen.tencent.entity.Tencent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 腾讯对象存储实用程序
 */
@Component
public class CosUtils {

    /**
     * Every method asks cosConfig for a COS client per call instead of holding one in a field.
     */
    @Autowired
    private CosConfig cosConfig;

    /**
     * 创建一个存储桶
     */
    public void createBucket() {
        // All operations here target the single bucket in Tencent.BUCKET_NAME, so this creates
        // that exact bucket.
        CreateBucketRequest createBucketRequest = new CreateBucketRequest(Tencent.BUCKET_NAME);
        // 设置 bucket 的权限为 Private(私有读写), 其他可选有公有读私有写, 公有读写
        createBucketRequest.setCannedAcl(CannedAccessControlList.Private);
        cosConfig.initializeCOSClient().createBucket(createBucketRequest);
    }

    /**
     * 查询存储桶列表
     *
     * @return {@link List}<{@link Bucket}>
     */
    public List<Bucket> queryBucketList() {
        // Lists every bucket the credentials can see, not only Tencent.BUCKET_NAME.
        return cosConfig.initializeCOSClient().listBuckets();
    }

    /**
     * 上传使用 InputStream 上传文件
     *
     * @param fileName 文件名称
     * @param input 输入
     */
    public void uploadFile(String fileName, InputStream input) {
        // The object key is always prefixed with Tencent.FOLDER and a slash. For example, a
        // fileName of "a.png" becomes FOLDER + "/a.png". The empty ObjectMetadata sets no length
        // or content type.
        cosConfig.initializeCOSClient().putObject(new PutObjectRequest(Tencent.BUCKET_NAME, Tencent.FOLDER + "/" + fileName, input, new ObjectMetadata()));
    }

    /**
     * 查询文件
     * 查询该存储桶中某个虚拟文件夹下的所有文件
     *
     * @param folder 文件夹
     * @return {@link List}<{@link COSObjectSummary}>
     */
    public List<COSObjectSummary> queryFiles(String folder) {
        // The prefix plus the "/" delimiter returns only direct children of folder. Objects in
        // deeper subfolders come back as common prefixes and are not added to the list.
        ListObjectsRequest listObjectsRequest = new ListObjectsRequest();
        listObjectsRequest.setBucketName(Tencent.BUCKET_NAME);
        listObjectsRequest.setPrefix(folder + "/");
        listObjectsRequest.setDelimiter("/");
        // 设置最大遍历出多少个对象, 一次 listObject 最大支持1000
        listObjectsRequest.setMaxKeys(1000);
        // Pages are fetched until isTruncated is false, so the result holds every key, not just
        // the first 1000. Each page sets the next marker before the loop test runs.
        ObjectListing objectListing = null;
        // 存放该文件夹下的所有文件元数据集合
        List<COSObjectSummary> cosObjectSummaries = new ArrayList<>();
        do {
            // 查询一页文件
            objectListing = cosConfig.initializeCOSClient().listObjects(listObjectsRequest);
            // 将结果保存到文件元数据集合中
            cosObjectSummaries.addAll(objectListing.getObjectSummaries());
            // 保存下一页的开始位置
            String nextMarker = objectListing.getNextMarker();
            // 重新构造请求参数
            listObjectsRequest.setMarker(nextMarker);
            // 再次查询, 循环查询所有数据
        } while (objectListing.isTruncated());
        return cosObjectSummaries;
    }

    /**
     * 下载文件
     *
     * @param key 文件 key
     * @param response 响应
     */
    public void downloadFile(String key, HttpServletResponse response) {
        // The whole object is streamed through a 1 KB buffer to the servlet response as an
        // attachment. An IOException is rethrown unchecked, so a partial download reaches the
        // caller as an error.
        try {
            // The key must be the full path including any folder, as returned by queryFiles.
            GetObjectRequest getObjectRequest = new GetObjectRequest(Tencent.BUCKET_NAME, key);
            // 2 获取 get请求cos的返回结果
            COSObject cosObject = cosConfig.initializeCOSClient().getObject(getObjectRequest);
            COSObjectInputStream cosObjectInput = cosObject.getObjectContent();
            // 3 获取文件的 crc64 (未使用)
            cosObject.getObjectMetadata().getCrc64Ecma();
            // 4 设置响应格式
            response.setContentType("application/octet-stream");
            // 获取文件名称
            response.setHeader("Content-Disposition", "attachment;filename=" + (key.lastIndexOf("/") >= 0 ? key.substring(key.lastIndexOf("/") + 1) : key));
            // 5 输出文件
            byte[] buffer = new byte[1024];
            // The filename header uses the text after the last "/". For example, "img/2x/a.png"
            // gives "a.png".
            // The stream is closed whether the copy succeeds or a read or write throws.
            try (cosObjectInput) {
                for (int len; (len = cosObjectInput.read(buffer)) != -1; ) {
                    response.getOutputStream().write(buffer, 0, len);
                }
                response.flushBuffer();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 文件删除
     *
     * @param key 要删除的文件(需包含完整的虚拟文件路径)
     */
    public void deleteFile(String key) {
        // Deletes by full key within Tencent.BUCKET_NAME, and there is no check that the object
        // exists.
        cosConfig.initializeCOSClient().deleteObject(Tencent.BUCKET_NAME, key);
    }

}
