/*
 * Lists TravelNoteEntity records in a sectioned RecyclerView: section headers between groups, note
 * rows for action types 1 to 3, and a join row for any other action type. The base adapter's hooks
 * are routed to local helpers: getViewType refines the base type 1002 into 11 or 13,
 * createItemViewHolder turns that into a NoteViewHolder or a JoinViewHolder, and every holder
 * draws itself through BaseViewHolder.bind. insertSectionHeaders adds a SectionHeaderItem wherever
 * the section string changes. A click on a row is forwarded to the OnItemActionListener according
 * to the entry's actionType.
 */
package com.netease.newapp.ui.main.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.entity.travelnote.TravelNoteEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.helper.TextFormatter;
import com.netease.newapp.tools.util.TimeFormatter;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;
import com.netease.newapp.ui.login.LoginManager;

import java.util.List;

public class TravelNoteAdapter extends BaseRecyclerAdapter {

    /**
     * Receives the open, like and share events from bindItemAt; it may stay null, and then clicks
     * do nothing.
     */
    private OnItemActionListener listener;

    private View sectionView = LayoutInflater.from(context).
            inflate(R.layout.gameplatform_section_layout, null, false);
    private DateViewHolder sectionHolder = new DateViewHolder(sectionView);

    @Override
    protected RecyclerView.ViewHolder createNoteViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected void bindSectionItem(RecyclerView.ViewHolder holder, SectionItem item) {
        bindAdapterItem((BaseViewHolder) holder, item);
    }

    /**
     * A click does not rebind the row; bindItemAt only looks up the item and dispatches it to the
     * listener.
     */
    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        bindItemAt((BaseViewHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder createSectionViewHolder(ViewGroup parent) {
        return createDateViewHolder(parent);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, SectionItem item) {
        bindTravelNote((BaseViewHolder) holder, (TravelNoteEntity) item);
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    /**
     * Only the base type 1002 is refined; any other type is returned unchanged. An entry with
     * actionType 1, 2 or 3 becomes 11 and is drawn by NoteViewHolder. Any other value, 0 included,
     * becomes 13 and is drawn by JoinViewHolder. Example: actionType 5 gives 13.
     */
    @Override
    protected int getViewType(int position) {
        int type = super.getViewType(position);
        if(type == 1002) {
            TravelNoteEntity note = (TravelNoteEntity) getItem(position);
            if(note.actionType == 1 || note.actionType == 2 || note.actionType == 3){
                type = 11;
            }else {
                type = 13;
            }
        }
        return type;
    }


    public TravelNoteAdapter(Context context) {
        super(context, true);
    }

    /**
     * The parent is passed so the row keeps its layout params, but attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    protected BaseViewHolder createDateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_travelnote_date, parent, false);
        return new DateViewHolder(view);
    }

    /**
     * Type 11 or 12 gets the normal layout with a NoteViewHolder, and any other type, 13 included,
     * gets the join layout. For entries of type 1002, getViewType yields only 11 or 13.
     */
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if(viewType == 11 || viewType == 12) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_travelnote_normal, parent, false);
            holder = new NoteViewHolder(view, this);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_travelnote_join, parent, false);
            holder = new JoinViewHolder(view);
        }
        return holder;
    }

    @Override
    protected void insertSectionHeaders(List items) {
        // A null or empty list is left unchanged. The loop walks from the end down to index 1, so
        // inserting a header at i only shifts items already visited, and the next pair to compare,
        // i-2 and i-1, stays in place. A header goes before item i when its section differs from
        // the previous item's and its gameName is non-null. Index 0 never gets a header here.
        // Example: sections A, A, B become A, A, header B, B.
        if (items != null && !items.isEmpty()) {
            for (int i = items.size() - 1; i > 0; --i) {
                String prevSection = ((SectionItem) items.get(i - 1)).getSection();
                String currentSection = ((SectionItem) items.get(i)).getSection();

                if(!TextUtils.equals(prevSection, currentSection)
                        && ((TravelNoteEntity) items.get(i)).gameName != null) {
                    SectionHeaderItem sectionHead = new SectionHeaderItem();
                    sectionHead.setSection(currentSection);

                    items.add(i, sectionHead);
                }
            }
        }
    }

    protected void bindAdapterItem(BaseViewHolder holder, SectionItem item) {
        holder.bind(item);
    }

    protected void bindTravelNote(BaseViewHolder holder, TravelNoteEntity item) {
        holder.bind(item);
    }

    /**
     * Looks up the item at position and calls the listener by actionType: 1 opens, 3 likes and 2
     * shares the note, with the position passed for like and share. Items that are not
     * TravelNoteEntity, any other action type and a null listener are all ignored.
     */
    protected void bindItemAt(BaseViewHolder holder, int position) {
        SectionItem item = (SectionItem) getItem(position);
        if(item != null && item instanceof TravelNoteEntity) {
            TravelNoteEntity entity = (TravelNoteEntity) item;
            if(entity.actionType == 1){
                if(listener != null) {
                    listener.onOpenNote(entity);
                }
            }else if(entity.actionType == 3){
                if(listener != null) {
                    listener.onLikeNote(entity, position);
                }
            }else if(entity.actionType == 2){
                if(listener != null) {
                    listener.onShareNote(entity, position);
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns click handling off.
     */
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Common parent of the three row holders, so the base hooks can cast any holder to it and call
     * bind.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(SectionItem data);
    }


    /**
     * Header row that shows the section string of the bound item.
     */
    class DateViewHolder extends BaseViewHolder{

        TextView dateView;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tvStickDate);
        }

        @Override
        void bind(SectionItem data) {
            dateView.setText(data.getSection());
        }
    }

    class NoteViewHolder extends BaseViewHolder {

        TextView timeView;
        View itemLayout;
        ImageView picView;
        TextView titleView;
        TextView collectNumView;

        TravelNoteAdapter adapter;

        public NoteViewHolder(View itemView, TravelNoteAdapter adapter) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            itemLayout = itemView.findViewById(R.id.rlItem);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            collectNumView = (TextView) itemView.findViewById(R.id.tvCollectNum);
            picView = (ImageView) itemView.findViewById(R.id.ivNormalPic);
            this.adapter = adapter;
        }

        @Override
        void bind(SectionItem data) {
            // The cast holds because only entries with actionType 1 to 3 are given type 11, the
            // type that creates this holder.
            final TravelNoteEntity travelNote = (TravelNoteEntity) data;
            String timeStr = TimeFormatter.formatTime(travelNote.createTime);
            timeView.setText(timeStr);
            // Cleared first because holders are recycled. The branches below set a title only when
            // the name field is non-empty, so without this a row would keep the previous entry's
            // title.
            titleView.setText(null);
            // actionType 2 shows the game picture and the collect count. When an author name
            // exists, it also shows a title whose characters from index 4 to 4 plus the name's
            // length are coloured; a three-letter name gives the range 4 to 7.
            if(travelNote.actionType == 2){
                ImageLoader3.getInstance().showImageWithResIds(travelNote.gamePic, picView
                        , R.drawable.game_loadfailed, R.drawable.game_loadfailed);
                collectNumView.setVisibility(View.VISIBLE);
                String textString = String.format(collectNumView.getResources().getString(R.string.collect_num), travelNote.totalCollect);
                collectNumView.setText(textString);
                if(!TextUtils.isEmpty(travelNote.authorName)){
                    textString = String.format(collectNumView.getResources().getString(R.string.collect_author_appreciate), travelNote.authorName);
                    textString = TextFormatter.format(textString);
                    SpannableString builder = new SpannableString(textString);
                    ForegroundColorSpan span = new ForegroundColorSpan(titleView.getResources().getColor(R.color.me_item_subtitle_text_color));
                    builder.setSpan(span, 4, travelNote.authorName.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(builder);
                }
            }else if(travelNote.actionType == 3) {
                collectNumView.setVisibility(View.VISIBLE);
                String textString = String.format(collectNumView.getResources().getString(R.string.collect_num), travelNote.totalCollect);
                collectNumView.setText(textString);
                if(!TextUtils.isEmpty(travelNote.gameName)){
                    String articleName = collectNumView.getResources().getString(R.string.collect_article_name, travelNote.gameName);
                    textString = TextFormatter.format(articleName);
                    SpannableString builder = new SpannableString(textString);
                    ForegroundColorSpan span = new ForegroundColorSpan(titleView.getResources().getColor(R.color.me_item_subtitle_text_color));
                    builder.setSpan(span, 3, articleName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(builder);
                }
                ImageLoader3.getInstance().showImageWithResIds(null, picView
                        , R.drawable.img_article_default, R.drawable.img_article_default);
            } else {
                ImageLoader3.getInstance().showImageWithResIds(travelNote.gamePic, picView
                        , R.drawable.game_loadfailed, R.drawable.game_loadfailed);
                collectNumView.setVisibility(View.INVISIBLE);
                if(!TextUtils.isEmpty(travelNote.gameName)){
                    String gameText = String.format(collectNumView.getResources().getString(R.string.appreciate_game_name), travelNote.gameName);
                    String textString = TextFormatter.format(gameText);
                    SpannableString builder = new SpannableString(textString);
                    ForegroundColorSpan span = new ForegroundColorSpan(titleView.getResources().getColor(R.color.me_item_subtitle_text_color));
                    builder.setSpan(span, 3, gameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(builder);
                }
            }
        }
    }

    class JoinViewHolder extends BaseViewHolder {

        TextView joinTimeView;
        TextView upperNumView;

        public JoinViewHolder(View itemView) {
            super(itemView);
            joinTimeView = (TextView) itemView.findViewById(R.id.tvJoinTime);
            upperNumView = (TextView) itemView.findViewById(R.id.tvUperNum);
        }

        @Override
        void bind(SectionItem data) {
            TravelNoteEntity note = (TravelNoteEntity) data;
            // A createTime of 0 selects the welcome state, with an underlined login prompt that
            // can be tapped. Any other value shows the join date and the rank from registerRank.
            if(0 == note.createTime) {
                joinTimeView.setText(joinTimeView.getResources().getString(R.string.welcome_join_up));
                upperNumView.setTextColor(upperNumView.getResources().getColor(R.color.me_join_login_color));
                String text = joinTimeView.getResources().getString(R.string.login_unlock_travel_note);
                SpannableString string = new SpannableString(text);
                string.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                upperNumView.setText(string);
                upperNumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginManager.checkLoginOrRedirect();
                    }
                });
            } else {
                String text = String.format(joinTimeView.getResources().getString(R.string.join_up_time), TimeFormatter.formatDateSpaced(note.createTime));
                joinTimeView.setText(text);
                upperNumView.setTextColor(upperNumView.getResources().getColor(R.color.me_join_text_color));
                String sText = String.format(joinTimeView.getResources().getString(R.string.become_uper_num), note.registerRank);
                SpannableString string = new SpannableString(sText);
                upperNumView.setText(string);
                // The colour and the click listener are set in both branches because holders are
                // recycled. Without that, a holder that last showed the welcome state would keep
                // the login colour and still start the login check when tapped.
                upperNumView.setOnClickListener(null);
            }
        }
    }

    /**
     * Called from bindItemAt; like and share also receive the row's adapter position.
     */
    public interface OnItemActionListener{
        void onOpenNote(TravelNoteEntity entity);
        void onLikeNote(TravelNoteEntity entity, int position);
        void onShareNote(TravelNoteEntity entity, int position);
    }
}
