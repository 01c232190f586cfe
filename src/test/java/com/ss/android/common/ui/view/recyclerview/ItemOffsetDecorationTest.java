package com.ss.android.common.ui.view.recyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemOffsetDecorationTest {

    @Test
    public void onlyTheFirstItemGetsTheTopOffset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new ItemOffsetDecoration(1, 2, 3, 4));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 10));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 200);

        RecyclerView.LayoutManager manager = list.getLayoutManager();
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals(2, manager.getTopDecorationHeight(first));
        assertEquals(0, manager.getTopDecorationHeight(second));
        assertEquals(4, manager.getBottomDecorationHeight(second));
        assertEquals(1, manager.getLeftDecorationWidth(second));
        assertEquals(3, manager.getRightDecorationWidth(second));
        // the second item starts below the first item and its bottom offset
        assertEquals(2 + 10 + 4, second.getTop());
    }
}
