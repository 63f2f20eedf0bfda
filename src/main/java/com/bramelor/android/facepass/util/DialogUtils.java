/*
 * Builds the app's AlertDialogs and its progress dialog. The message dialogs are created, made
 * non-cancelable and shown at once, and the caller's listener receives the clicked button. Choice
 * dialogs go through ChoiceDialog.create. It wraps each item with a mutable chosen flag, list
 * clicks update those flags and refresh the adapter, and the positive button reads the flags back
 * into an id array for the caller. SingleChoiceDialog turns resource ids into text and narrows
 * that array to one id. ChoiceDialog.create returns its dialog unshown, so showSingleChoiceDialog
 * calls show() itself.
 */
package com.bramelor.android.facepass.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bramelor.android.facepass.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogUtils {

    /***
     *      用來顯示僅有訊息
     * **/
    public static AlertDialog showOnlyMessageDialog(Context context, int messageId, DialogInterface.OnClickListener onClickListener) {
        // Resolves the string resource and delegates to the String overload, so both overloads
        // behave the same.
        return showOnlyMessageDialog(context, context.getString(messageId), onClickListener);
    }

    /***
     *      用來顯示僅有訊息
     * **/
    public static AlertDialog showOnlyMessageDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message);
        // The one button is a negative button with the confirm label, so the listener's which
        // argument is DialogInterface.BUTTON_NEGATIVE.
        builder.setNegativeButton(R.string.dialog_btn_Confirm, onClickListener);

        AlertDialog dialog = builder.create();
        // With both flags off, neither the back key nor a touch outside closes the dialog, so the
        // button is the only way to dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        return dialog;
    }



    /**
     * 一般彈窗 有訊息 左右按鈕的彈窗
     * */
    public static AlertDialog showMessageDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message);

        // One listener serves both buttons; callers tell them apart by which (BUTTON_POSITIVE or
        // BUTTON_NEGATIVE).
        builder.setPositiveButton(context.getText(R.string.dialog_btn_Confirm), onClickListener);
        builder.setNegativeButton(context.getText(R.string.dialog_btn_Cancel), onClickListener);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);

        dialog.show();

        return dialog;
    }


    /**
     * 升級彈窗
     * */
    public static AlertDialog showUpgradeAppDialog(Context context, String version, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The version text passed in is shown as the whole message; no title is set.
        builder.setMessage(version);

        // The labels are literal strings rather than resources, and the shared listener again
        // separates them by which.
        builder.setPositiveButton("手動安裝", onClickListener);
        builder.setNegativeButton("靜默安裝", onClickListener);


        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);

        dialog.show();




        return dialog;
    }



    /**
     * 版本彈窗
     * */
    public static AlertDialog showCheckVerAppDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A null or empty title leaves only the message; the buttons share one listener as in the
        // dialogs above.
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("立即更新", onClickListener);
        builder.setNegativeButton("稍後查看", onClickListener);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);

        dialog.show();

        return dialog;
    }



    /**
     * 單選彈窗
     * */
    public static <T extends ChoiceItem> AlertDialog showSingleChoiceDialog(Context context, int titleId, List<T> itemList, int checkedItemId, int positiveButtonStr, SingleChoiceDialog.OnClickListener onClickListener, DialogInterface.OnClickListener negativeClickListener){

        // Passing a checkedItemId that matches no item id, such as -1 with BaseChoiceItem ids
        // starting at 0, opens the dialog with nothing checked; a negative titleId leaves the
        // title hidden.
        AlertDialog dialog = SingleChoiceDialog.create(context, titleId, itemList, checkedItemId, positiveButtonStr, onClickListener, negativeClickListener);

        dialog.show();

        return dialog;
    }

    /**
     * 取得等待彈窗
     * */
    public static ProgressDialog newProgressDialog(Context context, String message, boolean cancelable){
        // The dialog is returned without being shown; the caller must call show() and later
        // dismiss it.
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(message);
        pd.setCancelable(cancelable);
        // The one flag controls both the back key and outside touches.
        pd.setCanceledOnTouchOutside(cancelable);
        // On API 21 and below the spinner is tinted with color_main. mutate() gives this drawable
        // its own state so the tint does not spread to other progress bars that share it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar p = new ProgressBar(context);
            Drawable d = p.getIndeterminateDrawable().mutate();
            d.setColorFilter(ContextCompat.getColor(context, R.color.color_main), PorterDuff.Mode.SRC_IN);
            pd.setIndeterminateDrawable(d);
        }
        return pd;
    }

    /**
     * ‵產生 AlertDialog.Builder ， 參數為，Context
     * */
    public static AlertDialog.Builder newBuilder(Context context){
        // ChoiceDialog.create uses this to get a plain builder that it fills itself.
        return new AlertDialog.Builder(context);
    }

    /**
     * 把選到的ID陣列處理出來
     * */
    private static int[] getCheckedItemIds(List<ChoiceItemWrap> itemWrapList){
        // Collects the ids of chosen wrappers in list order; if none are chosen the result is an
        // empty array, not null.
        List<Integer> chosenIdList = new ArrayList<>();

        for(ChoiceItemWrap itemWrap: itemWrapList){
            if(itemWrap.isChosen()){
                chosenIdList.add(itemWrap.getId());
            }
        }

        int[] result = new int[chosenIdList.size()];

        for(int i = 0; i < result.length; i++){
            result[i] = chosenIdList.get(i);
        }

        return result;
    }


    /**
     * The text is what a row shows; the id is what the choice callbacks report back.
     */
    public interface ChoiceItem{

        CharSequence getText();

        int getId();
    }

    public static class BaseChoiceItem implements ChoiceItem{

        CharSequence text;
        int id;

        public BaseChoiceItem(CharSequence text, int id){
            this.text = text;
            this.id = id;
        }

        /**
         * Ids are list positions, so ["A","B","C"] gives ids 0, 1 and 2, and a reported id is the
         * index into the source list.
         */
        public static List<BaseChoiceItem> create(List<CharSequence> text){
            List<BaseChoiceItem> result = new ArrayList<>();
            int i = 0;
            for(CharSequence s : text){
                result.add(new BaseChoiceItem(s, i));
                i = i + 1;
            }
            return result;
        }


        @Override
        public CharSequence getText() {
            return text;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return "BaseChoiceItem{" +
                    "text=" + text +
                    ", id=" + id +
                    '}';
        }
    }

    /**
     * Adds a chosen flag to an item and delegates text and id to it; one wrapper exists per row of
     * an open dialog.
     */
    private static class ChoiceItemWrap implements ChoiceItem{

        private ChoiceItem mChoiceItem;
        private boolean mIsChosen = false;

        public ChoiceItemWrap(ChoiceItem choiceItem){
            this.mChoiceItem = choiceItem;
        }

        public boolean isChosen(){
            return mIsChosen;
        }

        /**
         * Returns this so a flag can be set while the wrapper is being built.
         */
        public ChoiceItemWrap setChosen(boolean chosen) {
            this.mIsChosen = chosen;
            return this;
        }

        @Override
        public CharSequence getText() {
            return mChoiceItem.getText();
        }

        @Override
        public int getId() {
            return mChoiceItem.getId();
        }

        @Override
        public String toString() {
            return "ChoiceItemWrap{" +
                    "mChoiceItem=" + mChoiceItem +
                    ", mIsChosen=" + mIsChosen +
                    '}';
        }
    }


    /**
     * Holds the shared logic for single and multiple choice; subclasses only adapt arguments and
     * callbacks.
     */
    protected static class ChoiceDialog{

         protected static  <T extends ChoiceItem> AlertDialog create(Context context, CharSequence title, boolean isSingleChoice, List<T> itemList, int[] checkedItemIds, CharSequence positiveButtonText, OnClickListener onClickListener, DialogInterface.OnClickListener negativeClickListener){
            // 建立要使用的布置
            View view = View.inflate(context, R.layout.dialog_choice, null);

            TextView tvTitle = view.findViewById(android.R.id.title);
            ListView lvGroup = view.findViewById(R.id.list_group);

            if(TextUtils.isEmpty(title)){
                tvTitle.setVisibility(View.GONE);
            }else{
                tvTitle.setText(title);
            }

            // This single list is shared by the adapter, the item click listener and the positive
            // listener, so clicks change the very flags the confirm button later reads.
            List<ChoiceItemWrap> itemWrapList = createChoiceItemWraps(itemList, checkedItemIds);
            // Both row layouts must hold a view with android.R.id.text1, which the adapter uses
            // for the text and the check mark.
            @LayoutRes int resId = isSingleChoice ? R.layout.item_single_choice : R.layout.itme_multiple_choice;
            lvGroup.setAdapter(new DialogUtils.ChoiceDialog.ChoiceItemAdapter(context, resId, android.R.id.text1, itemWrapList));
            lvGroup.setOnItemSelectedListener(getOnItemSelectedListener());
            lvGroup.setOnItemClickListener(getOnItemClickListener(isSingleChoice, itemWrapList));
        /* 布置結束 */

            AlertDialog.Builder builder = DialogUtils.newBuilder(context);

            // An empty positive label falls back to SH_Confirm; the negative button always uses
            // SH_Cancel with the caller's listener, which may be null.
            CharSequence text = TextUtils.isEmpty(positiveButtonText) ? context.getText(R.string.SH_Confirm) : positiveButtonText;
            DialogInterface.OnClickListener positiveOnClickListener = getPositiveOnClickListener(onClickListener, itemWrapList);
            builder.setPositiveButton(text, positiveOnClickListener);
            builder.setNegativeButton(R.string.SH_Cancel, negativeClickListener);

            builder.setView(view);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            // The dialog is returned unshown and can only be closed by its buttons.
            dialog.setCancelable(false);

            return dialog;
        }

        /**
         * The flags are read when the button is pressed, not when the dialog was built; with a
         * null listener the button just closes the dialog.
         */
        private static DialogInterface.OnClickListener getPositiveOnClickListener(final OnClickListener onClickListener, final List<ChoiceItemWrap> itemWrapList) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(onClickListener != null){
                        int[] checkedItemIds = DialogUtils.getCheckedItemIds(itemWrapList);

                        // At least one id goes to onClick, otherwise onNoChoiceClick; the listener
                        // never gets an empty array.
                        if(checkedItemIds.length > 0){
                            onClickListener.onClick(dialog, which, checkedItemIds);
                        }else{
                            onClickListener.onNoChoiceClick(dialog, which);
                        }
                    }
                }
            };
        }

        private static AdapterView.OnItemClickListener getOnItemClickListener(final boolean isOnlyChoiceOne, final List<ChoiceItemWrap> itemWrapList) {
            return new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the wrapper list directly, which matches because the
                    // adapter was built on the same list in the same order.
                    ChoiceItemWrap clickItemWrap = itemWrapList.get(position);

                    // In single mode the clicked row becomes the only chosen one, and clicking it
                    // again keeps it chosen. In multiple mode a click toggles just that row.
                    if(isOnlyChoiceOne){

                        for(ChoiceItemWrap itemWrap : itemWrapList){
                            itemWrap.setChosen(clickItemWrap == itemWrap);
                        }
                    }else{
                        clickItemWrap.setChosen(!clickItemWrap.isChosen());
                    }

                    // The cast relies on the adapter set in create; notifyDataSetChanged makes
                    // getView rebind every row's check state from the flags.
                    ChoiceItemAdapter adapter = (ChoiceItemAdapter) parent.getAdapter();

                    adapter.notifyDataSetChanged();
                }
            };
        }

        private static AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
            return new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
        }


        /**
         * If either argument is null the list comes back empty and the dialog shows no rows. Each
         * item whose id appears in checkedItemIds starts out chosen.
         */
        private static <T extends ChoiceItem> List<ChoiceItemWrap> createChoiceItemWraps(List<T> itemList, int[] checkedItemIds){

            List<ChoiceItemWrap> result = new ArrayList<>();
            if(checkedItemIds == null || itemList == null){
                return result;
            }

            for(T t : itemList){
                ChoiceItemWrap wrap = new ChoiceItemWrap(t);

                for(int i : checkedItemIds){
                    if(t.getId() == i){
                        wrap.setChosen(true);
                    }
                }

                result.add(wrap);
            }
            return result;
        }

        private static class ChoiceItemAdapter extends ArrayAdapter<ChoiceItemWrap> {

            /**
             * The id of the view in each row that receives the text and the check state.
             */
            private int mItemResId;

            public ChoiceItemAdapter(Context context, @LayoutRes int resource, @IdRes int textViewResourceId, List<ChoiceItemWrap> objects) {
                super(context, resource, textViewResourceId, objects);
                mItemResId = textViewResourceId;
            }

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // The superclass sets the row text from the wrapper's toString(), so it is
                // replaced below with the item's trimmed text.
                View rootView = super.getView(position, convertView, parent);

                ChoiceItemWrap itemWrap = getItem(position);
                View itemView = rootView.findViewById(mItemResId);
                if(itemView instanceof TextView){
                    TextView tvItem = (TextView) itemView;
                    tvItem.setText(itemWrap.getText().toString().trim());
                }

                // A view that is also Checkable, such as a CheckedTextView, takes its check mark
                // from the wrapper flag rather than from any ListView choice mode.
                if(itemView instanceof Checkable){
                    Checkable checkBox = (Checkable) itemView;
                    checkBox.setChecked(itemWrap.isChosen());
                }

                return rootView;
            }

            @Override
            public final long getItemId(int position) {
                // The long id handed to item click callbacks is the item's own id, not its
                // position.
                return getItem(position).getId();
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }
        }


        /**
         * onClick receives every chosen id in list order and is called only when at least one is
         * chosen.
         */
        public interface OnClickListener {

            void onClick(DialogInterface dialog, int which, int[] checkedItemIds);

            void onNoChoiceClick(DialogInterface dialog, int which);
        }
    }


    public static class SingleChoiceDialog  extends ChoiceDialog{

        /**
         * listStr is a string-array resource, so ids are array indexes; a negative titleStr hides
         * the title, and positiveButtonStr must be a valid resource.
         */
        protected static AlertDialog create(Context context, int titleStr, int listStr, int checkedItemId, int positiveButtonStr, OnClickListener onClickListener, DialogInterface.OnClickListener negativeClickListener) {
            List<CharSequence> itemList = Arrays.asList(context.getResources().getTextArray(listStr));
            return create(context,(titleStr < 0)?"" : context.getText(titleStr),BaseChoiceItem.create(itemList),checkedItemId,context.getText(positiveButtonStr),onClickListener, negativeClickListener);
        }

        protected static AlertDialog create(Context context, int titleStr, int listStr, int positiveButtonStr, OnClickListener onClickListener, DialogInterface.OnClickListener negativeClickListener) {
            List<CharSequence> itemList = Arrays.asList(context.getResources().getTextArray(listStr));
            return create(context,(titleStr < 0)?"" : context.getText(titleStr),itemList,context.getText(positiveButtonStr),onClickListener, negativeClickListener);
        }

        protected static AlertDialog create(Context context, CharSequence title, List<CharSequence> itemList, CharSequence positiveButtonText, OnClickListener onClickListener, DialogInterface.OnClickListener negativeClickListener) {
            // The preselected id -1 matches no BaseChoiceItem id, since those start at 0, so the
            // dialog opens with nothing checked.
            return create(context, title, BaseChoiceItem.create(itemList), -1, positiveButtonText, onClickListener, negativeClickListener);
        }

        protected static <T extends ChoiceItem> AlertDialog create(Context context, int titleStr, List<T> itemList, int checkedItemId, int positiveButtonStr, OnClickListener onClickListener, DialogInterface.OnClickListener negativeClickListener){
            return create(context,(titleStr < 0)?"" : context.getText(titleStr),itemList,checkedItemId,context.getText(positiveButtonStr),onClickListener, negativeClickListener);
        }

        protected static <T extends ChoiceItem> AlertDialog create(Context context, CharSequence title, List<T> itemList, int checkedItemId, CharSequence positiveButtonText, final OnClickListener onClickListener, DialogInterface.OnClickListener negativeClickListener){
            // With no caller listener, clickListener stays null and the positive button only
            // closes the dialog.
            DialogUtils.ChoiceDialog.OnClickListener clickListener = null;
            if(onClickListener != null){
                clickListener = new DialogUtils.ChoiceDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, int[] checkedItemIds) {
                        // Reports the first chosen id; clicks in single mode leave exactly one row
                        // chosen, so this is that row's id.
                        if(checkedItemIds != null && checkedItemIds.length > 0){
                            onClickListener.onClick(dialog,which,checkedItemIds[0]);
                        }else{
                            onClickListener.onNoChoiceClick(dialog, which);
                        }
                    }

                    @Override
                    public void onNoChoiceClick(DialogInterface dialog, int which) {
                        onClickListener.onNoChoiceClick(dialog, which);
                    }
                };
            }
            // Wraps the one preselected id in an array and asks for the single-choice row layout.
            return ChoiceDialog.create(context,title,true,itemList,new int[]{checkedItemId},positiveButtonText,clickListener, negativeClickListener);
        }

        public interface OnClickListener {

            /**
             * checkedItemId is the chosen item's id, which for BaseChoiceItem lists is its index.
             */
            void onClick(DialogInterface dialog, int which, int checkedItemId);

            void onNoChoiceClick(DialogInterface dialog, int which);

        }

    }

}
