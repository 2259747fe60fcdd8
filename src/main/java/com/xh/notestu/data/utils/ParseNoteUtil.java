/*
 * Turns the note-list JSON answer into NoteBean objects appended to the caller's list. The
 * caller's list is the only output besides the returned update time.
 */
package com.xh.notestu.data.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the note list answer {code, data:{updateTime, list:[{noteId, title, updateTime, paintUrl,
 * thumbUrl, images:[url]}]}}.
 */
public class ParseNoteUtil {

    /** Fills out with the server's notes and returns the server's update time (0 when unreadable). */
    public static long parseNoteList(String json, List<NoteBean> out) {
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            // A missing or non-200 code, or data that is not an object, yields 0 and adds nothing.
            if (!o.has("code") || o.get("code").getAsInt() != 200 || !o.has("data") || !o.get("data").isJsonObject()) {
                return 0;
            }
            JsonObject data = o.getAsJsonObject("data");
            // A missing server updateTime gives 0, which is also the failure value, so callers
            // cannot tell the two apart.
            long updateTime = data.has("updateTime") ? data.get("updateTime").getAsLong() : 0;
            // A missing or non-array list is read as an empty list: no notes, but the update time
            // is still returned.
            JsonArray list = data.has("list") && data.get("list").isJsonArray() ? data.getAsJsonArray("list") : new JsonArray();
            for (JsonElement e : list) {
                // A list item that is not an object throws here, and the catch returns 0. Notes
                // added to out before that item stay in it.
                JsonObject n = e.getAsJsonObject();
                NoteBean note = new NoteBean();
                note.setNoteId(str(n, "noteId"));
                note.setTitle(str(n, "title"));
                note.setUpdateTime(n.has("updateTime") ? n.get("updateTime").getAsLong() : 0);
                note.setPaintUrl(str(n, "paintUrl"));
                note.setThumbUrl(str(n, "thumbUrl"));
                List<NoteImgBean> images = new ArrayList<>();
                if (n.has("images") && n.get("images").isJsonArray()) {
                    for (JsonElement img : n.getAsJsonArray("images")) {
                        // Each image entry must be a string URL; the local path stays null for
                        // images from the server.
                        images.add(new NoteImgBean(null, img.getAsString()));
                    }
                }
                note.setNoteImgBeanList(images);
                out.add(note);
            }
            return updateTime;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        // Gives null for a missing key or JSON null. A nested object or array here throws and ends
        // the whole parse with 0.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
