/*
 * Enum singleton that uploads local files with the Qiniu SDK to the API server's own host. It
 * first fetches an upload token through Retrofit. The map step then builds an UploadManager aimed
 * at that host and uploads each file synchronously, re-encoding large images first. The result is
 * one Media per input path, in order, carrying the key the server returned; the first failed
 * upload throws and fails the whole Observable.
 */
package com.altavio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.pojo.media.Media;
import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * Uploads files with the Qiniu SDK to the upload host, which is the server's address.
 */
public enum RxQiniu {
    THIS;

    /** Images bigger than this go up re-encoded, unless the original is asked for. */
    private static final long COMPRESS_OVER = 1 << 20;
    /**
     * The longest side aimed for when downsampling; compress derives inSampleSize from it.
     */
    private static final int COMPRESSED_SIDE = 1920;

    public interface QiniuModel {
        @GET("/v1/qiniu/token/")
        Observable<UploadToken> getToken();
    }

    /**
     * Body of the token endpoint; only token is read.
     */
    public static class UploadToken {
        public String token;
    }

    /**
     * Uploads the files in order under keys "type/random"; runs on the thread that subscribes.
     */
    public Observable<List<Media>> uploadFile(String type, List<String> files, boolean original) {
        return RetrofitHelper.getService(QiniuModel.class).getToken().map(token -> {
            // The zone is built from the API host and port; getPort returns -1 when the base URL
            // names no port.
            URL host = new URL(RetrofitHelper.getBaseUrl());
            UploadManager manager = new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{host.getHost() + ":" + host.getPort()}))
                    .useHttps(false)
                    .putThreshhold(Integer.MAX_VALUE)
                    .build());
            List<Media> medias = new ArrayList<>();
            for (String path : files) {
                Media media = new Media();
                media.type = MediaBean.typeOf(path);
                media.localPath = path;
                File file = new File(path);
                // Only images over 1 MiB are re-encoded, and only when original is false; videos
                // go up unchanged.
                if (!original && "image".equals(media.type) && file.length() > COMPRESS_OVER) {
                    file = compress(path);
                }
                String name = file.getName();
                // After compression the extension is taken from the temp file and is therefore
                // ".jpg".
                ResponseInfo info = manager.syncPut(file, type + "/" + UUID.randomUUID() + name.substring(name.lastIndexOf('.')),
                        token.token, null);
                if (!info.isOK()) {
                    // Throwing inside map ends the Observable with this error, and the files
                    // already uploaded are not returned.
                    throw new IOException(info.error);
                }
                // The key the server reports, not the one that was sent, becomes media_id.
                media.media_id = info.response.getString("key");
                medias.add(media);
            }
            return medias;
        });
    }

    private static File compress(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division: a 4000×3000 photo gives 4000 / 1920 = 2 and decodes at about
        // 2000×1500, while anything under 3840 px on its longest side gives 1 and keeps its full
        // size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / COMPRESSED_SIDE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The re-encoded image is written as a JPEG at quality 85 to a new file in the default
        // temp directory.
        File out = File.createTempFile("upload", ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        }
        return out;
    }
}
