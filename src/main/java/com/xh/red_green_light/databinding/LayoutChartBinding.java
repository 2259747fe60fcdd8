/*
 * Binds layout_chart, whose root must be a ChartScrollView holding a ChartRecyclerView with id
 * rv_chart. inflate() always inflates without attaching and adds the root to the parent itself
 * when asked. It then delegates to bind(), which looks up rv_chart and fails at once, naming the
 * missing resource, if it is absent.
 */
package com.xh.red_green_light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xh.red_green_light.R;
import com.xh.red_green_light.tea.ui.widget.ChartRecyclerView;
import com.xh.red_green_light.tea.ui.widget.ChartScrollView;

/** View binding of layout_chart (written like the generated StuRedGreenLightLayoutBinding). */
public final class LayoutChartBinding implements ViewBinding {
    @NonNull
    private final ChartScrollView rootView;
    @NonNull
    public final ChartRecyclerView rvChart;

    private LayoutChartBinding(@NonNull ChartScrollView rootView, @NonNull ChartRecyclerView rvChart) {
        this.rootView = rootView;
        this.rvChart = rvChart;
    }

    @Override
    @NonNull
    public ChartScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_chart, parent, false);
        // Passing attachToParent true with a null parent throws here, so callers asking to attach
        // must supply a parent.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static LayoutChartBinding bind(@NonNull View rootView) {
        ChartRecyclerView rvChart = ViewBindings.findChildViewById(rootView, R.id.rv_chart);
        if (rvChart == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rv_chart));
        }
        // The cast relies on the layout's root element being a ChartScrollView; any other root
        // throws ClassCastException.
        return new LayoutChartBinding((ChartScrollView) rootView, rvChart);
    }
}
