package com.xh.audioanswer.tea;

/**
 * 音答 所用接口
 */
public interface IAudioAnswerUrl {
    /**
     * The paths below are String.format patterns. %d is the teacher id and each %s is a string id,
     * in the order listed.
     */
    String AUDIO_V3 = "/api/v3";
    String AUDIO_V4 = "/api/v4";

    /**
     * 开启关闭音答接口
     * 开始音答为POST，关闭音答为DELETE
     * 参数: teaId, classroomId, desktopId（关闭另加 voiceAnswerId）
     */
    String TEACHER_POST_OPEN_AUDIO_ANSWER = AUDIO_V3 + "/teachers/%d/classrooms/%s/desktops/%s/voice_answer";
    /**
     * This path is the same as the abort path below. Only the HTTP method differs: DELETE here,
     * PUT for abort.
     */
    String TEACHER_DELETE_CLOSE_AUDIO_ANSWER = AUDIO_V3 + "/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s";
    /**
     * 停止音答 PUT
     * 参数: teaId, classroomId, desktopId, voiceAnswerId
     */
    String TEACHER_PUT_ABORT_AUDIO_ANSWER = AUDIO_V3 + "/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s";

    /**
     * 获取学生音答列表 POST
     * 参数: teaId, classroomId, desktopId, voiceAnswerId
     */
    String TEACHER_POST_STUDENT_AUDIO_ANSWER_LIST = AUDIO_V4 + "/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s/student_answers";

    /**
     * 获取学生音答数量 POST
     * 参数: teaId, classroomId, desktopId, voiceAnswerId
     */
    String TEACHER_POST_STUDENT_AUDIO_ANSWER_COUNT = AUDIO_V4 + "/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s/student_answer_times";
}
