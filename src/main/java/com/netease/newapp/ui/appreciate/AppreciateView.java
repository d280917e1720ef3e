/*
 * A rich-text editor view in which a RecyclerView holds a list of ContentEntity items, each either
 * an editable text block or an image. Insert, remove and merge operations change the adapter's
 * list and then move focus to a nearby text block, either at once if its view is on screen or
 * later through focusPosition when the row is next bound. Each text block's watcher saves its text
 * back into its entity, updates the character count, reports whether the editor has content, and
 * starts the draft timer. Text blocks after the first keep a hidden leading space, so a backspace
 * at their start can be detected and turned into a merge or delete. getContent flattens the list
 * back into a single string.
 */
package com.netease.newapp.ui.appreciate;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.entity.appreciate.ContentEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.helper.EditTextCursorUtils;
import com.netease.newapp.tools.util.ImageSizeUtils;
import com.netease.newapp.tools.widget.imageview.MaskImageView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.tools.widget.recyclerview.RecyclerViewUtils;
import com.netease.newapp.tools.widget.recyclerview.SmoothScrollLinearLayoutManager;
import com.netease.newapp.tools.widget.selection.SelectionEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppreciateView extends FrameLayout {

    private AppreciateRecyclerView recycler;
    private ContentAdapter adapter;
    private InputMethodManager inputMethodManager;
    private SmoothScrollLinearLayoutManager layoutManager;
    private TextView characterCountView;
    private TextView saveDraftView, dateView, deleteView;
    private RelativeLayout deleteArea;
    private CommonDialog dialog;
    /**
     * Data position of a text row to focus when it is next bound; Integer.MIN_VALUE means no focus
     * is pending, and bindItem resets it to that value once used.
     */
    private Integer focusPosition = Integer.MIN_VALUE;
    /**
     * The watcher that bindItem attached to each text view, kept so it can be removed when the
     * view is rebound or merged away.
     */
    private HashMap<EditText, TextWatcher> watchers = new HashMap<EditText, TextWatcher>();
    /**
     * Data position (header rows excluded) of each bound text view; the adapter's add and remove
     * overrides shift these values so watchers can find their current row.
     */
    private HashMap<EditText, Integer> positions = new HashMap<EditText, Integer>();
    /**
     * True when no draft-save callback is queued; startDraftTimer clears it and showDraftTask sets
     * it again, so at most one save is pending at a time.
     */
    private boolean timerPending = true;
    private boolean keepDeleteArea = false;

    /**
     * On confirm, replaces all content with a single empty text item, resets the count,
     * force-hides the delete area and reports the change as appended content; cancel only closes
     * the dialog.
     */
    private void showClearDialog(CharSequence msg) {
        dialog = new CommonDialog.CommonDialogBuilder(getContext())
                .setLeftButton(R.string.confirm, d -> {
                    d.dismiss();
                    adapter.clearData();
                    ContentEntity contentEntity = new ContentEntity();
                    contentEntity.type = ContentEntity.TYPE_TEXT;
                    List<ContentEntity> list = new ArrayList<>();
                    list.add(contentEntity);
                    adapter.setData(list);
                    int txtNum = countTextLength(list);
                    characterCountView.setText(getResources().getString(R.string.textNum, txtNum));
                    hideDeleteAreaIfAllowed(true);
                    if (inputListener != null) {
                        inputListener.onContentAppended();
                    }

                })
                .setRightButton(R.string.cancel, d -> d.dismiss())
                .setMessage(msg)
                .create();

        dialog.show();
    }

    private void initViews() {
        // The input method manager is fetched here, but nothing in the view uses it.
        inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.appreciate_view, this, true);
        recycler = rootView.findViewById(R.id.recyclerView);
        characterCountView = rootView.findViewById(R.id.characterNum);
        saveDraftView = rootView.findViewById(R.id.tvSaveDraft);
        dateView = rootView.findViewById(R.id.tvDate);
        deleteView = rootView.findViewById(R.id.tvDetele);
        deleteView.setOnClickListener(v -> {

            // The confirmation message is built from the clearOrNot format string with the delete
            // label's current text.
            showClearDialog(String.format(getContext().getResources().getString(R.string.clearOrNot), deleteView.getText()));
        });
        deleteArea = rootView.findViewById(R.id.relDeleteArea);
        layoutManager = new SmoothScrollLinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);

        //先加入一个空输入框
        ContentEntity contentEntity = new ContentEntity();
        contentEntity.type = ContentEntity.TYPE_TEXT;
        List<ContentEntity> list = new ArrayList<>();
        list.add(contentEntity);
        adapter = new ContentAdapter(getContext());
        adapter.setData(list);
        recycler.setAdapter(adapter);


    }

    public void setHeaderView(View headerView) {
        adapter.addHeaderView(headerView);
    }

    /**
     * Joins all items into one string, with images contributing their [img]id[/img] marker. Two
     * adjacent text items are separated by a newline unless the first already ends with one. Every
     * item after the first loses one leading space, which is the hidden placeholder that bindItem
     * keeps at the start of non-first text blocks. Example: items "ab", image "[img]3[/img]", "
     * cd" give "ab[img]3[/img]cd".
     */
    public String getContent() {
        StringBuffer s = new StringBuffer();
        for(int i = 0; i < adapter.getDataCount(); i++) {
            ContentEntity contentItem = (ContentEntity) adapter.getItemAt(i);
            ContentEntity nextContentItem = null;
            if(i+1 < adapter.getDataCount()) {
                nextContentItem = (ContentEntity) adapter.getItemAt(i+1);
            }
            String text = contentItem.getContent();
            if(contentItem.type==ContentEntity.TYPE_TEXT
                    && nextContentItem!=null
                    && nextContentItem.type==ContentEntity.TYPE_TEXT
                    && !contentItem.getContent().endsWith("\n")) {
                text+="\n";
            }

            // The position check keeps a real leading space that the user typed in the first
            // block.
            if(i!=0 && text.startsWith(" ")) {
                text = text.substring(1, text.length());
            }
            s.append(text);
        }
        return s.toString();
    }

    public void setDateAndDeleteText(CharSequence date, CharSequence delete) {
        dateView.setText(date);
        deleteView.setText(delete);
    }

    /**
     * Only image items are removed; calling this for a text position does nothing.
     */
    public void removeContentAt(int position) {
        //配图删除
        if (((ContentEntity) adapter.getItemAt(position)).type == ContentEntity.TYPE_IMG) {
            // A blank text item right after the image (only spaces or newlines) is the filler row
            // that insertImage adds, so it goes too. It is removed first so the image's position
            // stays valid for the second removal.
            if (position + 1 < adapter.getDataCount()) {
                ContentEntity nextItem = (ContentEntity) adapter.getItemAt(position + 1);
                String replaceItem = nextItem.getContent().replaceAll(" ", "").replaceAll("\\n", "");
                if (nextItem != null && nextItem.type == ContentEntity.TYPE_TEXT && TextUtils.isEmpty(replaceItem)) {
                    adapter.removeRange(position + 1, position + 2);
                }
            }
            adapter.removeRange(position, position + 1);
            hideDeleteArea();
            if (inputListener != null) {
                inputListener.onContentStateChanged(hasContent());
            }
            startDraftTimer();

        }
    }

    /**
     * 判断是否有内容
     */
    public boolean hasContent() {
        String currentContent = getContent();
        String content = currentContent.replaceAll(" ", "");
        String newContent = content.replaceAll("\\n","");
        return !TextUtils.isEmpty(newContent);
    }


    public List<ContentEntity> getContentList() {
        return adapter.getData();
    }

    /**
     * Expects a non-empty list and may append to the caller's list. If the last item is an image,
     * an empty text item is added after it so there is always a text row at the end to type into.
     */
    public void setContent(List<ContentEntity> entities) {
        if(entities.get(entities.size() - 1).type == ContentEntity.TYPE_IMG) {
            ContentEntity contentEntity = new ContentEntity();
            contentEntity.setContent("");
            contentEntity.type = ContentEntity.TYPE_TEXT;
            entities.add(contentEntity);
        }
        adapter.setData(entities);
        int txtNum = countTextLength(entities);
        characterCountView.setText(getResources().getString(R.string.textNum, txtNum));
    }
    /**
     * Sums the length field of the text items only; images add nothing to the count.
     */
    private int countTextLength(List<ContentEntity> entities) {
        int count = 0;

        for(ContentEntity entity : entities) {
            count = entity.type==ContentEntity.TYPE_TEXT? count+entity.length:count;
        }

        return count;
    }

    /**
     * Checks the item just before position; only positions 2 and above are checked, and positions
     * 0 and 1 return false.
     */
    private boolean isPrevImage(int position) {
        if(position-1<=0) {
            return false;
        }
        ContentEntity prev = (ContentEntity) adapter.getItemAt(position-1);
        return prev!=null && prev.type==ContentEntity.TYPE_IMG;
    }

    private boolean isPrevText(int position) {
        if(position-1<0) {
            return false;
        }
        return ((ContentEntity) adapter.getItemAt(position-1)).type==ContentEntity.TYPE_TEXT;
    }


    /**
     * Searches backward from the item before position, scanning only rows currently laid out on
     * screen, and returns the nearest text item whose view exists. Returns null when none is
     * visible, so callers must handle that.
     */
    private EditText findPrevEditText(int position) {
        int begin = RecyclerViewUtils.getFirstVisiblePosition(recycler) - adapter.getHeaderCount();
        int end = RecyclerViewUtils.getLastVisiblePosition(recycler) - adapter.getHeaderCount();
        if(position-1<0) {
            return null;
        }

        // Visible adapter positions are converted to data positions by subtracting the header
        // count, and the header count is added back when looking up the view.
        for(int i = Math.min(position-1, end); i >= begin; i--) {
            if(((ContentEntity) adapter.getItemAt(i)).type == ContentEntity.TYPE_TEXT) {
                EditText result = (EditText) RecyclerViewUtils.findViewByAdapterPosition(recycler, i + adapter.getHeaderCount());
                if(result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Scans the visible rows forward for the first text item with an attached view. With inclusive
     * set, visible bounds at or after position are moved one row later, to match the single item
     * that insertImage has just added at that position.
     */
    private EditText findNextEditText(int position, boolean inclusive) {
        int begin = RecyclerViewUtils.getFirstVisiblePosition(recycler) - adapter.getHeaderCount();
        int end = RecyclerViewUtils.getLastVisiblePosition(recycler) - adapter.getHeaderCount();
        if(inclusive) {
            if(begin>=position) {
                begin++;
            }
            if(end>=position) {
                end++;
            }
        }

        for(int i = begin; i <= end; i++) {
            ContentEntity entity = (ContentEntity) adapter.getItemAt(i);
            if(entity!=null && entity.type==ContentEntity.TYPE_TEXT) {
                EditText result = (EditText) RecyclerViewUtils.findViewByAdapterPosition(recycler, i + adapter.getHeaderCount());
                if(result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Finds the next text item anywhere in the data list, visible or not; returns
     * Integer.MIN_VALUE when there is none, which also means no focus is pending.
     */
    private int findNextTextIndex(int position) {
        for(int i = position+1; i < adapter.getDataCount(); i++) {
            if(((ContentEntity) adapter.getItemAt(i)).type==ContentEntity.TYPE_TEXT) {
                return i;
            }
        }
        return Integer.MIN_VALUE;
    }

    private void focusEditText(int position) {
        final EditText editText = findPrevEditText(position);
        if(editText!=null) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        }
    }
    /**
     * Joins the text at position onto the previous text block with a newline in between, then
     * removes this row. This only runs when both rows' views exist.
     */
    private void mergeWithPrevious(int position) {
        if(isPrevText(position)) {
            EditText previousEditText = (EditText) RecyclerViewUtils.findViewByAdapterPosition(recycler, position-1+adapter.getHeaderCount());
            EditText currentEditText = (EditText) RecyclerViewUtils.findViewByAdapterPosition(recycler, position+adapter.getHeaderCount());
            if(previousEditText!=null && currentEditText!=null) {
                final Editable previousText = previousEditText.getText();
                Editable currentText = currentEditText.getText();
                final int previousTextLength = previousText.length();

                // Inserting into the previous Editable fires that view's own watcher, which saves
                // the merged text into its entity.
                previousText.insert(previousText.length(), "\n");
                previousText.insert(previousText.length(), currentText);

                // The watcher is removed before the row is removed, so the discarded view no
                // longer reacts to edits through the old closure.
                currentEditText.removeTextChangedListener(watchers.get(currentEditText));
                watchers.remove(currentEditText);
                adapter.removeRange(position, position+1);
                // The cursor is placed at the old end of the previous text, just before the
                // inserted newline. This is posted so it runs after the current change and the
                // removal have been processed.
                previousEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        previousEditText.setSelection(previousTextLength);
                    }
                });

            }
        }
    }
    /**
     * Focuses the next visible text view now if one exists; otherwise it records the next text
     * index in focusPosition so bindItem focuses it when that row is bound.
     */
    private void focusEditTextAt(int position, boolean inclusive) {
        final EditText editText = findNextEditText(position, inclusive);
        if(editText!=null) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        }else {
            focusPosition = findNextTextIndex(position);
        }
    }

    /**
     * With add set to true, hiding is forced; otherwise the keepDeleteArea flag can keep the area.
     * Hiding also resets the list's bottom padding to the dimension for a view without the delete
     * bar.
     */
    public void hideDeleteAreaIfAllowed(boolean add) {
        if(add || !keepDeleteArea) {
            if(deleteArea.getVisibility() == View.VISIBLE) {
                deleteArea.setVisibility(View.GONE);
                int bottomPadding = (int) getResources().getDimension(R.dimen.appreciateViewPaddingBottom);
                recycler.setPadding(0,0,0,bottomPadding);
            }
        }
    }
    public void hideDeleteArea() {
        hideDeleteAreaIfAllowed(false);
    }


    /**
     * Does nothing if the file is null or missing. With no focused row, the image is appended at
     * the end; otherwise it goes after the focused row, or into the middle of it.
     */
    public void insertImageAtFocus(File file, int widgetId) {
        if(file == null || !file.exists()) {
            return;
        }
        View focusView = recycler.getFocusedChild();
        if (focusView == null) {
            insertImage(file, widgetId, adapter.getDataCount());
        } else {
            ContentAdapter.ContentViewHolder holder = (ContentAdapter.ContentViewHolder) recycler.getChildViewHolder(focusView);
            // Adapter positions include header rows, so the header count is subtracted to get the
            // data position.
            int position = holder.getAdapterPosition() - adapter.getHeaderCount();
            boolean added = false;
            if (holder.getItemViewType() == ContentEntity.TYPE_TEXT) {
                SelectionEditText editText = holder.editText;
                int start = editText.getSelectionEnd();
                String text = editText.getText().toString();

                // When the cursor is before the end of the text and non-blank text follows, the
                // block is split. Example: "abc|def" becomes "abc", the image, then "def". The
                // remainder is inserted first and the image is then added at the same index, which
                // pushes the remainder to position + 2.
                if (start < editText.getText().length()) {
                    //插入到文字中
                    String previousText = text.substring(0, start);
                    String nextText = text.substring(start, text.length()).trim();//去空格与换行

                    if (!TextUtils.isEmpty(nextText)) { //光标以后仍有文字
                        ContentEntity prevEntity = ((ContentEntity) adapter.getItemAt(position));
                        prevEntity.setContent(previousText);
                        adapter.notifyItemChanged(adapter.getHeaderCount() + position);

                        //紧跟光标后插入内容
                        insertText(nextText, position + 1);
                        insertImage(file, widgetId, position + 1);
                        added = true;
                    }
                }
            }
            // The cursor is at the end, only whitespace follows, or the focused row is an image:
            // the image goes right after the focused row.
            if (!added) {
                insertImage(file, widgetId, position + 1);
            }
        }

        hideDeleteArea();
        // 起定时器
        startDraftTimer();
    }



    /**
     * Queues a draft-save callback only if none is pending, so repeated edits do not restart the
     * 15 second delay.
     */
    public void startDraftTimer() {
        if(timerPending) {
            scheduleDraftSave();
            timerPending = false;
        }
    }

    /**
     * Does nothing for a null or missing file. The image's size is read when available, and its
     * content is set to the [img]id[/img] marker that getContent emits.
     */
    public void insertImage(File file, int id, int insertPosition) { //在某个位置插入图片
        if(file == null || !file.exists()) {
            return;
        }
        // The item currently at insertPosition is captured before the insert; after the insert it
        // sits at insertPosition + 1.
        ContentEntity current = insertPosition<adapter.getDataCount()?(ContentEntity) adapter.getItemAt(insertPosition):null;

        //插入图片
        ContentEntity imageItem = new ContentEntity();
        int[] size = ImageSizeUtils.getImageSize(file, null);
        if(size!=null) {
            imageItem.width = size[0];
            imageItem.height = size[1];
        }

        imageItem.file = file;
        imageItem.id = id;
        imageItem.setContent("[img]"+id+"[/img]");
        imageItem.type = ContentEntity.TYPE_IMG;
        adapter.addItem(insertPosition, imageItem);

        // If a text block already follows the image, focus moves to it. Otherwise an empty text
        // row is added after the image and marked for focus when it is bound, so the user always
        // has a row to type into below an image.
        if(current!= null && current.type == ContentEntity.TYPE_TEXT) {
            focusEditTextAt(insertPosition, true);
        }else {
            //插入图片后添加空行对齐
            ContentEntity emptyItem = new ContentEntity();
            emptyItem.setContent("");
            emptyItem.type = ContentEntity.TYPE_TEXT;
            adapter.addItem(insertPosition+1, emptyItem);
            focusPosition = insertPosition + 1;
        }

        // The scroll runs only when a focus target is recorded. When focusEditTextAt finds a
        // visible view directly, focusPosition stays unset and no scroll happens.
        if(focusPosition != Integer.MIN_VALUE) {
            layoutManager.scrollToPosition(focusPosition);
        }
    }
    /**
     * Adds a text item without focusing it and without touching the count or the timer.
     */
    public void insertText(String text, int insertPosition) {
        ContentEntity textItem = new ContentEntity();
        textItem.setContent(text);
        textItem.type = ContentEntity.TYPE_TEXT;
        adapter.addItem(insertPosition, textItem);
    }

    /**
     * onContentAppended is called after the clear dialog resets the content; onImageClicked
     * receives a data position; onContentStateChanged receives the result of hasContent;
     * onDraftSaved is called when the saved label appears.
     */
    public interface OnInputListener {
        void onContentAppended();
        void onImageClicked(int position);
        void onContentStateChanged(boolean hasText);
        void onDraftSaved();
    }

    private OnInputListener inputListener;

    public void setOnInputListener(OnInputListener listener) {
        inputListener = listener;
    }

    public AppreciateView(@NonNull Context context) {
        this(context, null);
    }

    public AppreciateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each constructor ends here, so views, the adapter and the initial empty text row exist
     * before any public method is called.
     */
    public AppreciateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Adapter over the ContentEntity list, with header support from its base class. It keeps the
     * outer positions map in step with inserts and removals, and binds text rows with their
     * watchers.
     */
    class ContentAdapter extends BaseHeaderFooterAdapter {
        /**
         * Highest data position bound so far; updateCount uses it to tell whether the last row has
         * been shown.
         */
        private int lastBoundPosition = 0;

        @Override
        protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
            bindItem((ContentViewHolder) holder, position);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
            return createItemView(parent,viewType);
        }

        @Override
        protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
            onImageClicked((ContentViewHolder)holder,position);
        }

        public ContentAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemTypeForData(int position) {
            return ((ContentEntity) getItemAt(position)).type;
        }


        /**
         * Text rows get a SelectionEditText styled in code, and any other view type gets a
         * MaskImageView. Both fill the width and use the common side margin as horizontal padding.
         */
        protected ContentViewHolder createItemView(ViewGroup parent, int viewType) {
            ContentViewHolder holder;
            if(viewType==ContentEntity.TYPE_TEXT) {
                SelectionEditText editText = new SelectionEditText(context);
                editText.setBackground(null);
                editText.setHintTextColor(context.getResources().getColor(R.color.common_appreciate_content_hint_color));
                editText.setTextColor(context.getResources().getColor(R.color.common_appreciate_content_text_color));
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.fontSize_Normal_13));
                editText.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
                editText.setFocusable(true);
                editText.setCursorVisible(true);
                editText.setHighlightColor(context.getResources().getColor(R.color.common_appreciate_edit_bg));
                editText.setPadding(getResources().getDimensionPixelOffset(R.dimen.commonMargin),0,getResources().getDimensionPixelOffset(R.dimen.commonMargin),0);
                editText.setFocusableInTouchMode(true);
                editText.setLineSpacing(context.getResources().getDimension(R.dimen.editTextLineSpacingExtra), 1);
                EditTextCursorUtils.applyCursorDrawable(editText);

                // This watcher is attached once when the view is created; the per-item watcher is
                // added separately in bindItem.
                editText.addTextChangedListener(new AppreciateEditTextWatcher(editText));
                holder = new ContentViewHolder(editText, viewType);
            }else {
                MaskImageView imageView = new MaskImageView(context);
                imageView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
                imageView.setPadding(getResources().getDimensionPixelOffset(R.dimen.commonMargin),0,getResources().getDimensionPixelOffset(R.dimen.commonMargin),0);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                holder = new ContentViewHolder(imageView,viewType);
            }
            return holder;
        }

        /**
         * Forwards clicks only for image items, using the data position. It always returns false.
         */
        protected boolean onImageClicked(ContentViewHolder holder,int position){
            if (inputListener != null) {
                int type = ((ContentEntity) adapter.getItemAt(position)).type;
                if (type == ContentEntity.TYPE_IMG)
                    inputListener.onImageClicked(position);
            }
            return false;
        }

        /**
         * Shifts down by the range size every recorded position at or after end. Example: removing
         * [3, 5) moves a view recorded at 6 to 4, while positions 3 and 4 keep their values.
         */
        void shiftPositionsOnRemove(int start, int end) {
            for (Map.Entry entry : positions.entrySet()) {
                EditText key = (EditText) entry.getKey();
                Integer value = (Integer) entry.getValue();
                if (value != null && value >= end) {
                    value = value - (end-start);
                }
                positions.put(key, value);
            }
        }
        /**
         * Callers pass start plus the item count as length, so length - start is the number of
         * inserted items. Example: inserting 1 item at 2 gives length 3 and moves a recorded 2 to
         * 3.
         */
        void shiftPositionsOnInsert(int start, int length) {
            for (Map.Entry entry : positions.entrySet()) {
                EditText key = (EditText) entry.getKey();
                Integer value = (Integer) entry.getValue();
                if (value != null && value >= start) {
                    value = value + (length-start);
                }
                positions.put(key, value);
            }
        }

        @Override
        public void addItems(int atPosition, List items) {
            // Positions are shifted before the base class inserts, so they already match the new
            // layout when rows are rebound.
            shiftPositionsOnInsert(atPosition, atPosition + items.size()); //修正所有位置索引
            super.addItems(atPosition, items);
        }
        @Override
        public List<ContentEntity> removeRange(int startPosition, int endPosition) {
            shiftPositionsOnRemove(startPosition, endPosition);
            return super.removeRange(startPosition, endPosition);
        }


        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            //重置输入框的启用状态
            if(holder instanceof ContentViewHolder) {
                ContentViewHolder h = (ContentViewHolder) holder;
                if(h.editText!=null) {
                    h.editText.setEnabled(false);
                    h.editText.setEnabled(true);
                }
            }
        }

        /**
         * For text rows this records the view's position, uses any pending focus, replaces the
         * previous watcher and sets the text. For image rows it sizes and loads the image. Only
         * the first text row shows the hint.
         */
        protected void bindItem(final ContentViewHolder holder, final int position) {
            final ContentEntity item = (ContentEntity)getItemAt(position);
            final int type = item.type;
            final String text = item.getContent();
            if(type==ContentEntity.TYPE_TEXT) {
                if(position==0) {
                    holder.editText.setHint(context.getResources().getString(R.string.writeSomething));
                }else {
                    holder.editText.setHint("");
                }
            }

            if(type == ContentEntity.TYPE_TEXT) {
                positions.put(holder.editText, position);
                if(focusPosition == position) {
                    focusPosition = Integer.MIN_VALUE;
                    holder.editText.requestFocus();
                    holder.editText.setSelection(holder.editText.getText().length());
                }
                // Views are recycled, so the watcher left by a previous bind, whose closure holds
                // an older item, is removed before a new one is added.
                if(watchers.get(holder.editText)!=null) {
                    TextWatcher watcher = watchers.get(holder.editText);
                    holder.editText.removeTextChangedListener(watcher);
                    watchers.remove(holder.editText);
                }

                // For non-first rows, a selection that starts at index 0 is moved to start at 1.
                // This keeps the hidden leading space out of any selection so it cannot be
                // overwritten.
                holder.editText.setListener((start,end) -> {
                    //防止删除空格
                        Integer currentPosition = positions.get(holder.editText);
                        if(currentPosition!=null && currentPosition!=0
                                && start == 0 && holder.editText.getText().length()!=0) {
                            holder.editText.setSelection(1, Math.max(1, end));
                        }
                });

                TextWatcher watcher = new TextWatcher() {
                    private boolean ignoreChange = false;
                    private boolean mergeRequested = false;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // A change at index 0 that deletes characters and inserts none is a
                        // backspace at the start of the block, for example deleting the
                        // placeholder space, and marks a merge request.
                        if (start == 0 && count > 0 && after == 0) {
                            mergeRequested = true;
                        } else {
                            mergeRequested = false;
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        timber.log.Timber.d("onTextChanged");
                     }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(!ignoreChange) {
                            String str = s.toString();
                            Integer position = positions.get(holder.editText);

                            // A merge request is honored only when the row above is text.
                            // Otherwise processing continues, so deleting a block's last character
                            // can still remove the block below.
                            if (mergeRequested) { //合并
                                mergeRequested = false;
                                if (position == null) {
                                    return;
                                }
                                if (isPrevText(position)) {
                                    mergeWithPrevious(position);
                                    return;
                                }
                            }

                            // An emptied block after an image removes both the image and this row
                            // (range position - 1 to position + 1) and focuses the text above. Any
                            // other non-first block removes only itself. The first block stays and
                            // just saves its empty text.
                            if (str.isEmpty()) { //删除

                                if (position != null) {
                                    if (isPrevImage(position)) {
                                        removeRange(position - 1, /*endPosition*/position + 1);
                                        focusEditText(position - 1);
                                    } else if (position != 0) {
                                        removeRange(position, /*endPosition*/position + 1);
                                        focusEditText(position);
                                    } else { //第一项时仅保存内容
                                        item.setContent(holder.editText.getText().toString());
                                    }
                                    updateCount();
                                }
                            } else {
                                // A non-first block that lost its leading space gets it back.
                                // ignoreChange stops this insert from running the watcher again,
                                // and the cursor moves one place right to stay after the same
                                // character.
                                if (!str.startsWith(" ") && position != 0) {
                                    int currenPosition = holder.editText.getSelectionEnd();
                                    //插入空格
                                    ignoreChange = true;
                                    s.insert(0, " ");
                                    str = s.toString();
                                    ignoreChange = false;
                                    holder.editText.setSelection(currenPosition + 1);
                                }

                                //非首项且以空格开头时, 为开头的空格添加零宽图片span
                                if (str.startsWith(" ") && position != 0) {
                                    // The span is added only when none is present, so repeated
                                    // edits do not stack spans on the same character.
                                    ImageSpan[] imageSpans = s.getSpans(0, 1, ImageSpan.class);

                                    if (imageSpans == null || imageSpans.length == 0) {
                                        s.setSpan(new ImageSpan(getContext(), R.drawable.zero_wdith_drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                }


                                // 操作完毕, 内容保存
                                item.setContent(holder.editText.getText().toString());
                                updateCount();
                            }
                        }
                    }

                    // Recounts all text items, reports the content state and starts the draft
                    // timer. The delete area is hidden only once the last row has been bound at
                    // some point.
                    private void updateCount() {
                        int txtNum = countTextLength(getData());
                        characterCountView.setText(getResources().getString(R.string.textNum, txtNum));

                        if (inputListener != null) {
                            inputListener.onContentStateChanged(hasContent());
                        }
                        if (lastBoundPosition >= getDataCount() - 1) {
                            hideDeleteArea();
                        }
                        startDraftTimer();
                    }
                };
                // The watcher is attached before setText below, so the bound text passes through
                // it; for non-first rows this is where the leading space and its span are added.
                holder.editText.addTextChangedListener(watcher);
                watchers.put(holder.editText, watcher);

                if (TextUtils.isEmpty(text)) {
                    if(position!=0) {
                        //非首项以空格开头, 使退格监听生效
                        holder.editText.setText(" ");
                    }else {
                        holder.editText.setText("");
                    }
                } else {

                    // Only the shown text loses one trailing newline when an image follows; for
                    // example "hi\n" before an image shows as "hi".
                    String substring = text;
                    if(position<dataList.size()-1) {
                        //下一项为图片时去掉末尾换行
                        if(((ContentEntity) dataList.get(position+1)).type == ContentEntity.TYPE_IMG) {
                            if(text.endsWith("\n")) {
                                substring = text.substring(0, text.length() - 1);
                            }
                        }
                    }
                    holder.editText.setText(substring);
                }
                holder.editText.setSelection(holder.editText.getText().length());

            } else if(type == ContentEntity.TYPE_IMG) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.imageView.getLayoutParams();
                // The stored width and height are replaced with the image's size scaled to the
                // list's width. When either is zero, the row falls back to full width and
                // wrap-content height.
                int[] size = ImageSizeUtils.scaleToWidth(item.width, item.height, recyclerView.getWidth());
                item.width = size[0];
                item.height = size[1];
                if (item.width == 0 || item.height == 0) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.width = item.width;
                    layoutParams.height = item.height;
                }
                // A local file is shown only when the item has no url; otherwise the url is loaded
                // without cropping.
                if(item.file!=null && item.url == null) {
                    //本地图片
                    ImageLoader3.getInstance().showFile(item.file, holder.imageView, layoutParams.width, layoutParams.height, false);
                }else {
                    //网络图片
                    ImageLoader3.getInstance().showImageNoCrop(item.url, holder.imageView);
                }
            }
            // The value only grows, so the delete area logic in updateCount is based on the
            // furthest row ever reached.
            lastBoundPosition = Math.max(lastBoundPosition, position);
        }

        /**
         * Only the field for the row's view type is set; the other stays null, which
         * onViewAttachedToWindow checks before using editText.
         */
        class ContentViewHolder extends RecyclerView.ViewHolder{

            SelectionEditText editText;
            ImageView imageView;
            public ContentViewHolder(View itemView, int viewType) {
                super(itemView);
                if(viewType == ContentEntity.TYPE_TEXT) {
                    editText = (SelectionEditText) itemView;
                }else if(viewType == ContentEntity.TYPE_IMG) {
                    imageView = (ImageView) itemView;
                }
            }
        }
    }

    /**
     * Runs 15 seconds after startDraftTimer. It shows the saved label, queues its hide one second
     * later, notifies the listener and allows the next timer. The view itself only shows the
     * label; any persistence is left to the onDraftSaved listener.
     */
    private Runnable showDraftTask = new Runnable() {
        @Override
        public void run() { //显示草稿已保存提示
            saveDraftView.setVisibility(View.VISIBLE);
            scheduleDraftHide();
            if (inputListener != null) {
                inputListener.onDraftSaved();
            }
            timerPending = true;
        }
    };
    private Runnable hideDraftTask = new Runnable() {
        @Override
        public void run() {
            saveDraftView.setVisibility(View.GONE);
        }
    };
    private void scheduleDraftSave() {
        postDelayed(showDraftTask, 15000);
    }

    private void scheduleDraftHide() {
        postDelayed(hideDraftTask, 1000);
    }

    /**
     * Drops both queued callbacks and marks the timer as free, so the next edit schedules a full
     * 15 second delay again.
     */
    public void cancelDraftTasks() {
        removeCallbacks(showDraftTask);
        removeCallbacks(hideDraftTask);
        timerPending = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
