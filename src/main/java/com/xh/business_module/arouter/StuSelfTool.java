package com.xh.business_module.arouter;

import android.text.TextUtils;

import com.xh.common.util.ContextMessage;

/**
 * One in-class tool on this student (quick answer, quick write, quick choice, explain ...) that the
 * student's own schedule opens and closes: the "...ToStuSelf" send helpers post a {@link Command} on
 * ContextMessage, and the tool, while it listens (between init and clear), keeps the event that is open,
 * its status and whether it is paused.
 */
public class StuSelfTool {
    public static final String ACTION = "action_stu_self_tool";
    public static final String START = "start";
    public static final String CLOSE = "close";
    public static final String RECOVER = "recover";
    public static final String PAUSE = "pause";

    public static final class Command {
        public final String tool;
        public final String op;
        public final Object[] args;

        Command(String tool, String op, Object[] args) {
            this.tool = tool;
            this.op = op;
            this.args = args;
        }
    }

    /** Hands a command to the named tool on this student. */
    public static void send(String tool, String op, Object... args) {
        ContextMessage.sendMsg(ACTION, new Command(tool, op, args));
    }

    private final String name;
    private final ContextMessage.IMessageListener listener = this::onMessage;
    private boolean listening;
    private Object openEventId;
    private int status;
    private boolean paused;

    protected StuSelfTool(String name) {
        this.name = name;
    }

    /** Starts listening for this tool's commands. */
    protected void listen() {
        listening = true;
        ContextMessage.addMessageListener(listener);
    }

    public void clear() {
        listening = false;
        ContextMessage.removeMessageListener(listener);
        openEventId = null;
        paused = false;
        status = 0;
    }

    public boolean isListening() {
        return listening;
    }

    public boolean isOpen() {
        return openEventId != null;
    }

    public Object getOpenEventId() {
        return openEventId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPaused() {
        return paused;
    }

    private void onMessage(String action, Object data) {
        if (!ACTION.equals(action) || !(data instanceof Command) || !TextUtils.equals(name, ((Command) data).tool)) {
            return;
        }
        Command c = (Command) data;
        Object first = c.args.length > 0 ? c.args[0] : "";
        switch (c.op) {
            case START:
                openEventId = first == null ? "" : first;
                status = 1;
                paused = false;
                break;
            case RECOVER:
                openEventId = first == null ? "" : first;
                status = c.args.length > 1 && c.args[1] instanceof Integer ? (Integer) c.args[1] : 1;
                break;
            case PAUSE:
                paused = c.args.length > 1 && Boolean.TRUE.equals(c.args[1]);
                break;
            case CLOSE:
            default:
                openEventId = null;
                status = 0;
                paused = false;
                break;
        }
    }
}
