/*
 * Shows a dialog with a title and one text row per student name, inside a scroll view. The title
 * and the list are stored in the fragment's arguments, so newInstance has to come first and
 * setStudentAnswerInfos after it. onCreate reads both back when the system recreates the fragment.
 * The displayed title adds the number of students in brackets, and an empty list shows a single
 * row "无".
 */
package com.xh.common.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.xh.common.bean.StudentAnswerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing students by name under a title (e.g. "未参与学生名单").
 */
public class ChoiceSearchStudentDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_STUDENTS = "students";
    private String mTitle;
    private ArrayList<StudentAnswerInfo> mStudents = new ArrayList<>();

    public static ChoiceSearchStudentDialogFragment newInstance(Object arg, String title) {
        ChoiceSearchStudentDialogFragment f = new ChoiceSearchStudentDialogFragment();
        f.mTitle = title;
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        f.setArguments(args);
        return f;
    }

    /**
     * requireArguments throws if no arguments are set, so this works only on an instance from
     * newInstance. A null list is replaced by an empty one. The method returns this, so it can be
     * chained after newInstance.
     */
    public ChoiceSearchStudentDialogFragment setStudentAnswerInfos(ArrayList<StudentAnswerInfo> students) {
        mStudents = students == null ? new ArrayList<>() : students;
        requireArguments().putSerializable(ARG_STUDENTS, mStudents);
        return this;
    }

    /** A dialog that the system makes again takes its title and list back from the arguments. */
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = requireArguments().getString(ARG_TITLE);
        // The key holds whatever setStudentAnswerInfos stored. If nothing was stored, the list
        // kept in the field (the empty default or an earlier one) stays.
        ArrayList<StudentAnswerInfo> students = (ArrayList<StudentAnswerInfo>) requireArguments().getSerializable(ARG_STUDENTS);
        if (students != null) {
            mStudents = students;
        }
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns names in list order, one entry per student.
     */
    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        for (StudentAnswerInfo s : mStudents) names.add(s.getStuName());
        return names;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (StudentAnswerInfo s : mStudents) {
            TextView tv = new TextView(requireContext());
            tv.setText(s.getStuName());
            tv.setPadding(16, 8, 16, 8);
            list.addView(tv);
        }
        if (mStudents.isEmpty()) {
            TextView tv = new TextView(requireContext());
            tv.setText("无");
            list.addView(tv);
        }
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.addView(list);
        // For three students titled "未参与学生名单" the dialog title reads "未参与学生名单 (3)". The close
        // button has no listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(requireContext()).setTitle(mTitle + " (" + mStudents.size() + ")")
                .setView(scrollView).setPositiveButton("关闭", null).create();
    }
}
