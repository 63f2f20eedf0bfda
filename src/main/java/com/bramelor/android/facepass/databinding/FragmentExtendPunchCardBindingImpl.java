package com.bramelor.android.facepass.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bramelor.android.facepass.R;

/**
 * Binding for fragment_extend_punch_card: a root LinearLayout, three clickable text views and the
 * note view with an id. Each clickable view gets a listener numbered 1, 2 or 3.
 * _internalCallbackOnClick routes those numbers to clickConfirm, clickPrivate and clickCancel on
 * whichever view model is set at click time. Setting the view model only marks flag 0x1L;
 * listeners are attached only when flag 0x2L from invalidateAll is set, which the constructor does
 * once.
 */
public class FragmentExtendPunchCardBindingImpl extends FragmentExtendPunchCardBinding implements com.bramelor.android.facepass.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the note view is looked up by id. It takes index 4 of the bindings array, after the
        // root at 0 and the three clickable text views at 1 to 3.
        sViewsWithIds.put(R.id.txt_extend_punch_card_note, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView2;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView3;
    /**
     * One listener per clickable view, created once in the constructor and reused for the life of
     * the binding.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentExtendPunchCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills five slots: the root, the three clickable text views and the note
        // view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentExtendPunchCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 goes to the superclass as txtExtendPunchCardNote; the 0 is the count of
        // observable fields watched, and there are none.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.bramelor.android.facepass.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.bramelor.android.facepass.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.bramelor.android.facepass.generated.callback.OnClickListener(this, 3);
        // Sets flag 0x2L, so the first executeBindings attaches the three listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1L is dropped. Nothing is lost by that,
                // since the listeners read mViewModel only when clicked.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is BR.viewModel; any other id is refused by returning false.
        if (4 == variableId) {
            setViewModel((bramelor.android.facepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable bramelor.android.facepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Marks the view model changed under the same lock that executeBindings uses to read
            // and clear the flags. A flag set on another thread is therefore either seen by the
            // current pass or kept for the next one.
            mDirtyFlags |= 0x1L;
        }
        // Tells this binding's observers that property 4, BR.viewModel, changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The callbacks are final and read mViewModel when clicked, so they are attached only on
        // a full invalidate.
        if ((dirtyFlags & 0x2L) != 0) {

            // Each view gets its listener through CommonBindings.setOnSafeClickAndroid. For
            // example, after setViewModel alone, dirtyFlags is 0x1L, 0x1L & 0x2L is 0, and this
            // block is skipped.
            bramelor.android.facepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.mboundView1, mCallback1);
            bramelor.android.facepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.mboundView2, mCallback2);
            bramelor.android.facepass.ui.common.CommonBindings.setOnSafeClickAndroid(this.mboundView3, mCallback3);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.facepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                // When no view model has been set, the click has no effect.
                if (viewModelJavaLangObjectNull) {


                    // Number 1, the first text view, confirms.
                    viewModel.clickConfirm();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.facepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Number 2, the second text view, calls clickPrivate.
                    viewModel.clickPrivate();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                bramelor.android.facepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Number 3, the third text view, cancels. Any other sourceId matches no case
                    // and does nothing.
                    viewModel.clickCancel();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
