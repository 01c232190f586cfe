package com.bytedance.module.container.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bytedance.module.container.AttrIds;
import com.bytedance.module.container.ModuleManager;
import com.bytedance.module.container.ServiceManager;

import java.util.List;

/**
 * Marks in a layout the place of a view that a module supplies (phv_module_name, phv_view_name).
 * An inflater from {@link #wrapInflater} asks the registered {@link ViewCreator}s for the real
 * view, after loading that module if it loads lazily; when none makes it, this empty view stays in
 * its place if phv_need_place is set.
 */
public class PlaceholderView extends View {

    /** Creates the views of one module, by module and view name; null for names it doesn't know. */
    public interface ViewCreator {
        View createView(String moduleName, String viewName, Context context, AttributeSet attrs);
    }

    public PlaceholderView(Context context) {
        super(context);
    }

    public PlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An inflater that puts the modules' views in place of each PlaceholderView tag; other tags
     * go to factory first (when given), then to the inflater's own way.
     */
    public static LayoutInflater wrapInflater(LayoutInflater inflater, final LayoutInflater.Factory factory) {
        LayoutInflater wrapped = inflater.cloneInContext(inflater.getContext());
        wrapped.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                if (PlaceholderView.class.getName().equals(name)) {
                    return createModuleView(context, attrs);
                }
                if (factory instanceof LayoutInflater.Factory2) {
                    return ((LayoutInflater.Factory2) factory).onCreateView(parent, name, context, attrs);
                }
                return factory != null ? factory.onCreateView(name, context, attrs) : null;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        return wrapped;
    }

    static View createModuleView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.PlaceholderViewAttrs.PlaceholderView);
        String moduleName = a.getString(AttrIds.PlaceholderViewAttrs.PlaceholderView_phv_module_name);
        String viewName = a.getString(AttrIds.PlaceholderViewAttrs.PlaceholderView_phv_view_name);
        boolean needPlace = a.getBoolean(AttrIds.PlaceholderViewAttrs.PlaceholderView_phv_need_place, true);
        a.recycle();
        // a module that loads lazily registers its view creators as it loads
        ModuleManager.getInstance(context).initModule(moduleName);
        List<ViewCreator> creators = ServiceManager.getAll(ViewCreator.class);
        if (creators != null) {
            for (ViewCreator creator : creators) {
                View view = creator.createView(moduleName, viewName, context, attrs);
                if (view != null) {
                    return view;
                }
            }
        }
        View placeholder = needPlace ? new PlaceholderView(context, attrs) : new View(context);
        if (!needPlace) {
            placeholder.setVisibility(View.GONE);
        }
        return placeholder;
    }
}
