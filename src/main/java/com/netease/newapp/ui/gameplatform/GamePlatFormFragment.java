/*
 * Shows a sectioned list of game platforms, lets the user jump through it with a letter side bar,
 * and returns the tapped platform to the hosting activity. On creation the fragment builds its
 * component with itself as the data callback, so the injected presenter reports back by calling
 * onSuccess on this fragment. onSuccess then hands the list to the adapter created in
 * createRefreshContent. PlatformAdapter binds section rows and platform rows through separate
 * holders and sets each platform row's divider by looking at the row after it.
 */
package com.netease.newapp.ui.gameplatform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRefreshFragment;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.storage.preference.GameStorage;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter.SectionItem;
import com.netease.newapp.tools.widget.view.SideBar;
import com.netease.newapp.ui.filter.result.FilterEvent;

import java.util.List;

import javax.inject.Inject;

public class GamePlatFormFragment extends BaseRefreshFragment<List<SectionItem>> implements GamePlatFormContract.DataCallback<List<SectionItem>> {

    @Inject
    GamePlatFormPresenter presenter;

    @Inject
    ImageLoader3 imageLoader;

    private RecyclerView recyclerView;
    private PlatformAdapter adapter;

    private FilterEvent filterEvent;
    private SideBar sideBar;
    private String starText;

    public static GamePlatFormFragment newInstance(FilterEvent filterEvent) {
        GamePlatFormFragment fragment = new GamePlatFormFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("filterEvent", filterEvent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The module is given this fragment, so the callback handed to the presenter is this
        // instance; injection must finish before execute uses presenter.
        DaggerGamePlatFormComponent.builder()
                .setDependency(MyApplication.getInstance().getAppComponent())
                .setModule(new GamePlatFormModule(this))
                .build()
                .inject(this);

        // Arguments are absent when the fragment was not made through newInstance, and filterEvent
        // then stays null.
        if (getArguments() != null) {
            filterEvent = (FilterEvent) getArguments().getSerializable("filterEvent");
        }
        starText = getResources().getString(R.string.star);
    }

    @Override
    public void execute() {
        // The presenter answers synchronously through onSuccess, so the adapter must already exist
        // when this runs.
        presenter.loadPlatforms(lifecycle);
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    public void onSuccess(List<SectionItem> data) {
        super.onSuccess(data);
        // Relies on createRefreshContent having already created the adapter.
        adapter.setData(data);
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
    }

    @Override
    public View createRefreshContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.gameplatform_fragment, container, false);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        adapter = new PlatformAdapter(getContext());

        sideBar = (SideBar) contentView.findViewById(R.id.slideBar);
        int height = com.blankj.utilcode.util.ScreenUtils.getScreenHeight();
        // scrollTo with a negative y shifts the bar's drawn content down by a sixth of the screen
        // height, e.g. 320 px on a 1920 px screen.
        sideBar.scrollTo(0, -height / 6);
        sideBar.setFirstCharList(GameStorage.getFirstChars());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // jump to the first item of the touched letter's section; the star entry jumps to the top
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // A linear scan finds the first item whose section equals the touched string; if none
            // matches, the loop ends without scrolling.
            if (!starText.equals(s)) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (s.equals(((SectionItem) adapter.getData().get(i)).getSection())) {
                        // An offset of 0 puts that row flush with the top of the list.
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            } else {
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter.attachTo(recyclerView);
        // Pull-to-refresh is switched off for this list.
        swipeRefreshLayout.setEnabled(false);

        return contentView;
    }

    @Override
    protected String getListName() {
        return "";
    }


    class PlatformAdapter extends BaseRecyclerAdapter {

        /**
         * Field initializers run after super(context) returns, so they see the context set by the
         * base constructor; this single header view is reused and rebound by bindHeader.
         */
        private View headerView = LayoutInflater.from(context).inflate(R.layout.gameplatform_section_layout, null, false);
        private SectionViewHolder sectionHolder = new SectionViewHolder(headerView);

        public PlatformAdapter(Context context) {
            super(context);
        }

        protected void onItemClick(BaseViewHolder holder, int position) {
            SectionItem item = (SectionItem) getItem(position);
            // Section rows ignore taps; only platform rows produce a result.
            if (!item.isSection()) {
                PlatformEntity entity = (PlatformEntity) item;
                Intent intent = getActivity().getIntent();
                // The picked platform rides back in the activity's own launch intent under
                // gamePlatform, with result code 18, before the activity closes.
                intent.putExtra("gamePlatform", entity);
                getActivity().setResult(18, intent);
                CountEventReporter.trackListWithSource(new String[]{});
                // Finishing is skipped when the activity is gone or already finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        }

        protected View getSectionHeaderView() {
            return headerView;
        }

        @Override
        protected RecyclerView.ViewHolder createNoteViewHolder(ViewGroup parent, int viewType) {
            return inflateItemHolder(parent, viewType);
        }

        @Override
        protected RecyclerView.ViewHolder createSectionViewHolder(ViewGroup parent) {
            return inflateSectionHolder(parent);
        }

        protected void bindHeader(SectionItem sectionEntity) {
            sectionHolder.bind(sectionEntity);
        }

        @Override
        protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
            // Bridges the RecyclerView.ViewHolder signature to the BaseViewHolder overload above;
            // both holder factories in this adapter return BaseViewHolder subclasses.
            onItemClick((BaseViewHolder) holder, position);
        }

        protected BaseViewHolder inflateSectionHolder(ViewGroup parent) {
            return new SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.gameplatform_section_layout, parent, false));
        }

        protected BaseViewHolder inflateItemHolder(ViewGroup parent, int viewType) {
            return new PlatformViewHolder(LayoutInflater.from(context).inflate(R.layout.gameplatform_item_layout, parent, false));
        }

        /**
         * Expects a holder built by inflateSectionHolder; any other type would fail the cast.
         */
        protected void dispatchBind(BaseViewHolder holder, SectionItem item) {
            ((SectionViewHolder) holder).bind(item);
        }

        @Override
        protected void bindSectionItem(RecyclerView.ViewHolder holder, SectionItem item) {
            dispatchBind((BaseViewHolder) holder, item);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, SectionItem item) {
            bindPlatform((BaseViewHolder) holder, (PlatformEntity) item);
        }

        protected void bindPlatform(BaseViewHolder h, PlatformEntity item) {
            // A holder that is no longer tied to a position (NO_POSITION) returns early and is
            // left unbound.
            int adapterPosition = h.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            PlatformViewHolder holder = (PlatformViewHolder) h;
            // INVISIBLE is the default: it keeps the line's space but draws nothing, whereas GONE
            // removes the space.
            holder.divider.setVisibility(View.INVISIBLE);
            // the divider is hidden when the next item starts a new section
            if (adapterPosition >= getHeaderCount() && adapterPosition < getHeaderCount() + getDataCount()) {
                // adapterPosition now names the following row. With no headers and 5 items, row 2
                // checks item 3 and gets GONE if that item is a section, VISIBLE otherwise. Row 4
                // gives 5, which fails both tests below, so the last row keeps INVISIBLE.
                adapterPosition++;
                if (adapterPosition > getDataCount()) {
                    return;
                }
                if (adapterPosition <= getDataCount() - 1) {
                    if (((SectionItem) getItem(adapterPosition)).isSection()) {
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                }
            }

            ((PlatformViewHolder) h).bind(item);
        }


        /**
         * Common parent for both row types, so the adapter can bind every row through one abstract
         * bind call.
         */
        abstract class BaseViewHolder extends RecyclerView.ViewHolder {

            public BaseViewHolder(View itemView) {
                super(itemView);
            }

            abstract void bind(SectionItem item);
        }

        class PlatformViewHolder extends BaseViewHolder {

            ImageView icon;
            TextView nameText;
            TextView countText;
            View divider;

            public PlatformViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.ivPlatFormIcon);
                nameText = (TextView) itemView.findViewById(R.id.tvPlatName);
                countText = (TextView) itemView.findViewById(R.id.tvPlatNumber);
                divider = itemView.findViewById(R.id.viewLine);
            }

            @Override
            void bind(SectionItem item) {
                PlatformEntity platformEntity = (PlatformEntity) item;
                nameText.setText(platformEntity.platformName);
                // Icon loading goes through the injected imageLoader, so injection in onCreate
                // must have run before any row is bound.
                imageLoader.showImageNoCrop(platformEntity.getIcon(), icon);
                // The count is formatted into the gameCount string resource.
                countText.setText(getResources().getString(R.string.gameCount, platformEntity.gameCount));

            }
        }

        class SectionViewHolder extends BaseViewHolder {
            TextView titleText;

            public SectionViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.tvTitle);
            }

            @Override
            void bind(SectionItem sectionEntity) {
                titleText.setText(sectionEntity.getSection());
            }
        }
    }
}
