/*
 * Syncs a student's notes for one classroom. CheckSyncTask decides first. If it hands back server
 * notes, those win and their newest time is stored in NoteConfig. Otherwise UploadNoteTask uploads
 * the local files, and save PUTs the notes with their URLs through NoteNetWork, storing the save
 * time only when the server answers 200. The listener gets exactly one result per path shown.
 * loadLocal and saveLocal keep a JSON copy of the notes on the device.
 */
package com.xh.notestu.viewmodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.notestu.viewmodel.network.NoteNetWork;
import com.xh.notestu.viewmodel.task.CheckSyncTask;
import com.xh.notestu.viewmodel.task.UploadNoteTask;

import com.google.gson.reflect.TypeToken;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Syncs a student's notes of a classroom: when the server's copy is newer it is taken; otherwise
 * the local notes' files are uploaded and the notes (with their URLs) saved on the server.
 */
public class NoteViewModel {
    /**
     * One check task per view model; clearAll passes through to it.
     */
    private final CheckSyncTask mCheckSyncTask = new CheckSyncTask();

    public interface OnSyncListener {
        void onSyncResult(boolean success, String message, List<NoteBean> notes);
    }

    public void sync(long userId, String classroomId, List<NoteBean> localNotes, OnSyncListener listener) {
        mCheckSyncTask.checkSync(userId, classroomId, localNotes, (result, errorTips, local, other, net) -> {
            // The listener gets the local notes back with the check's error text.
            if (!result) {
                listener.onSyncResult(false, errorTips, local);
                return;
            }
            // A non-null server list means the cloud copy is used as-is and nothing is uploaded.
            if (net != null) {
                // An empty server list leaves newest at 0, and 0 is stored.
                long newest = 0;
                for (NoteBean n : net) {
                    newest = Math.max(newest, n.getUpdateTime());
                }
                NoteConfig.setNoteUpdateTime(userId, classroomId, newest);
                listener.onSyncResult(true, "已使用云端笔记", net);
                return;
            }
            // The upload result list, not the original local list, goes to save, because it
            // carries the uploaded URLs.
            UploadNoteTask.uploadFile(local, (isSuccess, message, noteBeanList) -> {
                if (!isSuccess) {
                    listener.onSyncResult(false, message, noteBeanList);
                    return;
                }
                save(userId, classroomId, noteBeanList, listener);
            });
        });
    }

    private void save(long userId, String classroomId, List<NoteBean> notes, OnSyncListener listener) {
        // One timestamp is used for the body and every note. The same value is stored locally on
        // success, so the device and server times match.
        long now = System.currentTimeMillis();
        JsonObject body = new JsonObject();
        body.addProperty("updateTime", now);
        JsonArray list = new JsonArray();
        if (notes != null) {
            for (NoteBean n : notes) {
                JsonObject o = new JsonObject();
                o.addProperty("noteId", n.getNoteId());
                o.addProperty("title", n.getTitle());
                o.addProperty("updateTime", now);
                o.addProperty("paintUrl", n.getPaintUrl());
                o.addProperty("thumbUrl", n.getThumbUrl());
                JsonArray images = new JsonArray();
                if (n.getNoteImgBeanList() != null) {
                    for (NoteImgBean img : n.getNoteImgBeanList()) {
                        // Images without a URL (not uploaded) are left out of the body.
                        if (img.getImgUrl() != null) {
                            images.add(img.getImgUrl());
                        }
                    }
                }
                o.add("images", images);
                list.add(o);
            }
        }
        body.add("list", list);
        // The body is sent as a JSON string.
        NoteNetWork.getInstance().saveNotes(userId, classroomId, body.toString(), new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                int code;
                String msg;
                try {
                    JsonObject o = JsonParser.parseString(s).getAsJsonObject();
                    // A missing code makes get return null, and getAsInt throws. The catch turns
                    // this into code -1 and the parse-failure message.
                    code = o.get("code").getAsInt();
                    msg = o.has("msg") && !o.get("msg").isJsonNull() ? o.get("msg").getAsString() : "";
                } catch (RuntimeException e) {
                    code = -1;
                    msg = "数据解析失败";
                }
                // Only code 200 records the save time; any other code reports failure with the
                // server's msg, or an empty string when msg is missing.
                if (code == 200) {
                    NoteConfig.setNoteUpdateTime(userId, classroomId, now);
                    listener.onSyncResult(true, "同步成功", notes);
                } else {
                    listener.onSyncResult(false, msg, notes);
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                listener.onSyncResult(false, errMsg, notes);
            }
        });
    }

    /**
     * Passes through to CheckSyncTask.clearAll.
     */
    public void clearAll() {
        mCheckSyncTask.clearAll();
    }

    /** The notes kept on this device for the student's classroom (the note screen's and the last sync's). */
    public static List<NoteBean> loadLocal(long userId, String classroomId) {
        File file = localFile(userId, classroomId);
        try {
            // A missing file throws IOException and bad JSON throws a runtime exception; both give
            // an empty list.
            List<NoteBean> notes = GsonUtil.getGson().fromJson(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8), new TypeToken<List<NoteBean>>() { }.getType());
            // A file holding JSON null parses to null, which also becomes an empty list.
            return notes == null ? new ArrayList<>() : notes;
        } catch (IOException | RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public static void saveLocal(long userId, String classroomId, List<NoteBean> notes) {
        File file = localFile(userId, classroomId);
        // Creates the note directory on first save; writing fails without it.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), GsonUtil.toJsonStr(notes).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A write failure is only logged; the caller is not told.
            com.xh.common.log.HLog.e("NoteViewModel", "notes not kept: " + e);
        }
    }

    private static File localFile(long userId, String classroomId) {
        // One file per student and classroom under files/note: user 7, classroom c1 gives
        // note/7_c1.json.
        return new File(new File(Utils.getContext().getFilesDir(), "note"), userId + "_" + classroomId + ".json");
    }
}
