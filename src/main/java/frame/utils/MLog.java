/*
 * Module logging through HLog that joins the two tags with a slash, so ("Net", "Req") logs under
 * "Net/Req".
 */
package frame.utils;

import com.xh.common.log.HLog;

/** Module log: the tag is "parent/tag". */
public class MLog {
    public static void d(String parentTag, String tag, String msg) { HLog.d(parentTag + "/" + tag, msg); }
    public static void e(String parentTag, String tag, String msg) { HLog.e(parentTag + "/" + tag, msg); }
}
