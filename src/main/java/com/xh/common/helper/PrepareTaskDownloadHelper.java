/*
 * Keeps one in-flight download per resource id. checkDownLoad answers from the saved row when its
 * file still exists; otherwise it registers an HTTP call in mRunning and runs download on the
 * shared pool. download swaps that entry from the description call to the file call, and the
 * cancel listener cancels whichever call the entry holds when its id arrives. The worker removes
 * the entry on every exit, so the id can be started again.
 */
package com.xh.common.helper;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.communits.FilePathCheckToos;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Brings the file of a classroom resource onto the device. A resource already downloaded is
 * announced at once; otherwise its description is read (GET /api/v1/resources/{id}), its file
 * downloaded (GET /api/v1/resources/{id}/file) into the app's resource folder, a packed resource
 * unpacked beside it, the row saved, and "notifi_doanload_resource_success" (data: the id) sent on
 * the bus. "cancel_download" (data: the id) stops a running download.
 */
public class PrepareTaskDownloadHelper {
    private static final String TAG = "PrepareTaskDownload";
    public static final String ACTION_SUCCESS = "notifi_doanload_resource_success";
    public static final String ACTION_DECODE_COMPLETE = "decode_complete_action";
    public static final String ACTION_CANCEL = "cancel_download";
    /**
     * Sent with the id when a step of the download or save fails, a cancel included.
     */
    public static final String ACTION_FAILED = "notifi_doanload_resource_failed";

    /**
     * Maps a resource id to the HTTP call now running for it. A key here blocks a second start of
     * the same id and lets a cancel find the call.
     */
    private final Map<String, Call> mRunning = new ConcurrentHashMap<>();

    /**
     * The holder creates the instance on the first getInstance, so the constructor registers the
     * cancel listener once.
     */
    private static class Holder {
        private static final PrepareTaskDownloadHelper INSTANCE = new PrepareTaskDownloadHelper();
    }

    public static PrepareTaskDownloadHelper getInstance() {
        return Holder.INSTANCE;
    }

    private PrepareTaskDownloadHelper() {
        ContextMessage.addMessageListener((action, data) -> {
            if (ACTION_CANCEL.equals(action) && data != null) {
                // String.valueOf lets an id sent as a number match its string key.
                Call call = mRunning.remove(String.valueOf(data));
                if (call != null) {
                    call.cancel();
                }
            }
        });
    }

    public File getResourceDir() {
        return new File(Utils.getContext().getFilesDir(), "resources");
    }

    public void checkDownLoad(String taskId, String sourceId) {
        if (TextUtils.isEmpty(sourceId) || mRunning.containsKey(sourceId)) {
            return;
        }
        ResourceInfo saved = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId);
        // A saved row counts only while its file is still on disk; a row whose file is gone is
        // downloaded again.
        if (saved != null && !TextUtils.isEmpty(saved.getDownloadFilePath()) && new File(saved.getDownloadFilePath()).isFile()) {
            ContextMessage.sendMsg(ACTION_SUCCESS, sourceId);
            return;
        }
        String base = XHMicroServer.getInstance().getServiceAddress(CommonConstant.APP_SERVICE_ID) + "/api/v1/resources/" + sourceId;
        Call infoCall = XHMicroServer.getInstance().getHttpClient().newCall(new Request.Builder().url(base).get().build());
        // The call is registered before the job is queued, so a cancel that comes before the
        // worker starts still reaches it, and OkHttp then fails its execute with an IOException.
        mRunning.put(sourceId, infoCall);
        Utils.mostExecutor.execute(() -> {
            try {
                ResourceInfo info = download(infoCall, base, sourceId);
                ResourceInfoDaoHelper.getInstance().insertOrUpdate(info);
                // a packed resource is already unpacked here, so one announcement covers both
                ContextMessage.sendMsg(ACTION_SUCCESS, sourceId);
            } catch (IOException | RuntimeException e) {
                // Malformed JSON or a missing field throws a RuntimeException and is reported like
                // a network failure.
                HLog.e(TAG, "download of " + sourceId + " failed: " + e);
                ContextMessage.sendMsg(ACTION_FAILED, sourceId);
            } finally {
                mRunning.remove(sourceId);
            }
        });
    }

    private ResourceInfo download(Call infoCall, String base, String sourceId) throws IOException {
        JsonObject data;
        try (Response r = infoCall.execute()) {
            if (!r.isSuccessful() || r.body() == null) {
                throw new IOException("resource " + sourceId + ": HTTP " + r.code());
            }
            JsonObject o = JsonParser.parseString(r.body().string()).getAsJsonObject();
            // The body carries its own status: an HTTP 200 whose code is not 200 still fails, with
            // msg in the message.
            if (o.get("code").getAsInt() != 200) {
                throw new IOException("resource " + sourceId + ": " + o.get("msg"));
            }
            data = o.getAsJsonObject("data");
        }
        String name = data.get("name").getAsString();
        File dir = getResourceDir();
        dir.mkdirs();
        // The extension is taken from the last dot. For id 42, "lesson.zip" gives ".zip", so the
        // target is 42.zip and the part file 42.zip.part; a name without a dot gives no extension.
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        File target = new File(dir, sourceId + ext);
        File part = new File(dir, sourceId + ext + ".part");
        Call fileCall = XHMicroServer.getInstance().getHttpClient().newCall(new Request.Builder().url(base + "/file").get().build());
        // replace succeeds only while the entry still holds infoCall, so if a cancel removed it
        // meanwhile the file is never requested.
        if (!mRunning.replace(sourceId, infoCall, fileCall)) {
            throw new IOException("cancelled");
        }
        try (Response r = fileCall.execute()) {
            if (!r.isSuccessful() || r.body() == null) {
                throw new IOException("file of " + sourceId + ": HTTP " + r.code());
            }
            // Bytes go to the .part file and reach the target name only through the rename. An
            // interrupted transfer thus never leaves a file that checkDownLoad would take as
            // finished.
            try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                in.transferTo(out);
            }
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot save " + target);
        }
        ResourceInfo info = new ResourceInfo();
        info.setResourceId(sourceId);
        info.setName(name);
        info.setType(data.get("type").getAsInt());
        info.setDownloadFilePath(target.getPath());
        if (FilePathCheckToos.getInstance().needDecode(target.getPath())) {
            // The folder is the target path without its extension, so .../resources/42.zip unpacks
            // into .../resources/42. Only unpacked resources get a local path.
            String folder = target.getPath().substring(0, target.getPath().lastIndexOf('.'));
            info.setLocalPath(unpack(target, new File(folder)));
        }
        return info;
    }

    /** Unpacks a packed resource; returns the path of its first PDF relative to the folder ("/x.pdf"). */
    private static String unpack(File zip, File folder) throws IOException {
        String first = null;
        // The trailing separator stops a sibling such as 42x from passing the prefix test for
        // folder 42.
        String root = folder.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                File out = new File(folder, e.getName());
                // An entry whose path leads outside the folder, such as ../x, fails the whole
                // download.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + e.getName());
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // ZipInputStream reads only up to the end of the current entry, so this copies
                    // just that entry.
                    in.transferTo(os);
                }
                // "First" follows archive order and the match ignores case: entries b/c.txt then
                // a/Doc.PDF give "/a/Doc.PDF".
                if (first == null && e.getName().toLowerCase().endsWith(".pdf")) {
                    first = "/" + e.getName();
                }
            }
        }
        return first == null ? "" : first;
    }
}
