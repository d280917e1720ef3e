/*
 * Shows news items in a RecyclerView that is split into sections and supports drag and swipe.
 * onCreate builds the injection component, passing the fragment itself as the view, which sets the
 * presenter field. createContentView sets up the adapter with two headers and two footers, then
 * asks the presenter for page 0 with 100 items. The presenter answers through showNews, which puts
 * the items into sections of ten and hands them to the adapter. The adapter's holders render the
 * section titles and item titles.
 */
package com.netease.newapp.common.sample.test;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.R;
import com.netease.newapp.common.base.BaseFragment;
import com.netease.newapp.common.entity.NewsItemEntity;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter.SectionItem;
import com.netease.newapp.tools.widget.recyclerview.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TestFragment extends BaseFragment implements TestContract.View2 {
    @Inject
    TestPresenter presenter;
    RecyclerView recyclerView;
    private SectionAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is passed to TestModule, so the presenter's view is this fragment and its
        // callbacks land in showNews and showError below.
        DaggerTestComponent.builder().setDependency(MyApplication.getInstance().createAppComponent()).setModule(new TestModule(this)).build().inject(this);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color_page2).init();
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_fragment_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this.getContext()));
        //设置适配器
        adapter = new SectionAdapter(this.getContext());
        // Drag handles are looked up through getDragHandle, so only rows that return a non-null
        // view can be dragged.
        adapter.enableDragAndSwipe();
        adapter.attachTo(recyclerView);

        //动态增加headerview与footerview
        TextView header1 = new TextView(this.getContext());
        header1.setText("I'm header1");
        TextView header2 = new TextView(this.getContext());
        header2.setText("I'm header2");
        adapter.addHeaderView(header1);
        adapter.addHeaderView(header2);
        TextView footer1 = new TextView(this.getContext());
        footer1.setText("I'm footer1");
        TextView footer2 = new TextView(this.getContext());
        footer2.setText("I'm footer2");
        adapter.addFooterView(footer1);
        adapter.addFooterView(footer2);

        // Loading is asynchronous and its result reaches showNews, which uses adapter; adapter
        // must therefore already exist when this call is made.
        presenter.loadData(0, 100);
        return view;
    }

    @Override
    public void showData(Object obj) {
        // to do nothing
    }

    @Override
    public void showError(Throwable throwable) {
        // to do nothing
    }

    @Override
    public void showNews(List<NewsItemEntity> entityList) {
        // An empty input list produces an empty section list, which is still passed to setData.
        List<SectionItem> sectionItems = new ArrayList<>();
        for (int i = 0; i < entityList.size(); i++) {
            // Integer division groups the items in tens: indexes 0–9 get "Section 0", 10–19 get
            // "Section 1", and index 23 gets "Section 2".
            entityList.get(i).setSection("Section " + i / 10);
        }
        // addAll compiles only because NewsItemEntity is a SectionItem; the entities themselves
        // are added, now carrying their section labels.
        sectionItems.addAll(entityList);
        adapter.setData(sectionItems);
    }

    /**
     * Each adapter hook delegates to a helper. Section rows get a SectionHolder, item rows get an
     * ItemHolder, and binding casts the holder to BaseHolder so its own bind() decides what to
     * render.
     */
    public static class SectionAdapter extends BaseRecyclerAdapter {
        private View sectionView;
        private SectionHolder sectionHolder;

        public SectionAdapter(Context context) {
            super(context);
            // This holder is inflated with no parent and is separate from the holders the
            // RecyclerView creates; only the single-argument bindSectionItem writes to it.
            sectionView = LayoutInflater.from(this.context).inflate(R.layout.test_fragment_section, null, false);
            sectionHolder = new SectionHolder(sectionView);

        }

        @Override
        public View getDragHandle(RecyclerView.ViewHolder holder) {
            // The cast holds because both create methods return BaseHolder subclasses. Section
            // holders yield null, so only item rows expose a drag handle.
            return (getItemView((BaseHolder) holder));
        }

        public View getItemView(BaseHolder holder) {
            //可拖动的视图
            if (holder instanceof ItemHolder) {
                return ((ItemHolder) holder).dragHandle;
            } else
                return null;
        }

        @Override
        protected View getEmptyView() {
            // Returning null means the adapter is given no view to show when it has no items.
            return null;
        }

        protected void bindSectionItem(SectionItem sectionItem) {
            sectionHolder.bind(sectionItem);
        }

        @Override
        protected RecyclerView.ViewHolder createSectionViewHolder(ViewGroup parent) {
            return createSectionHolder(parent);
        }

        @Override
        protected void bindSectionItem(RecyclerView.ViewHolder holder, SectionItem sectionItem) {
            bindHolder((BaseHolder) holder, sectionItem);
        }

        @Override
        protected RecyclerView.ViewHolder createNoteViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every non-section row uses the test_fragment_item layout.
            return createItemHolder(parent, viewType);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, SectionItem sectionItem) {
            // This cast requires every non-section item given to the adapter to be a
            // NewsItemEntity; any other SectionItem throws ClassCastException.
            bindEntity((BaseHolder) holder, (NewsItemEntity) sectionItem);
        }

        protected BaseHolder createSectionHolder(ViewGroup parent) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.test_fragment_section, parent, false);
            return new SectionHolder(rootView);
        }

        protected BaseHolder createItemHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.test_fragment_item, parent, false);
            return new ItemHolder(rootView);
        }

        protected void bindHolder(BaseHolder holder, SectionItem item) {
            holder.bind(item);
        }

        protected void bindEntity(BaseHolder holder, NewsItemEntity entity) {
            holder.bind(entity);
        }

        abstract static class BaseHolder extends RecyclerView.ViewHolder {

            public BaseHolder(View itemView) {
                super(itemView);
            }

            abstract void bind(SectionItem item);
        }

        static class SectionHolder extends BaseHolder {
            TextView sectionTitle;

            public SectionHolder(View itemView) {
                super(itemView);
                sectionTitle = (TextView) itemView.findViewById(R.id.section);
            }

            @Override
            void bind(SectionItem item) {
                sectionTitle.setText(item.getSection());
            }
        }

        static class ItemHolder extends BaseHolder {
            TextView title;
            TextView dragHandle;

            public ItemHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.content);
                dragHandle = (TextView) itemView.findViewById(R.id.dragView);
            }

            @Override
            void bind(SectionItem item) {
                // Shows only the title; the dragHandle view found in the constructor is never
                // written to here.
                NewsItemEntity newsItemEntity = (NewsItemEntity) item;
                title.setText(newsItemEntity.title);
            }
        }
    }
}
